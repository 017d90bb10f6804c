/*
 * Builds a print-preview view combo whose selection sends an OfficeCommand to the remote office
 * frame, passing the chosen index as the "PrvwView" parameter. The labels come from resource
 * strings and are added in a fixed order, so each label's position is the value sent. A status
 * listener keyed by this item's id disables the combo or enables it with the status text, and
 * ignores a void status.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SODCPreviewMenuItem extends SODCAbstractControlContribution {
	
	Combo combo = null;
	/**
	 * Only the first eight labels become combo entries, and tips is used as the tooltip;
	 * reordering the add calls changes the index each label sends.
	 */
	final String PageDefault = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.pagedefault");
	final String Notes = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.notes");
	
	final String Handouts1 = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.handouts1");
	final String Handouts2 = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.handouts2");
	final String Handouts3 = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.handouts3");
	final String Handouts4 = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.handouts4");
	final String Handouts6 = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.handouts6");
	final String outline = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.outline");
	final String tips = ToolBarActionFactory.getResourceString("objectbar.print.viewmenu.tips");

	public SODCPreviewMenuItem() {
		super(null);
	}
	
	public SODCPreviewMenuItem(String id) {
		super(id);
	}
	
	@Override
	protected Control createControl(Composite parent) {
		combo = new Combo(parent, SWT.DROP_DOWN);
		
		combo.add(PageDefault);
		combo.add(Notes);
		combo.add(Handouts1);
		combo.add(Handouts2);
		combo.add(Handouts3);
		combo.add(Handouts4);
		combo.add(Handouts6);
		combo.add(outline);
		
		combo.addFocusListener(new FocusListener() {
	
			public void focusGained(FocusEvent arg0) {
			}
	
			public void focusLost(FocusEvent arg0) {
			}
		
		});
		
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Index of the chosen entry in add order, for example Notes sends 1 and outline
				// sends 7, narrowed to a short for the command parameter.
				int valueInt = combo.getSelectionIndex();
				
				// Print preview view dispatch command
				OfficeCommand cmd = new OfficeCommand((short) 27436);
				cmd.appendParameter("PrvwView", new Short((short)valueInt));
				cmd.execute(SODCToolBarItemManager.getRemoteOfficeFrame());
			}
		});
		
		combo.setText(PageDefault);
		combo.setToolTipText(tips);
		updateToSODC(combo);
		return combo;
	}

	public void fill(SCoolBar parent, int index) {
	}

	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = { new IToolBarStatusListener() {

			public String getActionName() {
				return id;
			}

			// A disabled status disables the combo; a void status leaves it as it is; any other
			// status enables it, shows the status text and resets the tooltip.
			public void statusChanged(ToolBarEvent event) {
				String status = event.status.toString();
				if (!event.IsEnabled) {
					if (combo != null && !combo.isDisposed())
						combo.setEnabled(false);
					return;
				}
				else if (status.compareTo("Any[Type[void], null]") == 0) {
					return;
				} else if (combo != null && !combo.isDisposed()) {
					combo.setEnabled(true);
					combo.setText(status);
					combo.setToolTipText(tips);
				}
			}
		} };
		
		
		
		return listeners;
	}

}
