package com.ibm.eswe.preference;

import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * An abstract OSGi Config Admin - backed preference page.
 */
public abstract class ConfigAdminPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	protected ConfigAdminPreferenceStore 	store				    = null;

	/**
	 * The protected constructor for ConfigAdminPreferencePages.
	 */
	protected ConfigAdminPreferencePage( String bundleId,
										 String pid) 
	{
	    super(FLAT);
	    
	    // A null or empty pid is allowed; the store then uses the first pid in the bundle's
	    // metatype information. bundleId is required because the store finds the bundle by it.
	    if (bundleId == null || bundleId.length() == 0)
	    {
	    	throw new IllegalArgumentException("bundleId must contain a value");
	    }
	    
	    // Each page gets its own new store, which loads its configuration while it is built.
	    store = ConfigAdminPreferenceStore.getConfigAdminPreferenceStore(bundleId, pid);		    	    
	    setPreferenceStore(store);	    	    
	    
	    // Comes from the object class definition, or is empty when there is none.
	    setDescription(getDescription());	   
	}
		
	/**
	 * Returns the description provided by the backing store.
	 */
	public String getDescription()
	{
		return store.getDescription();
	}
	
	/**
	 * Return a FieldEditor that is suitable for the given string configuration
	 * property definition.
	 * 
	 * @param  fieldDef The strongly-typed property definition data.
	 * @return The suitable FieldEditor instance.
	 */
	protected FieldEditor getStringFieldEditor(final AttributeDefinition fieldDef)
	{
		FieldEditor		fieldEditor		= null;
		String[] 		optionValues 	= fieldDef.getOptionValues();
		String[] 		optionLabels 	= fieldDef.getOptionLabels();
		String[][] 		labelsAndValues = null;
		
		// Labels and values are paired by index, so optionLabels must be at least as long as
		// optionValues.
		if( optionValues != null && optionValues.length > 0 ) 
		{
			labelsAndValues = new String[optionValues.length][2];	
			
			for( int i = 0; i < optionValues.length; i++ ) 
			{
				labelsAndValues[i][0] = optionLabels[i];
				labelsAndValues[i][1] = optionValues[i];
			}
			
			fieldEditor = new ComboFieldEditor(fieldDef.getID(), 
		 			  fieldDef.getName(), 
		 			  StringFieldEditor.VALIDATE_ON_FOCUS_LOST, 
		 			  labelsAndValues, 
		 			  getFieldEditorParent() );
		}
		else
		{
			fieldEditor = new StringFieldEditor(fieldDef.getID(),
			 		  							fieldDef.getName(),
			 		  							getFieldEditorParent())
			{
				// Validation uses the attribute definition's own validator; a null or empty
				// message means valid. It also sets page validity and the error message, so the
				// page reflects this field's state.
				public boolean isValid() 
				{
				    // As a side effect to the validation,
				    // we check the overall validity of the page.
				    // The default behavior is to just check this field
				    // locally and not check the overall form.
					String validityMessage = fieldDef.validate(getStringValue());
					
					if (validityMessage != null && validityMessage.length() != 0)
					{
						setValid(false);
						showErrorMessage(validityMessage);
						return false;
					}	  
					
					else
					{
						setValid(true);
						clearErrorMessage();
						return true;
					}
				}
			};
		}
		
		return fieldEditor;
	}
	
	/**
	 * Return a FieldEditor that is suitable for the given integer configuration
	 * property definition.
	 * 
	 * @param  fieldDef The strongly-typed property definition data.
	 * @return The suitable FieldEditor instance.
	 */
	protected FieldEditor getIntegerFieldEditor( final AttributeDefinition fieldDef )
	{
		FieldEditor	fieldEditor			= null;
		String[] 	optionValues 		= fieldDef.getOptionValues();
		String[] 	optionLabels 		= fieldDef.getOptionLabels();
		String[][] 	labelsAndValues 	= null;
		
		// Option values are plain strings. When the combo stores one, the store converts it to
		// Integer, e.g. "5" becomes Integer 5.
		if( optionValues != null && optionValues.length > 0 ) 
		{
			labelsAndValues = new String[optionValues.length][2];	
			
			for( int i = 0; i < optionValues.length; i++ ) 
			{
				labelsAndValues[i][0] = optionLabels[i];
				labelsAndValues[i][1] = optionValues[i];
			}
			
			fieldEditor = new ComboFieldEditor( fieldDef.getID(), 
		 			  						    fieldDef.getName(), 
		 			  						    StringFieldEditor.VALIDATE_ON_FOCUS_LOST, 
		 			  						    labelsAndValues, 
		 			  						    getFieldEditorParent() );
		}
		else
		{
			// Without options the integer is edited as text and checked only by fieldDef.validate.
			// The store converts the text to Integer when the field is stored.
			fieldEditor = new StringFieldEditor( fieldDef.getID(),
			 		  							fieldDef.getName(),
			 		  							getFieldEditorParent())
			{
				public boolean isValid() 
				{
				    // As a side effect to the validation,
				    // we check the overall validity of the page.
				    // The default behavior is to just check this field
				    // locally and not check the overall form.
					String validityMessage = fieldDef.validate(getStringValue());
					
					if (validityMessage != null && validityMessage.length() != 0)
					{
						setValid(false);
						showErrorMessage(validityMessage);
						return false;
					}	  
					
					else
					{
						setValid(true);
						clearErrorMessage();
						return true;
					}
				}
			};
		}
		
		return fieldEditor;
	}

	/**
	 * Return a BooleanFieldEditor that is suitable for the given configuration 
	 * property definition.
	 * 
	 * @param  fieldDef The strongly-typed property definition data.
	 * @return The suitable FieldEditor instance.
	 */
	protected FieldEditor getBooleanFieldEditor( AttributeDefinition fieldDef )
	{
		FieldEditor	fieldEditor	= null;
				
		fieldEditor = new BooleanFieldEditor( fieldDef.getID(),
											  fieldDef.getName(),
											  getFieldEditorParent());
		return fieldEditor;
	}
	
	/**
	 * No editor is provided for double properties.
	 * 
	 * @param  fieldDef The strongly-typed property definition data.
	 * @return <code>null</code>.
	 */
	protected FieldEditor getDoubleFieldEditor( AttributeDefinition fieldDef )
	{
		FieldEditor	fieldEditor	= null;
		
		return fieldEditor;
	}
	
	/**
	 * No editor is provided for long properties.
	 * 
	 * @param  fieldDef The strongly-typed property definition data.
	 * @return <code>null</code>.
	 */
	protected FieldEditor getLongFieldEditor( AttributeDefinition fieldDef )
	{
		FieldEditor	fieldEditor	= null;
		
		return fieldEditor;
	}
	
	/**
	 * No editor is provided for float properties.
	 * 
	 * @param  fieldDef The strongly-typed property definition data.
	 * @return <code>null</code>.
	 */
	protected FieldEditor getFloatFieldEditor( AttributeDefinition fieldDef )
	{
		FieldEditor	fieldEditor	= null;
		
		return fieldEditor;
	}
	
	/**
	 * Override of the abstract method in {@link FieldEditorPreferencePage}.
	 */
	protected void createFieldEditors() 
	{
		FieldEditor	fieldEditor	= null;
		List 		properties	= store.getProperties();
		
		if( properties == null ) return;
		
		// Only scalar attributes arrive here, because getProperties drops the others.
		for( int i = 0, numProperties = properties.size(); i < numProperties; i++ )
		{
			fieldEditor = null;
			AttributeDefinition fieldDef = (AttributeDefinition) properties.get(i); 
			
			// Types without a case, such as BIGDECIMAL or CHARACTER, and types whose getter
			// returns null leave fieldEditor null. They get no editor.
			switch ( fieldDef.getType() )
			{
			case AttributeDefinition.BOOLEAN:
				fieldEditor = getBooleanFieldEditor(fieldDef);
				
				break;
				
			case AttributeDefinition.DOUBLE:
				fieldEditor = getDoubleFieldEditor(fieldDef);
				
				break;
				
			case AttributeDefinition.FLOAT:
				fieldEditor = getFloatFieldEditor(fieldDef);
				
				break;
				
			case AttributeDefinition.INTEGER:
				fieldEditor = getIntegerFieldEditor(fieldDef);
				
				break;
	
			case AttributeDefinition.LONG:
				fieldEditor = getLongFieldEditor(fieldDef);
				
				break;
			
			case AttributeDefinition.STRING:
				fieldEditor = getStringFieldEditor(fieldDef);
								
				break;
			}
			
			if (fieldEditor != null)
			{
				addField(fieldEditor);
			}			
		}
	}	

	/**
	 * Does nothing.
	 */
	public void init(IWorkbench workbench) 
	{		    
	}
}
