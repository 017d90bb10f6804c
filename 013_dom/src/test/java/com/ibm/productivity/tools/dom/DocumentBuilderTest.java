/*
 * Starts one headless office process per test class, on a free local port with a throwaway
 * profile, and connects over a UNO socket bridge. The desktop's component loader is kept in a
 * static field. Before each test, makeDocument builds a fresh hidden Writer document through UNO
 * calls, and closeDocument disposes of it afterwards. Tests build the DOM with DocumentBuilder and
 * change it through DOM and element methods. They then read the document back through UNO
 * paragraph enumeration, tables, fields and styles to confirm that the change reached the office
 * document. If the soffice binary is not executable, an assumption skips the whole class.
 */
package com.ibm.productivity.tools.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import com.ibm.productivity.tools.dom.common.OfficeTextElement;
import com.ibm.productivity.tools.dom.common.ParagraphElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.common.textfield.DateFieldElement;
import com.ibm.productivity.tools.dom.common.textfield.UserFieldElement;
import com.ibm.productivity.tools.dom.text.ODFTextDocument;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.ControlCharacter;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Builds the DOM over a text document in a LibreOffice started on localhost, and checks reads and
 * edits against the document through plain UNO.
 */
public class DocumentBuilderTest
{
    /**
     * Fixed install path; when nothing executable is found there, the class is skipped rather than
     * failed.
     */
    private static final String SOFFICE = "/usr/lib/libreoffice/program/soffice";
    private static Process office;
    /**
     * Temporary user profile passed as UserInstallation, so the office does not use the user's own
     * profile; stopOffice removes it.
     */
    private static File profile;
    /**
     * Set once in startOffice and shared by all tests to open each Writer document and the Calc
     * document.
     */
    private static XComponentLoader loader;
    /**
     * Per-test document, disposed in closeDocument so documents do not accumulate in the shared
     * office.
     */
    private XTextDocument document;

    @BeforeClass
    public static void startOffice() throws Exception
    {
        org.junit.Assume.assumeTrue("LibreOffice is not installed", new File(SOFFICE).canExecute());
        int port;
        // Binding port 0 makes the OS pick a free port; the socket is closed at once and the port
        // number is handed to the office's --accept option.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        profile = Files.createTempDirectory("dom-lo").toFile();
        // --accept makes the office listen for UNO connections on that port; its output goes to
        // soffice.log in the profile folder, so a full pipe cannot block it.
        office = new ProcessBuilder(SOFFICE, "--headless", "--invisible", "--norestore", "--nologo", "--nodefault",
            "-env:UserInstallation=" + profile.toURI(), "--accept=socket,host=localhost,port=" + port + ";urp;")
            .redirectErrorStream(true).redirectOutput(new File(profile, "soffice.log")).start();
        // Local bootstrap context, needed only to create the URL resolver that makes the remote
        // connection.
        XComponentContext local = com.sun.star.comp.helper.Bootstrap.createInitialComponentContext(null);
        XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class, local.getServiceManager()
            .createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
        XComponentContext remote = null;
        // Retries every 500 ms until the office accepts; it rethrows the NoConnectException once
        // 60 seconds have passed or as soon as the office process has exited.
        for (long end = System.currentTimeMillis() + 60000; remote == null; Thread.sleep(500))
        {
            try
            {
                remote = UnoRuntime.queryInterface(XComponentContext.class,
                    resolver.resolve("uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ComponentContext"));
            }
            catch (com.sun.star.connection.NoConnectException e)
            {
                if (System.currentTimeMillis() > end || !office.isAlive())
                    throw e;
            }
        }
        XMultiComponentFactory factory = remote.getServiceManager();
        // The Desktop service supplies the component loader that all tests use.
        loader = UnoRuntime.queryInterface(XComponentLoader.class,
            factory.createInstanceWithContext("com.sun.star.frame.Desktop", remote));
    }

