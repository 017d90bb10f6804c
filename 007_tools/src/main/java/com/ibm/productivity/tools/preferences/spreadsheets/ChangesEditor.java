package com.ibm.productivity.tools.preferences.spreadsheets;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.ColorPalette;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class creates the 'Changes' dialog panel on the Tab Change preference
 * screen
 */
public class ChangesEditor extends BasePreferencePage implements IWorkbenchPreferencePage {

    private ColorPalette moveContentCombo;
    private ColorPalette insertionCombo;
    private ColorPalette deletionCombo;
    private ColorPalette cellContentCombo;

    // ****************Color Index****************
    private int moveContentIndex;
    private int insertionIndex;
    private int deletionIndex;
    private int cellContentIndex;

    // Properties contained in paths org.openoffice.Office.Calc/
    private final static String aChangeColor = "Revision/Color/Change"; 
    private final static String aDeletionColor = "Revision/Color/Deletion"; 
    private final static String aInsertionColor = "Revision/Color/Insertion"; 
    private final static String aMovedEntryColor = "Revision/Color/MovedEntry"; 

    /** Configuration settings for the SpreadSheet */
    private SODCConfigSettings configSettings=null;

    /**
     * Creates the controls that will be displayed on the SODC preference page
     * 
     * @param parent The parent that controls are added to see SWT documentation
     * @return the control that has been created
     */
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setBounds(-2, 0, 491, 340);

        /*
         * Invisible placeholder button; it keeps a small gap above the group
         * and is the Shift+Tab target of the first combo.
         */
        final Button button = new Button(composite, SWT.NONE);
        GridData gData = new GridData();
        gData.heightHint = 5;  // set the height hint to the number of pixels
        button.setLayoutData(gData);
        button.setVisible(false);
        
        Group change_group = new Group(composite, SWT.NONE);
        change_group.setText(Messages.getString("ChangesEditor.ChangeOption")); 
        GridData group_data = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
        group_data.horizontalSpan = 2;
        group_data.verticalSpan = 3;
        change_group.setLayoutData(group_data);
        
        GridLayout change_group_layout = new GridLayout();
        change_group_layout.numColumns = 2; 
        change_group.setLayout(change_group_layout);

        final Label cellContentLabel = new Label(change_group, SWT.NONE); 
        GridData labelData = new GridData();
        cellContentLabel.setLayoutData(labelData);
        cellContentLabel.setText(Messages.getString("ChangesEditor.CellContent")); 
        
        // Setup the color palette component's selection box
        PropertyValue[]  colorsPairs = new PropertyValue[1];
        colorsPairs[0] = new PropertyValue();
        colorsPairs[0].Name=Messages.getString("ChangesEditor.ByAuthor");
        // -1 marks the "by author" choice. getDiffPreference and performDefaults use the same
        // value, so all three must change together.
        colorsPairs[0].Value = new Long(-1);

        // Each ColorPalette lists the "by author" entry first, at index 0. getDiffPreference
        // relies on that position.
        this.cellContentCombo = new ColorPalette(change_group, SWT.NONE, colorsPairs);

        GridData cellContentData = new GridData ();
        cellContentData.widthHint = 175;  // set the width hint to the number of pixels
        this.cellContentCombo.setLayoutData(cellContentData);
        String cellContentLabelText = cellContentLabel.getText();
        // The label text must contain '&' followed by at least one character. For "&Insertion" the
        // shortcut is "Alt+I" and the accessible name is "Insertion". Without '&', indexOf gives
        // -1 and the first character is used. A trailing '&' makes charAt throw.
        String cellContentShortcut = "Alt+"+cellContentLabelText.charAt(cellContentLabelText.indexOf("&")+1); 
        this.cellContentCombo.setAccessibleInfo(cellContentLabelText.replaceFirst("&", ""), cellContentShortcut);
        
        // Move focus to the previous/next control on Shift+Tab/Tab
        this.cellContentCombo.addTabKeyListener (new Listener () {
            public void handleEvent (Event e) {
                if (e.keyCode == SWT.TAB) {
                    if (e.stateMask == SWT.SHIFT) {
                        button.forceFocus();
                    } else {
                        insertionCombo.forceFocus();
                    }                   
                }
            }
        });
        
        // Setup the next label
        Label insertLabel = new Label(change_group,SWT.NONE);
        insertLabel.setText(Messages.getString("ChangesEditor.Insertion")); 
        
