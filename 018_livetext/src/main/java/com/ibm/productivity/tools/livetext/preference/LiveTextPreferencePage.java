/*
 * Builds a preference page with a Live Text group (an enable checkbox, a line style combo and a
 * color palette) and one checkbox for each actionable content type. When the controls are created,
 * readConfigurations reads the enable flag, color and line style from the Office configuration
 * through UNO. It puts these values into the widgets and also into an Options snapshot. On OK,
 * getDiffPreference compares the widgets with that snapshot and queues only the changed values as
 * PropertyValues, together with smart-tag event properties, and SODCConfigSettings applies them in
 * one call. Content-type enablement goes to ContentTypeRegistry, and all three Live Text values
 * are always written to the plug-in preference store. init must run before performOk, because it
 * creates m_ConfigSettings and sets the store.
 */
package com.ibm.productivity.tools.livetext.preference;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.livetext.Activator;
import com.ibm.productivity.tools.livetext.Messages;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.ColorPalette;
import com.ibm.productivity.tools.preferences.utils.IndexChangeListener;
import com.ibm.productivity.tools.preferences.utils.LineStyleCombo;
import com.ibm.productivity.tools.preferences.utils.SODCColorTable;
import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.internal.RecognizerRegistry;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.actions.ContentActionsRegistry;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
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
 * Preference page for the Live Text settings and the actionable content types.
 */