    @AfterClass
    public static void stopOffice() throws Exception
    {
        if (office != null)
        {
            // The process's descendants are destroyed as well as the process itself; if it has not
            // exited within 20 seconds, it is killed forcibly and given 10 more.
            office.descendants().forEach(ProcessHandle::destroy);
            office.destroy();
            if (!office.waitFor(20, TimeUnit.SECONDS))
                office.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        if (profile != null)
            new ProcessBuilder("rm", "-rf", profile.getPath()).start().waitFor(20, TimeUnit.SECONDS);
    }

    /** Heading, paragraph with a date field, two list items (the second with user field Skipper), a 2x2 table, a section and a last paragraph. */
    @org.junit.Before
    public void makeDocument() throws Exception
    {
        // Hidden keeps the new document from opening a window.
        PropertyValue hidden = new PropertyValue();
        hidden.Name = "Hidden";
        hidden.Value = Boolean.TRUE;
        document = UnoRuntime.queryInterface(XTextDocument.class,
            loader.loadComponentFromURL("private:factory/swriter", "_blank", 0, new PropertyValue[] { hidden }));
        XMultiServiceFactory factory = UnoRuntime.queryInterface(XMultiServiceFactory.class, document);
        XText text = document.getText();
        XTextCursor cursor = text.createTextCursor();
        // The document is built top to bottom, with the cursor left at the end of the text after
        // each insert; walksTheBodyInDocumentOrder checks the resulting order.
        paragraph(text, cursor, "Title", "Heading 1", null);
        text.insertString(cursor, "Today is ", false);
        XTextContent date = UnoRuntime.queryInterface(XTextContent.class, factory.createInstance("com.sun.star.text.TextField.DateTime"));
        UnoRuntime.queryInterface(XPropertySet.class, date).setPropertyValue("IsDate", Boolean.TRUE);
        text.insertTextContent(cursor, date, false);
        // Empty content ends the paragraph holding "Today is " and the date field, and gives it
        // the Standard style.
        paragraph(text, cursor, "", "Standard", null);
        paragraph(text, cursor, "one", "Standard", "List 1");
        // The Skipper master is created first and the user field is attached to it; the field goes
        // in at the start of the paragraph that the next call fills with "two", so it belongs to
        // the second list item.
        XPropertySet skipper = UnoRuntime.queryInterface(XPropertySet.class, factory.createInstance("com.sun.star.text.FieldMaster.User"));
        skipper.setPropertyValue("Name", "Skipper");
        com.sun.star.text.XDependentTextField user = UnoRuntime.queryInterface(com.sun.star.text.XDependentTextField.class,
            factory.createInstance("com.sun.star.text.TextField.User"));
        user.attachTextFieldMaster(skipper);
        text.insertTextContent(cursor, user, false);
        paragraph(text, cursor, "two", "Standard", "List 1");
        XTextTable table = UnoRuntime.queryInterface(XTextTable.class, factory.createInstance("com.sun.star.text.TextTable"));
        // Only A1 and B2 get text, so the tests can tell rows and columns apart.
        table.initialize(2, 2);
        text.insertTextContent(cursor, table, false);
        UnoRuntime.queryInterface(XText.class, table.getCellByName("A1")).setString("a1");
        UnoRuntime.queryInterface(XText.class, table.getCellByName("B2")).setString("b2");
        // Text typed after the table goes into the paragraph that follows it: "inside", a break,
        // then "last".
        text.insertString(cursor, "inside", false);
        text.insertControlCharacter(cursor, ControlCharacter.PARAGRAPH_BREAK, false);
        text.insertString(cursor, "last", false);
        com.sun.star.text.XParagraphCursor inside = UnoRuntime.queryInterface(com.sun.star.text.XParagraphCursor.class, cursor);
        // Moving to the start of the previous paragraph and extending to its end selects the whole
        // "inside" paragraph, so the section inserted with absorb set to true wraps it.
        inside.gotoPreviousParagraph(false);
        inside.gotoEndOfParagraph(true);
        XTextContent section = UnoRuntime.queryInterface(XTextContent.class, factory.createInstance("com.sun.star.text.TextSection"));
        text.insertTextContent(cursor, section, true);
        // After the section is placed, the cursor returns to the end so the "last" paragraph gets
        // the Standard style.
        cursor.gotoEnd(false);
        UnoRuntime.queryInterface(XPropertySet.class, cursor).setPropertyValue("ParaStyleName", "Standard");
    }

    /**
     * Sets the paragraph style, and the list style when one is given, on the cursor's current
     * paragraph before the break; the numbering style is cleared after the break so the new
     * paragraph does not carry the list on.
     */
    private static void paragraph(XText text, XTextCursor cursor, String content, String style, String list) throws Exception
    {
        text.insertString(cursor, content, false);
        XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, cursor);
        props.setPropertyValue("ParaStyleName", style);
        if (list != null)
            props.setPropertyValue("NumberingStyleName", list);
        text.insertControlCharacter(cursor, ControlCharacter.PARAGRAPH_BREAK, false);
        props.setPropertyValue("NumberingStyleName", "");
    }