        // Setup the color palette component's selection box
        colorsPairs = new PropertyValue[1];
        colorsPairs[0] = new PropertyValue();
        colorsPairs[0].Name=Messages.getString("ChangesEditor.ByAuthor");
        colorsPairs[0].Value = new Long(-1);

        this.insertionCombo = new ColorPalette(change_group, SWT.NONE, colorsPairs);

        GridData insertData = new GridData ( GridData.HORIZONTAL_ALIGN_FILL);
        this.insertionCombo.setLayoutData(insertData);
        String insertLabelText = insertLabel.getText();
        String insertShortcut = "Alt+"+insertLabelText.charAt(insertLabelText.indexOf("&")+1); 
        this.insertionCombo.setAccessibleInfo(insertLabelText.replaceFirst("&", ""), insertShortcut); 
        
        // Move focus to the previous/next control on Shift+Tab/Tab
        this.insertionCombo.addTabKeyListener (new Listener () {
            public void handleEvent (Event e) {
                if (e.keyCode == SWT.TAB) {
                    if (e.stateMask == SWT.SHIFT) {
                        cellContentCombo.forceFocus();
                    } else {
                        deletionCombo.forceFocus();
                    }
                }                   
            }
        });

        // Setup the next label
        Label deleteLabel = new Label(change_group,SWT.NONE);
        deleteLabel.setText(Messages.getString("ChangesEditor.Deletion")); 

        // Setup the color palette component's selection box
        colorsPairs = new PropertyValue[1];
        colorsPairs[0] = new PropertyValue();
        colorsPairs[0].Name=Messages.getString("ChangesEditor.ByAuthor");
        colorsPairs[0].Value = new Long(-1);       
        
        this.deletionCombo = new ColorPalette(change_group, SWT.NONE, colorsPairs);
        
        GridData deleteData = new GridData ( GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
        this.deletionCombo.setLayoutData(deleteData);
        String deleteLabelText = deleteLabel.getText();
        String deleteShortcut = "Alt+"+deleteLabelText.charAt(deleteLabelText.indexOf("&")+1); 
        this.deletionCombo.setAccessibleInfo(deleteLabelText.replaceFirst("&", ""), deleteShortcut); 
        
        // Move focus to the previous/next control on Shift+Tab/Tab
        this.deletionCombo.addTabKeyListener (new Listener () {
            public void handleEvent (Event e) {
                if (e.keyCode == SWT.TAB) {
                    if (e.stateMask == SWT.SHIFT) {
                        insertionCombo.forceFocus();
                    } else {
                        moveContentCombo.forceFocus();
                    }
                }
            }
        });

        // Setup the next label
        Label moveLabel = new Label(change_group,SWT.NONE);
        moveLabel.setText(Messages.getString("ChangesEditor.MovedContent")); 
        
        // Setup the color palette component's selection box
        colorsPairs = new PropertyValue[1];
        colorsPairs[0] = new PropertyValue();
        colorsPairs[0].Name=Messages.getString("ChangesEditor.ByAuthor");
        colorsPairs[0].Value = new Long(-1);   

        this.moveContentCombo = new ColorPalette(change_group, SWT.NONE, colorsPairs);

        GridData moveData = new GridData ( GridData.HORIZONTAL_ALIGN_FILL);
        this.moveContentCombo.setLayoutData(moveData);
        String moveLabelText = moveLabel.getText();
        String moveShortcut = "Alt+"+moveLabelText.charAt(moveLabelText.indexOf("&")+1); 
        this.moveContentCombo.setAccessibleInfo(moveLabelText.replaceFirst("&", ""), moveShortcut); 
        
        // Move focus to the previous/next control on Shift+Tab/Tab
        this.moveContentCombo.addTabKeyListener (new Listener () {
            public void handleEvent (Event e) {
                if (e.keyCode == SWT.TAB) {
                    if (e.stateMask == SWT.SHIFT) {
                        deletionCombo.forceFocus();
                    } else {
                        // The last combo hands focus to the base page's Defaults button, which
                        // closes the Tab cycle.
                        getDefaultsButton().setFocus();
                    }
                }                   
            }
        });

        super.shouldApplyToDocuments();

        // A read failure is only printed, so the page still shows up with the combos' initial
        // selections.
        try {
            readConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return composite;
    }

    /**
     * Initializes this preference page for the given workbench.
     * @param workbench the workbench
     */
    public void init(IWorkbench workbench) {
        this.setDescription(Messages.getString("ChangesEditor.Description")); 
    }

    /**
     * This method reads the configuration data for the preference page Depending
     * on the changes affect by the configuration setting, this page will
     * display the information to reflect those changes
     *  
     */
    private void readConfiguration() throws com.sun.star.uno.Exception {
        // Property paths such as "Revision/Color/Change" are resolved under this Calc root.
        // performOk uses the configSettings created here, so this method must have run before
        // changes are applied.
        configSettings = new SODCConfigSettings("/org.openoffice.Office.Calc/");
        // Each stored color must come back as an Integer. Any other type throws
        // ClassCastException, and createContents only prints it. The combos that are not yet set
        // keep their initial selection.
        Integer objValue = (Integer) configSettings.getPropertyValue(aChangeColor);
        this.cellContentCombo.setSelection(objValue.longValue());
        objValue = (Integer) configSettings.getPropertyValue(aDeletionColor);
        this.deletionCombo.setSelection(objValue.longValue());
        objValue = (Integer) configSettings.getPropertyValue(aInsertionColor);
        this.insertionCombo.setSelection(objValue.longValue());
        objValue = (Integer) configSettings.getPropertyValue(aMovedEntryColor);
        this.moveContentCombo.setSelection(objValue.longValue());
    }

    /**
     * This method is called when applying the changes on the Change preference
     * page
     */
    @Override
    public boolean performOk() {
        PropertyValue[] pPropertyValues = getDiffPreference();
        if (pPropertyValues != null) {
            // The new colors are written to the Calc configuration before the base page finishes
            // its own OK handling.
            configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()",
                    pPropertyValues);
        }
        return super.performOk();
    }

