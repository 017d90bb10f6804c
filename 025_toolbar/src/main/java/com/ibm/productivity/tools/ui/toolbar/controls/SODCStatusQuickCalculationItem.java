/*
 * Shows a spreadsheet quick-calculation result in a status bar label and lets the user pick which
 * function produces it. createControl builds the label and stores it in a field that the status
 * listener later updates. A mouse press on the label, while the current frame is the main frame,
 * attaches a fresh popup menu whose choices send the chosen function code to the office frame as
 * an OfficeCommand. Each status event rewrites the label text and a tooltip built from a resource
 * template, reordering both around their delimiter when the UI is bidirectional.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SODCStatusQuickCalculationItem extends SODCAbstractControlContribution {

    /**
     * Stays null until createControl runs, so the status listener checks it for null and disposal
     * before touching it.
     */
    CLabel label = null;
    /**
     * Five blanks give the label some width before any status arrives; the listener writes its
     * latest value here.
     */
    String status = "     ";
    String text = "";

    private static final Logger logger =
            Logger.getLogger(SODCStatusQuickCalculationItem.class.getPackage().getName());

    private static final short SID_QUICK_CALCULATION = (short)26130;
    protected short sid = SID_QUICK_CALCULATION;

    /**
     * Creates the item without an action name.
     */
    public SODCStatusQuickCalculationItem() {
        super(null);
    }

    /**
     * Constructor
     *
     * @param id action name
     */
    public SODCStatusQuickCalculationItem(String id) {
        super(id);
    }

    /**
     * Create the control
     *
     * @param parent
     * @return Control
     */
    protected Control createControl(Composite parent) {
        // The label is sized and filled from the current fields, so a status received before
        // creation is still shown.
        label = new CLabel(parent, SWT.SHADOW_IN | SWT.LEFT);
        label.setSize(300,20);
        label.setText(status);
        label.setToolTipText(text);

        label.addMouseListener(new MouseListener() {
            public void mouseDown(MouseEvent e) {
                RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();

                // Only the main frame gets the function menu; in any other frame the existing menu
                // is disposed, so a press shows no popup there.
                if( office.getMainFrame().equals( office.getCurrentFrame() ) )
                    fillOtherControls();
                else
                {
                    Menu menu = ((CLabel)e.widget).getMenu();
                    if( menu != null )
                        menu.dispose();
                }
            }

            public void mouseUp(MouseEvent e) {}
            public void mouseDoubleClick(MouseEvent e) {}
        });
        updateToSODC(label);
        return label;
    }

    public void fillOtherControls()
    {
        // A new menu is built on every qualifying mouse press and replaces the label's menu at the
        // end of this method.
        final Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);

        final MenuItem contextItemAverage = new MenuItem(contextMenu, SWT.PUSH);
        contextItemAverage.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionAverage") );

        final MenuItem contextItemCountA = new MenuItem(contextMenu, SWT.PUSH);
        contextItemCountA.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionCountA") );

        final MenuItem contextItemCount = new MenuItem(contextMenu, SWT.PUSH);
        contextItemCount.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionCount") );

        final MenuItem contextItemMaximum = new MenuItem(contextMenu, SWT.PUSH);
        contextItemMaximum.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionMaximum") );

        final MenuItem contextItemMinimum = new MenuItem(contextMenu, SWT.PUSH);
        contextItemMinimum.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionMinimum") );

        final MenuItem contextItemSum = new MenuItem(contextMenu, SWT.PUSH);
        contextItemSum.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionSum") );

        final MenuItem contextItemNone = new MenuItem(contextMenu, SWT.PUSH);
        contextItemNone.setText( ToolBarActionFactory.getResourceString("statusbar.spreadsheet.functionNone") );

        // One listener serves all seven items and tells them apart by comparing the event widget
        // with each captured item.
        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                try
                {

                RemoteOfficeFrame	office = SODCToolBarItemManager.getRemoteOfficeFrame();

                final short SC_CALC_NONE		= (short)0;
                final short SC_CALC_AVERAGE	= (short)1;
                final short SC_CALC_COUNT		= (short)2;
                final short SC_CALC_COUNT2	= (short)3;
                final short SC_CALC_MAX		= (short)4;
                final short SC_CALC_MIN		= (short)5;
                final short SC_CALC_SUM		= (short)9;

                // Starts at SC_CALC_SUM so any widget not matched below still sends the sum
                // function.
                short	nFunc = SC_CALC_SUM;

                // For the None item this sets SC_CALC_NONE and no branch of the chain below
                // matches, so the value is kept; choosing Maximum instead sends 4 as
                // StatusBarFunc.
                if( e.widget==contextItemNone )
                    nFunc = SC_CALC_NONE;
                if( e.widget==contextItemAverage )
                    nFunc = SC_CALC_AVERAGE;
                else if( e.widget==contextItemCount )
                    nFunc = SC_CALC_COUNT;
                else if( e.widget==contextItemCountA )
                    nFunc = SC_CALC_COUNT2;
                else if( e.widget==contextItemMaximum )
                    nFunc = SC_CALC_MAX;
                else if( e.widget==contextItemMinimum )
                    nFunc = SC_CALC_MIN;
                else if( e.widget==contextItemSum )
                    nFunc = SC_CALC_SUM;

                final short SID_SC_STATUS_FUNCPOPUP = (short)10423;

                OfficeCommand cmd = new OfficeCommand(SID_SC_STATUS_FUNCPOPUP);
                cmd.appendParameter( "StatusBarFunc", new Short(nFunc) );
                cmd.execute(office);
                }
                catch( Exception ex )
                {
                    // Any failure while sending the command is swallowed; its stack trace is
                    // printed only when trace events are enabled.
                    ILogger l = LoggerAdvisor.getLogger(null);
                    if( l.isTraceEventEnabled() )
                        ex.printStackTrace();
                }
            }

            public void widgetDefaultSelected( SelectionEvent e ){}
        };

        contextItemAverage.addSelectionListener( sl );
        contextItemCountA.addSelectionListener( sl );
        contextItemCount.addSelectionListener( sl );
        contextItemMaximum.addSelectionListener( sl );
        contextItemMinimum.addSelectionListener( sl );
        contextItemSum.addSelectionListener( sl );
        contextItemNone.addSelectionListener( sl );

        label.setMenu(contextMenu);
    }

    public void fill(SCoolBar parent, int index) {}

    /**
     * @return array of <code>IToolBarStatusListener</code> for this <code>SODCToolBarBase</code>
     * if this <code>IToolBarContribution</code> wants to listen for
     * <code>ToolBarEvent</code>s.
     */
    public IToolBarStatusListener[] getStatusListeners() {
        IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];

        listeners[0] = new IToolBarStatusListener() {
            public String getActionName() {
                return id;
            }

            public void statusChanged( ToolBarEvent event )
            {
                try
                {
                // A null event status leaves an empty string here, which then passes through the
                // update below like any other status.
                status = "";
                if ( event.status != null )
                    status = event.status.toString();

                // if the event.status is empty, reset to the initial placeholder
                if (status.compareTo("Any[Type[void], null]") == 0) {
                    // The tooltip is cleared here, but when the label is live it is rebuilt from
                    // the resource template just below.
                    status = "     ";
                    text = "";
                }

                if( label != null && !label.isDisposed() )
                {
                // The template must contain $(ARG1), which is replaced with the status after any
                // bidirectional processing, so the tooltip repeats exactly what the label shows.
                text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.quickcalculationTip");

                if( ToolBarActionFactory.isBiDi() )
                {
                    status = bidiStrDirection( status, "=" );
                    text = bidiStrDirection( text, ":" );

                    // TextProcessor inserts directional marks around the '=' delimiter so the
                    // reordered string lays out correctly in right-to-left text.
                    status = TextProcessor.process( status , "=" );
                    text = TextProcessor.process( text, "=" );
                }
                // replace $(ARG1) with the status
                text = replaceForOld( text, "$(ARG1)", status );

                label.setText(status);
                label.setToolTipText(text);
                }
                }
                catch(Exception e){
                    // Failures are logged at info level so that a bad event does not escape into
                    // the caller.
                    logger.info(e.toString());
                }
            }
        };
        return listeners;

    }

    /**
     * Replaces every literal occurrence of oldSubStr without regular expressions, so '$' or '\' in
     * either string is copied as is.
     */
    public static String replaceForOld(String sourceStr, String oldSubStr, String newSubStr)
    {
            if (oldSubStr.equals(""))
            {
                    throw new IllegalArgumentException("Old pattern must have content.");
            }

            StringBuffer result = new StringBuffer();
            int startIdx = 0;
            int idxOld = 0;

            // Each pass copies the text before the match, appends the replacement, then resumes
            // after the match; "a$(ARG1)b$(ARG1)" with "x" finds matches at 1 and 9, advances
            // startIdx to 8 and 16, and returns "axbx".
            while ((idxOld = sourceStr.indexOf(oldSubStr, startIdx)) >= 0)
            {
                    result.append(sourceStr.substring(startIdx, idxOld));

                    result.append(newSubStr);

                    startIdx = idxOld + oldSubStr.length();
            }
            // Appends whatever follows the last match, or the whole source when nothing matched.
            result.append(sourceStr.substring(startIdx));

            return result.toString();
    }

    /*
     * One param string and one connector string
     * After find key(delimiter), reverse left and right order.
     */
    private String bidiStrDirection( String resource, String delimiter )
    {
        // Stays empty unless the split yields exactly two parts, so input with no delimiter or
        // more than one returns "".
        String result = "";
        try{

        if( "" != resource && null != resource ){

            // The delimiter is used as a regular expression; "=" and ":" have no special meaning
            // there, so they match literally.
            String[] tmpArr = resource.split( delimiter );
            if( delimiter.equalsIgnoreCase(":") ){
                    // The colon is rejoined as " :", so "Tip: value" becomes "value :Tip" after
                    // both parts are trimmed.
                    delimiter = " :";
            }
            if( 2 == tmpArr.length ){
                result = tmpArr[1].trim() + delimiter + tmpArr[0].trim();
            }
        }
        }catch( PatternSyntaxException pe ){
            throw pe;
        }

        return result;
    }

}