    @org.junit.After
    public void closeDocument()
    {
        // Null when makeDocument failed before a document was loaded.
        if (document != null)
            UnoRuntime.queryInterface(XComponent.class, document).dispose();
    }

    private ODFTextDocument build()
    {
        // The cast holds for Writer documents; for other document kinds createDocumentModel
        // returns null, as refusesANullModelAndIgnoresOtherDocuments checks.
        return (ODFTextDocument) DocumentBuilder.createDocumentModel(UnoRuntime.queryInterface(XModel.class, document));
    }

    /**
     * Follows getFirstChild and getNextSibling, so the tests exercise the DOM's sibling links
     * rather than a NodeList.
     */
    private static List<Node> children(Node parent)
    {
        List<Node> list = new ArrayList<Node>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
            list.add(child);
        return list;
    }

    private static List<String> names(List<Node> nodes)
    {
        List<String> names = new ArrayList<String>();
        for (Node node : nodes)
            names.add(node.getNodeName());
        return names;
    }

    /**
     * Enumerates the body's top-level content through UNO; elements without an XTextRange, such as
     * the table, are recorded as "#table", giving the order of paragraphs with tables marked.
     */
    private List<String> paragraphTexts() throws Exception
    {
        List<String> texts = new ArrayList<String>();
        XEnumeration e = UnoRuntime.queryInterface(XEnumerationAccess.class, document.getText()).createEnumeration();
        while (e.hasMoreElements())
        {
            Object element = e.nextElement();
            com.sun.star.text.XTextRange range = UnoRuntime.queryInterface(com.sun.star.text.XTextRange.class, element);
            texts.add(range == null ? "#table" : range.getString());
        }
        return texts;
    }

    @Test
    public void walksTheBodyInDocumentOrder() throws Exception
    {
        OfficeTextElement body = build().getBodyText();
        List<Node> top = children((Node) body);
        // The body starts with the user-field declarations, then one node per block built in
        // makeDocument; the two list paragraphs form one text:list, and the section holds the
        // "inside" paragraph.
        assertEquals(java.util.Arrays.asList("text:user-field-decls", "text:h", "text:p", "text:list", "table:table",
            "text:section", "text:p"), names(top));
        assertEquals("Title", ((ParagraphElement) top.get(1)).getContent());
        assertEquals("Heading 1", ((ParagraphElement) top.get(1)).getStyleName());
        assertEquals(java.util.Arrays.asList("text:list-item", "text:list-item"), names(children(top.get(3))));
        List<Node> rows = children(top.get(4));
        assertEquals(java.util.Arrays.asList("table:table-row", "table:table-row"), names(rows));
        assertEquals(java.util.Arrays.asList("table:table-cell", "table:table-cell"), names(children(rows.get(1))));
        assertEquals("b2", ((com.ibm.productivity.tools.dom.common.table.TableCellElement) children(rows.get(1)).get(1)).getContent());
        assertEquals(java.util.Arrays.asList("text:p"), names(children(top.get(5))));
        assertEquals("inside", ((ParagraphElement) children(top.get(5)).get(0)).getContent());
        assertEquals("Standard", ((org.w3c.dom.Element) top.get(2)).getAttribute("text:style-name"));
        // The paragraph's plain text "Today is " becomes a text:span, followed by the text:date
        // field element.
        assertEquals(java.util.Arrays.asList("text:span", "text:date"), names(children(top.get(2))));
    }

