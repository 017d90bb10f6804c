/*
 * Builds an Impress settings preference page with a measurement unit combo, a tab-stop text with
 * its unit label, and three checkboxes for background cache, quick text editing and object moving.
 * createContents lays out the widgets. readConfiguration then fills them from the plugin
 * preference store and from an SODCConfigSettings for the Impress configuration, keeping each
 * loaded value as a baseline. While the user edits, a modify listener validates the tab stop, and
 * the combo listener converts it into the newly chosen unit. performOk asks getDiffPreference for
 * only the entries that differ from the baseline, applies them, and then moves the baseline to
 * what was written.
 */
package com.ibm.productivity.tools.preferences.presentations;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.FieldUnit;
import com.ibm.productivity.tools.preferences.utils.FieldUnitTable;
import com.ibm.productivity.tools.preferences.utils.MetricFormatter;
import com.ibm.productivity.tools.ui.presentation.Activator;
import com.sun.star.beans.PropertyValue;

import java.text.ParseException;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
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

public class PresentationPage extends BasePreferencePage implements
		IWorkbenchPreferencePage {
	private Combo measurementCombo;
	
	private Text stopsText;
	
	private Button startupButton; 

	private Label unitLabel; 
	
	private Button useBgCachebutton; 
	
	private Button singleClickButton; 
	
	private Button allowMoveButton; 
	
	private SODCConfigSettings configSettings = null;
	
	/**
	 * Baseline set by readConfiguration and reset after each apply; getDiffPreference compares the
	 * widgets against these to decide what to send. initUnit and tabStop stay null until
	 * readConfiguration reaches them.
	 */
	private FieldUnit   initUnit;
	private boolean     autoPilot;
	private int         measureUnit;
	private long        iTabStop;
	private boolean     backgroundCache;
	private boolean     quickEditing;
	private boolean     objectMoveable;
	private String      tabStop;
	
	/**
	 * Used by performDefaults; readConfiguration and getDiffPreference fetch the same store into a
	 * local of the same name.
	 */
	private IPreferenceStore	preferStore = SuperODCPlugin.getInstance().getPreferenceStore();
	
	/**
	 * Names for the PropertyValue entries that getDiffPreference builds for ApplyChanges.
	 */
	private static final String aAutoPilot = "SD/General/AutoPilot";
    private static final String aMeasureUnit = "SD/General/MeasureUnit";
    private static final String aTabStop = "SD/General/TabStop";
    private static final String aBackgroundCache = "SD/General/BackgroundCache";
    private static final String aQuickEditing = "SD/General/QuickEditing";
    private static final String aObjectMoveable = "SD/General/ObjectMoveable";
    private static final String aFieldDecDigit = "SD/General/DecDigit";
    
    /**
     * Tracks the unit the tab-stop text is currently shown in, and supplies the conversions,
     * validation and min/max bounds used by the listeners and getDiffPreference.
     */
    private MetricFormatter  metricFormatter =  new MetricFormatter (FieldUnit.FUNIT_CM, 50, 2000, 2);

	
	protected Control createContents(Composite parent) {	
		setTitle(Messages.getString("GeneralEditor.Title"));
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		
		Group settingGroup = new Group(composite, SWT.NONE);
	    settingGroup.setText(Messages.getString("GeneralEditor.Setting"));
	    GridData settingGridData = new GridData(GridData.FILL_HORIZONTAL);
	    settingGridData.verticalSpan = 2;
	    settingGridData.verticalIndent = 6;	    
	    settingGroup.setLayoutData(settingGridData);
	    GridLayout gridLayout = new GridLayout();
	    // Three columns: label, input, and a trailing cell that is blank in the first row and
	    // holds the unit label in the second. The cache label and checkbox span all three.
	    gridLayout.numColumns = 3;
	    settingGroup.setLayout(gridLayout);
	    
	    Label MeasurementLabel = new Label(settingGroup, SWT.NONE);
	    MeasurementLabel.setText(Messages.getString("GeneralEditor.Measurement"));
	    
	    measurementCombo = new Combo(settingGroup, SWT.READ_ONLY);
	    GridData comboGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    measurementCombo.setLayoutData(comboGridData);
	    
	    for(int i = 0; i < FieldUnitTable.getCount(); i++){
	    	FieldUnit  eFUnit = FieldUnitTable.getValue(i);
	        
	        if( eFUnit == FieldUnit.FUNIT_MM || 
	            eFUnit == FieldUnit.FUNIT_CM ||
	            eFUnit == FieldUnit.FUNIT_POINT ||
	            eFUnit == FieldUnit.FUNIT_PICA ||
	            eFUnit == FieldUnit.FUNIT_INCH ){
	        	measurementCombo.add(eFUnit.getUnitName());
	        }	      
	    }
	    
	    // Only user selections reach this listener; the programmatic select calls in
	    // readConfiguration and performDefaults do not fire it, so they do their own conversion.
	    measurementCombo.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				try {
					String unitName = measurementCombo.getItem(measurementCombo.getSelectionIndex());
					FieldUnit outUnit = FieldUnitTable.getValueByName(unitName);
					// Re-renders the current text from the formatter's unit in the chosen one; the
					// setText below then fires the modify listener, which validates the result.
					String tabStop = metricFormatter.FormatUnit(stopsText.getText(), outUnit );
					stopsText.setText(tabStop.toString());
		            FieldUnit unit = metricFormatter.getCurrentUnit();
		            // The label follows the formatter's unit after the conversion rather than
		            // outUnit directly.
		            unitLabel.setText(unit.getMeasureName());
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}	    	
	    });
	    
	    // Empty cell filling the third column of the grid
	    new Label(settingGroup, SWT.NONE);
	    
	    Label stopLabel = new Label(settingGroup, SWT.NONE);
	    stopLabel.setText(Messages.getString("GeneralEditor.Stop"));
	    
	    stopsText = new Text(settingGroup, SWT.BORDER);
	    GridData textGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    stopsText.setLayoutData(textGridData);
	    
	    unitLabel = new Label(settingGroup, SWT.NONE);
	    unitLabel.setText("\"");
	    GridData unitGridData = new GridData();
	    unitGridData.widthHint = 30;
	    unitLabel.setLayoutData(unitGridData);
	    
	    Label cacheSettingLabel = new Label(settingGroup, SWT.NONE);	    
	    GridData cacheGridData = new GridData();
	    cacheGridData.horizontalSpan = 3;
	    cacheSettingLabel.setLayoutData(cacheGridData);
	    cacheSettingLabel.setText(Messages.getString("GeneralEditor.CacheSetting"));
	    
	    useBgCachebutton = new Button(settingGroup, SWT.CHECK);
	    GridData useBgCacheGridData = new GridData();
	    useBgCacheGridData.horizontalSpan = 3;
	    useBgCachebutton.setLayoutData(useBgCacheGridData);
	    useBgCachebutton.setText(Messages.getString("GeneralEditor.UseBgCache"));
	    
	    Group ObjectSettingGroup = new Group(composite, SWT.NONE );
	    ObjectSettingGroup.setText(Messages.getString("GeneralEditor.ObjectSetting"));
	    GridData objectGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    ObjectSettingGroup.setLayoutData(objectGridData);
	    ObjectSettingGroup.setLayout( new GridLayout());
	    
	    singleClickButton = new Button( ObjectSettingGroup, SWT.CHECK );
	    singleClickButton.setText(Messages.getString("GeneralEditor.SingleClick"));
	    
	    allowMoveButton = new Button( ObjectSettingGroup, SWT.CHECK);
	    allowMoveButton.setText(Messages.getString("GeneralEditor.AllowMove"));
	    
	    shouldApplyToDocuments();
	    
	    // A failure while loading is only printed, and the widgets keep whatever was set before
	    // it. If initUnit or tabStop were never assigned, getDiffPreference returns null, so OK
	    // applies nothing.
	    try{
	    	readConfiguration();
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
	    
	    setAccessibleInfo();
		return composite;
	}
	
	public void init(IWorkbench workbench) {
		Activator.getDefault().getPreferenceStore().getString("dummy");
		setDescription(Messages.getString("GeneralEditor.Description"));
	}
	
	private void readConfiguration() throws Exception {
		configSettings = new SODCConfigSettings("/org.openoffice.Office.Impress/");
		
		IPreferenceStore preferStore = SuperODCPlugin.getInstance().getPreferenceStore();
		
		int measureUnit  = preferStore.getInt(PresentationPreference.GERNERAL_MEASUREMENT_UNIT);
		// -1 is the default that PresentationPreferenceInitializer writes and means no unit was
		// stored yet, so the unit id from the office configuration is used instead.
		if ( measureUnit == -1 ) {
		    measureUnit = (Integer)configSettings.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
		}
		FieldUnit outUnit = FieldUnitTable.getValueById(measureUnit);		
		// The stored tab stop is turned into mm below, so the formatter starts in mm before
		// FormatUnit renders the value in outUnit.
		metricFormatter.setFieldUnit(FieldUnit.FUNIT_MM);		
		
		// Writing the resolved unit back means later reads no longer take the -1 fallback.
		preferStore.setValue(PresentationPreference.GERNERAL_MEASUREMENT_UNIT, outUnit.getId());
		measurementCombo.select(measurementCombo.indexOf(outUnit.getUnitName()));	
		
		//Tab Stop
		Integer iTabs = new Integer(preferStore.getInt(PresentationPreference.GERNERAL_TAB_STOP));
		iTabStop = iTabs.longValue();
		// -1 means unset; 127000 hundredths of a mm is used instead, which the division below
		// turns into 1270 mm.
		if ( iTabStop == -1 ) {
			iTabStop = 127000;
		}
		
		// Long division truncates: a stored 1299 becomes 12 mm.
		iTabStop /= 100; //divide by 100 to convert
		//0.01mm to mm.		
		tabStop = metricFormatter.FormatUnit(iTabStop, outUnit);
		// This runs before the modify listener below is attached, so loading the value triggers no
		// validation.
		stopsText.setText(tabStop.toString());	
		unitLabel.setText(outUnit.getMeasureName());
		
	    //initial the unit
		initUnit = outUnit;
		
		//Add validation for the text widget    
		stopsText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				try{
					boolean isValid = metricFormatter.isInputValid( stopsText.getText() );
					if ( !isValid ){
						String warning0 = Messages.getString("GeneralEditor.Warning0");
						// The formatter's bounds fill the %1 and %2 placeholders of the warning.
						warning0 = warning0.replaceFirst("%1", metricFormatter.getMinValue());
						warning0 = warning0.replaceFirst("%2", metricFormatter.getMaxValue());
						setErrorMessage(warning0);
						setValid(false);							    
						// The combo stays disabled while the text is invalid, so the selection
						// listener never tries to convert unparsable text.
						measurementCombo.setEnabled(false);
					}else {
						setErrorMessage(null);
						setValid(true);
						measurementCombo.setEnabled(true);
					}
				} catch ( Exception ex ){ 
					// Any exception during validation is reported with the generic warning and
					// treated as invalid input.
					setErrorMessage(Messages.getString("GeneralEditor.Warning1"));
					setValid(false);
					measurementCombo.setEnabled(false);
				}			
			}
		});
		
		//Cache setting.
		backgroundCache = (Boolean)configSettings.getPropertyValue("Misc/BackgroundCache");
		// The Boolean read above is unboxed into the baseline. A null value would throw here, and
		// createContents catches it, leaving this checkbox and later ones unset.
		useBgCachebutton.setSelection(backgroundCache);
		
		quickEditing = (Boolean)configSettings.getPropertyValue("Misc/TextObject/QuickEditing");
		singleClickButton.setSelection(quickEditing);
		
		objectMoveable = (Boolean)configSettings.getPropertyValue("Misc/ObjectMoveable");
		allowMoveButton.setSelection(objectMoveable);
	}
	
	/**
	 * When getDiffPreference returns null, nothing is applied and the baseline stays. Even so,
	 * getDiffPreference has already saved the unit to the preference store.
	 */
	public boolean performOk() {
		PropertyValue[] pPropertyValues = getDiffPreference();
		if ( pPropertyValues != null ) {			
			configSettings.ApplyChanges("SODCConfig:SD.ApplyChanges()", pPropertyValues);
			// Apply keeps the page open: what was written is the new baseline.
			backgroundCache = useBgCachebutton.getSelection();
			quickEditing = singleClickButton.getSelection();
			objectMoveable = allowMoveButton.getSelection();
			initUnit = FieldUnitTable.getValueByName(measurementCombo.getText());
			tabStop = stopsText.getText().trim();
		}
		
		return super.performOk();
	}
	
	/**
	 * Returns the changes since the baseline, or null when nothing differs. As side effects it
	 * writes the current unit id to the preference store, and when the tab stop changed and
	 * converts, it also writes the new tab stop, before ApplyChanges has run.
	 */
	private PropertyValue[] getDiffPreference(){		
		// Nothing can be compared when the configuration was never read.
		if ( initUnit == null || tabStop == null ) return null;
		ArrayList list = new ArrayList();		
		PropertyValue pPropertyValue = null;
		
		// The three checkboxes are sent as a group: changing any one of them resends all three.
		if ( backgroundCache != useBgCachebutton.getSelection() ||
				quickEditing != singleClickButton.getSelection() ||
				objectMoveable != allowMoveButton.getSelection() ) {
			//Background Cache...
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aBackgroundCache;
			pPropertyValue.Value = new Boolean(useBgCachebutton.getSelection());
			list.add(pPropertyValue);
			
			//QuickEditing...
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aQuickEditing;
			pPropertyValue.Value = new Boolean(singleClickButton.getSelection());
			list.add(pPropertyValue);
			
			//Object MoveAble..
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aObjectMoveable;
			pPropertyValue.Value = new Boolean(allowMoveButton.getSelection());
			list.add(pPropertyValue);
		}
		
		//Measurement Unit
		String unitName = measurementCombo.getItem(measurementCombo.getSelectionIndex());
		FieldUnit currUnit = FieldUnitTable.getValueByName(unitName);
		// Units are compared by name, ignoring case.
		if ( !initUnit.getUnitName().equalsIgnoreCase(currUnit.getUnitName())) {
	    	pPropertyValue = new PropertyValue();
	    	pPropertyValue.Name = aMeasureUnit;
	    	pPropertyValue.Value = new Integer(currUnit.getId());
	    	list.add(pPropertyValue);
	    }
		
		//save to the preference area.
		IPreferenceStore preferStore = SuperODCPlugin.getInstance().getPreferenceStore();
		// This is saved even when the unit did not change.
		preferStore.setValue(PresentationPreference.GERNERAL_MEASUREMENT_UNIT, FieldUnitTable.getValueByName(measurementCombo.getText()).getId());
		// The comparison is textual: "1.5" against a baseline of "1.50" counts as a change.
		// Switching the unit rewrites the text, so a unit change normally resends the tab stop
		// too.
		if ( !tabStop.equalsIgnoreCase(stopsText.getText().trim()) ){
	    	pPropertyValue = new PropertyValue();
	    	pPropertyValue.Name = aFieldDecDigit;
	    	pPropertyValue.Value = new Integer(metricFormatter.getDecDigit());
	    	list.add(pPropertyValue);
	    	
	    	try{
	    		pPropertyValue = new PropertyValue();
	    		// The value is converted to FUNIT_100TH_MM, the same scale that readConfiguration
	    		// divides by 100 when loading.
	    		long tabStop = metricFormatter.convertUnit(stopsText.getText(), FieldUnit.FUNIT_100TH_MM);
		    	pPropertyValue.Name = aTabStop;
		    	pPropertyValue.Value = new Long(tabStop);
		    	list.add(pPropertyValue);
		    	// TabStops are saved in 1/100th of mm.
		    	// If the conversion throws, the decimal-digit entry is still sent, but neither the
		    	// tab stop nor its preference is updated.
		    	preferStore.setValue(PresentationPreference.GERNERAL_TAB_STOP, tabStop);
	    	} catch (Exception ex){
	    		ex.printStackTrace();
	    	}	 	    			    	
	    }	
		
	    // An empty list becomes null so that performOk skips ApplyChanges.
	    if ( list.size() == 0 ) return null;	    
	    PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
	    System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);	    
		return pPropertyValues;
	}
	
	/**
	 * Selects the third unit in the combo, whose order follows FieldUnitTable, and resets the tab
	 * stop to 0.50 and every checkbox to checked. Only the unit preference is written at once;
	 * nothing reaches the Impress configuration until performOk.
	 */
	protected void performDefaults(){
		measurementCombo.select(2);
	    try{
	    	String unitName = measurementCombo.getItem(2);
			FieldUnit outUnit = FieldUnitTable.getValueByName(unitName);
			// The converted result is discarded, because the text is replaced by 0.50 next; the
			// label below then reads the formatter's unit.
			metricFormatter.FormatUnit(stopsText.getText(), outUnit );
			// If readConfiguration attached the modify listener, this setText fires it, so 0.50 is
			// validated against the formatter's bounds.
			stopsText.setText("0.50");
            FieldUnit unit = metricFormatter.getCurrentUnit();
            unitLabel.setText(unit.getMeasureName());
	    	preferStore.setValue(PresentationPreference.GERNERAL_MEASUREMENT_UNIT, unit.getId());
	    }catch(ParseException e){
	    	e.printStackTrace();
	    }	    	    
	    
		useBgCachebutton.setSelection(true);
		singleClickButton.setSelection(true);
		allowMoveButton.setSelection(true);
	    super.performDefaults();	    
	}
	
	private void setAccessibleInfo(){
	}

	/**
	 * Opens the help system's general contents rather than a topic for this page.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();		
	}
}
