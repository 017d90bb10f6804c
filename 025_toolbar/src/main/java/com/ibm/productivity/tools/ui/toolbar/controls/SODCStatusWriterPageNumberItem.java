/*
 * Shows the writer page-number status in a sunken toolbar label and lets the user page through the
 * document from it. createControl builds the label and its mouse handlers: a left double-click
 * sends the label's own slot, and a press builds a popup menu with fillOtherControls whose items
 * send paging slots one or more times through MultipleExecute. The double-click command and the
 * menu both depend on the office main frame being the current frame. The listener from
 * getStatusListeners turns each ToolBarEvent into the shared status and text fields, then copies
 * them to the label if it exists and is not disposed.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SODCStatusWriterPageNumberItem extends SODCAbstractControlContribution
{
    CLabel label = null;
    /**
     * Padding of spaces used as the label's first text and stored again when the status carries no
     * value, so the label keeps some width while empty.
     */
    String status = "             ";
    String text = "";
    private static final Logger logger = Logger.getLogger(SODCStatusWriterPageNumberItem.class.getPackage().getName());
    private final static short SID_WRITER_PAGE_NUMBER = 21181;
    /**
     * Slot sent by a left double-click; it is protected and non-final, so a subclass can replace
     * it.
     */
    protected short sid = SID_WRITER_PAGE_NUMBER;

    public SODCStatusWriterPageNumberItem()
    {
        super(null);
    }

    public SODCStatusWriterPageNumberItem(String id)
    {
        super(id);
    }

    protected Control createControl(Composite parent)
    {
        label = new CLabel(parent, SWT.SHADOW_IN | SWT.LEFT);
        label.setSize(300, 20);
        label.setText(status);
        label.setToolTipText(text);
        label.addMouseListener(new MouseListener(){
            public void mouseDoubleClick(MouseEvent e)
            {
                // Only the first mouse button sends the command, and only while the main frame is
                // the current frame.
                if (e.button == 1)
                {
                    RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                    if (office.getMainFrame().equals(office.getCurrentFrame()))
                    {
                        new OfficeCommand(sid).execute(office);
                    }
                }
            }
            // Runs for every button, so each press builds a fresh popup menu and attaches it to
            // the label; when another frame is current, the menu left from an earlier press is
            // disposed instead, so the label has none.
            public void mouseDown(MouseEvent e)
            {
                RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                if (office.getMainFrame().equals(office.getCurrentFrame()))
                {
                	fillOtherControls();
                }
                else
                {
                	Menu menu = ((CLabel)(e.widget)).getMenu();
                	if (menu != null)
                		menu.dispose();
                }
            }
            public void mouseUp(MouseEvent e)
            {
            }
        });
        updateToSODC(label);
        return label;
    }

    /**
     * Builds eight push items in a popup owned by the label's shell, so createControl must have
     * run first, then attaches them with one shared listener as the label's menu. Each call
     * creates a new Menu.
     */
    public void fillOtherControls()
    {
        Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);
        
        // "First page"
        final MenuItem contextItemFirst = new MenuItem(contextMenu, SWT.PUSH);
        contextItemFirst.setText(ToolBarActionFactory.getResourceString("statusbar.writer.pageFirst"));
        
        // "5 Pages back"
        final MenuItem contextItem5Back = new MenuItem(contextMenu, SWT.PUSH);
        contextItem5Back.setText(ToolBarActionFactory.getResourceString("statusbar.writer.page5Back"));

        // "3 Pages back"
        final MenuItem contextItem3Back = new MenuItem(contextMenu, SWT.PUSH);
        contextItem3Back.setText(ToolBarActionFactory.getResourceString("statusbar.writer.page3Back"));

        // "Previous page"
        final MenuItem contextItemPrevious = new MenuItem(contextMenu, SWT.PUSH);
        contextItemPrevious.setText(ToolBarActionFactory.getResourceString("statusbar.writer.pagePrevious"));

        // "Next page"
        final MenuItem contextItemNext = new MenuItem(contextMenu, SWT.PUSH);
        contextItemNext.setText(ToolBarActionFactory.getResourceString("statusbar.writer.pageNext"));

        // "3 Pages ahead"
        final MenuItem contextItem3Ahead = new MenuItem(contextMenu, SWT.PUSH);
        contextItem3Ahead.setText(ToolBarActionFactory.getResourceString("statusbar.writer.page3Ahead"));

        // "5 Pages ahead"
        final MenuItem contextItem5Ahead = new MenuItem(contextMenu, SWT.PUSH);
        contextItem5Ahead.setText(ToolBarActionFactory.getResourceString("statusbar.writer.page5Ahead"));

        // "Last page"
        final MenuItem contextItemLast = new MenuItem(contextMenu, SWT.PUSH);
        contextItemLast.setText(ToolBarActionFactory.getResourceString("statusbar.writer.pageLast"));
        
        // One listener serves all items by comparing e.widget with each final item, then sends a
        // slot with a repeat count: First sends 20907 once, Last sends 20908 once, the back items
        // send 20911 five, three or one times, and the ahead items send 20909 one, three or five
        // times.
        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                try
                {
                    if (e.widget == contextItemFirst)
                    {
                        MultipleExecute(20907, 1);
                    }
                    else if (e.widget == contextItem5Back)
                    {
                        MultipleExecute(20911, 5);
                    }
                    else if (e.widget == contextItem3Back)
                    {
                        MultipleExecute(20911, 3);
                    }
                    else if (e.widget == contextItemPrevious)
                    {
                        MultipleExecute(20911, 1);
                    }
                    else if (e.widget == contextItemNext)
                    {
                        MultipleExecute(20909, 1);
                    }
                    else if (e.widget == contextItem3Ahead)
                    {
                        MultipleExecute(20909, 3);
                    }
                    else if (e.widget == contextItem5Ahead)
                    {
                        MultipleExecute(20909, 5);
                    }
                    else if (e.widget == contextItemLast)
                    {
                        MultipleExecute(20908, 1);
                    }
                }
                catch (Exception exception)
                {
                    // A failed command is printed and the menu stays usable; commands already sent
                    // in a repeat are not undone.
                    exception.printStackTrace();
                }
            }
            public void widgetDefaultSelected(SelectionEvent e)
            {}
        };
        contextItemFirst.addSelectionListener(sl);
        contextItem5Back.addSelectionListener(sl);
        contextItem3Back.addSelectionListener(sl);
        contextItemPrevious.addSelectionListener(sl);
        contextItemNext.addSelectionListener(sl);
        contextItem3Ahead.addSelectionListener(sl);
        contextItem5Ahead.addSelectionListener(sl);
        contextItemLast.addSelectionListener(sl);
        label.setMenu(contextMenu);
    }

    /**
     * Creates one OfficeCommand for the slot and executes it nTimes against the current remote
     * office frame; for example, (20911, 5) sends it five times in a row, and a count of zero or
     * less sends nothing. The int slot is narrowed to short, and the values used here fit.
     */
    private void MultipleExecute(int nSlot, int nTimes)
    {
        RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
        OfficeCommand cmd = new OfficeCommand((short)nSlot);
        for (int i = 0; i<nTimes; i++)
        {
            cmd.execute(office);
        }    	
    }
    
    /**
     * Left empty, so calling it adds nothing to the cool bar.
     */
    public void fill(SCoolBar parent, int index)
    {
    }

    /**
     * Returns a single listener whose action name is the inherited id; on every event it rewrites
     * status and text, then the label.
     */
    public IToolBarStatusListener[] getStatusListeners()
    {
        IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
        listeners[0] = new IToolBarStatusListener()
        {
            public String getActionName()
            {
                return id;
            }

            public void statusChanged(ToolBarEvent event)
            {
                try
                {
                	// A null status becomes the empty string, which does not match the marker
                	// below and so goes on to parsing, where it has no dashes and is shown as an
                	// empty label.
                	status = "";
        			if (event.status != null)
        				status = event.status.toString();
                	// The exact text Any[Type[void], null] counts as no value: padding and an
                	// empty tooltip are stored, and the method returns without touching the label.
                	if (status.compareTo("Any[Type[void], null]") == 0)
                	{
                		status = "             ";
                		text = "";
                		return;
                	}
                	else
                	{
                        text = ToolBarActionFactory.getResourceString("statusbar.writer.pagenumberTip");
                        // Text with fewer than two '-' characters (LibreOffice's own, e.g. "Page 1 of 2")
                        // is shown as it is. ARG3 takes everything after the second '-', further dashes included.
                        if (event.status instanceof String[]) // LibreOffice's page status: text, accessible text
                            status = ((String[]) event.status)[0];
                        int nOffset1 = status.indexOf("-",0);
                        int nOffset2 = status.indexOf("-",nOffset1+1);
                        if (nOffset2 < 0)
                        {
                            if (label != null && !label.isDisposed())
                                label.setText(status);
                            return;
                        }
                		// Worked example: status 12-10-30 gives nOffset1 2 and nOffset2 5, so ARG1
                		// is 12, ARG2 is 10 and ARG3 is 30.
                		String nLogicPage = status.substring(0, nOffset1);
                		String nPage = status.substring(nOffset1+1, nOffset2);
                		String nTotalPages = status.substring(nOffset2+1);
                        // replaceAll takes a regular expression, so the dollar sign and
                        // parentheses of each placeholder are escaped, and every occurrence in the
                        // tooltip template is replaced.
                        text = text.replaceAll("\\$\\(ARG1\\)", nLogicPage);
                        text = text.replaceAll("\\$\\(ARG2\\)", nPage);
                        text = text.replaceAll("\\$\\(ARG3\\)", nTotalPages);
                		// The label text comes from its own template with the same three values,
                		// replacing the raw status held in the field.
                		status = ToolBarActionFactory.getResourceString("statusbar.writer.pagenumber");
                        status = status.replaceAll("\\$\\(ARG1\\)", nLogicPage);
                        status = status.replaceAll("\\$\\(ARG2\\)", nPage);
                        status = status.replaceAll("\\$\\(ARG3\\)", nTotalPages);
                	}
                	// The listener can fire before createControl or after the label is disposed;
                	// then only the fields change, and createControl shows the stored status once
                	// it runs.
                	if (label != null && !label.isDisposed())
                	{
                       label.setText(status);
                       label.setToolTipText(text);
                	}
                }
                catch (Exception e)
                {
                    // Any failure is logged at info level, and the label keeps its earlier text.
                    logger.info(e.toString());
                }
            }
        };
        return listeners;
    }
}