    @Test
    public void insertsMovesAndRemovesAParagraph() throws Exception
    {
        ODFTextDocument dom = build();
        List<Node> top = children((Node) dom.getBodyText());
        assertSame(top.get(0).getParentNode(), dom.getBodyText());
        // A detached paragraph element is inserted before "last" (index 6 in top), and its content
        // is set after insertion; the UNO enumeration must then show it right before "last".
        ParagraphElement added = (ParagraphElement) dom.createElement("text:p");
        ((Node) dom.getBodyText()).insertBefore(added, top.get(6));
        added.setContent("added");
        assertEquals("added", paragraphTexts().get(paragraphTexts().indexOf("last") - 1));
        // across the list, the table and the section; the node stays the paragraph's
        ((Node) dom.getBodyText()).insertBefore(top.get(2), top.get(6));
        List<String> texts = paragraphTexts();
        assertEquals(java.util.Arrays.asList("Title", "one", "two", "#table", "inside", "added"), texts.subList(0, 6));
        // The date paragraph's text also includes the field's output, so only its start is
        // compared.
        assertTrue(texts.get(6).startsWith("Today is ") && texts.get(7).equals("last"));
        // The moved DOM node still reads the content of the same office paragraph.
        assertTrue(((ParagraphElement) top.get(2)).getContent().startsWith("Today is "));
        // Unlike a paragraph, a table cannot be moved; trying to move it before the heading raises
        // NOT_SUPPORTED_ERR.
        try
        {
            ((Node) dom.getBodyText()).insertBefore(top.get(4), top.get(1));
            org.junit.Assert.fail("a table was moved");
        }
        catch (org.w3c.dom.DOMException expected)
        {
            assertEquals(org.w3c.dom.DOMException.NOT_SUPPORTED_ERR, expected.code);
        }
        ((Node) dom.getBodyText()).removeChild(children((Node) dom.getBodyText()).get(1));
        // Child index 1 is the "Title" heading, since the declarations element comes first;
        // removing it deletes that paragraph from the office text.
        assertTrue(!paragraphTexts().contains("Title"));
    }

    @Test
    public void insertsAndRemovesATableRow() throws Exception
    {
        // The DOM table's name is used to look up the same table through UNO.
        TableElement table = (TableElement) build().getTables().item(0);
        XTextTable uno = UnoRuntime.queryInterface(XTextTable.class,
            UnoRuntime.queryInterface(XTextTablesSupplier.class, document).getTextTables().getByName(table.getName()));
        assertEquals("a1", ((ParagraphElement) table.getCellByIndex(0, 0).getFirstChild()).getContent());
        // With these arguments a single empty row appears in second place: the table grows to 3
        // rows, and b2 moves from B2 to B3.
        table.insertEmptyRow(1, 1);
        assertEquals(3, uno.getRows().getCount());
        assertEquals("", UnoRuntime.queryInterface(XText.class, uno.getCellByName("B2")).getString());
        assertEquals("b2", UnoRuntime.queryInterface(XText.class, uno.getCellByName("B3")).getString());
        // One row is removed, leaving 2, and b2 is back in B2.
        table.deleteRow(0, 1);
        assertEquals(2, uno.getRows().getCount());
        assertEquals("b2", UnoRuntime.queryInterface(XText.class, uno.getCellByName("B2")).getString());
    }

