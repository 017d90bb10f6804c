/*
 * Builds a preference page for the browser launcher with three parts: an optional home page field,
 * a choice between the embedded and an external browser, and a history group holding an enable
 * checkbox, a day-count spinner and a delete button. The home page field exists only when
 * BrowserUtil.isHomePageAllowed() is true at build time, and initialize and performDefaults check
 * the same flag before touching it. Field editors are saved through the preference store set in
 * init. The spinner is not a field editor: its listeners copy its value into historyDays, and
 * performOk writes that value to the instance preferences itself. Selecting the external browser
 * hides the history group.
 */
package com.ibm.rcp.ui.internal.browser.launcher.preference;

import com.ibm.rcp.ui.internal.browser.launcher.BrowserActivator;
import com.ibm.rcp.ui.internal.browser.launcher.BrowserAppNLS;
import com.ibm.rcp.ui.internal.browser.launcher.BrowserUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class BrowserLaunchPreferencePage extends FieldEditorPreferencePage
        implements IWorkbenchPreferencePage {

    /**
     * Null unless the home page was allowed when the editors were built, so every use sits behind
     * bAllowUserDefinedHomePage.
     */
    StringFieldEditor homePageStringField;

    /**
     * Holds the number of history days, from 0 to 90; its value reaches storage only through
     * historyDays.
     */
    Spinner spinner;

    /**
     * Checkbox of the ENABLE_HISTORY editor; its selection decides whether the spinner is enabled.
     */
    Button checkbox;

    /**
     * Wraps all history controls so they can be shown or hidden together when the browser choice
     * changes.
     */
    Group group;

    boolean bAllowUserDefinedHomePage = false;

    /**
     * -1 means there is no value to save, and performOk then skips the write; the constructor
     * replaces it with the persisted count.
     */
    private int historyDays = -1;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // The field editors, including the ENABLE_HISTORY checkbox, are reset first, so the
        // checkbox read at the end already holds its default.
        super.performDefaults();
        if (bAllowUserDefinedHomePage) {
            // The default comes from BrowserUtil.getAdminInitialUrl() rather than from the
            // preference store default for this key.
            this.homePageStringField.setStringValue(BrowserUtil.getAdminInitialUrl());
        }
        spinner.setSelection(30);
        // SWT fires no selection event for a programmatic setSelection, so historyDays is set by
        // hand to make performOk write 30.
        historyDays = 30;
        spinner.setEnabled(checkbox.getSelection());
    }

    public BrowserLaunchPreferencePage() {
        // GRID style lays the field editors out in columns on the field editor parent.
        super(FieldEditorPreferencePage.GRID);
        // Loading the stored count here lets performOk write the current value back even when the
        // spinner is never touched.
        this.historyDays = BrowserUtil.getPersistingHistoryDays();

    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // Runs before the controls are built, so the field editors find this store when they load
        // their values.
        setPreference();
    }

    private void setPreference() {
        this.setPreferenceStore(BrowserActivator.getDefault().getPreferenceStore());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#initialize()
     */
    protected void initialize() {
        // super loads every field editor from the store; the home page text is then replaced with
        // BrowserUtil.getHomePage() instead of the stored value.
        super.initialize();

        if (bAllowUserDefinedHomePage) {
            this.homePageStringField.setStringValue(BrowserUtil.getHomePage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    protected void createFieldEditors() {
        final Composite parent = getFieldEditorParent();
        // Read once here; initialize and performDefaults run later and trust this flag to know
        // whether homePageStringField was created.
        this.bAllowUserDefinedHomePage = BrowserUtil.isHomePageAllowed();

        if (bAllowUserDefinedHomePage) {

            this.homePageStringField = new StringFieldEditor("USER_DEFINED_HOME_PAGE",
                    BrowserAppNLS.browserApp_PreferencePage_homepage, StringFieldEditor.UNLIMITED,
                    1, getFieldEditorParent());
            // An empty home page marks the whole page invalid, which blocks OK until some text is
            // entered.
            homePageStringField.getTextControl(getFieldEditorParent()).addModifyListener(
                    new ModifyListener() {
                        public void modifyText(ModifyEvent e) {
                            setValid(homePageStringField.getTextControl(getFieldEditorParent())
                                    .getText().length() != 0);
                        }
                    });
            addField(this.homePageStringField);
        }

        // The first choice stores "true" and the second stores "false" under USE_EMBEDDED_BROWSER.
        final RadioGroupFieldEditor buttonWhichBrowser = new RadioGroupFieldEditor(
                "USE_EMBEDDED_BROWSER", BrowserAppNLS.browserApp_PreferencePage_2, 1,
                new String[][] {
                        { BrowserAppNLS.browserApp_PreferencePage_1, "true" },
                        { BrowserAppNLS.browserApp_PreferencePage_3, "false" } }, parent);
        // Child index 1 is the second radio button, the external browser entry, so this cast
        // depends on the order of the choices array above.
        final Button externalBrowserButton = (Button) buttonWhichBrowser
                .getRadioBoxControl(parent).getChildren()[1];
        // the history group only applies to the embedded browser
        externalBrowserButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // SWT also sends a selection event to a radio button when it is deselected, so
            // choosing the embedded entry reaches this handler and shows the group again.
            public void widgetSelected(SelectionEvent e) {
                if (externalBrowserButton.getSelection() == true) {
                    group.setVisible(false);
                } else {
                    group.setVisible(true);
                }
            }
        });

        addField(buttonWhichBrowser);

        // Layout data for the spacer label added after the history group, spanning two columns.
        GridData gdLbl0 = new GridData(GridData.FILL_HORIZONTAL);
        gdLbl0.horizontalSpan = 2;
        this.group = new Group(parent, SWT.SHADOW_IN);
        group.setText(BrowserAppNLS.browserApp_PreferencePage_historyManagement);
        GridData gdGroup = new GridData(GridData.FILL_HORIZONTAL);
        gdGroup.horizontalSpan = 3;
        group.setLayoutData(gdGroup);
        GridLayout grLayout0 = new GridLayout();
        group.setLayout(grLayout0);

        // Holds the checkbox, spinner and delete button inside the group.
        Composite historyConpst = new Composite(group, SWT.NONE);
        GridData gdHistory = new GridData();
        gdHistory.horizontalIndent = 10;
        gdHistory.verticalIndent = 5;
        gdHistory.horizontalSpan = 3;
        gdHistory.verticalAlignment = SWT.CENTER;
        historyConpst.setLayoutData(gdHistory);

        // The subclass is used only to reach the checkbox control, which BooleanFieldEditor does
        // not expose publicly.
        final SpeicfyBooleanFieldEditor bfe = new SpeicfyBooleanFieldEditor("ENABLE_HISTORY",
                BrowserAppNLS.browserApp_PreferencePage_enableHistory, historyConpst);
        spinner = new Spinner(historyConpst, SWT.BORDER);
        // History length may be 0 to 90 days, stepping by 1 with the arrows and by 10 with page
        // keys.
        spinner.setMinimum(0);
        spinner.setMaximum(90);
        spinner.setSelection(BrowserUtil.getPersistingHistoryDays());
        spinner.setIncrement(1);
        spinner.setPageIncrement(10);
        // The spinner starts enabled only when history is enabled in the stored settings.
        spinner.setEnabled(Boolean.valueOf(BrowserUtil.getEnableHistory()));
        spinner.pack();
        addField(bfe);
        ((GridLayout) historyConpst.getLayout()).numColumns = 3;

        // Arrow clicks and other value changes update historyDays, which performOk saves.
        spinner.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                historyDays = spinner.getSelection();
            }
        });
        spinner.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {
            }

            // Covers typed digits, reading the spinner after each key release.
            public void keyReleased(KeyEvent e) {
                historyDays = spinner.getSelection();
            }

        });
        // Once the field editor is built, this returns its existing checkbox; the null check
        // guards the listener setup.
        checkbox = bfe.getCheckBoxControl();
        if (checkbox != null) {
            checkbox.addSelectionListener(new SelectionListener() {

                public void widgetDefaultSelected(SelectionEvent e) {
                }

                public void widgetSelected(SelectionEvent e) {
                    // getBooleanValue reads the checkbox state that the click has just set.
                    if (bfe.getBooleanValue()) {
                        spinner.setEnabled(true);
                    } else {
                        spinner.setEnabled(false);
                    }
                }

            });
        }
        // An empty label used as a spacer under the group.
        Label labelTab = new Label(parent, SWT.LEFT);
        labelTab.setLayoutData(gdLbl0);

        // Asks for confirmation, then signals deletion through the DELETE_HISTORY instance
        // preference rather than deleting anything here.
        Button externalDeleteButton2 = new Button(historyConpst, SWT.LEFT);
        externalDeleteButton2.setText(BrowserAppNLS.browserApp_PreferencePage_deleteHistoryRecord);
        externalDeleteButton2.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // No parent shell is given; index 0 makes the first label, the yes answer, the
                // default button.
                MessageDialog dialog = new MessageDialog(null,
                		BrowserAppNLS.browserApp_ConfirmDlg_ClearHistory_Title, null,
                		BrowserAppNLS.browserApp_ConfirmDlg_ClearHistory_Message,
                        MessageDialog.QUESTION, new String[] { 
                        		BrowserAppNLS.browserApp_ConfirmDlg_ClearHistory_Yes, 
                        		BrowserAppNLS.browserApp_ConfirmDlg_ClearHistory_No }, 0);
                int rest = dialog.open();
                // 0 is the index of the yes label; any other result leaves the preference
                // untouched.
                if (rest == 0) {
                Preferences prefs = null;
                try {
                    prefs = BrowserUtil.getInstancePref();
                    // The flag is written true and flushed before the finally block writes false,
                    // so the stored value passes through true and ends false.
                    prefs.putBoolean("DELETE_HISTORY", true);
                    prefs.flush();
                } catch (Exception ee) {
                    // Failures are only printed; if prefs was obtained, the finally block still
                    // resets the flag.
                    ee.printStackTrace();
                } finally {
                    // reset the flag once the delete request has been flushed
                    if (prefs != null) {
                        prefs.putBoolean("DELETE_HISTORY", false);
                        try {
                            prefs.flush();
                        } catch (BackingStoreException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        });
        // When BrowserUtil.getWhichBrowser() returns false, the group starts hidden, matching the
        // state the external radio listener produces.
        if(!BrowserUtil.getWhichBrowser()){
            this.group.setVisible(false);
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    public boolean performOk() {
        // Field editors are stored first, and their result is returned unchanged, so a failing
        // history write never blocks closing the page.
        boolean goOn = super.performOk();

        try {
            if (this.historyDays != -1) {
                Preferences prefs = BrowserUtil.getInstancePref();
                // Written to the instance preferences directly, since the spinner is not backed by
                // a field editor.
                prefs.putInt("PERSISTING_HISTORY_DAYS", historyDays);
                prefs.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return goOn;
    }

    /**
     * Keeps its parent so that the protected getChangeControl can be called later from outside the
     * editor.
     */
    class SpeicfyBooleanFieldEditor extends BooleanFieldEditor {
        private Composite parent;

        public SpeicfyBooleanFieldEditor(String name, String label, Composite parent) {
            super(name, label, parent);
            this.parent = parent;
        }

        public Button getCheckBoxControl() {
            // Returns the checkbox already created for this parent instead of building a new one.
            return super.getChangeControl(parent);
        }

    }
}