public class LiveTextPreferencePage extends BasePreferencePage
		implements IWorkbenchPreferencePage {


	/**
	 * Property name used to tell the configuration whether recognizing text should be sent;
	 * performOk queues it only when that decision differs from the last value sent.
	 */
	private final static String PROP_CONTRIBUTIONAVAILABLE = "SmartTag/SendRecognizingText"; //$NON-NLS-1$
	/**
	 * Property name used to request an immediate smart-tag refresh; its Short value is 1 when
	 * every content type is unchecked and 2 when at least one is checked.
	 */
	private final static String PROP_CONTENTTYPEENABLEMENTCHANGED = "SmartTag/ContentTypeEnablementChanged"; //$NON-NLS-1$

	/**
	 * UNO access for the current Office profile.
	 */
	private XHierarchicalPropertySet m_HierarchicalProperties;

	private Button m_EnableCheckbox;
	/**
	 * Index i holds the checkbox for the i-th actionable content type, and the checkbox stores
	 * that IContentType as its widget data so performOk can map selections back to types.
	 */
	private Button[] contentTypeCheckBoxes;
	/**
	 * Both flags are static, so every page instance shares them; isPreviousSendRecognizingText
	 * holds the last value queued and starts false, so the first OK that computes true queues the
	 * property.
	 */
	private static boolean isSendRecognizingText = false;
	private static boolean isPreviousSendRecognizingText = false;

	private LineStyleCombo m_LineStyleComb;
	private ColorPalette m_ColorComb;
	/**
	 * Updated by the palette listener and by performDefaults; performOk reads the palette's
	 * selection index directly, not this field.
	 */
	private int m_nColorIdx=0;
	private SODCConfigSettings m_ConfigSettings;

	/**
	 * Snapshot of the UNO values taken by readConfigurations; it stays null until createContents
	 * has run, and getDiffPreference dereferences it.
	 */
	private Options opt;
	public static class Options
	{
		public boolean ObjectEnable;
		/**
		 * ObjectColor and ObjectLineStyle hold widget indices, not raw color or line style values,
		 * so they can be compared with the widgets' selection indices.
		 */
		public int ObjectColor;
		public int ObjectLineStyle;
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite cpSettingPanel = new Composite(parent, SWT.NONE);

		cpSettingPanel.setLayout(new GridLayout(1, true));

		Group liveTextGroup = new Group(cpSettingPanel, SWT.NONE);
		liveTextGroup.setLayout(new FormLayout());

		liveTextGroup.setText(Messages
				.getString("AutoRecognizerSettingEditor.LiveText")); //$NON-NLS-1$
		// The GroupBox fills horizontally but not vertically
		liveTextGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The startup check box
		m_EnableCheckbox = new Button(liveTextGroup, SWT.CHECK);
		m_EnableCheckbox.setText(Messages
				.getString("AutoRecognizerSettingEditor.Enable")); //$NON-NLS-1$

		// Initial selections here and on the combos are placeholders; readConfigurations later
		// overwrites them with the configured values.
		m_EnableCheckbox.setSelection(true);

		FormData layoutData = new FormData();
		layoutData.top = new FormAttachment(0, 10);
		layoutData.left = new FormAttachment(0, 10);
		m_EnableCheckbox.setLayoutData(layoutData);

		Label lbLineStyle = new Label(liveTextGroup, SWT.NONE);
		lbLineStyle.setText(Messages
				.getString("AutoRecognizerSettingEditor.Mark")); //$NON-NLS-1$
		layoutData = new FormData();
		layoutData.top = new FormAttachment(m_EnableCheckbox, 10);
		layoutData.left = new FormAttachment(0, 25);
		lbLineStyle.setLayoutData(layoutData);
		m_LineStyleComb = new LineStyleCombo(liveTextGroup, SWT.NONE);

		// Create accessibility relation
		String linestr = lbLineStyle.getText();
		// The shortcut is the character after the first '&' mnemonic marker, so a label such as
		// "&Mark" gives "Alt+M"; the accessible name below has the marker removed.
		String strLineShCkey = "Alt+"
				+ linestr.charAt(linestr.indexOf("&") + 1); //$NON-NLS-1$
		m_LineStyleComb.setAccessibleInfo(linestr.replaceFirst("&", ""), //$NON-NLS-1$//$NON-NLS-2$
				strLineShCkey);

		m_LineStyleComb.setSelection(0);

		layoutData = new FormData();
		layoutData.top = new FormAttachment(m_EnableCheckbox, 10);
		layoutData.left = new FormAttachment(lbLineStyle, 10);
		m_LineStyleComb.setLayoutData(layoutData);

		Label lbColor = new Label(liveTextGroup, SWT.NONE);
		lbColor
				.setText(Messages.getString("AutoRecognizerSettingEditor.Color")); //$NON-NLS-1$
		layoutData = new FormData();
		layoutData.top = new FormAttachment(lbLineStyle, 10);
		layoutData.left = new FormAttachment(0, 25);
		lbColor.setLayoutData(layoutData);

		m_ColorComb = new ColorPalette(liveTextGroup, SWT.NONE);
		// Create accessibility relation
		String colorstr = lbColor.getText();
		String strShCkey = "Alt+" + colorstr.charAt(colorstr.indexOf("&") + 1); //$NON-NLS-1$ //$NON-NLS-2$
		m_ColorComb.setAccessibleInfo(colorstr.replaceFirst("&", ""), strShCkey); //$NON-NLS-1$//$NON-NLS-2$
		m_ColorComb.setIndexChangeListener(new IndexChangeListener() {
			public void changeIndex(String colorName, int nIndex) {
				m_nColorIdx = nIndex;
			}
		});
		m_ColorComb.setSelection(0);

		// The color palette is right-aligned with the line style combo
		layoutData = new FormData();
		layoutData.top = new FormAttachment(lbLineStyle, 10);
		layoutData.left = new FormAttachment(lbLineStyle, 10);
		// The right attachment ends the palette where the combo ends, so both widgets have the
		// same right edge.
		layoutData.right = new FormAttachment(m_LineStyleComb, 0, SWT.RIGHT);
		m_ColorComb.setLayoutData(layoutData);

		// Create a spacer so that the group box doesn't take up the whole page.
		Label spacer = new Label(cpSettingPanel, SWT.NONE);
		spacer.setLayoutData(new GridData());

		// The content type settings
		Group contentTypesGroup = new Group(cpSettingPanel, SWT.NONE);
		contentTypesGroup.setLayout(new FormLayout());

		contentTypesGroup.setText(Messages
				.getString("AutoRecognizerSettingEditor.ContentTypes")); //$NON-NLS-1$
		// The GroupBox fills horizontally but not vertically
		contentTypesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Label underlineLabel = new Label(contentTypesGroup, SWT.NONE);
		underlineLabel
				.setText(Messages
						.getString("AutoRecognizerSettingEditor.UnderlineContentTypes")); //$NON-NLS-1$
		layoutData = new FormData();
		underlineLabel.setLayoutData(layoutData);


		// collect the contentTypes which allow actions to be performed on them.
		IContentType[] contentTypes = ContentActionsRegistry.getDefault()
				.getActionableContentTypes();

		// The checkbox array has the same length as contentTypes, so index i matches
		// contentTypes[i]; with no actionable types the group shows only the label.
		contentTypeCheckBoxes = new Button[contentTypes.length];

		// Add a collection of check boxes so the user can specify which content types they
		// want actionable features for.
		for ( int i = 0; i < contentTypes.length; i++ ) {
			System.out.println(contentTypes[i].getName());
			Button temp = new Button(contentTypesGroup, SWT.CHECK);
			contentTypeCheckBoxes[i] = temp;
			contentTypeCheckBoxes[i].setData(contentTypes[i]);
			contentTypeCheckBoxes[i].setText(contentTypes[i].getName());
			contentTypeCheckBoxes[i].setSelection(contentTypes[i].isEnabled());

			layoutData = new FormData();
			// The first checkbox sits 5 pixels below the label, and each later one sits 5 pixels
			// below the checkbox before it, which stacks them vertically.
			if ( 0 == i ) {
				layoutData.top = new FormAttachment(underlineLabel, 5);
			}
			else {
				layoutData.top = new FormAttachment(contentTypeCheckBoxes[i - 1], 5);
			}
			layoutData.left = new FormAttachment(0, 10);
			contentTypeCheckBoxes[i].setLayoutData(layoutData);
		}



		// Add keylistener for some widgets
		addTabKeyListeners();

		// Runs after all widgets exist, because it sets their selections; if a UNO call fails, the
		// placeholder selections above stay.
		readConfigurations();


		shouldApplyToDocuments();

		return cpSettingPanel;
	}

	/**
	 * Set the tab key listeners for the line style and color widgets.
	 */
	private void addTabKeyListeners() {
		// Regular tabs
		m_LineStyleComb.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT) {
						// Shift tab goes back to the previous widget.
						m_EnableCheckbox.setFocus();
					} else {
						m_ColorComb.forceFocus();
					}
				}
			}
		});
		m_ColorComb.addTabKeyListener(new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT) {
						// Shift tab goes back to the previous widget.
						m_LineStyleComb.forceFocus();
					} else {
						getDefaultsButton().setFocus();
					}
				}
			}
		});
	}

	/**
	 * Creates the UNO settings object that performOk later uses to apply the queued properties.
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages
				.getString("AutoRecognizerSettingEditor.Description")); //$NON-NLS-1$
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		m_ConfigSettings = new SODCConfigSettings();

	}

	/**
	 * Resets only the Live Text widgets from the store's defaults and leaves the content-type
	 * checkboxes unchanged; the color default is converted to a palette index, and the line style
	 * default is looked up in TABLE_LINESTYLE_MAP.
	 */
	@Override
	protected void performDefaults() {
		// Get our preference store
		IPreferenceStore store = getPreferenceStore();

		// Restore our fields to their default values.
		m_EnableCheckbox.setSelection(store
				.getDefaultBoolean(PreferenceConstants.PROP_ENABLE));
		m_nColorIdx = SODCColorTable.getColorTable().colorToIndex(
				store.getDefaultInt(PreferenceConstants.PROP_COLOR));
		m_ColorComb.setSelection(m_nColorIdx);

		// If the default line style is not in the map, index 0 is kept; a default of 6, for
		// example, gives index 2.
		int indexLine = 0;
		// Find the index that matches the LineStyle value.
		int defaultLine = store.getDefaultInt(PreferenceConstants.PROP_LINESTYLE);
		for (int i = 0; i < TABLE_LINESTYLE_MAP.length; i++) {
			if (TABLE_LINESTYLE_MAP[i] == defaultLine) {
				indexLine = i;
				break;
			}
		}
		m_LineStyleComb.setSelection(indexLine);
		super.performDefaults();
	}

	/**
	 * Maps a line style combo index to the stored value: index 0 to 5, 1 to 3, 2 to 6, 3 to 7 and
	 * 4 to 8.
	 */
	private short[] TABLE_LINESTYLE_MAP = { 5, 3, 6, 7, 8 };

	/**
	 * Order matters: the diffs are queued first, then content-type enablement is written to the
	 * registry, so that needSendingRecognizingText sees the new enablement before the smart-tag
	 * and send properties are queued and applied.
	 */
	@Override
	public boolean performOk() {
		ArrayList list = new ArrayList();

		// We must track changes between the values of our
		// preferences and current UNO preferences for live text.
		// Only changes in the preferences are saved to UNO

		getDiffPreference(list);

		// Update the ContentTypes enablement
		HashSet disabledTypes = new HashSet();
		HashSet enabledTypes = new HashSet();
		// Every checkbox lands in exactly one of the two sets, and both sets go to the registry in
		// a single setEnabled call.
		if (contentTypeCheckBoxes.length > 0) {
			for (int i = 0; i < contentTypeCheckBoxes.length; i++) {
				if (!contentTypeCheckBoxes[i].getSelection()) {
					disabledTypes.add(contentTypeCheckBoxes[i].getData());
				} else { // always set the ContentTypes enabled properly
					enabledTypes.add(contentTypeCheckBoxes[i].getData());
				}
			}
		}

		ContentTypeRegistry.getDefault().setEnabled(
				(IContentType[]) enabledTypes
						.toArray(new IContentType[enabledTypes.size()]),
				(IContentType[]) disabledTypes
						.toArray(new IContentType[disabledTypes.size()]));

		isSendRecognizingText = needSendingRecognizingText();

		// On fly updating of smarttag enablement.
		if (isSendRecognizingText && isPreviousSendRecognizingText) {
			// disable
			if (enabledTypes != null && enabledTypes.size() == 0
					&& disabledTypes != null && disabledTypes.size() > 0) {
				// Flag 1 is queued only when at least one checkbox exists and all are unchecked;
				// both refresh cases require that sending was on before and stays on.
				refreshSmartTagging(list, (short) 1);
			}
			// enable
			else if (enabledTypes != null && enabledTypes.size() > 0) {
				// Flag 2 is queued whenever any checkbox is checked, even if the checked set did
				// not change since the last OK.
				refreshSmartTagging(list, (short) 2);
			}
		}

		// send recognition text or not
		if (isSendRecognizingText != isPreviousSendRecognizingText) {
			// Recording the new value means a later OK in the same state queues nothing for this
			// property.
			updateSendRecognizingText(list, isSendRecognizingText);
			isPreviousSendRecognizingText = isSendRecognizingText;
		}

		if (list.size() > 0) {
			PropertyValue[] properties = new PropertyValue[list.size()];
			// The list holds only PropertyValue objects, so copying its Object array into a
			// PropertyValue array succeeds.
			System.arraycopy(list.toArray(), 0, properties, 0, properties.length);
			m_ConfigSettings.ApplyChanges(properties);
		}

		// The store is written on every OK, whether or not anything differed from the UNO
		// snapshot.
		getPreferenceStore().setValue(PreferenceConstants.PROP_ENABLE,
				m_EnableCheckbox.getSelection());
		getPreferenceStore().setValue(
				PreferenceConstants.PROP_COLOR,
				(int) SODCColorTable.getColorTable().indexToLong(
						m_ColorComb.getSelectionIndex()));
		// The combo's selection index must lie within 0 to 4 to index TABLE_LINESTYLE_MAP.
		getPreferenceStore().setValue(PreferenceConstants.PROP_LINESTYLE,
				TABLE_LINESTYLE_MAP[m_LineStyleComb.getSelectionIndex()]);
		return super.performOk();
	}

	/**
	 * populate our fields with values from UNO.
	 */
	void readConfigurations() {
		// opt is created before any UNO access, so if a read fails, the fields not yet read keep
		// false or 0, and the exception is only printed.
		opt = new Options();
		String optionsPath = "/org.openoffice.Office.Common/"; //$NON-NLS-1$
		SODCViewRoot viewRoot = new SODCViewRoot();		//create the view to access the pref from
		try {
			// Opens an updatable view of the Office.Common node; the hierarchical property paths
			// below are relative to it.
			Object view = viewRoot.createUpdatableView(optionsPath);
			m_HierarchicalProperties = UnoRuntime
					.queryInterface(XHierarchicalPropertySet.class, view);

			Object value = m_HierarchicalProperties
					.getHierarchicalPropertyValue("AutoRecognizer/StartupEnable"); //$NON-NLS-1$
			// The values are cast directly to Boolean, Integer and Short; a value of another type
			// throws ClassCastException, which this catch does not handle.
			opt.ObjectEnable = (Boolean) value;
			// set the Enable checkbox selection--Behavior
			m_EnableCheckbox.setSelection((Boolean) value);

			// get HierarchicalProperties from "AutoRecognizer/MarkLineColor"
			value = m_HierarchicalProperties
					.getHierarchicalPropertyValue("AutoRecognizer/MarkLineColor"); //$NON-NLS-1$
			// The stored color is converted to a palette index, so that opt.ObjectColor can be
			// compared with the palette's selection index.
			int index = SODCColorTable.getColorTable().colorToIndex(
					((Integer) value).longValue());
			opt.ObjectColor = index;
			// set our color
			m_ColorComb.setSelection(index);

			// get HierarchicalProperties from "AutoRecognizer/MarkLineStyle"
			value = m_HierarchicalProperties
					.getHierarchicalPropertyValue("AutoRecognizer/MarkLineStyle"); //$NON-NLS-1$
			// A line style not found in the map falls back to index 0.
			index = 0;
			for (int i = 0; i < TABLE_LINESTYLE_MAP.length; i++) {
				if (TABLE_LINESTYLE_MAP[i] == ((Short) value).shortValue()) {
					index = i;
					break;
				}
			}
			opt.ObjectLineStyle = index;
			// set our line style.
			m_LineStyleComb.setSelection(index);
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
	}

	public void performHelp() {
		// Opens the workbench help system without naming a topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

	/**
	 * Only adds to the caller's list; the value reaches the configuration when performOk applies
	 * the list.
	 */
	private void updateSendRecognizingText(ArrayList list, boolean needSend) {
		PropertyValue property = null;
		property = new PropertyValue();
		property.Name = PROP_CONTRIBUTIONAVAILABLE;
		property.Value = new Boolean(needSend);

		list.add(property);

	}

	private boolean isARContributionChecked = false;
	/**
	 * Once hasARContribution becomes true, it stays true for the life of this page instance.
	 */
	private boolean hasARContribution = false;

	/**
	 * Returns true when the recognizer registry has any entries; otherwise it returns true only if
	 * at least one registered content type is enabled.
	 */
	private boolean needSendingRecognizingText() {
		if (!isARContributionChecked) {
			AutorecognizerPlugin.getRecognizer();
			// check if there is any AutoRecognizer
			if (RecognizerRegistry.getInstance().count() > 0) {
				hasARContribution = true;
			}
		}
		// true -- has a AutoRecognizer contribution, send always
		if (hasARContribution) {
			return true;
		} else {
			// check ContentType preferences
			boolean hasContentTypeEnabled = false;
			ContentType[] conentTypes = ContentTypeRegistry.getDefault()
					.getContentTypes();
			for (int i = 0; i < conentTypes.length; i++) {
				if (conentTypes[i].isEnabled()) {
					hasContentTypeEnabled = true;
					break;
				}
			}
			return hasContentTypeEnabled;
		}
	}

	/**
	 * Like updateSendRecognizingText, this only adds to the list that performOk applies later.
	 */
	private void refreshSmartTagging(ArrayList list, short smartTagEventFlag) {
		PropertyValue property = null;
		property = new PropertyValue();
		property.Name = PROP_CONTENTTYPEENABLEMENTCHANGED;
		property.Value = new Short(smartTagEventFlag);
		list.add(property);
	}

	/*
	 * After click OK/Apply button, get the preference that changed
	 */
	private boolean getDiffPreference(ArrayList list) {
		// Color and line style are compared as widget indices but sent as raw values, so moving
		// the line style from index 0 to index 2 queues Short 6. Unchanged fields add nothing, and
		// the method always returns true.
		PropertyValue property = null;
		if (opt.ObjectEnable != m_EnableCheckbox.getSelection()) {
			property = new PropertyValue();
			property.Name = PreferenceConstants.PROP_ENABLE;
			property.Value = new Boolean(m_EnableCheckbox.getSelection());
			list.add(property);
		}

		if (opt.ObjectColor != m_ColorComb.getSelectionIndex()) {
			property = new PropertyValue();
			property.Name = PreferenceConstants.PROP_COLOR;
			property
					.Value = new Integer(
					(int) SODCColorTable.getColorTable().indexToLong(
							m_ColorComb.getSelectionIndex()));
			list.add(property);
		}

		if (opt.ObjectLineStyle != m_LineStyleComb.getSelectionIndex()) {
			property = new PropertyValue();
			property.Name = PreferenceConstants.PROP_LINESTYLE;
			property
					.Value = new Short(
					TABLE_LINESTYLE_MAP[m_LineStyleComb.getSelectionIndex()]);
			list.add(property);
		}

		return true;
	}
}
