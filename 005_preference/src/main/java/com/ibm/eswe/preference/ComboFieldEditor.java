/*
 * A JFace field editor that shows a label and a read-only drop-down whose entries are pairs of
 * display label and stored value. The constructor records the pairs before createControl because
 * building the controls, through doFillIntoGrid and createComboControl, reads them to fill the
 * drop-down. Choosing an entry copies that pair's value into the value field and fires a
 * value-changed event. doLoad and doLoadDefault read a string from the preference store and select
 * the matching entry, and doStore writes the value field back.
 */
package com.ibm.eswe.preference;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboFieldEditor extends FieldEditor 
{
	private  String 		value            = null;
	private  Combo 			combo            = null;
	/**
	 * Each row holds a display label at index 0 and a stored value at index 1. Items are added to
	 * the combo in row order, so a selection index is also a row index.
	 */
	private  String[][]     labelsAndValues  = null;
	
	public ComboFieldEditor( String name, String labelText, int style, String[][] labelsAndValues, Composite parent) 
	{
		init(name, labelText);
		this.labelsAndValues = labelsAndValues;
		createControl(parent);
	}

	// this method is nop.
	protected void adjustForNumColumns(int numColumns) 
	{
	}

	// this is all the further configuration needed for the field editor. 
	protected void doFillIntoGrid(Composite parent, int horizontalSpan) 
	{
		getLabelControl(parent);
		combo = createComboControl(parent);
				
		GridData gd = new GridData();
		gd.horizontalSpan = horizontalSpan;
		combo.setLayoutData(gd);
	}
	
	private Combo createComboControl( Composite parent ) 
	{
		Combo combo = new Combo( parent, SWT.DROP_DOWN | SWT.READ_ONLY );
		
		for( int i = 0; i < labelsAndValues.length; i++ ) 
		{
			combo.add(labelsAndValues[i][0]);
		}
		
		combo.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent event) 
			{
				String oldValue = value;
				// Works because items were added in row order; choosing the second entry, for
				// example, stores labelsAndValues[1][1].
				value = labelsAndValues[((Combo) event.getSource()).getSelectionIndex()][1];
				setPresentsDefaultValue(false);
				fireValueChanged(VALUE, oldValue, value);					
			}
		});
		
		return combo;
	}
	
	protected void doLoad() 
	{
		updateValue(getPreferenceStore().getString(getPreferenceName()));		
	}
	
	private void updateValue(String value) 
	{
		this.value = value;
		// The value is kept even before the combo exists, so doStore still has it.
		if( combo == null ) return;
		
		if( this.value != null ) 
		{
			boolean found = false;
			for( int i = 0; i < labelsAndValues.length; i++ ) 
			{
				if( labelsAndValues[i][1].equals(this.value) ) 
				{
					found = true; 
					combo.select(i);
					break;
				}				
			}
			if( found ) return;
		}
		
		// A null value, or one that matches no row, shows the first entry, while the value field
		// keeps the unmatched string.
		combo.select(0);
	}

	protected void doLoadDefault() 
	{
		updateValue(getPreferenceStore().getDefaultString(getPreferenceName()));
	}
	
	protected void doStore() 
	{
		// The field stays null until something is loaded or chosen, and in that case the key is
		// reset to its default instead of storing null.
		if( value == null ) 
		{
			getPreferenceStore().setToDefault(getPreferenceName());
		} 
		else 
		{
			getPreferenceStore().setValue(getPreferenceName(), value);
		}
	}

	public int getNumberOfControls() 
	{
		return 1;
	}

}
