/*
 * Shows the writer page style name in a sunken toolbar label and lets the user apply a page style
 * from it. createControl wires the label: a left double-click sends SID_WRITER_STYLE, and a press
 * either rebuilds a popup menu through fillOtherControls when the main frame is current or
 * disposes the attached menu otherwise. Each menu item sends slot 5552 with a Template name and a
 * Family of 8. The status listener shows the raw status text as the label and puts it into the
 * styleTip tooltip template.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.rcp.swt.swidgets.SCoolBar;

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

public class SODCStatusWriterStyleItem extends SODCAbstractControlContribution
{
    CLabel label = null;
    /**
     * Padding shown before any status arrives and stored again when the status carries no value.
     */
    String status = "       ";
    String text = "";

    private final static short SID_WRITER_STYLE = 21182;
    /**
     * Slot sent by a left double-click while the main frame is current.
     */
    protected short sid = SID_WRITER_STYLE;
    public SODCStatusWriterStyleItem()
    {
        super(null);
    }

    public SODCStatusWriterStyleItem(String id)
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
                if (e.button == 1)
                {
                    RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                    if (office.getMainFrame().equals(office.getCurrentFrame()))
                    {
                        new OfficeCommand(sid).execute(office);
                    }
                }
            }
            // Every press rebuilds the style menu while the main frame is current; otherwise the
            // menu from an earlier press is disposed, so the label offers none.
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
                	{
                		menu.dispose();
                	}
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
     * Builds nine push items in a popup owned by the label's shell, so createControl must have run
     * first; the item labels come from resources, while the names sent are fixed in the listener
     * below. Each call creates a new Menu and sets it as the label's menu.
     */
    public void fillOtherControls()
    {
        Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);
        
        // "Default"
        final MenuItem contextItemDefault = new MenuItem(contextMenu, SWT.PUSH);
        contextItemDefault.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleDefault"));
        
        // "First Page"
        final MenuItem contextItemFirstPage = new MenuItem(contextMenu, SWT.PUSH);
        contextItemFirstPage.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleFirstPage"));

        final MenuItem contextItemLeftPage = new MenuItem(contextMenu, SWT.PUSH);
        contextItemLeftPage.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleLeftPage"));

        final MenuItem contextItemRightPage = new MenuItem(contextMenu, SWT.PUSH);
        contextItemRightPage.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleRightPage"));

        final MenuItem contextItemEnvelope = new MenuItem(contextMenu, SWT.PUSH);
        contextItemEnvelope.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleEnvelope"));

        final MenuItem contextItemIndex = new MenuItem(contextMenu, SWT.PUSH);
        contextItemIndex.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleIndex"));

        final MenuItem contextItemHTML = new MenuItem(contextMenu, SWT.PUSH);
        contextItemHTML.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleHTML"));

        final MenuItem contextItemFootnote = new MenuItem(contextMenu, SWT.PUSH);
        contextItemFootnote.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleFootnote"));

        final MenuItem contextItemEndnote = new MenuItem(contextMenu, SWT.PUSH);
        contextItemEndnote.setText(ToolBarActionFactory.getResourceString("statusbar.writer.styleEndnote"));
        
        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                try
                {
                    RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                    // The chosen item is found by comparing e.widget with each final item, which
                    // picks its page style name; for example, the Envelope item sends Envelope,
                    // and a widget matching no item leaves the name empty.
                    String strTemplate = new String();
                    if (e.widget == contextItemDefault)
                    {
                    	strTemplate = "Default";
                    }
                    else if (e.widget == contextItemFirstPage)
                    {
                    	strTemplate = "First Page";
                    }
                    else if (e.widget == contextItemLeftPage)
                    {
                    	strTemplate = "Left Page";
                    }
                    else if (e.widget == contextItemRightPage)
                    {
                    	strTemplate = "Right Page";
                    }
                    else if (e.widget == contextItemEnvelope)
                    {
                    	strTemplate = "Envelope";
                    }
                    else if (e.widget == contextItemIndex)
                    {
                    	strTemplate = "Index";
                    }
                    else if (e.widget == contextItemHTML)
                    {
                    	strTemplate = "HTML";
                    }
                    else if (e.widget == contextItemFootnote)
                    {
                    	strTemplate = "Footnote";
                    }
                    else if (e.widget == contextItemEndnote)
                    {
                    	strTemplate = "Endnote";
                    }
                    // One command per selection: slot 5552 with a Template parameter holding the
                    // chosen name, then a Family parameter boxed as a Short of 8, executed on the
                    // current remote office frame.
                    OfficeCommand cmd = new OfficeCommand((short)5552);
                    cmd.appendParameter("Template", strTemplate);
                    cmd.appendParameter("Family", new Short((short)8));
                    cmd.execute(office);
                }
                catch (Exception exception)
                {
                    // Errors are printed to standard error, and the menu stays usable.
                    exception.printStackTrace();
                }
            }
            public void widgetDefaultSelected(SelectionEvent e)
            {}
        };
        contextItemDefault.addSelectionListener(sl);
        contextItemFirstPage.addSelectionListener(sl);
        contextItemLeftPage.addSelectionListener(sl);
        contextItemRightPage.addSelectionListener(sl);
        contextItemEnvelope.addSelectionListener(sl);
        contextItemIndex.addSelectionListener(sl);
        contextItemHTML.addSelectionListener(sl);
        contextItemFootnote.addSelectionListener(sl);
        contextItemEndnote.addSelectionListener(sl);
        label.setMenu(contextMenu);
    }

    /**
     * Left empty, so it adds nothing to the cool bar.
     */
    public void fill(SCoolBar parent, int index)
    {
    }

    /**
     * Returns one listener, named by the inherited id, that mirrors the style status into the
     * label.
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
            	// A null status becomes empty text, which does not match the void marker and so is
            	// shown as an empty label.
            	status = "";
    			if (event.status != null)
    				status = event.status.toString();
                	// The exact text Any[Type[void], null] stores padding and an empty tooltip
                	// without updating the label.
                	if (status.compareTo("Any[Type[void], null]") == 0)
                	{
                		status = "       ";
                		text = "";
                	}
                	else if (label != null && !label.isDisposed())
                	{
                        text = ToolBarActionFactory.getResourceString("statusbar.writer.styleTip");
                        // replace works on literal text, so $(ARG1) needs no escaping; for
                        // example, a status of Default turns the styleTip template's $(ARG1) into
                        // Default, and the label shows the raw status.
                        text = text.replace("$(ARG1)", status);
                        label.setText(status);
                        label.setToolTipText(text);
                	}
            }
        };
        return listeners;
    }
}
