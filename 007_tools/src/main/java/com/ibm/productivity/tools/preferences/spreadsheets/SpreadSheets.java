/*
 * Builds the spreadsheet general options page, fills it from the Calc configuration and the plugin
 * preference store, and on OK sends back only what changed. createContents lays out the controls
 * and then calls readConfiguration, which loads each value into a baseline field and its control
 * and attaches the tab stop validator. getDiffPreference compares every control with its baseline
 * and builds the property list that performOk passes to ApplyChanges; performOk then makes the
 * current control states the new baseline. The unit and tab stop are also written to the
 * preference store under the SpreadSheetPreference keys, so the next readConfiguration starts from
 * them.
 */
package com.ibm.productivity.tools.preferences.spreadsheets;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.FieldUnit;
import com.ibm.productivity.tools.preferences.utils.FieldUnitTable;
import com.ibm.productivity.tools.preferences.utils.MetricFormatter;
import com.ibm.productivity.tools.ui.spreadsheet.Activator;
import com.sun.star.beans.PropertyValue;

import java.text.ParseException;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for the general spreadsheet settings. Values are read once from the Calc
 * configuration when the page is built. On OK, only the settings whose controls differ from the
 * values last read or sent are sent back, in one change message.
 */
public class SpreadSheets extends BasePreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Names given to changed settings in the message sent by performOk; each constant pairs with
	 * one control that getDiffPreference compares with its baseline.
	 */
	public static final String aMeasureUnit ="SC/General/MeasureUnit"; //$NON-NLS-1$
	public static final String aTabStop ="SC/General/TabStop"; //$NON-NLS-1$
	public static final String aSwitchToEditMode="SC/General/SwitchToEditMode"; //$NON-NLS-1$
	public static final String aMoveSelection ="SC/General/MoveSelection"; //$NON-NLS-1$
	public static final String aMoveSelectionDirection ="SC/General/MoveSelectionDirection"; //$NON-NLS-1$
	public static final String aExpandFormatting ="SC/General/ExpandFormatting"; //$NON-NLS-1$
	public static final String aHighlightSelection ="SC/General/HighlightSelection"; //$NON-NLS-1$
	public static final String aUsePrinterMetrics ="SC/General/UsePrinterMetrics"; //$NON-NLS-1$
	public static final String aReplaceCellsWarning ="SC/General/ReplaceCellsWarning"; //$NON-NLS-1$
	public static final String aExpandReference="SC/General/ExpandReference"; //$NON-NLS-1$
	public static final String aLink = "SC/General/Link"; //$NON-NLS-1$
	// for UI display only(not use in configuration).
	public static final String aGetReplaceCellsWarning = "SODCConfig::GetReplaceCellsWarning()"; //$NON-NLS-1$

	
	private Text tabStopsText;
	private Combo measurementUnitsComb;
	private Button moveAfterEnterButton;
	private Combo moveDirectionComb;
	private Button editModeButton;
	private Button enterFormatCellButton;
	private Button highlightHeaderButton;
	private Button userPrinterMetricButton;
	private Button warnBeforeOverwriteButton;
	private Button expandReferenceButton;

	/**
	 * Three radio buttons for the link codes 0 (update), 2 (on request) and 1 (never), as mapped
	 * in readConfiguration and getDiffPreference.
	 */
	private Button updateLinkButton;
	private Button requestUpdateLinkButton;
	private Button neverUpdateLinkButton;
	
	private Label unitLabel;
	/**
	 * Replaced in readConfiguration by an instance opened on the Calc configuration root;
	 * performOk sends changes through that same object, so this initial instance stays in use only
	 * if that constructor call fails.
	 */
	private SODCConfigSettings configSettings = new SODCConfigSettings();
	/**
	 * Unit in force when the configuration was read or last sent; while it is null,
	 * getDiffPreference sends nothing.
	 */
	private FieldUnit initUnit;
	/**
	 * Stored tab stop after the division by 100 in readConfiguration, e.g. the fallback 127000
	 * becomes 1270 before formatting.
	 */
	private int iTabStop;
	/**
	 * Tab stop text as shown or last sent; getDiffPreference compares the field with it to tell
	 * whether the user changed it.
	 */
	String tabStop;
	
	/**
	 * Values as last read or sent; getDiffPreference sends only the settings whose
	 * control no longer matches these.
	 */
	private boolean switchToEditMode;
	private boolean moveSelection;
	/**
	 * Holds the direction combo index, which is also the value sent to the configuration; see the
	 * item order where the combo is filled.
	 */
	private int moveSelectionDirection;
	private boolean expandFormatting;
	private boolean highlightSelection;
	private boolean usePrinterMetrics;
	private boolean replaceCellsWarning;
	private boolean expandReference;
	/**
	 * Link code: 0 selects the update radio, 2 the on-request radio and 1 the never radio; any
	 * other value leaves all three cleared.
	 */
	private int link;
	
	/**
	 * Shared by the unit listener, the tab stop validator and getDiffPreference; readConfiguration
	 * switches its field unit to FUNIT_MM before the first format.
	 */
	private MetricFormatter metricFormatter = new MetricFormatter(FieldUnit.FUNIT_CM, 50, 9999, 2);

	/**
	 * Lays out the link radios, the unit and tab stop row and the input checkboxes, then fills
	 * them through readConfiguration; a failed read is only printed, so controls after the failure
	 * point keep their built-in state.
	 */
	protected Control createContents(Composite parent) {
		setTitle(Messages.getString("GeneralEditor.Title")); //$NON-NLS-1$

		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());

		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(composite);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = true;
		composite.setLayout(gridLayout);

		Label openDocumentLabel = new Label(composite, SWT.NONE);
		openDocumentLabel.setAlignment(SWT.CENTER);
		GridData labelData = new GridData();
		labelData.verticalIndent = 6;
		openDocumentLabel.setLayoutData(labelData);
		openDocumentLabel.setText(Messages.getString("GeneralEditor.OpenDocument")); //$NON-NLS-1$

		// The three radios share one parent, so SWT keeps at most one of them selected when the
		// user clicks.
		updateLinkButton = new Button(composite, SWT.RADIO);
		updateLinkButton.setLayoutData(new GridData());
		updateLinkButton.setText(Messages.getString("GeneralEditor.UpdateLink")); //$NON-NLS-1$

		requestUpdateLinkButton = new Button(composite, SWT.RADIO);
		requestUpdateLinkButton.setLayoutData(new GridData());
		requestUpdateLinkButton.setText(Messages.getString("GeneralEditor.UpdateOnRequest")); //$NON-NLS-1$

		neverUpdateLinkButton = new Button(composite, SWT.RADIO);
		neverUpdateLinkButton.setLayoutData(new GridData());
		neverUpdateLinkButton.setText(Messages.getString("GeneralEditor.NeverUpdate")); //$NON-NLS-1$

		Group settingGroup = new Group(composite, SWT.NONE);
		settingGroup.setText(Messages.getString("GeneralEditor.Setting")); //$NON-NLS-1$
		GridData settingGroupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		settingGroup.setLayoutData(settingGroupData);
		GridLayout settingGridLayout = new GridLayout();
		// Three columns: label, field, and the unit label or an empty filler label.
		settingGridLayout.numColumns = 3;
		settingGroup.setLayout(settingGridLayout);

		Label measureUnitLabel = new Label(settingGroup, SWT.NONE);
		measureUnitLabel.setText(Messages.getString("GeneralEditor.MeasureUnit")); //$NON-NLS-1$

		// Read-only, so getText is the selected unit name, which getDiffPreference and performOk
		// look up in FieldUnitTable.
		measurementUnitsComb = new Combo(settingGroup, SWT.READ_ONLY);
		GridData measurementUnitsData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		measurementUnitsComb.setLayoutData(measurementUnitsData);
		// Only the five units tested below are offered, in FieldUnitTable order, so a fixed index
		// such as the 2 used by performDefaults depends on that table order.
		for (int i = 0; i < FieldUnitTable.getCount(); i++) {
			FieldUnit eFUnit = FieldUnitTable.getValue(i);
			if (eFUnit == FieldUnit.FUNIT_MM
					|| eFUnit == FieldUnit.FUNIT_CM
					|| eFUnit == FieldUnit.FUNIT_POINT
					|| eFUnit == FieldUnit.FUNIT_PICA
					|| eFUnit == FieldUnit.FUNIT_INCH) {
				measurementUnitsComb.add(eFUnit.getUnitName());
			}
		}

		// Switching unit rewrites the tab stop text through FormatUnit in the new unit and updates
		// the unit label; a failure is printed and leaves both unchanged. The validator disables
		// this combo while the text is invalid, so a unit change only runs on text that passed the
		// check.
		measurementUnitsComb.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				try {
					String unitName = measurementUnitsComb
							.getItem(measurementUnitsComb.getSelectionIndex());
					FieldUnit outUnit = FieldUnitTable
							.getValueByName(unitName);
					String tabStop = metricFormatter.FormatUnit(
							tabStopsText.getText(), outUnit);
					tabStopsText.setText(tabStop.toString());
					unitLabel.setText(outUnit.getMeasureName());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Empty filler so the tab stop label starts the next row of the three-column grid.
		new Label(settingGroup, SWT.NONE);

		Label tabStopLabel = new Label(settingGroup, SWT.NONE);
		tabStopLabel.setText(Messages.getString("GeneralEditor.TabStop")); //$NON-NLS-1$

		tabStopsText = new Text(settingGroup, SWT.BORDER);
		GridData tabStopsData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tabStopsText.setLayoutData(tabStopsData);

		unitLabel = new Label(settingGroup, SWT.NONE);
		GridData unitLabelData = new GridData();
		unitLabelData.widthHint = 30;
		unitLabel.setLayoutData(unitLabelData);
		unitLabel.setText(Messages.getString("GeneralEditor.Unit")); //$NON-NLS-1$

		Group inputSettingGroup = new Group(composite, SWT.NONE);
		inputSettingGroup.setText(Messages.getString("GeneralEditor.InputSetting")); //$NON-NLS-1$

		GridData inputSettingGroupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		inputSettingGroup.setLayoutData(inputSettingGroupData);
		GridLayout inputSettingLayout = new GridLayout();
		inputSettingLayout.numColumns = 2;
		inputSettingGroup.setLayout(inputSettingLayout);

		moveAfterEnterButton = new Button(inputSettingGroup, SWT.CHECK);
		GridData moveAfterEnterData = new GridData();
		moveAfterEnterData.horizontalSpan = 2;
		moveAfterEnterButton.setLayoutData(moveAfterEnterData);
		moveAfterEnterButton.setText(Messages
				.getString("GeneralEditor.MoveAfterEnter")); //$NON-NLS-1$

		
		// The direction combo is enabled only while this box is checked; setSelection from code
		// fires no selection event, so readConfiguration and performDefaults set the enabled state
		// themselves.
		moveAfterEnterButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				moveDirectionComb.setEnabled(moveAfterEnterButton.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		Label directionLabel = new Label(inputSettingGroup, SWT.NONE);
		GridData directionLabelData = new GridData();
		directionLabelData.horizontalIndent = 17;
		directionLabel.setLayoutData(directionLabelData);
		directionLabel.setText(Messages.getString("GeneralEditor.Direction")); //$NON-NLS-1$

		moveDirectionComb = new Combo(inputSettingGroup, SWT.READ_ONLY);
		// Item order fixes the stored direction value: 0 Down, 1 Right, 2 Up, 3 Left.
		moveDirectionComb.setItems(new String[] {
				Messages.getString("GeneralEditor.Down"),
				Messages.getString("GeneralEditor.Right"),
				Messages.getString("GeneralEditor.Up"),
				Messages.getString("GeneralEditor.Left") });
		moveDirectionComb.select(0);
		GridData moveDirectionData = new GridData();
		moveDirectionData.widthHint = 90;
		moveDirectionComb.setLayoutData(moveDirectionData);

		
		editModeButton = new Button(inputSettingGroup, SWT.CHECK);
		GridData editModeData = new GridData();
		editModeData.horizontalSpan = 2;
		editModeButton.setLayoutData(editModeData);
		editModeButton.setText(Messages.getString("GeneralEditor.EditMode")); //$NON-NLS-1$

		highlightHeaderButton = new Button(inputSettingGroup, SWT.CHECK);
		highlightHeaderButton.setText(Messages
				.getString("GeneralEditor.HighlightColumn")); //$NON-NLS-1$
		GridData highlightHeaderData = new GridData();
		highlightHeaderData.horizontalSpan = 2;
		highlightHeaderButton.setLayoutData(highlightHeaderData);

		warnBeforeOverwriteButton = new Button(inputSettingGroup, SWT.CHECK);
		warnBeforeOverwriteButton.setText(Messages
				.getString("GeneralEditor.WarnBefore")); //$NON-NLS-1$
		GridData warnBeforeOverwriteData = new GridData();
		warnBeforeOverwriteData.horizontalSpan = 2;
		warnBeforeOverwriteButton.setLayoutData(warnBeforeOverwriteData);

		enterFormatCellButton = new Button(inputSettingGroup, SWT.CHECK);
		GridData enterFormatCellData = new GridData();
		enterFormatCellData.horizontalSpan = 2;
		enterFormatCellButton.setLayoutData(enterFormatCellData);
		enterFormatCellButton.setText(Messages
				.getString("GeneralEditor.EnterFormatCell")); //$NON-NLS-1$

		expandReferenceButton = new Button(inputSettingGroup, SWT.CHECK);
		expandReferenceButton.setText(Messages
				.getString("GeneralEditor.ExpandReference")); //$NON-NLS-1$
		GridData expandReferenceData = new GridData();
		expandReferenceData.horizontalSpan = 2;
		expandReferenceButton.setLayoutData(expandReferenceData);

		userPrinterMetricButton = new Button(inputSettingGroup, SWT.CHECK);
		userPrinterMetricButton.setText(Messages
				.getString("GeneralEditor.PrinterMetric")); //$NON-NLS-1$
		GridData userPrinterMetricData = new GridData();
		userPrinterMetricData.horizontalSpan = 2;
		userPrinterMetricButton.setLayoutData(userPrinterMetricData);

		// ScrolledComposite does not size its content, so the content gets its preferred size
		// here, after all children exist.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shouldApplyToDocuments();
		try {
			readConfiguration();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return scrolledComposite;
	}

	/**
	 * Read configuration of view, and fill it to control
	 * 
	 * @throws com.sun.star.uno.Exception
	 */
	private void readConfiguration() throws com.sun.star.uno.Exception {
		// Opens the Calc configuration root; every getPropertyValue path below is relative to it,
		// and the reader is disposed at the end.
		configSettings = new SODCConfigSettings("/org.openoffice.Office.Calc/"); //$NON-NLS-1$
		IPreferenceStore preferStore = SuperODCPlugin.getInstance()
				.getPreferenceStore();

		int measureUnit = preferStore
				.getInt(SpreadSheetPreference.GERNERAL_MEASUREMENT_UNIT);
		// -1 is the initializer's default, meaning no unit was stored yet; the configuration's own
		// non-metric unit id is used instead.
		if (measureUnit == -1) {
			measureUnit = ((Integer) configSettings
					.getPropertyValue("Layout/Other/MeasureUnit/NonMetric")).intValue(); //$NON-NLS-1$
		}
		FieldUnit outUnit = FieldUnitTable.getValueById(measureUnit);
		// Selection is by name; a unit not among the five offered gives index -1, which
		// Combo.select ignores, leaving no item selected.
		measurementUnitsComb.select(measurementUnitsComb.indexOf(outUnit
				.getUnitName()));
		metricFormatter.setFieldUnit(FieldUnit.FUNIT_MM);

		iTabStop = new Integer(preferStore
				.getInt(SpreadSheetPreference.GERNERAL_TAB_STOP)).intValue();
		// The same -1 default for the tab stop is replaced by the fallback 127000.
		if (iTabStop == -1) {
			iTabStop = 127000;
		}
		// Integer division, so a stored 127050 also gives 1270.
		iTabStop = iTabStop / 100;
		// Kept as the text baseline that getDiffPreference compares with the field.
		tabStop = metricFormatter.FormatUnit(iTabStop, outUnit);
		
		tabStopsText.setText(tabStop.toString());
		unitLabel.setText(outUnit.getMeasureName());
		// Writes the resolved unit id back, so the -1 default is replaced after the first
		// successful read.
		preferStore.setValue(
				SpreadSheetPreference.GERNERAL_MEASUREMENT_UNIT, outUnit.getId());
		initUnit = outUnit;

		// Added only after the initial setText, so the filled value is not checked here; every
		// later change, including the text set by performDefaults, runs this check.
		tabStopsText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				try {
					boolean isValid = metricFormatter.isInputValid(tabStopsText
							.getText());
					// Out-of-range or malformed input blocks OK through setValid(false) and
					// disables the unit combo, so no unit conversion runs on that text; %1 and %2
					// in the message take the formatter's limits.
					if (!isValid) {
						String warning0 = Messages.getString("GeneralEditor.Warning1"); ////$NON-NLS-1$
						warning0 = warning0.replaceFirst("%1", metricFormatter //$NON-NLS-1$
								.getMinValue());
						warning0 = warning0.replaceFirst("%2", metricFormatter //$NON-NLS-1$
								.getMaxValue());
						setErrorMessage(warning0);
						setValid(false);
						measurementUnitsComb.setEnabled(false);
					} else {
						setErrorMessage(null);
						setValid(true);
						measurementUnitsComb.setEnabled(true);
					}
				} catch (Exception ex) {
					setErrorMessage(Messages.getString("GeneralEditor.Warning2")); //$NON-NLS-1$
					setValid(false);
					measurementUnitsComb.setEnabled(false);
				}
			}
		});

		// Each setting below is read once into its baseline field and copied into its control; a
		// value of another type than the cast fails the whole read, which createContents catches.
		switchToEditMode = ((Boolean) configSettings
				.getPropertyValue("Input/SwitchToEditMode")) //$NON-NLS-1$
				.booleanValue();
		editModeButton.setSelection(switchToEditMode);

		moveSelection = ((Boolean) configSettings
				.getPropertyValue("Input/MoveSelection")).booleanValue(); //$NON-NLS-1$
		moveAfterEnterButton.setSelection(moveSelection);

		moveSelectionDirection = ((Integer) configSettings
				.getPropertyValue("Input/MoveSelectionDirection")) //$NON-NLS-1$
				.intValue();
		// The stored direction is used directly as the combo index.
		moveDirectionComb.select(moveSelectionDirection);
		moveDirectionComb.setEnabled(moveSelection);

		expandFormatting = ((Boolean) configSettings
				.getPropertyValue("Input/ExpandFormatting")) //$NON-NLS-1$
				.booleanValue();
		enterFormatCellButton.setSelection(expandFormatting);

		highlightSelection = ((Boolean) configSettings
				.getPropertyValue("Input/HighlightSelection")) //$NON-NLS-1$
				.booleanValue();
		highlightHeaderButton.setSelection(highlightSelection);

		usePrinterMetrics = ((Boolean) configSettings
				.getPropertyValue("Input/UsePrinterMetrics")) //$NON-NLS-1$
				.booleanValue();
		userPrinterMetricButton.setSelection(usePrinterMetrics);

		// This value does not come from a path: a single property named aGetReplaceCellsWarning is
		// sent through the apply-changes message, and the Boolean in the first returned value is
		// taken.
		PropertyValue[] pPropertyValues = new PropertyValue[1];
		pPropertyValues[0] = new PropertyValue();
		pPropertyValues[0].Name = SpreadSheets.aGetReplaceCellsWarning;
		PropertyValue[] propsWarning = configSettings.sendConfigMsgWithFeedback(
				"SODCConfig:SC.ApplyChanges()", pPropertyValues); //$NON-NLS-1$
		replaceCellsWarning = ((Boolean) propsWarning[0].Value).booleanValue();
		warnBeforeOverwriteButton.setSelection(replaceCellsWarning);

		expandReference = ((Boolean) configSettings
				.getPropertyValue("Input/ExpandReference")) //$NON-NLS-1$
				.booleanValue();
		expandReferenceButton.setSelection(expandReference);

		link = ((Integer) configSettings
				.getPropertyValue("Content/Update/Link")).intValue(); //$NON-NLS-1$
		// For a code other than 0, 1 or 2 no radio is set; getDiffPreference then reads the page
		// as 0 and sends that as a change.
		updateLinkButton.setSelection(link == 0);
		requestUpdateLinkButton.setSelection(link == 2);
		neverUpdateLinkButton.setSelection(link == 1);
		
		// Disposed only after every read; performOk still sends changes through configSettings.
		configSettings.disposeSodcReader();
	}

	public void init(IWorkbench workbench) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.getString("dummy");
		setDescription(Messages.getString("GeneralEditor.Description")); //$NON-NLS-1$
	}

	/**
	 * Sends nothing when getDiffPreference returns null, either because the configuration was
	 * never read or because nothing differs.
	 */
	@Override
	public boolean performOk() {
		PropertyValue[] pPropertyValues = getDiffPreference();
		if (pPropertyValues != null) {
			configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", pPropertyValues); //$NON-NLS-1$
			// Apply keeps the page open: what was written is the new baseline.
			initUnit = FieldUnitTable.getValueByName(measurementUnitsComb.getText());
			tabStop = tabStopsText.getText().trim();
			switchToEditMode = editModeButton.getSelection();
			moveSelection = moveAfterEnterButton.getSelection();
			moveSelectionDirection = moveDirectionComb.getSelectionIndex();
			expandFormatting = enterFormatCellButton.getSelection();
			highlightSelection = highlightHeaderButton.getSelection();
			usePrinterMetrics = userPrinterMetricButton.getSelection();
			replaceCellsWarning = warnBeforeOverwriteButton.getSelection();
			expandReference = expandReferenceButton.getSelection();
			// Same mapping as getDiffPreference: on request 2, never 1, otherwise 0.
			link = requestUpdateLinkButton.getSelection() ? 2 : neverUpdateLinkButton.getSelection() ? 1 : 0;
		}
		return super.performOk();
	}

	/**
	 * Get differences
	 * 
	 * @return Property value that have been changed
	 */
	private PropertyValue[] getDiffPreference() {

		// Nothing can be compared when the configuration was never read.
		if (initUnit == null || tabStop == null) {
			return null;
		}

		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;

		// Unit names are compared ignoring case; on a difference the new unit id is sent under
		// aMeasureUnit.
		if (!initUnit.getUnitName().equalsIgnoreCase(
				measurementUnitsComb.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aMeasureUnit;
			pPropertyValue.Value = new Integer(FieldUnitTable.getValueByName(
					measurementUnitsComb.getText()).getId());
			list.add(pPropertyValue);
		}

		IPreferenceStore preferStore = SuperODCPlugin.getInstance()
				.getPreferenceStore();
		// The unit preference is written on every call, whether or not the unit changed, and
		// before ApplyChanges runs.
		preferStore
				.setValue(
						SpreadSheetPreference.GERNERAL_MEASUREMENT_UNIT,
						FieldUnitTable.getValueByName(
								measurementUnitsComb.getText()).getId());

		// The trimmed field is compared with the baseline text, so a difference only in
		// surrounding whitespace is not sent.
		if (!tabStop.equalsIgnoreCase(tabStopsText.getText().trim())) {
			try {
				pPropertyValue = new PropertyValue();
				// The value sent is convertUnit of the text in the formatter's own field unit,
				// while the preference gets it in FUNIT_100TH_MM, the scale that readConfiguration
				// divides by 100. If the first conversion throws, the tab stop is left out of the
				// message; if the second throws, only the preference stays unwritten.
				long unit = this.metricFormatter.convertUnit(tabStopsText.getText());
				pPropertyValue.Name = SpreadSheets.aTabStop;
				pPropertyValue.Value = new Long(unit);
				list.add(pPropertyValue);

				long tabVal = this.metricFormatter.convertUnit(tabStopsText.getText(),FieldUnit.FUNIT_100TH_MM); 
				preferStore.setValue(SpreadSheetPreference.GERNERAL_TAB_STOP, tabVal);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Each remaining setting follows the same rule: compare the control with its baseline and,
		// on a difference, add the control's current value under the matching name.
		if (switchToEditMode != editModeButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aSwitchToEditMode;
			pPropertyValue.Value = new Boolean(editModeButton.getSelection());
			list.add(pPropertyValue);
		}

		if (moveSelection != moveAfterEnterButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aMoveSelection;
			pPropertyValue.Value = new Boolean(moveAfterEnterButton
					.getSelection());
			list.add(pPropertyValue);
		}

		if (moveSelectionDirection != moveDirectionComb.getSelectionIndex()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aMoveSelectionDirection;
			pPropertyValue.Value = new Integer(moveDirectionComb
					.getSelectionIndex());
			list.add(pPropertyValue);
		}

		if (expandFormatting != enterFormatCellButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aExpandFormatting;
			pPropertyValue.Value = new Boolean(enterFormatCellButton
					.getSelection());
			list.add(pPropertyValue);
		}

		if (highlightSelection != highlightHeaderButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aHighlightSelection;
			pPropertyValue.Value = new Boolean(highlightHeaderButton
					.getSelection());
			list.add(pPropertyValue);
		}

		if (usePrinterMetrics != userPrinterMetricButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aUsePrinterMetrics;
			pPropertyValue.Value = new Boolean(userPrinterMetricButton
					.getSelection());
			list.add(pPropertyValue);
		}

		if (replaceCellsWarning != warnBeforeOverwriteButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aReplaceCellsWarning;
			pPropertyValue.Value = new Boolean(warnBeforeOverwriteButton
					.getSelection());
			list.add(pPropertyValue);
		}

		if (expandReference != expandReferenceButton.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aExpandReference;
			pPropertyValue.Value = new Boolean(expandReferenceButton.getSelection());
			list.add(pPropertyValue);
		}

		// Link code from the radios; when none is selected the result is also 0.
		int nSet = 0;
		if (requestUpdateLinkButton.getSelection()) {
			nSet = 2;
		} else if (neverUpdateLinkButton.getSelection()) {
			nSet = 1;
		}
		if (link != nSet) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = SpreadSheets.aLink;
			pPropertyValue.Value = new Integer(nSet);
			list.add(pPropertyValue);
		}

		// Null rather than an empty array tells performOk there is nothing to send.
		if (list.size() == 0) {
			return null;
		}

		// The list holds only PropertyValue objects, so arraycopy can move them from the Object
		// array into the typed array.
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
				pPropertyValues.length);

		return pPropertyValues;
	}

	/**
	 * Resets only the controls; the configuration is written on OK by comparing with the values
	 * last read or sent. The measurement unit preference, however, is written at once.
	 */
	@Override
	protected void performDefaults() {

		// The default link code is 2, on request.
		updateLinkButton.setSelection(false);
		requestUpdateLinkButton.setSelection(true);
		neverUpdateLinkButton.setSelection(false);
		
		// Index 2 of the filtered unit list, whichever unit comes third in FieldUnitTable order.
		measurementUnitsComb.select(2);
		try {
			String unitName = measurementUnitsComb.getItem(2);
			FieldUnit outUnit = FieldUnitTable.getValueByName(unitName);
			// The formatted result is discarded; a ParseException from the current text jumps to
			// the catch, so the text, unit label and preference below keep their old values.
			metricFormatter.FormatUnit(tabStopsText.getText(), outUnit);
			// setText fires the validator, so the page's valid state and error message follow this
			// new text.
			tabStopsText.setText("0.50"); //$NON-NLS-1$
			unitLabel.setText(outUnit.getMeasureName());
	
			IPreferenceStore preferStore = SuperODCPlugin.getInstance()
					.getPreferenceStore();
			preferStore.setValue(
					SpreadSheetPreference.GERNERAL_MEASUREMENT_UNIT,
					outUnit.getId());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		moveAfterEnterButton.setSelection(true);
		moveDirectionComb.setEnabled(true);
		moveDirectionComb.select(0);
		editModeButton.setSelection(false);
		highlightHeaderButton.setSelection(true);
		warnBeforeOverwriteButton.setSelection(true);
		enterFormatCellButton.setSelection(false);
		expandReferenceButton.setSelection(false);
		userPrinterMetricButton.setSelection(false);
		super.performDefaults();
	}

	/**
	 * Opens the workbench help system in general rather than a topic for this page.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem()
				.displayHelp();
	}

}