    /**
     * This method collects the color settings made in the preference page.
     * The first entry of a combo ("by author") is stored as -1.
     * @return  A PropertyValue[] of all of the needed changes
     */
    private PropertyValue[]    getDiffPreference() {
        ArrayList pairList = new ArrayList();
        PropertyValue p = null;
        long xIndex;
        // Index 0 is the "by author" entry each combo was built with. It is written as -1, the
        // same value that entry carries. Any other index writes the selected color value instead.
        xIndex = this.cellContentCombo.getSelectionIndex();
        if (xIndex == 0) {
            xIndex = -1;
        } else {
            xIndex = this.cellContentCombo.getSelectColor();
        }
        p = new PropertyValue();
        p.Name=aChangeColor;
        p.Value = new Long(xIndex);
        pairList.add(p);
        
        xIndex = this.deletionCombo.getSelectionIndex();
        if (xIndex == 0) {
            xIndex = -1;
        } else {
            xIndex = this.deletionCombo.getSelectColor();
        }
        p = new PropertyValue();
        p.Name=aDeletionColor;
        p.Value = new Long(xIndex);
        pairList.add(p);
        
        xIndex = this.insertionCombo.getSelectionIndex();
        if (xIndex == 0) {
            xIndex = -1;
        } else {
            xIndex = this.insertionCombo.getSelectColor();
        }
        p = new PropertyValue();
        p.Name=aInsertionColor;
        p.Value = new Long(xIndex);
        pairList.add(p);
        
        xIndex = this.moveContentCombo.getSelectionIndex();
        if (xIndex == 0) {
            xIndex = -1;
        } else {
            xIndex = this.moveContentCombo.getSelectColor();
        }
        p = new PropertyValue();
        p.Name=aMovedEntryColor;
        p.Value = new Long(xIndex);
        pairList.add(p);         

        // All four color properties are always sent, whether or not they changed from what was
        // read.
        if (pairList.size() == 0) {
            return null;
        }
        PropertyValue[] pPropertyValue = new PropertyValue[pairList.size()];
        // toArray() returns Object[], so the elements are copied into a PropertyValue[] for
        // ApplyChanges.
        System.arraycopy(pairList.toArray(), 0, pPropertyValue, 0, pPropertyValue.length);
        return pPropertyValue;
    }

    /**
     * Handles the notification of when the default button is selected
     */
    @Override
    protected void performDefaults() {
        // -1 matches the "by author" entry, so every combo goes back to coloring changes by
        // author.
        this.moveContentCombo.setSelection(-1);
        this.insertionCombo.setSelection(-1);
        this.deletionCombo.setSelection(-1);
        this.cellContentCombo.setSelection(-1);
        super.performDefaults();
    }

    /**
     * Launches the help system.
     */
    public void performHelp() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }
}
