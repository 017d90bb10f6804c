/*
 * Builds a preference page of check boxes for presentation display options (rulers, guides,
 * contour lines, the visible grid and four content placeholder modes), fills them from a
 * configuration node, and writes back only the groups that changed. createContents creates the
 * widgets and then calls readConfiguration, which opens the shared configSettings object and
 * records each value in a matching boolean field. performOk later compares each box against that
 * field to choose what to send. performDefaults changes only the boxes, so stored values change
 * only through performOk.
 */
package com.ibm.productivity.tools.preferences.presentations;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;

public class ViewEditor extends BasePreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Check boxes for the Page group; each is paired with the boolean field of like name that
	 * holds its last read or stored value, with conourLineButton paired to contour and GridButton
	 * to guideGrid.
	 */
	private Button rulersButton;
	private Button guidesButton;
	private Button conourLineButton;
	private Button GridButton;
	private Button MeasureUnitButton;

	private Button imageButton;
	private Button textButton;
	private Button fillDrawingButton;
	private Button lineButton;

	/**
	 * Set by readConfiguration and reused by performOk, so the read must have happened before OK
	 * is pressed.
	 */
	private SODCConfigSettings configSettings = null;

	/**
	 * Full key names sent to ApplyChanges; the read side uses the same paths without the leading
	 * SD/ under the Impress configuration root.
	 */
	private static final String aRuler = "SD/Layout/Display/Ruler";
	private static final String aGuide = "SD/Layout/Display/Guide";
	private static final String aContour = "SD/Layout/Display/Contour";
	private static final String aGrid = "SD/Grid/Option/VisibleGrid";
	private static final String aPicturePlaceholder = "SD/Content/Display/PicturePlaceholder";
	private static final String aTextPlaceholder = "SD/Content/Display/TextPlaceholder";
	private static final String aContourMode = "SD/Content/Display/ContourMode";
	private static final String aLineContour = "SD/Content/Display/LineContour";
	/**
	 * Values as last read or stored; performOk compares the buttons against these to decide
	 * what to write.
	 */
	private boolean ruler;

	private boolean guide;

	private boolean contour;

	private boolean guideGrid;

	private boolean picturePlaceholder;

	private boolean textPlaceholder;

	private boolean contourMode;

	private boolean lineContour;

	protected Control createContents(Composite parent) {
		// Wrapping the page in a scrolled composite lets the content scroll rather than be clipped
		// when the dialog is narrower than the Page group's 471-pixel minimum width.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(composite);
		composite.setLayout(new GridLayout());

		Group pageGroup = new Group(composite, SWT.NONE);
		pageGroup.setText(Messages
				.getString("ViewEditor.Page"));
		GridData pageGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		pageGridData.minimumWidth = 471;
		pageGridData.verticalIndent = 6;
		pageGroup.setLayoutData(pageGridData);

		GridLayout pageLayout = new GridLayout();
		// Two columns let the contour box and the measure unit button share a row; the other Page
		// controls span both columns and sit alone on theirs.
		pageLayout.numColumns = 2;
		pageGroup.setLayout(pageLayout);

		rulersButton = new Button(pageGroup, SWT.CHECK);
		rulersButton.setText(Messages
				.getString("ViewEditor.Ruler"));
		GridData rulersGridData = new GridData();
		rulersGridData.horizontalSpan = 2;
		rulersButton.setLayoutData(rulersGridData);

		guidesButton = new Button(pageGroup, SWT.CHECK);
		guidesButton.setText(Messages
				.getString("ViewEditor.Guide"));
		GridData guidesGridData = new GridData();
		guidesGridData.horizontalSpan = 2;
		guidesButton.setLayoutData(guidesGridData);

		conourLineButton = new Button(pageGroup, SWT.CHECK);
		conourLineButton.setText(Messages
				.getString("ViewEditor.ConourLine"));
		conourLineButton.setLayoutData(new GridData());

		// A plain push button, not a check box; it has no stored value and only moves the dialog
		// to another page.
		MeasureUnitButton = new Button(pageGroup, SWT.NONE);
		MeasureUnitButton.setText(Messages
				.getString("ViewEditor.MeasureUnit"));
		GridData measureUnitGridData = new GridData(
				GridData.HORIZONTAL_ALIGN_END);
		MeasureUnitButton.setLayoutData(measureUnitGridData);
		MeasureUnitButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				openMeasurementPage();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		GridButton = new Button(pageGroup, SWT.CHECK);
		GridButton.setText(Messages
				.getString("ViewEditor.GuidlineGrid"));
		GridData gridButtonGridData = new GridData();
		gridButtonGridData.horizontalSpan = 2;
		GridButton.setLayoutData(gridButtonGridData);

		Group objectGroup = new Group(composite, SWT.NONE);
		objectGroup.setText(Messages
				.getString("ViewEditor.Object"));
		GridData objectGridData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL);
		objectGroup.setLayoutData(objectGridData);
		objectGroup.setLayout(new GridLayout());

		imageButton = new Button(objectGroup, SWT.CHECK);
		imageButton.setText(Messages
				.getString("ViewEditor.Image"));
		textButton = new Button(objectGroup, SWT.CHECK);
		textButton.setText(Messages
				.getString("ViewEditor.Text"));
		fillDrawingButton = new Button(objectGroup, SWT.CHECK);
		fillDrawingButton
				.setText(Messages
						.getString("ViewEditor.FillDrawing"));
		lineButton = new Button(objectGroup, SWT.CHECK);
		lineButton.setText(Messages
				.getString("ViewEditor.Line"));
		// A ScrolledComposite does not size its content, so without this the inner composite keeps
		// a zero size and nothing shows; -1 for both hints asks for the preferred size.
		composite.setSize(composite.computeSize(-1, -1)); // force layout

		shouldApplyToDocuments();

		// readConfiguration must run after every button exists, since it sets their selections; a
		// failed read is only printed, and the fields and boxes not yet reached stay false while
		// the page still opens.
		try {
			// Read presentation settings
			readConfiguration();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return scrolledComposite;
	}

	public void init(IWorkbench workbench) {
		setDescription(Messages
				.getString("ViewEditor.Description"));
	}

	/**
	 * Reads each of the eight values as a Boolean, unboxes it, caches it in its field and shows it
	 * in its box; a non-Boolean value throws ClassCastException and a null one
	 * NullPointerException, which stops the remaining reads.
	 */
	private void readConfiguration() throws Exception {
		configSettings = new SODCConfigSettings("/org.openoffice.Office.Impress/");
		ruler = ((Boolean) configSettings.getPropertyValue("Layout/Display/Ruler"))
				.booleanValue();
		rulersButton.setSelection(ruler);
		guide = ((Boolean) configSettings.getPropertyValue("Layout/Display/Guide"))
				.booleanValue();
		guidesButton.setSelection(guide);

		contour = ((Boolean) configSettings.getPropertyValue("Layout/Display/Contour"))
				.booleanValue();
		conourLineButton.setSelection(contour);

		guideGrid = ((Boolean) configSettings.getPropertyValue("Grid/Option/VisibleGrid"))
				.booleanValue();
		GridButton.setSelection(guideGrid);

		picturePlaceholder = ((Boolean) configSettings
				.getPropertyValue("Content/Display/PicturePlaceholder")).booleanValue();
		imageButton.setSelection(picturePlaceholder);

		textPlaceholder = ((Boolean) configSettings
				.getPropertyValue("Content/Display/TextPlaceholder")).booleanValue();
		textButton.setSelection(textPlaceholder);
		contourMode = ((Boolean) configSettings
				.getPropertyValue("Content/Display/ContourMode")).booleanValue();
		fillDrawingButton.setSelection(contourMode);
		lineContour = ((Boolean) configSettings.getPropertyValue("Content/Display/LineContour"))
				.booleanValue();
		lineButton.setSelection(lineContour);
	}

	/**
	 * Collects PropertyValue entries for the groups whose boxes differ from the cached fields,
	 * applies them in one call, then resyncs the fields. For example, unticking only the grid box
	 * trips the first test, which adds ruler, guide and contour, and the grid test, which adds the
	 * grid, so four entries are sent; a second OK right after sends none.
	 */
	public boolean performOk() {
		// Set presentation settings
		ArrayList list = new ArrayList();
		PropertyValue[] pPropertyValues = null;
		if (ruler != rulersButton.getSelection()
				|| guide != guidesButton.getSelection()
				|| contour != conourLineButton.getSelection()
				|| guideGrid != GridButton.getSelection()) {

			PropertyValue pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aRuler;
			pPropertyValue.Value = new Boolean(rulersButton.getSelection());
			list.add(pPropertyValue);
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aGuide;
			pPropertyValue.Value = new Boolean(guidesButton.getSelection());
			list.add(pPropertyValue);

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aContour;
			pPropertyValue.Value = new Boolean(conourLineButton.getSelection());
			list.add(pPropertyValue);
		}

		// The grid value is added only here, apart from the other three layout keys.
		if (guideGrid != GridButton.getSelection()) {
			PropertyValue pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aGrid;
			pPropertyValue.Value = new Boolean(GridButton.getSelection());
			list.add(pPropertyValue);
		}

		// A change in any one of the four placeholder boxes sends all four, in the order text,
		// contour mode, line contour, picture.
		if (textPlaceholder != textButton.getSelection()
				|| contourMode != fillDrawingButton.getSelection()
				|| lineContour != lineButton.getSelection()
				|| picturePlaceholder != imageButton.getSelection()) {

			PropertyValue pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aTextPlaceholder;
			pPropertyValue.Value = new Boolean(textButton.getSelection());
			list.add(pPropertyValue);

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aContourMode;
			pPropertyValue.Value = new Boolean(fillDrawingButton.getSelection());
			list.add(pPropertyValue);

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aLineContour;
			pPropertyValue.Value = new Boolean(lineButton.getSelection());
			list.add(pPropertyValue);

			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aPicturePlaceholder;
			pPropertyValue.Value = new Boolean(imageButton.getSelection());
			list.add(pPropertyValue);
		}

		// Nothing is sent when no box differs from what was last read or stored, so an unchanged
		// page makes no configuration call.
		if (list.size() != 0) {
			pPropertyValues = new PropertyValue[list.size()];
			System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
					pPropertyValues.length);

			if (pPropertyValues != null && pPropertyValues.length != 0) {
				configSettings.ApplyChanges("SODCConfig:SD.ApplyChanges()",
						pPropertyValues);
				// The fields are updated only after ApplyChanges returns, so a later OK compares
				// against what was just written.
				ruler = rulersButton.getSelection();
				guide = guidesButton.getSelection();
				contour = conourLineButton.getSelection();
				guideGrid = GridButton.getSelection();
				picturePlaceholder = imageButton.getSelection();
				textPlaceholder = textButton.getSelection();
				contourMode = fillDrawingButton.getSelection();
				lineContour = lineButton.getSelection();
			}
		}
		// The superclass result is returned whether or not anything was written.
		return super.performOk();
	}

	private void openMeasurementPage() {
		// Requires the page to be hosted by a WorkbenchPreferenceDialog; any other container makes
		// this cast throw ClassCastException.
		WorkbenchPreferenceDialog newPreDialog = (WorkbenchPreferenceDialog) getContainer();
		newPreDialog
				.setCurrentPageId("com.ibm.productivity.tools.preferences.presentations.Presentations");
	}

	/**
	 * Resets only the boxes, not the cached fields, so the defaults reach the configuration only
	 * when OK is pressed. If ruler was stored as true, applying defaults leaves ruler true and
	 * rulersButton false, so performOk sends the layout group.
	 */
	protected void performDefaults() {
		// set the default view settings
		rulersButton.setSelection(false);
		guidesButton.setSelection(false);
		conourLineButton.setSelection(true);
		GridButton.setSelection(false);

		imageButton.setSelection(false);
		textButton.setSelection(false);
		fillDrawingButton.setSelection(false);
		lineButton.setSelection(false);
		super.performDefaults();
	}

	/**
	 * Shows the workbench help system's general help, with no topic specific to this page.
	 */
	public void performHelp() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.displayHelp();
	}
}