    @Test
    public void changesAFieldAndAStyle() throws Exception
    {
        ODFTextDocument dom = build();
        // Child 2 of the body is the "Today is " paragraph, and its second child is the date
        // field.
        Node paragraph = children((Node) dom.getBodyText()).get(2);
        DateFieldElement date = (DateFieldElement) children(paragraph).get(1);
        // The field is made fixed before the value is set; UNO must then report IsFixed and day 9
        // of the value set here.
        date.setFixed(true);
        date.setDateValue("2024-03-09");
        assertEquals("2024-03-09", date.getDateValue());
        XEnumeration fields = UnoRuntime.queryInterface(com.sun.star.text.XTextFieldsSupplier.class, document)
            .getTextFields().createEnumeration();
        // Skips fields until one supports the DateTime service, because the document also holds
        // the user field and the enumeration order is not relied on.
        Object field = fields.nextElement();
        while (!UnoRuntime.queryInterface(com.sun.star.lang.XServiceInfo.class, field).supportsService("com.sun.star.text.textfield.DateTime"))
            field = fields.nextElement();
        XPropertySet fieldProps = UnoRuntime.queryInterface(XPropertySet.class, field);
        assertEquals(Boolean.TRUE, fieldProps.getPropertyValue("IsFixed"));
        assertEquals(9, ((com.sun.star.util.DateTime) fieldProps.getPropertyValue("DateTimeValue")).Day);
        // The only declaration is the Skipper master created in makeDocument.
        assertEquals(java.util.Arrays.asList("Skipper"), java.util.Arrays.asList(dom.getUserFieldDeclarations().getNames()));
        // Looked up by tag anywhere under the body, because the user field sits inside a list
        // item.
        UserFieldElement user = (UserFieldElement) ((org.w3c.dom.Element) dom.getBodyText()).getElementsByTagName("text:user-field-get").item(0);
        assertEquals("Skipper", user.getDeclaration().getName());

        StyleElement style = (StyleElement) dom.getParagraphStyles().namedItem("Standard");
        assertNotNull(style);
        // Setting the colour on the DOM style must change the office's Standard paragraph style,
        // where "#ff0000" reads back as the integer CharColor 0xff0000.
        style.getTextProperties().setFontColor("#ff0000");
        XNameAccess paragraphStyles = UnoRuntime.queryInterface(XNameAccess.class,
            UnoRuntime.queryInterface(XStyleFamiliesSupplier.class, document).getStyleFamilies().getByName("ParagraphStyles"));
        XPropertySet standard = UnoRuntime.queryInterface(XPropertySet.class, paragraphStyles.getByName("Standard"));
        assertEquals(0xff0000, ((Integer) standard.getPropertyValue("CharColor")).intValue());
        assertEquals(standard.getPropertyValue("CharFontName"), style.getTextProperties().getFontName());
    }

    @Test
    public void listsTheTextFields() throws Exception
    {
        // a file name field has no DOM element
        XTextContent fileName = UnoRuntime.queryInterface(XTextContent.class,
            UnoRuntime.queryInterface(XMultiServiceFactory.class, document).createInstance("com.sun.star.text.TextField.FileName"));
        // The FileName field is appended at the very end of the text.
        document.getText().insertTextContent(document.getText().getEnd(), fileName, false);
        com.ibm.productivity.tools.dom.common.ODFCollection fields = build().getTextFields();
        List<String> names = new ArrayList<String>();
        // item gives null for the file name field; nulls are kept and sorted first, so the check
        // does not depend on the collection's order.
        for (int i = 0; i < fields.getLength(); i++)
            names.add(fields.item(i) == null ? null : fields.item(i).getNodeName());
        java.util.Collections.sort(names, java.util.Comparator.nullsFirst(java.util.Comparator.<String>naturalOrder()));
        assertEquals(java.util.Arrays.asList(null, "text:date", "text:user-field-get"), names);
    }

    @Test(timeout = 60000)
    public void removesTheFirstAndTheLastChildOfDetachedNodes() throws Exception
    {
        ODFTextDocument dom = build();
        // For row/cell and list/list-item elements that were never inserted into the document:
        // removing the first child must leave the other two in order, and removing the last must
        // leave b both last and without a previous sibling.
        for (String[] tags : new String[][] { { "table:table-row", "table:table-cell" }, { "text:list", "text:list-item" } })
        {
            Node parent = dom.createElement(tags[0]);
            Node a = parent.appendChild(dom.createElement(tags[1]));
            Node b = parent.appendChild(dom.createElement(tags[1]));
            Node c = parent.appendChild(dom.createElement(tags[1]));
            parent.removeChild(a);
            assertEquals(java.util.Arrays.asList(b, c), children(parent));
            parent.removeChild(c);
            assertEquals(java.util.Arrays.asList(b), children(parent));
            assertSame(b, parent.getLastChild());
            assertNull(b.getPreviousSibling());
        }
    }

    @Test
    public void refusesANullModelAndIgnoresOtherDocuments() throws Exception
    {
        try
        {
            // A null model must be refused with IllegalArgumentException.
            DocumentBuilder.createDocumentModel((XModel) null);
            org.junit.Assert.fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
        // A Calc document is not a text document, so no DOM is built; finally disposes of it even
        // when the assertion fails.
        XComponent calc = loader.loadComponentFromURL("private:factory/scalc", "_blank", 0, new PropertyValue[0]);
        try
        {
            assertNull(DocumentBuilder.createDocumentModel(UnoRuntime.queryInterface(XModel.class, calc)));
        }
        finally
        {
            calc.dispose();
        }
    }
}
