/*
 * Shows the writer selection mode in a sunken toolbar label. A press of the first mouse button on
 * the label sends slot SID_WRITER_SELECTION_MODE, provided the office main frame is the current
 * frame. The listener from getStatusListeners maps the status text 0, 1 or any other value to one
 * of three resource-string pairs, stores them in the shared status and text fields, and copies
 * them to the label while it is alive.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SODCStatusWriterSelectionModeItem extends SODCAbstractControlContribution
{
    CLabel label = null;
    String status = "   ";
    String text = "";
    private final static short SID_WRITER_SELECTION_MODE = 21185;
    protected short sid = SID_WRITER_SELECTION_MODE;

    public SODCStatusWriterSelectionModeItem()
    {
        super(null);
    }

    public SODCStatusWriterSelectionModeItem(String id)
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
            }
            public void mouseDown(MouseEvent e)
            {
                // Acts on a single press of the first button, and only while the main frame is
                // current.
                if (e.button == 1)
                {
                    RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                    if (office.getMainFrame().equals(office.getCurrentFrame()))
                    {
                        new OfficeCommand(sid).execute(office);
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

    public void fill(SCoolBar parent, int index)
    {
    }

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
            	// A null status becomes empty text, which counts as no value just like the void
            	// marker: padding and an empty tooltip are stored, and the label is left as it
            	// was.
            	status = "";
    			if (event.status != null)
    				status = event.status.toString();
                	if (status.length() == 0 || status.compareTo("Any[Type[void], null]") == 0)
                	{
                		status = "   ";
                		text = "";
                		return;
                	}
                	else
                	{
	                	// Status 0 maps to the STD strings and 1 to the EXT strings; any other
	                	// value, such as 2, falls to the ADD strings. Both label text and tooltip
	                	// come from resources, not from the status itself.
	                	if (event.status.toString().equalsIgnoreCase("0"))
	                	{
	                		status = ToolBarActionFactory.getResourceString("statusbar.writer.selectionSTD");
	                		text = ToolBarActionFactory.getResourceString("statusbar.writer.selectionTipSTD");
	                	}
	                	else if (event.status.toString().equalsIgnoreCase("1"))
	                	{
	                		status = ToolBarActionFactory.getResourceString("statusbar.writer.selectionEXT");
	                		text = ToolBarActionFactory.getResourceString("statusbar.writer.selectionTipEXT");
	                	}
	                	else
	                	{
	                		status = ToolBarActionFactory.getResourceString("statusbar.writer.selectionADD");
	                		text = ToolBarActionFactory.getResourceString("statusbar.writer.selectionTipADD");
	                	}
                	}
    			// Only a live label is updated; before createControl the fields alone hold the
    			// result, and createControl then shows them.
    			if (label != null && !label.isDisposed())
    			{
                    label.setText(status);
                    label.setToolTipText(text);
    			}
            }
        };
        return listeners;
    }
}
