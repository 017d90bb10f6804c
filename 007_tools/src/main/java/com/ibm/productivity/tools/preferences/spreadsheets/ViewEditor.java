/*
 * Builds a preference page for spreadsheet view settings and keeps it in step with the Calc
 * configuration node. The settings cover line display, cell content display, window elements and
 * object visibility. createContents lays out the check boxes, a grid color palette and three
 * combos, then readConfiguration loads each stored value into both a control and a matching
 * baseline field. When the page is accepted or applied, getDiffPreference compares every control
 * with its baseline, and performOk writes only the differing entries through SODCConfigSettings
 * and then moves the baselines to the written values. performDefaults only resets the controls, so
 * nothing is stored until the next performOk.
 */
package com.ibm.productivity.tools.preferences.spreadsheets;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.SuperODCPreference;
import com.ibm.productivity.tools.preferences.utils.ColorConfigData;
import com.ibm.productivity.tools.preferences.utils.ColorPalette;
import com.ibm.productivity.tools.preferences.utils.SODCColorTable;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * This class represents a preference page in the Workbench preference dialog.
 * 
 */
public class ViewEditor extends BasePreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * getDiffPreference writes names that carry an "SC/" prefix, while readConfiguration reads the
     * same settings by a bare path relative to the Calc node it opens. Adding a setting means
     * keeping both forms in step.
     */
    private static final String aGridLine = "SC/Layout/Line/GridLine"; //$NON-NLS-1$

    private static final String aGridLineColor = "SC/Layout/Line/GridLineColor"; //$NON-NLS-1$

    private static final String aPageBreak = "SC/Layout/Line/PageBreak"; //$NON-NLS-1$

    private static final String aGuide = "SC/Layout/Line/Guide"; //$NON-NLS-1$

    private static final String aSimpleControlPoint = "SC/Layout/Line/SimpleControlPoint"; //$NON-NLS-1$

    private static final String aLargeControlPoint = "SC/Layout/Line/LargeControlPoint"; //$NON-NLS-1$

    private static final String aFormula = "SC/Content/Display/Formula"; //$NON-NLS-1$

    private static final String aZeroValue = "SC/Content/Display/ZeroValue"; //$NON-NLS-1$

    private static final String aNoteTag = "SC/Content/Display/NoteTag"; //$NON-NLS-1$

    private static final String aValueHighlighting = "SC/Content/Display/ValueHighlighting"; //$NON-NLS-1$

    private static final String aAnchor = "SC/Content/Display/Anchor"; //$NON-NLS-1$

    private static final String aTextOverflow = "SC/Content/Display/TextOverflow"; //$NON-NLS-1$

    private static final String aColumnRowHeader = "SC/Layout/Window/ColumnRowHeader"; //$NON-NLS-1$

    private static final String aHorizontalScroll = "SC/Layout/Window/HorizontalScroll"; //$NON-NLS-1$

    private static final String aVerticalScroll = "SC/Layout/Window/VerticalScroll"; //$NON-NLS-1$

    private static final String aSheetTab = "SC/Layout/Window/SheetTab"; //$NON-NLS-1$

    private static final String aOutlineSymbol = "SC/Layout/Window/OutlineSymbol"; //$NON-NLS-1$

    private static final String aObjectGraphic = "SC/Content/Display/ObjectGraphic"; //$NON-NLS-1$

    private static final String aChart = "SC/Content/Display/Chart"; //$NON-NLS-1$

    private static final String aDrawingObject = "SC/Content/Display/DrawingObject"; //$NON-NLS-1$

    /**
     * Sent only together with aGridLineColor, and carries the palette's display name for the
     * chosen color.
     */
    private static final String aGridLineColorName = "SC/Layout/Line/GridLineColorName"; //$NON-NLS-1$

    /**
     * Object visibility combos each hold three items in the order Show, Hide, PlaceHolder. The
     * stored integer is used directly as the item index, both when reading and when writing.
     */
    private Combo drawingObjCombo;

    private Combo chartCombo;

    private Combo objectCombo;

    /**
     * Grid line color picker. It is enabled only while gridLineButton is checked, a rule kept by
     * the selection listener, readConfiguration and performDefaults.
     */
    private ColorPalette colorCombo;

    private Button gridLineButton;

    private Button pageBreakButton;

    private Button displayGuideButton;

    private Button simpleSelectHandleButton;

    private Button largeSelectHandleButton;

    private Button zeroValueButton;

    private Button formulaButton;

    private Button noteTagButton;

    private Button valueHighlightingButton;

    private Button anchorButton;

    private Button textOverflowButton;

    private Button columnRowHeaderButton;

    private Button horizontalScrollButton;

    private Button verticalScrollButton;

    private Button sheetTabButton;

    private Button outlineSymbolButton;

    /**
     * readConfiguration replaces this instance with one bound to the Calc node. If that
     * constructor throws, performOk later writes through this initial no-argument instance
     * instead.
     */
    private SODCConfigSettings configSettings = new SODCConfigSettings();

    /**
     * Baseline values as last read or written. getDiffPreference compares each control
     * against its field, and only differing settings are written.
     */
    private boolean gridLine;

    /**
     * Held as long although the configuration returns an Integer. longValue widens it so it
     * compares directly with colorCombo.getSelectColor().
     */
    private long gridLineColor;

    private boolean pageBreak;

    private boolean guide;

    private boolean simpleControlPoint;

    private boolean largeControlPoint;

    private boolean formula;

    private boolean zeroValue;

    private boolean noteTag;

    private boolean valueHighlighting;

    private boolean anchor;

    private boolean textOverflow;

    private boolean columnRowHeader;

    private boolean horizontalScroll;

    private boolean verticalScroll;

    private boolean sheetTab;

    private boolean outlineSymbol;

    /**
     * Combo indices as read from the configuration, expected in 0 to 2. A value outside that range
     * leaves the combo unselected, since SWT's Combo.select ignores out-of-range indices.
     */
    private int objectGraphic;

    private int chart;

    private int drawingObject;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // The page content sits in a scrolled composite so that every group can be reached in a
        // small dialog. The inner composite is sized by hand at the end of this method.
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
                SWT.V_SCROLL | SWT.H_SCROLL);
        GridData scdata = new GridData(GridData.FILL_BOTH);
        scdata.grabExcessHorizontalSpace = true;
        scrolledComposite.setLayoutData(scdata);
        scrolledComposite.setLayout(new GridLayout());
        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        scrolledComposite.setContent(composite);

        GridLayout gridLayout = new GridLayout();
        // Two equal columns: the page display group spans both, and the window and object groups
        // sit side by side below it.
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = true;
        composite.setLayout(gridLayout);

        Group pageDisplayGroup = new Group(composite, SWT.NONE);
        pageDisplayGroup.setText(Messages
                .getString("ViewEditor.PageDisaplay")); //$NON-NLS-1$
        GridData pageDisplayGroupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        pageDisplayGroupData.verticalIndent = 6;
        pageDisplayGroupData.horizontalSpan = 2;
        pageDisplayGroup.setLayoutData(pageDisplayGroupData);

        GridLayout pageDisplayLayout = new GridLayout();
        // Splits the page display group into a lines column on the left and a content column on
        // the right, each half the width.
        pageDisplayLayout.numColumns = 2;
        pageDisplayLayout.makeColumnsEqualWidth = true;
        pageDisplayGroup.setLayout(pageDisplayLayout);

        Composite pageLinesComposite = new Composite(pageDisplayGroup, SWT.NONE);
        GridData pageLinesData = new GridData(GridData.FILL_HORIZONTAL);
        pageLinesComposite.setLayoutData(pageLinesData);

        GridLayout pageLinesLayout = new GridLayout();
        // Two columns let the color label and palette share one row, while each check box spans
        // both columns to get a full row of its own.
        pageLinesLayout.numColumns = 2;
        pageLinesComposite.setLayout(pageLinesLayout);

        gridLineButton = new Button(pageLinesComposite, SWT.CHECK);
        GridData gridLineData = new GridData();
        gridLineData.horizontalSpan = 2;
        gridLineButton.setLayoutData(gridLineData);
        gridLineButton.setText(Messages
                .getString("ViewEditor.GridLine")); //$NON-NLS-1$
        // Toggling grid lines enables or disables the color choice at once. getDiffPreference
        // still reads the palette's color whether or not grid lines are on.
        gridLineButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                colorCombo.setEnabled(gridLineButton.getSelection());

            }

            // Default selection needs no handling; only an ordinary click changes the palette's
            // enablement.
            public void widgetDefaultSelected(SelectionEvent e) {

            }

        });

        Label colorLabel = new Label(pageLinesComposite, SWT.NONE);
        GridData colorLabelData = new GridData();
        // The indent sets the color label in under the grid line check box, whose state governs
        // it.
        colorLabelData.horizontalIndent = 16;
        colorLabel.setLayoutData(colorLabelData);
        colorLabel.setText(Messages
                .getString("ViewEditor.Color")); //$NON-NLS-1$

        // The palette gets one default entry: the configured default grid color, named by joining
        // the default color name and the active scheme name.
        PropertyValue[] defaultcolors = new PropertyValue[1];
        defaultcolors[0] = new PropertyValue();
        defaultcolors[0].Name = getDefaultName();
        defaultcolors[0].Value = new Long(getDefaultGridColor());
        colorCombo = new ColorPalette(pageLinesComposite,
                SWT.NONE, defaultcolors);

        // Accessible name and mnemonic shortcut taken from the label text
        String colorstr = colorLabel.getText();
        // For a label text such as "&Color" this gives the shortcut "Alt+C" and the accessible
        // name "Color". With no ampersand, indexOf returns -1, so the shortcut uses the first
        // character and replaceFirst leaves the text as it is.
        String strShCkey = "Alt+" //$NON-NLS-1$
                + colorstr.charAt(colorstr.indexOf("&") + 1); //$NON-NLS-1$
        colorCombo.setAccessibleInfo(colorstr.replaceFirst("&", ""), //$NON-NLS-1$ //$NON-NLS-2$
                strShCkey);
        // The palette handles Tab itself, so focus order is set by hand: Shift+Tab goes back to
        // the grid line box, and any other Tab goes forward to the page break box. The check tests
        // for equality, so Tab with Shift plus another modifier moves forward.
        colorCombo.addTabKeyListener(new Listener() {
            public void handleEvent(Event e) {
                if (e.keyCode == SWT.TAB) {
                    if (e.stateMask == SWT.SHIFT) {
                        gridLineButton.forceFocus();
                    } else {
                        pageBreakButton.forceFocus();
                    }
                }

            }
        });

        pageBreakButton = new Button(pageLinesComposite, SWT.CHECK);
        GridData pageBreakData = new GridData();
        pageBreakData.horizontalSpan = 2;
        pageBreakButton.setLayoutData(pageBreakData);
        pageBreakButton.setText(Messages
                .getString("ViewEditor.PageBreak")); //$NON-NLS-1$

        displayGuideButton = new Button(pageLinesComposite, SWT.CHECK);
        GridData guideData = new GridData();
        guideData.horizontalSpan = 2;
        displayGuideButton.setLayoutData(guideData);
        displayGuideButton.setText(Messages
                .getString("ViewEditor.Guides")); //$NON-NLS-1$

        simpleSelectHandleButton = new Button(pageLinesComposite, SWT.CHECK);
        GridData simpleHandleData = new GridData();
        simpleHandleData.horizontalSpan = 2;
        simpleSelectHandleButton.setLayoutData(simpleHandleData);
        simpleSelectHandleButton.setText(Messages
                .getString("ViewEditor.SimpleSelectionHandle")); //$NON-NLS-1$

        largeSelectHandleButton = new Button(pageLinesComposite, SWT.CHECK);
        GridData largeHandleData = new GridData();
        largeHandleData.horizontalSpan = 2;
        largeSelectHandleButton.setLayoutData(largeHandleData);
        largeSelectHandleButton.setText(Messages
                .getString("ViewEditor.LargeSelectionHandle")); //$NON-NLS-1$

        Composite contentComposite = new Composite(pageDisplayGroup, SWT.NONE);
        GridData contentData = new GridData(
                GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
        contentData.heightHint = 121;
        contentComposite.setLayoutData(contentData);
        contentComposite.setLayout(new GridLayout());

        formulaButton = new Button(contentComposite, SWT.CHECK);
        formulaButton.setText(Messages
                .getString("ViewEditor.Formula")); //$NON-NLS-1$

        zeroValueButton = new Button(contentComposite, SWT.CHECK);
        zeroValueButton.setText(Messages
                .getString("ViewEditor.Zero")); //$NON-NLS-1$

        anchorButton = new Button(contentComposite, SWT.CHECK);
        anchorButton.setText(Messages
                .getString("ViewEditor.Anchor")); //$NON-NLS-1$

        textOverflowButton = new Button(contentComposite, SWT.CHECK);
        textOverflowButton.setText(Messages
                .getString("ViewEditor.TextOverflow")); //$NON-NLS-1$

        // The window display group fills the left cell of the second row of the outer grid.
        Group windowDisplayGroup = new Group(composite, SWT.NONE);
        windowDisplayGroup.setText(Messages
                .getString("ViewEditor.WindowDisplay")); //$NON-NLS-1$
        GridData windowData = new GridData(
                GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        windowDisplayGroup.setLayoutData(windowData);
        windowDisplayGroup.setLayout(new GridLayout());

        columnRowHeaderButton = new Button(windowDisplayGroup, SWT.CHECK);
        columnRowHeaderButton.setText(Messages
                .getString("ViewEditor.Header")); //$NON-NLS-1$

        horizontalScrollButton = new Button(windowDisplayGroup, SWT.CHECK);
        horizontalScrollButton
                .setText(Messages
                        .getString("ViewEditor.HorizontalScrollbar")); //$NON-NLS-1$

        verticalScrollButton = new Button(windowDisplayGroup, SWT.CHECK);
        verticalScrollButton
                .setText(Messages
                        .getString("ViewEditor.VerticalScrollbar")); //$NON-NLS-1$

        sheetTabButton = new Button(windowDisplayGroup, SWT.CHECK);
        sheetTabButton.setText(Messages
                .getString("ViewEditor.SheetTab")); //$NON-NLS-1$

        outlineSymbolButton = new Button(windowDisplayGroup, SWT.CHECK);
        outlineSymbolButton.setText(Messages
                .getString("ViewEditor.OutlineSymbol")); //$NON-NLS-1$

        // The object display group fills the right cell beside the window group and pairs each
        // label with its combo in two columns.
        Group objectDisplayGroup = new Group(composite, SWT.NONE);
        objectDisplayGroup.setText(Messages
                .getString("ViewEditor.Object")); //$NON-NLS-1$
        GridData objectData = new GridData(
                GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        objectDisplayGroup.setLayoutData(objectData);

        GridLayout objectLayout = new GridLayout();
        objectLayout.verticalSpacing = 10;
        objectLayout.numColumns = 2;
        objectDisplayGroup.setLayout(objectLayout);

        Label graphicLabel = new Label(objectDisplayGroup, SWT.NONE);
        GridData graphicLabelData = new GridData();
        graphicLabel.setLayoutData(graphicLabelData);
        graphicLabel.setText(Messages
                .getString("ViewEditor.Graphic")); //$NON-NLS-1$

        // READ_ONLY limits the choice to the three items, so getSelectionIndex returns 0, 1 or 2,
        // or -1 while nothing is selected.
        objectCombo = new Combo(objectDisplayGroup, SWT.READ_ONLY);
        objectCombo.setItems(new String[] {
                Messages.getString("ViewEditor.Show"), Messages.getString("ViewEditor.Hide"), Messages.getString("ViewEditor.PlaceHolder")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Label chartLabel = new Label(objectDisplayGroup, SWT.NONE);
        chartLabel.setText(Messages
                .getString("ViewEditor.Chart")); //$NON-NLS-1$

        chartCombo = new Combo(objectDisplayGroup, SWT.READ_ONLY);
        chartCombo.setItems(new String[] {
                Messages.getString("ViewEditor.Show"), Messages.getString("ViewEditor.Hide"), Messages.getString("ViewEditor.PlaceHolder")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Label drawingObjectLabel = new Label(objectDisplayGroup, SWT.NONE);
        drawingObjectLabel
                .setText(Messages
                        .getString("ViewEditor.DrawingObject")); //$NON-NLS-1$

        drawingObjCombo = new Combo(objectDisplayGroup, SWT.READ_ONLY);
        drawingObjCombo.setItems(new String[] {
                Messages.getString("ViewEditor.Show"), Messages.getString("ViewEditor.Hide"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("ViewEditor.PlaceHolder")}); //$NON-NLS-1$

        shouldApplyToDocuments();

        // An exception stops reading at the failing setting. Controls and baseline fields after
        // that point keep their initial state, and the page still opens.
        try {
            readConfiguration();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // -1 is SWT.DEFAULT for both width and height, so the content takes its preferred size and
        // the scroll bars cover any overflow.
        composite.setSize(composite.computeSize(-1, -1));
        return scrolledComposite;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // Sets the description text the preference dialog shows above the page contents.
        setDescription(Messages
                .getString("ViewEditor.Description")); //$NON-NLS-1$

    }

    /**
     * Reads entry 17 of the appearance keys from the default preference node and falls back to
     * entry 17 of the built-in default colors. getDefaultName uses the same index, so the default
     * color and its name come from matching entries.
     */
    private long getDefaultGridColor() {
        long ret = getDefaultPreferenceNode().getLong(
                SuperODCPreference.APPEARANCE[17],
                SuperODCPreference.defaultColors[17]);
        return ret;
    }

    /**
     * Builds the default entry's label from the default color name at index 17, a space, and the
     * current scheme name.
     */
    private String getDefaultName() {
        ColorConfigData colorConfigData = null;
        colorConfigData = ColorConfigData.getInstance();
        String name = new StringBuilder()
        .append(ColorConfigData.defaultColorNames[17]).append(" ") //$NON-NLS-1$
        .append(colorConfigData.defaultSchemeName)
        .toString();
        return name;
    }

    private void readConfiguration() throws Exception {
        // Opens the Calc configuration node; every key read below is a path relative to it.
        configSettings = new SODCConfigSettings(
                "/org.openoffice.Office.Calc/"); //$NON-NLS-1$
        // Each setting is read, cast to its stored type, copied into its baseline field and shown
        // in its control. A value of another type throws ClassCastException and ends the read at
        // that setting.
        gridLine = ((Boolean) configSettings
                .getPropertyValue("Layout/Line/GridLine")).booleanValue(); //$NON-NLS-1$
        gridLineButton.setSelection(gridLine);

        gridLineColor = ((Integer) configSettings
                .getPropertyValue("Layout/Line/GridLineColor")).longValue(); //$NON-NLS-1$
        // The palette is selected by index, so the shared color table first maps the stored color
        // value to its position.
        colorCombo.setSelection(
                SODCColorTable.getColorTable().colorToIndex(gridLineColor));
        // Applies the same enablement rule the grid line listener keeps, because a programmatic
        // setSelection does not fire that listener.
        colorCombo.setEnabled(gridLine);

        pageBreak = ((Boolean) configSettings
                .getPropertyValue("Layout/Line/PageBreak")).booleanValue(); //$NON-NLS-1$
        pageBreakButton.setSelection(pageBreak);

        guide = ((Boolean) configSettings
                .getPropertyValue("Layout/Line/Guide")).booleanValue(); //$NON-NLS-1$
        displayGuideButton.setSelection(guide);

        simpleControlPoint = ((Boolean) configSettings
                .getPropertyValue("Layout/Line/SimpleControlPoint")) //$NON-NLS-1$
                .booleanValue();
        simpleSelectHandleButton.setSelection(simpleControlPoint);

        largeControlPoint = ((Boolean) configSettings
                .getPropertyValue("Layout/Line/LargeControlPoint")) //$NON-NLS-1$
                .booleanValue();
        largeSelectHandleButton.setSelection(largeControlPoint);

        formula = ((Boolean) configSettings
                .getPropertyValue("Content/Display/Formula")).booleanValue(); //$NON-NLS-1$
        formulaButton.setSelection(formula);

        zeroValue = ((Boolean) configSettings
                .getPropertyValue("Content/Display/ZeroValue")).booleanValue(); //$NON-NLS-1$
        zeroValueButton.setSelection(zeroValue);

        anchor = ((Boolean) configSettings
                .getPropertyValue("Content/Display/Anchor")).booleanValue(); //$NON-NLS-1$
        anchorButton.setSelection(anchor);

        textOverflow = ((Boolean) configSettings
                .getPropertyValue("Content/Display/TextOverflow")).booleanValue(); //$NON-NLS-1$
        textOverflowButton.setSelection(textOverflow);

        columnRowHeader = ((Boolean) configSettings
                .getPropertyValue("Layout/Window/ColumnRowHeader")) //$NON-NLS-1$
                .booleanValue();
        columnRowHeaderButton.setSelection(columnRowHeader);

        horizontalScroll = ((Boolean) configSettings
                .getPropertyValue("Layout/Window/HorizontalScroll")) //$NON-NLS-1$
                .booleanValue();
        horizontalScrollButton.setSelection(horizontalScroll);

        verticalScroll = ((Boolean) configSettings
                .getPropertyValue("Layout/Window/VerticalScroll")) //$NON-NLS-1$
                .booleanValue();
        verticalScrollButton.setSelection(verticalScroll);

        sheetTab = ((Boolean) configSettings
                .getPropertyValue("Layout/Window/SheetTab")).booleanValue(); //$NON-NLS-1$
        sheetTabButton.setSelection(sheetTab);

        outlineSymbol = ((Boolean) configSettings
                .getPropertyValue("Layout/Window/OutlineSymbol")) //$NON-NLS-1$
                .booleanValue();
        outlineSymbolButton.setSelection(outlineSymbol);

        objectGraphic = ((Integer) configSettings
                .getPropertyValue("Content/Display/ObjectGraphic")).intValue(); //$NON-NLS-1$
        // The stored integer selects the combo item directly: 0 for Show, 1 for Hide, 2 for
        // PlaceHolder.
        objectCombo.select(objectGraphic);

        chart = ((Integer) configSettings
                .getPropertyValue("Content/Display/Chart")).intValue(); //$NON-NLS-1$
        chartCombo.select(chart);

        drawingObject = ((Integer) configSettings
                .getPropertyValue("Content/Display/DrawingObject")).intValue(); //$NON-NLS-1$
        drawingObjCombo.select(drawingObject);
    }

    /**
     * Writes only when getDiffPreference finds a change and then resets the baselines. It returns
     * the base page result whether or not anything was written.
     */
    public boolean performOk() {
        PropertyValue[] pPropertyValues = null;
        pPropertyValues = getDiffPreference();
        if (pPropertyValues != null) {
            // The changed entries are passed with their "SC/" prefixed names, together with a
            // fixed command string.
            configSettings.ApplyChanges(
                    "SODCConfig:SC.ApplyChanges()", //$NON-NLS-1$
                    pPropertyValues);
            // Apply keeps the page open: what was written is the new baseline.
            gridLine = gridLineButton.getSelection();
            // The baseline color is read from the palette itself, the same source
            // getDiffPreference compares against, so an unchanged color stays equal on the next
            // check.
            gridLineColor = colorCombo.getSelectColor();
            pageBreak = pageBreakButton.getSelection();
            guide = displayGuideButton.getSelection();
            simpleControlPoint = simpleSelectHandleButton.getSelection();
            largeControlPoint = largeSelectHandleButton.getSelection();
            formula = formulaButton.getSelection();
            zeroValue = zeroValueButton.getSelection();
            anchor = anchorButton.getSelection();
            textOverflow = textOverflowButton.getSelection();
            columnRowHeader = columnRowHeaderButton.getSelection();
            horizontalScroll = horizontalScrollButton.getSelection();
            verticalScroll = verticalScrollButton.getSelection();
            sheetTab = sheetTabButton.getSelection();
            outlineSymbol = outlineSymbolButton.getSelection();
            // Combo baselines store the raw selection index, including -1 when nothing is
            // selected, matching what the next comparison reads.
            objectGraphic = objectCombo.getSelectionIndex();
            chart = chartCombo.getSelectionIndex();
            drawingObject = drawingObjCombo.getSelectionIndex();
        }
        return super.performOk();
    }

    /**
     * Builds the list of settings whose controls differ from their baseline values.
     * It returns null rather than an empty array when there are none.
     */
    private PropertyValue[] getDiffPreference() {
        // Each block below compares one control with its baseline and, if they differ, adds a
        // PropertyValue that holds the control's current value under the prefixed name.
        ArrayList list = new ArrayList();
        PropertyValue pPropertyValue = null;

        // Check box values are boxed as Boolean, the type readConfiguration casts to when reading
        // them back.
        if (gridLine != gridLineButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aGridLine;
            pPropertyValue.Value = new Boolean(
                    gridLineButton.getSelection());
            list.add(pPropertyValue);
        }

        if (pageBreak != pageBreakButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aPageBreak;
            pPropertyValue.Value = new Boolean(
                    pageBreakButton.getSelection());
            list.add(pPropertyValue);
        }

        if (guide != displayGuideButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aGuide;
            pPropertyValue.Value = new Boolean(
                    displayGuideButton.getSelection());
            list.add(pPropertyValue);
        }

        if (simpleControlPoint != simpleSelectHandleButton
                .getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aSimpleControlPoint;
            pPropertyValue.Value = new Boolean(
                    simpleSelectHandleButton.getSelection());
            list.add(pPropertyValue);
        }

        if (largeControlPoint != largeSelectHandleButton
                .getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aLargeControlPoint;
            pPropertyValue.Value = new Boolean(
                    largeSelectHandleButton.getSelection());
            list.add(pPropertyValue);
        }

        if (formula != formulaButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aFormula;
            pPropertyValue.Value = new Boolean(
                    formulaButton.getSelection());
            list.add(pPropertyValue);
        }

        if (zeroValue != zeroValueButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aZeroValue;
            pPropertyValue.Value = new Boolean(
                    zeroValueButton.getSelection());
            list.add(pPropertyValue);
        }

        if (anchor != anchorButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aAnchor;
            pPropertyValue.Value = new Boolean(
                    anchorButton.getSelection());
            list.add(pPropertyValue);
        }

        if (textOverflow != textOverflowButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aTextOverflow;
            pPropertyValue.Value = new Boolean(
                    textOverflowButton.getSelection());
            list.add(pPropertyValue);
        }

        if (columnRowHeader != columnRowHeaderButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aColumnRowHeader;
            pPropertyValue.Value = new Boolean(
                    columnRowHeaderButton.getSelection());
            list.add(pPropertyValue);
        }

        if (horizontalScroll != horizontalScrollButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aHorizontalScroll;
            pPropertyValue.Value = new Boolean(
                    horizontalScrollButton.getSelection());
            list.add(pPropertyValue);
        }

        if (verticalScroll != verticalScrollButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aVerticalScroll;
            pPropertyValue.Value = new Boolean(
                    verticalScrollButton.getSelection());
            list.add(pPropertyValue);
        }

        if (sheetTab != sheetTabButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aSheetTab;
            pPropertyValue.Value = new Boolean(
                    sheetTabButton.getSelection());
            list.add(pPropertyValue);
        }

        if (outlineSymbol != outlineSymbolButton.getSelection()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aOutlineSymbol;
            pPropertyValue.Value = new Boolean(
                    outlineSymbolButton.getSelection());
            list.add(pPropertyValue);
        }

        // Combo values are sent as Integer indices, matching the Integer cast in
        // readConfiguration.
        if (objectGraphic != objectCombo.getSelectionIndex()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aObjectGraphic;
            pPropertyValue.Value = new Integer(
                    objectCombo.getSelectionIndex());
            list.add(pPropertyValue);
        }

        if (chart != chartCombo.getSelectionIndex()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aChart;
            pPropertyValue.Value = new Integer(
                    chartCombo.getSelectionIndex());
            list.add(pPropertyValue);
        }

        if (drawingObject != drawingObjCombo.getSelectionIndex()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aDrawingObject;
            pPropertyValue.Value = new Integer(
                    drawingObjCombo.getSelectionIndex());
            list.add(pPropertyValue);
        }
        // The color pair is added whenever any other setting changed, not only when the color did.
        // With only the page break box toggled, the list holds the page break entry, then the
        // color and the color name, three entries in all. With nothing changed and the same color,
        // no entry is added.
        if (list.size() != 0 || gridLineColor != colorCombo.getSelectColor()) {
            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aGridLineColor;
            pPropertyValue.Value = new Long(
                    colorCombo.getSelectColor());
            list.add(pPropertyValue);

            pPropertyValue = new PropertyValue();
            pPropertyValue.Name = aGridLineColorName;
            // The name comes from the palette alongside the numeric color, so both entries
            // describe the same selection.
            pPropertyValue.Value = colorCombo.getSelectColorName();
            list.add(pPropertyValue);

        }

        // Returning null lets performOk skip the write and leave the baselines alone when there is
        // nothing to store.
        if (list.size() == 0)
            return null;
        else {
            // Copies the untyped list into a typed array of the same length, keeping the order in
            // which entries were added.
            PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
            System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
                    pPropertyValues.length);
            return pPropertyValues;
        }
    }

    /**
     * Resets only the controls to fixed values, leaving the baselines as read. On the next
     * performOk, getDiffPreference writes exactly those settings whose defaults differ from what
     * was stored.
     */
    protected void performDefaults() {
        gridLineButton.setSelection(true);
        // Enabled directly because setSelection on the grid line box does not fire its listener.
        colorCombo.setEnabled(true);
        colorCombo.setSelection(0xC0C0C0L);
        pageBreakButton.setSelection(true);
        displayGuideButton.setSelection(false);
        simpleSelectHandleButton.setSelection(false);
        largeSelectHandleButton.setSelection(false);

        formulaButton.setSelection(false);
        zeroValueButton.setSelection(true);
        anchorButton.setSelection(true);
        textOverflowButton.setSelection(true);

        columnRowHeaderButton.setSelection(true);
        horizontalScrollButton.setSelection(true);
        verticalScrollButton.setSelection(true);
        sheetTabButton.setSelection(true);
        outlineSymbolButton.setSelection(true);

        // Index 0 is the first item, Show, in each of the three object combos.
        drawingObjCombo.select(0);
        chartCombo.select(0);
        objectCombo.select(0);
        super.performDefaults();
    }

    public void performHelp() {
        // Opens the workbench help system's general display rather than a topic tied to this page.
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }
}
