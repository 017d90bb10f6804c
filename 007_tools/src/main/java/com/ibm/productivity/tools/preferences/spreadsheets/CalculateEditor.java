/*
 * Builds and runs a preference page for spreadsheet calculation settings: iterative references
 * (on/off, step count, minimum change) and other calculation options, from case sensitivity
 * through decimal places. createContents lays out the SWT widgets inside a scrolled composite,
 * then calls readConfiguration. readConfiguration fills the widgets from a SODCConfigSettings
 * object rooted at "/org.openoffice.Office.Calc/" and adds the listeners that need that object.
 * Each text-field listener records a per-field message in the shared warnings array; the first
 * non-null entry becomes the page error and the page is marked invalid. performOk packs the widget
 * states into PropertyValue entries and sends them in one ApplyChanges call, while performDefaults
 * only resets the widgets.
 */
package com.ibm.productivity.tools.preferences.spreadsheets;

import com.ibm.icu.text.NumberFormat;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.rcp.g11n.GlobalizationPreferences;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class CalculateEditor extends BasePreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Check box that controls whether stepText and minimumChangeText are enabled; the same rule is
	 * applied again in readConfiguration and performDefaults.
	 */
	private Button iterateButton;
	private Text stepText;
	private Text minimumChangeText;

	private Button caseSenitiveButton;
	private Button showPrecisionButton;
	private Button searchMatchButton;
	private Button enableExpressionButton;
	private Button autoFindLabelButton;
	private Text decimalNumberText;

	private SODCConfigSettings configSettings = null;
	private GlobalizationPreferences g11nInfo = GlobalizationPreferences
			.getInstance();
	/**
	 * Number format from g11nInfo used to parse and format the step count and to parse decimal
	 * places; it stays null until the first line of readConfiguration runs.
	 */
	private NumberFormat formater = null;

	/**
	 * Sent with value true when the page opens; the name of the first entry in the reply becomes
	 * the initial minimum change text.
	 */
	private static final String INIT_DATA_KEY = "Calculate/Init";
	/**
	 * Key under which the typed minimum change is sent for checking; the Boolean value in the
	 * reply says whether it was accepted.
	 */
	private static final String CHECK_EPS_KEY = "Calculate/CheckEps";
	/**
	 * One message slot per validated field: 0 is the step count, 1 the minimum change, 2 the
	 * decimal places; null means the field currently passes.
	 */
	private String[] warnings = new String[3];

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench
	 * )
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("CalculateEditor.Description"));
	}

	protected Control createContents(Composite parent) {
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		sc.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		sc.setLayout(layout);
		Composite container = new Composite(sc, SWT.NONE);
		sc.setContent(container);
		layout = new GridLayout();
		container.setLayout(layout);
		Group iterRefGroup = new Group(container, SWT.NONE);
		iterRefGroup.setText(Messages.getString("CalculateEditor.IterRef"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.verticalIndent = 6;

		iterRefGroup.setLayoutData(gd);
		layout = new GridLayout();
		layout.numColumns = 2;
		iterRefGroup.setLayout(layout);

		Label iterRefDescLabel = new Label(iterRefGroup, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 2;
		iterRefDescLabel.setLayoutData(gd);
		iterRefDescLabel.setText(Messages.getString("CalculateEditor.IterRefDesc"));

		iterateButton = new Button(iterRefGroup, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		iterateButton.setLayoutData(gd);
		iterateButton.setText(Messages.getString("CalculateEditor.Iteration"));
		iterateButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				stepText.setEnabled(iterateButton.getSelection());
				minimumChangeText.setEnabled(iterateButton.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		Label stepLabel = new Label(iterRefGroup, SWT.NONE);
		gd = new GridData();
		gd.horizontalIndent = 17;
		stepLabel.setLayoutData(gd);
		stepLabel.setText(Messages.getString("CalculateEditor.Step"));
		stepText = new Text(iterRefGroup, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 80;
		stepText.setLayoutData(gd);
		stepText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				try {
					// The parse is locale-aware and intValue truncates, so "12.7" gives 12 and
					// passes; the accepted range is 1 to 1000, so 0 and 1001 both set the step
					// warning.
					int aInt = formater.parse(stepText.getText()).intValue();
					if (0 < aInt && aInt <= 1000) {
						isValid(warnings, 0);
					} else {
						warnings[0] = Messages
								.getString("CalculateEditor.StepWarningMessage");
						isNotValid(warnings);
					}
				} catch (Exception err) {
					warnings[0] = Messages
							.getString("CalculateEditor.StepWarningMessage");
					isNotValid(warnings);
				}
			}
		});
		Label miniChangeLabel = new Label(iterRefGroup, SWT.NONE);
		gd = new GridData();
		gd.horizontalIndent = 16;
		miniChangeLabel.setLayoutData(gd);
		miniChangeLabel.setText(Messages.getString("CalculateEditor.MiniChange"));
		// This field gets its listener later, in readConfiguration, because checking it needs
		// configSettings.
		minimumChangeText = new Text(iterRefGroup, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 80;
		minimumChangeText.setLayoutData(gd);

		Group calcOptionGroup = new Group(container, SWT.NONE);
		calcOptionGroup.setText(Messages.getString("CalculateEditor.CalcOption"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		calcOptionGroup.setLayoutData(gd);
		layout = new GridLayout();
		layout.numColumns = 2;
		calcOptionGroup.setLayout(layout);
		caseSenitiveButton = new Button(calcOptionGroup, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		caseSenitiveButton.setLayoutData(gd);
		caseSenitiveButton.setText(Messages.getString("CalculateEditor.CaseSenitive"));
		showPrecisionButton = new Button(calcOptionGroup, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		showPrecisionButton.setLayoutData(gd);
		showPrecisionButton.setText(Messages.getString("CalculateEditor.ShowPrecision"));
		searchMatchButton = new Button(calcOptionGroup, SWT.CHECK);
		searchMatchButton.setText(Messages.getString("CalculateEditor.SearchMatch"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		searchMatchButton.setLayoutData(gd);
		enableExpressionButton = new Button(calcOptionGroup, SWT.CHECK);
		enableExpressionButton.setText(Messages.getString("CalculateEditor.EnableExpression"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		enableExpressionButton.setLayoutData(gd);
		autoFindLabelButton = new Button(calcOptionGroup, SWT.CHECK);
		autoFindLabelButton.setText(Messages.getString("CalculateEditor.AutoFindLabel"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		autoFindLabelButton.setLayoutData(gd);
		Label decimalNumberLabel = new Label(calcOptionGroup, SWT.NONE);
		decimalNumberLabel.setText(Messages.getString("CalculateEditor.DecimalNumber"));
		decimalNumberText = new Text(calcOptionGroup, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 40;
		decimalNumberText.setLayoutData(gd);
		decimalNumberText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					// Accepts 0 to 20 inclusive; unlike the step field, the message here is a
					// literal string and not a Messages lookup.
					int aInt = formater.parse(decimalNumberText.getText())
							.intValue();
					if (0 <= aInt && aInt <= 20) {
						isValid(warnings, 2);
					} else {
						warnings[2] = "This value must be an integer between 0 and 20";
						isNotValid(warnings);
					}
				} catch (Exception err) {
					warnings[2] = "This value must be an integer between 0 and 20";
					isNotValid(warnings);
				}
			}
		});
		// Sizes the container to its preferred size so the ScrolledComposite knows how far it can
		// scroll.
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shouldApplyToDocuments();
		// A failure while reading is only printed; widgets that were not yet filled keep their
		// empty state, and any listeners added after the failing step are not attached.
		try {
			readConfiguration();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sc;
	}

	private void readConfiguration() throws Exception {
		formater = g11nInfo.getNumberFormat(0);

		// Each editor that calls readConfiguration creates its own settings object; performOk and
		// the minimum change listener use this same instance.
		configSettings = new SODCConfigSettings("/org.openoffice.Office.Calc/");
		PropertyValue[] pPropertyValues = new PropertyValue[1];
		pPropertyValues[0] = new PropertyValue();
		pPropertyValues[0].Name = INIT_DATA_KEY;
		pPropertyValues[0].Value = new Boolean(true);

		PropertyValue[] props = configSettings.sendConfigMsgWithFeedback(
				"SODCConfig:SC.ApplyChanges()", pPropertyValues);

		// The casts assume the stored values are Boolean or Integer; a null or different type
		// throws, and createContents catches it.
		Boolean iteration = (Boolean) configSettings.getPropertyValue(
				"Calculate/IterativeReference/Iteration");
		iterateButton.setSelection(iteration.booleanValue());
		stepText.setEnabled(iteration.booleanValue());
		minimumChangeText.setEnabled(iteration.booleanValue());
		Integer steps = (Integer) configSettings.getPropertyValue(
				"Calculate/IterativeReference/Steps");
		// Formats with the same locale format the listener uses to parse, so the value
		// round-trips; setting the text also runs the step listener once.
		stepText.setText(formater.format(steps));
		// The text is set before the listener is added, so this initial value is not sent back to
		// the configuration as a check.
		minimumChangeText.setText(props[0].Name);
		minimumChangeText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				try {
					PropertyValue[] propValues = new PropertyValue[1];
					propValues[0] = new PropertyValue();
					propValues[0].Name = CHECK_EPS_KEY;
					// Every edit sends the raw text; the field counts as valid only when the reply
					// has exactly one entry whose value is Boolean true.
					propValues[0].Value = minimumChangeText.getText();
					PropertyValue[] props = configSettings.sendConfigMsgWithFeedback(
							"SODCConfig:SC.ApplyChanges()", propValues);
					if (props == null || props.length != 1
							|| !((Boolean) props[0].Value).booleanValue()) {
						warnings[1] = Messages
								.getString("CalculateEditor.miniChangeWarningMessage");
						isNotValid(warnings);
					} else {
						isValid(warnings, 1);
					}
				} catch (Exception err) {
					warnings[1] = Messages
							.getString("CalculateEditor.miniChangeWarningMessage");
					isNotValid(warnings);
				}
			}
		});

		Boolean caseSensitive = (Boolean) configSettings.getPropertyValue(
				"Calculate/Other/CaseSensitive");
		caseSenitiveButton.setSelection(caseSensitive.booleanValue());
		Boolean precision = (Boolean) configSettings.getPropertyValue(
				"Calculate/Other/Precision");
		showPrecisionButton.setSelection(precision.booleanValue());
		Boolean searchCriteria = (Boolean) configSettings.getPropertyValue(
				"Calculate/Other/SearchCriteria");
		searchMatchButton.setSelection(searchCriteria.booleanValue());
		Boolean regularExpressions = (Boolean) configSettings
				.getPropertyValue("Calculate/Other/RegularExpressions");
		enableExpressionButton.setSelection(regularExpressions.booleanValue());
		Boolean findLabel = (Boolean) configSettings.getPropertyValue(
				"Calculate/Other/FindLabel");
		autoFindLabelButton.setSelection(findLabel.booleanValue());
		Integer decimalPlaces = (Integer) configSettings.getPropertyValue(
				"Calculate/Other/DecimalPlaces");
		// Plain concatenation with no locale formatting, so "8" stays "8" and passes both the
		// format-based listener and the digits-only one.
		decimalNumberText.setText(decimalPlaces.intValue() + "");
		
		// This is the second listener on this field and runs after the one added in
		// createContents. It uses Integer.parseInt, so only plain digits pass, and it records its
		// result in the warnings array like the other fields.
		decimalNumberText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try{
					// Both decimal listeners write slot 2, and this one runs last, so its result
					// decides the slot.
					int decNumber = Integer.parseInt(decimalNumberText.getText());
					if(decNumber<0 || decNumber>20){
						warnings[2] = "This value must be an integer between 0 and 20";
						isNotValid(warnings);
					}else{
						isValid(warnings, 2);
					}
				}catch(Exception err){
					warnings[2] = "This value must be an integer between 0 and 20";
					isNotValid(warnings);
				}
				
			}
		});
	}

	/**
	 * Collects settings in the order the widgets appear; minimum change has no entry here because
	 * it is only sent through the check message on each edit.
	 */
	public boolean performOk() {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/IterativeReference/Iteration";
		pPropertyValue.Value = new Boolean(iterateButton.getSelection());
		list.add(pPropertyValue);
		// If the step text does not parse, its entry is left out and the other settings are still
		// sent.
		try {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "Calculate/IterativeReference/Steps";
			pPropertyValue.Value = new Integer(formater.parse(stepText
					.getText()).intValue());
			list.add(pPropertyValue);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/Other/CaseSensitive";
		pPropertyValue.Value = new Boolean(caseSenitiveButton.getSelection());
		list.add(pPropertyValue);

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/Other/Precision";
		pPropertyValue.Value = new Boolean(showPrecisionButton.getSelection());
		list.add(pPropertyValue);

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/Other/SearchCriteria";
		pPropertyValue.Value = new Boolean(searchMatchButton.getSelection());
		list.add(pPropertyValue);

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/Other/RegularExpressions";
		pPropertyValue.Value = new Boolean(enableExpressionButton.getSelection());
		list.add(pPropertyValue);

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/Other/FindLabel";
		pPropertyValue.Value = new Boolean(autoFindLabelButton.getSelection());
		list.add(pPropertyValue);

		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "Calculate/Other/DecimalPlaces";
		// Integer(String) throws NumberFormatException on non-digit text; this relies on the
		// decimal listeners having kept the page invalid unless the text is a plain integer.
		pPropertyValue.Value = new Integer(decimalNumberText.getText());
		list.add(pPropertyValue);

		// Copies the list into a typed array because ApplyChanges takes PropertyValue[].
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
				pPropertyValues.length);
		if (pPropertyValues != null)
			configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()",
					pPropertyValues);

		return super.performOk();
	}

	/**
	 * @descripation Use the array to make sure if the Text Field is filled with
	 *               the appropriate value.
	 * @param warnings
	 * @param index
	 */
	private void isValid(String[] warnings, int index) {
		// Clears only this field's slot, then reports the first warning still left; for example,
		// if the step is corrected while decimal places is still out of range, slot 0 is cleared,
		// slot 2 is shown and the page stays invalid.
		if (warnings[index] != null) {
			warnings[index] = null;
		}
		for (int i = 0; i < warnings.length; i++) {
			if (warnings[i] != null) {
				setErrorMessage(warnings[i]);
				setValid(false);
				return;
			}
		}
		// Only reached when all slots are null, so the error is removed and the page is marked
		// valid again.
		setErrorMessage(null);
		setTitle(getTitle());
		setValid(true);
	}

	/**
	 * @descripation This method will be called where the value of the text
	 *               field is not correct.
	 * @param warnings
	 */
	private void isNotValid(String[] warnings) {
		// Shows the first non-null slot, which need not be the one just set; with both step and
		// decimal places wrong, editing decimal places still shows the step message. It never
		// marks the page valid.
		for (int i = 0; i < warnings.length; i++) {
			if (warnings[i] != null) {
				setErrorMessage(warnings[i]);
				setValid(false);
				break;
			}
		}
	}

	protected void performDefaults() {
		// Only resets widgets; nothing reaches the configuration until performOk. Each setText
		// runs that field's modify listeners, so validation runs again, and "0.001" is sent to the
		// configuration for checking.
		iterateButton.setSelection(false);
		stepText.setEnabled(false);
		minimumChangeText.setEnabled(false);
		stepText.setText("100");
		minimumChangeText.setText("0.001");
		caseSenitiveButton.setSelection(true);
		showPrecisionButton.setSelection(false);
		searchMatchButton.setSelection(true);
		enableExpressionButton.setSelection(true);
		autoFindLabelButton.setSelection(true);
		// "8" is within 0 to 20, so both decimal listeners clear slot 2.
		decimalNumberText.setText("8");
		super.performDefaults();
	}

	public void performHelp() {
		// Opens the workbench help system's default help and not a page-specific topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
