// Stand-in for the office fork's unodom node provider. The fork's office core exposed Writer's
// model as a DOM-like tree; this class builds the same tree on the client side over the standard
// text API (paragraph and portion enumeration, text tables with rows and cells, sections,
// bookmarks), and answers the fork's extra row and cell properties (IsVisibleToDOM, IsFirstRow,
// RowIndex, CellIndex, the cell-move flags). It forwards every other interface query to the
// wrapped UNO object, so callers use UnoRuntime.queryInterface on it as on the object itself.
// One office object has one node while the node is held, as the callers compare nodes by identity.
package com.sun.star.xml.unodom;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertyChangeListener;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.beans.XVetoableChangeListener;
import com.sun.star.container.XContentEnumerationAccess;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextSection;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.IQueryInterface;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;

public class StandardNode implements Document, IQueryInterface
{
    static final int OTHER = 0, DOCUMENT = 1, TEXT = 2, PARAGRAPH = 3, TABLE = 4, SECTION = 5,
        PORTION = 6, CONTENT = 7, ROW = 8, CELL = 9, MASTERS = 10;

    /** The node of each office object by its object id, while the node is held. */
    private static final Map<String, Held> NODES = new HashMap<String, Held>();
    private static final ReferenceQueue<StandardNode> GONE = new ReferenceQueue<StandardNode>();

    private static final class Held extends WeakReference<StandardNode>
    {
        final String oid;

        Held(StandardNode node, String oid)
        {
            super(node, GONE);
            this.oid = oid;
        }
    }

    /** Hidden rows and cells (IsVisibleToDOM false), by object id; the value keeps the object alive. */
    private static final Map<String, Object> HIDDEN = new HashMap<String, Object>();

    private Object object;
    private final int kind;
    private StandardNode parent;
    private int index = -1;
    private XTextTable table;
    private Object document;

    /** The name of a user field master, as the fork named it (LibreOffice names it in lower case: fieldmaster). */
    private static final String USER_MASTER = "com.sun.star.text.FieldMaster.User.";

    /** Text documents that nodes were made over; a node finds its document among them. */
    private static final List<Object> DOCUMENTS = new ArrayList<Object>();

    private StandardNode(Object object, int kind)
    {
        this.object = object;
        this.kind = kind;
    }

    /** The fork's queryInterface: unodom types get a node over the object, other types its own interface. */
    public static Object queryInterface(Class<?> type, Object object)
    {
        StandardNode node = wrap(object);
        if (node == null || type == Node.class || type == Document.class)
            return type.isInstance(node) && (type != Document.class || node.kind == DOCUMENT) ? node : null;
        return UnoRuntime.queryInterface(type, node);
    }

    public static StandardNode wrap(Object object)
    {
        if (object instanceof com.sun.star.uno.Any)
            object = ((com.sun.star.uno.Any) object).getObject();
        if (object instanceof StandardNode)
            return (StandardNode) object;
        if (object == null)
            return null;
        String oid = UnoRuntime.generateOid(object);
        synchronized (NODES)
        {
            for (Held gone; (gone = (Held) GONE.poll()) != null;)
                if (NODES.get(gone.oid) == gone)
                    NODES.remove(gone.oid);
            Held held = NODES.get(oid);
            if (held != null && held.get() != null)
                return held.get();
        }
        XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, object);
        int kind = OTHER;
        if (info == null)
            kind = UnoRuntime.queryInterface(XText.class, object) != null ? TEXT : OTHER;
        else if (info.supportsService("com.sun.star.text.TextDocument"))
            kind = DOCUMENT;
        else if (info.supportsService("com.sun.star.text.TextTable"))
            kind = TABLE;
        else if (info.supportsService("com.sun.star.text.TextSection"))
            kind = SECTION;
        else if (info.supportsService("com.sun.star.text.Paragraph"))
            kind = PARAGRAPH;
        else if (info.supportsService("com.sun.star.text.TextTableRow"))
            kind = ROW;
        else if (info.supportsService("com.sun.star.text.CellProperties"))
            kind = CELL;
        else if (info.supportsService("com.sun.star.text.TextPortion"))
            kind = PORTION;
        else if (info.supportsService("com.sun.star.text.TextContent"))
            kind = CONTENT;
        else if (info.supportsService("com.sun.star.text.TextFieldMasters"))
            kind = MASTERS;
        else if (UnoRuntime.queryInterface(XText.class, object) != null)
            kind = TEXT;
        StandardNode node = new StandardNode(object, kind);
        synchronized (NODES)
        {
            NODES.put(oid, new Held(node, oid));
        }
        if (kind == DOCUMENT)
        {
            node.document = object;
            synchronized (DOCUMENTS)
            {
                if (!DOCUMENTS.contains(object))
                    DOCUMENTS.add(object);
            }
        }
        return node;
    }

    private StandardNode child(Object o, int position)
    {
        StandardNode n = wrap(o);
        n.parent = this;
        n.index = position;
        n.document = document;
        n.table = kind == TABLE ? UnoRuntime.queryInterface(XTextTable.class, object) : table;
        return n;
    }

    // ---- children ----------------------------------------------------------------------------

    private List<StandardNode> children()
    {
        List<StandardNode> list = new ArrayList<StandardNode>();
        try
        {
            switch (kind)
            {
            case TEXT:
            case CELL:
                addBlocks(list, UnoRuntime.queryInterface(XText.class, object), null);
                break;
            case SECTION:
                XTextSection section = UnoRuntime.queryInterface(XTextSection.class, object);
                addBlocks(list, section.getAnchor().getText(), section);
                break;
            case PARAGRAPH:
                addPortions(list);
                break;
            case TABLE:
                XIndexAccess rows = UnoRuntime.queryInterface(XTextTable.class, object).getRows();
                for (int i = 0; i < rows.getCount(); i++)
                    list.add(child(rows.getByIndex(i), i));
                break;
            case ROW:
                locate();
                if (table == null)
                    break;
                int c = 0;
                for (String name : table.getCellNames())
                    if (rowOf(name) == index)
                        list.add(child(table.getCellByName(name), c++));
                break;
            case MASTERS:
                XNameAccess masters = UnoRuntime.queryInterface(XNameAccess.class, object);
                for (String name : masters.getElementNames())
                    if (name.regionMatches(true, 0, USER_MASTER, 0, USER_MASTER.length()))
                        list.add(child(masters.getByName(name), list.size()));
                break;
            default:
                break;
            }
        }
        catch (com.sun.star.uno.Exception e)
        {
            throw new com.sun.star.uno.RuntimeException(e.toString());
        }
        return list;
    }

    /** Paragraphs and tables of text, with the paragraphs of a section inside section S grouped into that section. */
    private void addBlocks(List<StandardNode> list, XText text, XTextSection s) throws com.sun.star.uno.Exception
    {
        XEnumeration e = UnoRuntime.queryInterface(XEnumerationAccess.class, text).createEnumeration();
        while (e.hasMoreElements())
        {
            Object element = e.nextElement();
            List<XTextSection> chain = sections(element);
            Object item = element;
            if (s == null)
            {
                if (!chain.isEmpty())
                    item = chain.get(chain.size() - 1);
            }
            else
            {
                int at = -1;
                for (int i = 0; i < chain.size() && at < 0; i++)
                    if (UnoRuntime.areSame(chain.get(i), s))
                        at = i;
                if (at < 0)
                    continue;
                if (at > 0)
                    item = chain.get(at - 1);
            }
            if (!list.isEmpty() && UnoRuntime.areSame(list.get(list.size() - 1).object, item))
                continue;
            list.add(child(item, list.size()));
        }
    }

    /** The section of a paragraph or table and its parent sections, innermost first. */
    private static List<XTextSection> sections(Object element)
    {
        List<XTextSection> chain = new ArrayList<XTextSection>();
        try
        {
            XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, element);
            Object value = props.getPropertySetInfo().hasPropertyByName("TextSection")
                ? props.getPropertyValue("TextSection") : null;
            XTextSection section = value == null || AnyConverter.isVoid(value) ? null
                : UnoRuntime.queryInterface(XTextSection.class, value);
            while (section != null)
            {
                chain.add(section);
                section = section.getParentSection();
            }
        }
        catch (com.sun.star.uno.Exception e)
        {
            // a table in a cell has no section property
        }
        return chain;
    }

    /** Text spans, fields, bookmark starts and character-anchored frames of a paragraph, in order. */
    private void addPortions(List<StandardNode> list) throws com.sun.star.uno.Exception
    {
        XEnumeration e = UnoRuntime.queryInterface(XEnumerationAccess.class, object).createEnumeration();
        while (e.hasMoreElements())
        {
            Object portion = e.nextElement();
            XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, portion);
            String type = AnyConverter.toString(props.getPropertyValue("TextPortionType"));
            if (type.equals("Text"))
                list.add(child(portion, list.size()));
            else if (type.equals("TextField"))
                list.add(child(props.getPropertyValue("TextField"), list.size()));
            else if (type.equals("Bookmark") && AnyConverter.toBoolean(props.getPropertyValue("IsStart")))
                list.add(child(props.getPropertyValue("Bookmark"), list.size()));
            else if (type.equals("Frame"))
            {
                XEnumeration frames = UnoRuntime.queryInterface(XContentEnumerationAccess.class, portion)
                    .createContentEnumeration("com.sun.star.text.TextContent");
                while (frames.hasMoreElements())
                    list.add(child(frames.nextElement(), list.size()));
            }
        }
    }

    private static int rowOf(String cellName)
    {
        int i = 0;
        while (i < cellName.length() && Character.isLetter(cellName.charAt(i)))
            i++;
        int j = i;
        while (j < cellName.length() && Character.isDigit(cellName.charAt(j)))
            j++;
        return Integer.parseInt(cellName.substring(i, j)) - 1;
    }

    private static int columnOf(String cellName)
    {
        int column = 0;
        for (int i = 0; i < cellName.length() && Character.isLetter(cellName.charAt(i)); i++)
        {
            char ch = cellName.charAt(i);
            column = column * 52 + (Character.isUpperCase(ch) ? ch - 'A' : ch - 'a' + 26) + 1;
        }
        return column - 1;
    }

    // ---- where a node sits --------------------------------------------------------------------

    /** Finds the parent and position of a node that was not reached by navigation. */
    private void locate()
    {
        try
        {
            if (parent != null || kind == DOCUMENT || kind == TEXT)
                return;
            if (kind == ROW || kind == CELL)
            {
                locateInTables();
                return;
            }
            if (kind == PARAGRAPH || kind == TABLE || kind == SECTION)
            {
                XTextContent content = UnoRuntime.queryInterface(XTextContent.class, object);
                XText text = content.getAnchor().getText();
                XTextSection inner;
                if (kind == SECTION)
                    inner = UnoRuntime.queryInterface(XTextSection.class, object).getParentSection();
                else
                {
                    List<XTextSection> chain = sections(object);
                    inner = chain.isEmpty() ? null : chain.get(0);
                }
                parent = wrap(inner != null ? inner : text);
                parent.document = document;
            }
            else if (kind == CONTENT || kind == PORTION)
            {
                XTextRange range = kind == PORTION ? UnoRuntime.queryInterface(XTextRange.class, object)
                    : UnoRuntime.queryInterface(XTextContent.class, object).getAnchor();
                com.sun.star.text.XParagraphCursor cursor = UnoRuntime.queryInterface(
                    com.sun.star.text.XParagraphCursor.class, range.getText().createTextCursorByRange(range.getStart()));
                cursor.gotoStartOfParagraph(false);
                cursor.gotoEndOfParagraph(true);
                XEnumeration paragraphs = UnoRuntime.queryInterface(XEnumerationAccess.class, cursor).createEnumeration();
                if (paragraphs.hasMoreElements())
                {
                    parent = wrap(paragraphs.nextElement());
                    parent.document = document;
                }
            }
            if (parent != null)
            {
                List<StandardNode> siblings = parent.children();
                for (int i = 0; i < siblings.size() && index < 0; i++)
                    if (UnoRuntime.areSame(siblings.get(i).object, object))
                        index = i;
            }
        }
        catch (com.sun.star.uno.Exception e)
        {
            throw new com.sun.star.uno.RuntimeException(e.toString());
        }
    }

    private void locateInTables() throws com.sun.star.uno.Exception
    {
        List<Object> models = new ArrayList<Object>();
        if (document != null)
            models.add(document);
        else
            synchronized (DOCUMENTS)
            {
                models.addAll(DOCUMENTS);
            }
        for (Object model : models)
            try
            {
                if (parent == null)
                    locateInTables(model);
            }
            catch (com.sun.star.lang.DisposedException e)
            {
                synchronized (DOCUMENTS)
                {
                    DOCUMENTS.remove(model);
                }
            }
    }

    private void locateInTables(Object model) throws com.sun.star.uno.Exception
    {
        XTextTablesSupplier supplier = UnoRuntime.queryInterface(XTextTablesSupplier.class, model);
        XIndexAccess tables = UnoRuntime.queryInterface(XIndexAccess.class, supplier.getTextTables());
        for (int t = 0; t < tables.getCount() && parent == null; t++)
        {
            StandardNode tableNode = wrap(tables.getByIndex(t));
            tableNode.document = model;
            for (StandardNode row : tableNode.children())
            {
                if (kind == ROW && UnoRuntime.areSame(row.object, object))
                {
                    parent = tableNode;
                    index = row.index;
                    table = row.table;
                    return;
                }
                if (kind == CELL)
                    for (StandardNode cell : row.children())
                        if (UnoRuntime.areSame(cell.object, object))
                        {
                            parent = row;
                            index = cell.index;
                            table = row.table;
                            return;
                        }
            }
        }
    }

    /** The document of this node: known from navigation, else the registered document whose main text holds it. */
    private Object documentModel()
    {
        if (document != null)
            return document;
        if (kind == ROW || kind == CELL)
            locate();
        if (parent != null && parent.documentModel() != null)
            return document = parent.documentModel();
        XTextRange range = UnoRuntime.queryInterface(XTextRange.class, object);
        XTextContent content = UnoRuntime.queryInterface(XTextContent.class, object);
        XText text = content != null ? content.getAnchor().getText()
            : range != null ? range.getText() : UnoRuntime.queryInterface(XText.class, object);
        if (table != null)
            text = table.getAnchor().getText();
        XTextContent owner = UnoRuntime.queryInterface(XTextContent.class, text);
        while (owner != null)
        {
            text = owner.getAnchor().getText();
            owner = UnoRuntime.queryInterface(XTextContent.class, text);
        }
        synchronized (DOCUMENTS)
        {
            for (java.util.Iterator<Object> i = DOCUMENTS.iterator(); i.hasNext();)
            {
                Object model = i.next();
                try
                {
                    com.sun.star.text.XTextDocument doc = UnoRuntime.queryInterface(com.sun.star.text.XTextDocument.class, model);
                    if (text != null && doc != null && UnoRuntime.areSame(doc.getText(), text))
                        document = model;
                }
                catch (com.sun.star.lang.DisposedException e)
                {
                    i.remove();
                }
            }
        }
        return document;
    }

    private StandardNode sibling(int step)
    {
        locate();
        if (parent == null)
            return null;
        List<StandardNode> siblings = parent.children();
        int at = -1;
        for (int i = 0; i < siblings.size() && at < 0; i++)
            if (kind == PORTION || kind == ROW ? i == index : UnoRuntime.areSame(siblings.get(i).object, object))
                at = i;
        if (at < 0 || at + step < 0 || at + step >= siblings.size())
            return null;
        return siblings.get(at + step);
    }

    // ---- Node ---------------------------------------------------------------------------------

    public Node getFirstChild()
    {
        List<StandardNode> list = children();
        return list.isEmpty() ? null : list.get(0);
    }

    public Node getLastChild()
    {
        List<StandardNode> list = children();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public Node getNextSibling()
    {
        return sibling(1);
    }

    public Node getPreviousSibling()
    {
        return sibling(-1);
    }

    public String getNodeName()
    {
        switch (kind)
        {
        case DOCUMENT:
            return "#document";
        case TEXT:
            return "office:text";
        case PARAGRAPH:
            return "text:p";
        case TABLE:
            return "table:table";
        case SECTION:
            return "text:section";
        case ROW:
            return "table:table-row";
        case CELL:
            return "table:table-cell";
        case PORTION:
            return "text:span";
        default:
            return contentName();
        }
    }

    /** ODF element names of the text fields the DOM knows; bookmarks and frames by their own names. */
    private String contentName()
    {
        XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, object);
        if (info == null)
            return "";
        if (info.supportsService("com.sun.star.text.Bookmark"))
            return "text:bookmark";
        if (info.supportsService("com.sun.star.text.TextGraphicObject") || info.supportsService("com.sun.star.text.TextFrame"))
            return "draw:frame";
        if (info.supportsService("com.sun.star.text.TextField.PageCount") || info.supportsService("com.sun.star.text.textfield.PageCount"))
            return "text:page-count";
        if (info.supportsService("com.sun.star.text.TextField.PageNumber") || info.supportsService("com.sun.star.text.textfield.PageNumber"))
            return "text:page-number";
        if (info.supportsService("com.sun.star.text.TextField.DateTime") || info.supportsService("com.sun.star.text.textfield.DateTime"))
        {
            try
            {
                Object isDate = UnoRuntime.queryInterface(XPropertySet.class, object).getPropertyValue("IsDate");
                return AnyConverter.toBoolean(isDate) ? "text:date" : "text:time";
            }
            catch (com.sun.star.uno.Exception e)
            {
                return "text:date";
            }
        }
        if (info.supportsService("com.sun.star.text.TextField.DocInfo.CreateAuthor") || info.supportsService("com.sun.star.text.textfield.docinfo.CreateAuthor"))
            return "text:initial-creator";
        if (info.supportsService("com.sun.star.text.TextField.DocInfo.Subject") || info.supportsService("com.sun.star.text.textfield.docinfo.Subject"))
            return "text:subject";
        if (info.supportsService("com.sun.star.text.TextField.User") || info.supportsService("com.sun.star.text.textfield.User"))
            return "text:user-field-get";
        return "";
    }

    public Document getOwnerDocument()
    {
        if (kind == DOCUMENT)
            return this;
        Object model = documentModel();
        return model == null ? null : (Document) wrap(model);
    }

    /**
     * Moves an attached paragraph before refChild (or to the end) in the same text. LibreOffice's
     * text has no call that moves a paragraph, so the document's view copies it
     * (XTransferableSupplier) into an empty paragraph made at the new place, the paragraph is
     * removed, and its node stands for the copy from then on. Returns null for anything else, and
     * where no paragraph can be made at the new place (no paragraph next to it) or the document
     * has no view.
     */
    public Node insertBefore(Node newChild, Node refChild)
    {
        StandardNode moved = wrap(newChild);
        if (moved == null || moved.kind != PARAGRAPH)
            return null;
        List<StandardNode> list = children();
        int from = -1, to = refChild == null ? list.size() : -1;
        for (int i = 0; i < list.size(); i++)
        {
            if (UnoRuntime.areSame(list.get(i).object, moved.object))
                from = i;
            if (refChild != null && UnoRuntime.areSame(list.get(i).object, ((StandardNode) refChild).object))
                to = i;
        }
        if (from < 0 || to < 0)
            return null;
        if (to == from || to == from + 1)
            return moved;
        try
        {
            com.sun.star.frame.XModel model = UnoRuntime.queryInterface(com.sun.star.frame.XModel.class, documentModel());
            Object view = model == null ? null : model.getCurrentController();
            com.sun.star.datatransfer.XTransferableSupplier copier = UnoRuntime.queryInterface(
                com.sun.star.datatransfer.XTransferableSupplier.class, view);
            com.sun.star.view.XSelectionSupplier selection = UnoRuntime.queryInterface(com.sun.star.view.XSelectionSupplier.class, view);
            XText text = UnoRuntime.queryInterface(XTextRange.class, moved.object).getText();
            StandardNode next = to < list.size() ? list.get(to) : null, previous = to > 0 ? list.get(to - 1) : null;
            if (copier == null || selection == null)
                return null;
            if (next != null && next.kind == PARAGRAPH)
                text.insertControlCharacter(UnoRuntime.queryInterface(XTextRange.class, next.object).getStart(),
                    com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);
            else if (previous != null && previous.kind == PARAGRAPH)
                text.insertControlCharacter(UnoRuntime.queryInterface(XTextRange.class, previous.object).getEnd(),
                    com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);
            else
                return null;
            XTextRange target = text.createTextCursorByRange(
                UnoRuntime.queryInterface(XTextRange.class, children().get(to).object).getStart());
            // the empty paragraph took its neighbour's list, which pasting keeps: the copy gets the paragraph's own back
            XPropertySet properties = UnoRuntime.queryInterface(XPropertySet.class, moved.object);
            Object numbering = properties.getPropertyValue("NumberingStyleName"), level = properties.getPropertyValue("NumberingLevel");
            Object shown = selection.getSelection();
            selection.select(text.createTextCursorByRange(UnoRuntime.queryInterface(XTextRange.class, moved.object)));
            com.sun.star.datatransfer.XTransferable copy = copier.getTransferable();
            text.removeTextContent(UnoRuntime.queryInterface(XTextContent.class, moved.object));
            selection.select(target);
            copier.insertTransferable(copy);
            StandardNode now = children().get(to > from ? to - 1 : to);
            properties = UnoRuntime.queryInterface(XPropertySet.class, now.object);
            if (!numbering.equals(properties.getPropertyValue("NumberingStyleName")))
                properties.setPropertyValue("NumberingStyleName", numbering);
            if (!level.equals(properties.getPropertyValue("NumberingLevel")))
                properties.setPropertyValue("NumberingLevel", level);
            try
            {
                selection.select(shown);
            }
            catch (com.sun.star.uno.RuntimeException e)
            {
                // the selection was in the moved paragraph
            }
            synchronized (NODES)
            {
                NODES.remove(moved.getOid());
                NODES.put(now.getOid(), new Held(moved, now.getOid()));
            }
            moved.object = now.object;
            return moved;
        }
        catch (com.sun.star.uno.Exception | com.sun.star.uno.RuntimeException e)
        {
            return null;
        }
    }

    /** Removes a row from its table, or a text content (paragraph, table, section, field, bookmark, frame) from its text. */
    public Node removeChild(Node oldChild)
    {
        StandardNode old = wrap(oldChild);
        try
        {
            if (old.kind == ROW && kind == TABLE)
            {
                old.locate();
                UnoRuntime.queryInterface(XTextTable.class, object).getRows().removeByIndex(old.index, 1);
                return old;
            }
            XTextContent content = UnoRuntime.queryInterface(XTextContent.class, old.object);
            if (content == null || old.kind == CELL)
                return null;
            content.getAnchor().getText().removeTextContent(content);
            return old;
        }
        catch (com.sun.star.container.NoSuchElementException e)
        {
            throw new com.sun.star.uno.RuntimeException(e.toString());
        }
    }

    // ---- IQueryInterface ----------------------------------------------------------------------

    public String getOid()
    {
        return UnoRuntime.generateOid(object);
    }

    public Object queryInterface(Type type)
    {
        if (type.getZClass() != null && type.getZClass().isInstance(this) && (type.getZClass() != Document.class || kind == DOCUMENT))
            return this;
        if (kind == TABLE && type.getZClass() == XTextTable.class)
            return new Table(UnoRuntime.queryInterface(XTextTable.class, object));
        if ((kind == ROW || kind == CELL || kind == PARAGRAPH) && type.getZClass() == XPropertySet.class)
            return new Properties(UnoRuntime.queryInterface(XPropertySet.class, object));
        if (kind == DOCUMENT && type.getZClass() == XTextFieldsSupplier.class)
            return new FieldsSupplier(UnoRuntime.queryInterface(XTextFieldsSupplier.class, object));
        return UnoRuntime.queryInterface(type, object);
    }

    public boolean isSame(Object other)
    {
        return UnoRuntime.areSame(object, other instanceof StandardNode ? ((StandardNode) other).object : other);
    }

    public Object getObject()
    {
        return object;
    }

    /** Rows are made anew on every request, so a row is known by its table and index. */
    private String hiddenKey()
    {
        if (kind != ROW)
            return getOid();
        locate();
        return table == null ? getOid() : UnoRuntime.generateOid(table) + "#" + index;
    }

    /**
     * The table's own XTextTable, except that its rows come as nodes that know their table and
     * index (the office makes a new row object on every request).
     */
    private class Table implements XTextTable, IQueryInterface
    {
        private final XTextTable standard;

        Table(XTextTable standard)
        {
            this.standard = standard;
        }

        public void initialize(int rows, int columns)
        {
            standard.initialize(rows, columns);
        }

        public com.sun.star.table.XTableRows getRows()
        {
            final com.sun.star.table.XTableRows rows = standard.getRows();
            return new com.sun.star.table.XTableRows()
            {
                public void insertByIndex(int index, int count)
                {
                    rows.insertByIndex(index, count);
                }

                public void removeByIndex(int index, int count)
                {
                    rows.removeByIndex(index, count);
                }

                public int getCount()
                {
                    return rows.getCount();
                }

                public Object getByIndex(int index) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException
                {
                    return child(rows.getByIndex(index), index);
                }

                public Type getElementType()
                {
                    return rows.getElementType();
                }

                public boolean hasElements()
                {
                    return rows.hasElements();
                }
            };
        }

        public com.sun.star.table.XTableColumns getColumns()
        {
            return standard.getColumns();
        }

        public com.sun.star.table.XCell getCellByName(String name)
        {
            return standard.getCellByName(name);
        }

        public String[] getCellNames()
        {
            return standard.getCellNames();
        }

        public com.sun.star.text.XTextTableCursor createCursorByCellName(String name)
        {
            return standard.createCursorByCellName(name);
        }

        public void attach(XTextRange range) throws IllegalArgumentException
        {
            standard.attach(range);
        }

        public XTextRange getAnchor()
        {
            return standard.getAnchor();
        }

        public void dispose()
        {
            standard.dispose();
        }

        public void addEventListener(com.sun.star.lang.XEventListener listener)
        {
            standard.addEventListener(listener);
        }

        public void removeEventListener(com.sun.star.lang.XEventListener listener)
        {
            standard.removeEventListener(listener);
        }

        public String getOid()
        {
            return UnoRuntime.generateOid(standard);
        }

        public Object queryInterface(Type type)
        {
            return type.getZClass() == XTextTable.class ? this : UnoRuntime.queryInterface(type, standard);
        }

        public boolean isSame(Object other)
        {
            return UnoRuntime.areSame(standard, other);
        }
    }

    /** The document's text fields, and its field masters named as the fork named them (FieldMaster, where LibreOffice has fieldmaster). */
    private static class FieldsSupplier implements XTextFieldsSupplier
    {
        private final XTextFieldsSupplier standard;

        FieldsSupplier(XTextFieldsSupplier standard)
        {
            this.standard = standard;
        }

        public XEnumerationAccess getTextFields()
        {
            return standard.getTextFields();
        }

        public XNameAccess getTextFieldMasters()
        {
            return new Masters(standard.getTextFieldMasters());
        }
    }

    private static class Masters implements XNameAccess, IQueryInterface
    {
        private final XNameAccess standard;

        Masters(XNameAccess standard)
        {
            this.standard = standard;
        }

        public Object getByName(String name) throws com.sun.star.container.NoSuchElementException, WrappedTargetException
        {
            return standard.getByName(name);
        }

        public String[] getElementNames()
        {
            String[] names = standard.getElementNames();
            for (int i = 0; i < names.length; i++)
                if (names[i].startsWith("com.sun.star.text.fieldmaster."))
                    names[i] = "com.sun.star.text.FieldMaster." + names[i].substring("com.sun.star.text.fieldmaster.".length());
            return names;
        }

        public boolean hasByName(String name)
        {
            return standard.hasByName(name);
        }

        public Type getElementType()
        {
            return standard.getElementType();
        }

        public boolean hasElements()
        {
            return standard.hasElements();
        }

        public String getOid()
        {
            return UnoRuntime.generateOid(standard);
        }

        public Object queryInterface(Type type)
        {
            return type.getZClass() == XNameAccess.class ? this : UnoRuntime.queryInterface(type, standard);
        }

        public boolean isSame(Object other)
        {
            return UnoRuntime.areSame(standard, other);
        }
    }

    /**
     * The row and cell properties of the fork, over the standard ones; and the fork's paragraph
     * NumberingLevel, which is -1 for a paragraph outside any list (the standard one is 0 there).
     */
    private class Properties implements XPropertySet
    {
        private final XPropertySet standard;

        Properties(XPropertySet standard)
        {
            this.standard = standard;
        }

        public Object getPropertyValue(String name) throws UnknownPropertyException, WrappedTargetException
        {
            if (kind == PARAGRAPH)
            {
                if (name.equals("NumberingLevel"))
                {
                    Object rules = standard.getPropertyValue("NumberingRules");
                    if (rules == null || AnyConverter.isVoid(rules))
                        return Short.valueOf((short) -1);
                }
                return standard.getPropertyValue(name);
            }
            if (name.equals("IsVisibleToDOM"))
            {
                synchronized (HIDDEN)
                {
                    return Boolean.valueOf(!HIDDEN.containsKey(hiddenKey()));
                }
            }
            if (name.equals("IsNeedMoveCell") || name.equals("IsNeedDeleteLastColumn"))
                return Boolean.FALSE;
            if (name.equals("ColumnMoveStart") || name.equals("ColumnMoveEnd"))
                return Integer.valueOf(0);
            if (name.equals("RowIndex") || name.equals("IsFirstRow") || name.equals("CellIndex"))
            {
                if (kind == CELL && name.equals("CellIndex"))
                    return Integer.valueOf(columnOf(AnyConverter.toString(standard.getPropertyValue("CellName"))));
                locate();
                return name.equals("IsFirstRow") ? (Object) Boolean.valueOf(index == 0) : (Object) Integer.valueOf(index);
            }
            return standard.getPropertyValue(name);
        }

        public void setPropertyValue(String name, Object value)
            throws UnknownPropertyException, PropertyVetoException, IllegalArgumentException, WrappedTargetException
        {
            if (kind == PARAGRAPH || !name.equals("IsVisibleToDOM"))
            {
                standard.setPropertyValue(name, value);
                return;
            }
            synchronized (HIDDEN)
            {
                if (Boolean.FALSE.equals(value))
                    HIDDEN.put(hiddenKey(), object);
                else
                    HIDDEN.remove(hiddenKey());
            }
        }

        public XPropertySetInfo getPropertySetInfo()
        {
            return standard.getPropertySetInfo();
        }

        public void addPropertyChangeListener(String name, XPropertyChangeListener listener)
            throws UnknownPropertyException, WrappedTargetException
        {
            standard.addPropertyChangeListener(name, listener);
        }

        public void removePropertyChangeListener(String name, XPropertyChangeListener listener)
            throws UnknownPropertyException, WrappedTargetException
        {
            standard.removePropertyChangeListener(name, listener);
        }

        public void addVetoableChangeListener(String name, XVetoableChangeListener listener)
            throws UnknownPropertyException, WrappedTargetException
        {
            standard.addVetoableChangeListener(name, listener);
        }

        public void removeVetoableChangeListener(String name, XVetoableChangeListener listener)
            throws UnknownPropertyException, WrappedTargetException
        {
            standard.removeVetoableChangeListener(name, listener);
        }
    }
}
