/*
 * Shows the current zoom value in a sunken status-bar label and lets the user change it. Zoom
 * updates come in through the single listener from getStatusListeners, whose statusChanged
 * rewrites the label text and tooltip from resource templates. Mouse handlers on the label act
 * only while the office's current frame is its main frame. A double click with button 1 runs the
 * command held in sid. A mouse down rebuilds the zoom context menu through fillOtherControls, and
 * each item in that menu sends its own setZoom pair to the remote office frame.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.sun.star.beans.PropertyValue;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.core.runtime.Platform;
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

public class SODCStatusZoomItem extends SODCAbstractControlContribution {
       /**
        * Created in createControl and read by the listener and by fillOtherControls, so both check
        * it for null or disposal before using it.
        */
       CLabel label = null;

       /**
        * Last label text; the three-space default keeps the label from collapsing before the first
        * status arrives.
        */
       String status = "   ";
       /**
        * Last tooltip text; it stays empty until a real zoom value has been formatted.
        */
       String text = "";

       private static final short SID_ZOOM = 10000;
       /**
        * Command id run on a button-1 double click; it defaults to SID_ZOOM.
        */
       protected short sid = SID_ZOOM;

       //public constructor without parameter makes this contribution
       //      loadable by a WorkbenchWindowControlContribution with
       //      -class option
       public SODCStatusZoomItem()
       {
           this(null);
       }

       //public constructor with parameter makes this contribution
       //      loadable by ODFMContributionFactory
       public SODCStatusZoomItem(String id)
       {
           super(id);
       }

       protected Control createControl(Composite parent)
       {
           label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
           // Requested size of 300 by 20 pixels; the toolbar layout may still resize the label.
           label.setSize(300, 20);
           label.setText(status);
           label.setToolTipText(text);

           // Every handler looks up the frame again on each event rather than caching it, so it
           // always sees the frame that is current at that moment.
           label.addMouseListener(new MouseListener()
           {
              public void mouseDoubleClick(MouseEvent e)
              {
                  if (e.button == 1)
                  {
                      RemoteOfficeFrame office = SODCToolBarItemManager
                               .getRemoteOfficeFrame();
                      //only act when the current frame is the main frame
                      if (office.getMainFrame().equals(office.getCurrentFrame()))
                          {
                          new OfficeCommand(sid).execute(office);
                      }
                  }
              }

              // Runs for any mouse button, so the popup menu is rebuilt on every press while the
              // main frame is current. When another frame is current, the attached menu is
              // disposed instead, so no zoom menu can open for that frame.
              public void mouseDown(MouseEvent e)
              {
                  RemoteOfficeFrame office = SODCToolBarItemManager
                           .getRemoteOfficeFrame();
                  if (office.getMainFrame().equals(office.getCurrentFrame()))
                      fillOtherControls();
                  else
                  {
                      Menu menu = ((CLabel)e.widget).getMenu();
                      if (menu != null)
                          menu.dispose();
                  }
               }

               public void mouseUp(MouseEvent e)
               {
                   //Do nothing
               }
           });
           updateToSODC(label);
           return label;
       }

      // Menu does not support BIDI language text, it
      //       needs workaround to check if BIDI signal sequence is needed
      private String getResourceString(String key)
      {
        // When BIDI ordering applies, the key gains a ".bidi" suffix; for example
        // "statusbar.writer.zoom150" becomes "statusbar.writer.zoom150.bidi".
        if (isBIDISignOrder())
        {
            key += ".bidi";
        }
        String ret = ToolBarActionFactory.getResourceString(key);
        return ret;
      }

      /**
       * Builds a fresh popup of eight push items on the label's shell and attaches it with
       * setMenu. Only the five percentage labels go through getResourceString and so get the BIDI
       * variant. The three named zoom modes always use their plain keys.
       */
      public void fillOtherControls()
      {
          Menu contextMenu = new Menu(label.getShell(), SWT.POP_UP);
          // add menu item
          MenuItem contextItem200 = new MenuItem(contextMenu, SWT.PUSH);

          contextItem200.setText(getResourceString("statusbar.writer.zoom200"));
          MenuItem contextItem150 = new MenuItem(contextMenu,SWT.PUSH);
          contextItem150.setText(getResourceString("statusbar.writer.zoom150"));
          MenuItem contextItem100 = new MenuItem(contextMenu, SWT.PUSH);
          contextItem100.setText(getResourceString("statusbar.writer.zoom100"));
          MenuItem contextItem75 = new MenuItem(contextMenu, SWT.PUSH);
          contextItem75.setText(getResourceString("statusbar.writer.zoom75"));
          MenuItem contextItem50 = new MenuItem(contextMenu, SWT.PUSH);
          contextItem50.setText(getResourceString("statusbar.writer.zoom50"));

          MenuItem contextItemZoomOptimal = new MenuItem(contextMenu, SWT.PUSH);
          contextItemZoomOptimal.setText(ToolBarActionFactory.getResourceString("statusbar.writer.zoomOptimal"));
          MenuItem contextItemZoomPageWidth = new MenuItem(contextMenu, SWT.PUSH);
          contextItemZoomPageWidth.setText(ToolBarActionFactory.getResourceString("statusbar.writer.zoomPageWidth"));
          MenuItem contextItemZoomEntirePage = new MenuItem(contextMenu, SWT.PUSH);
          contextItemZoomEntirePage.setText(ToolBarActionFactory.getResourceString("statusbar.writer.zoomEntirePage"));

          // One shared listener tells the items apart by widget identity. Each percentage item
          // sends (3, its percent), for example 75 gives setZoom(3, 75). Optimal, page width and
          // entire page send 0, 1 and 2 with the same 0x8000 second argument. Any exception from
          // the remote call is printed and swallowed, so a failed zoom leaves the menu usable.
          SelectionListener sl = new SelectionListener(){
              public void widgetSelected(SelectionEvent e) {
                  try {
                      RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                      if(e.widget == contextItem200)
                      {
                          office.setZoom((short)3, (short)200);
                      }
                      else if(e.widget == contextItem150)
                      {
                          office.setZoom((short)3, (short)150);
                      }
                      else if(e.widget == contextItem100)
                      {
                          office.setZoom((short)3, (short)100);
                      }
                      else if(e.widget == contextItem75)
                      {
                          office.setZoom((short)3, (short)75);
                      }
                      else if(e.widget == contextItem50)
                      {
                          office.setZoom((short)3, (short)50);
                      }
                      else if(e.widget == contextItemZoomOptimal)
                      {
                          office.setZoom((short)0, (short)0x8000);
                      }
                      else if(e.widget == contextItemZoomPageWidth)
                      {
                          office.setZoom((short)1, (short)0x8000);
                      }
                      else if(e.widget == contextItemZoomEntirePage)
                      {
                          office.setZoom((short)2, (short)0x8000);
                      }
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }

              public void widgetDefaultSelected(SelectionEvent e) {
              }
           };

           contextItem200.addSelectionListener(sl);
           contextItem150.addSelectionListener(sl);
           contextItem100.addSelectionListener(sl);
           contextItem75.addSelectionListener(sl);
           contextItem50.addSelectionListener(sl);
           contextItemZoomOptimal.addSelectionListener(sl);
           contextItemZoomPageWidth.addSelectionListener(sl);
           contextItemZoomEntirePage.addSelectionListener(sl);

           label.setMenu(contextMenu);
       }
       
       public void fill(SCoolBar parent, int index)
       {
           // no-op
       }
       
       /**
        * True only when the file.encoding system property equals CP1256, ignoring case, and
        * Platform.getNL() starts with "ar", "he" or "iw". An empty or missing encoding property
        * always gives false.
        */
       public static boolean isBIDISignOrder()
       {
           boolean ret = false;
           String platLocal = Platform.getNL();
           String sysLocal = System.getProperty("file.encoding", "");
           if (sysLocal.equalsIgnoreCase("CP1256") && (platLocal.startsWith("ar") ||
                   platLocal.startsWith("he") || platLocal.startsWith("iw")))
               ret = true;
           return ret;
       }
       
       /**
        * True for an "ar" locale whose file.encoding is not CP1256, which is the opposite encoding
        * case to isBIDISignOrder. The two methods are never both true.
        */
       private boolean isArTooltip()
       {
           boolean ret=false;
           String platLocal = Platform.getNL();
           String sysLocal = System.getProperty("file.encoding", "");
           if (!sysLocal.equalsIgnoreCase("CP1256") && platLocal.startsWith("ar"))
               ret = true;
           return ret;
       }

      public IToolBarStatusListener[] getStatusListeners()
      {
            IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];

            listeners[0] =  new IToolBarStatusListener(){
                public String getActionName() {
                    return id;
                }

                // A PropertyValue[] status is reduced to the Value of its first element; any other
                // non-null status is used through toString, and a null status becomes the empty
                // string. A status that prints as "Any[Type[void], null]" blanks the label and
                // tooltip, resetting them to their defaults.
                public void statusChanged(ToolBarEvent event) {
                    status = "";
                    if(event.status != null)
                        status = event.status.toString();
                    if(event.status instanceof PropertyValue[]) // LibreOffice's zoom: Value, ValueSet, Type
                        status = String.valueOf(((PropertyValue[])event.status)[0].Value);
                    if (status.compareTo("Any[Type[void], null]") == 0)
                    {
                        status = "   ";
                        text = "";
                        if (label == null || label.isDisposed()) return;
                        label.setText(status);
                        label.setToolTipText(text);
                        return;
                    }
                    if (label == null || label.isDisposed()) return;
                    //The zoom resources contain "$(ARG1)", which is
                    //replaced by the zoom value text.
                    String bidiKey = "statusbar.writer.zoom.bidi";
                    String nomKey = "statusbar.writer.zoom";
                    // The label and the tooltip may use different templates. Under BIDI ordering
                    // the label uses the .bidi template and the tooltip the plain one. With an
                    // Arabic locale that is not CP1256, the label uses the plain template and the
                    // tooltip the .bidi one. Otherwise both use the plain template.
                    String key = isBIDISignOrder()?bidiKey:nomKey;
                    String nZoom = ToolBarActionFactory.getResourceString(key);
                    String textValue;
                    if (isBIDISignOrder())
                        textValue = ToolBarActionFactory.getResourceString(nomKey);
                    else
	                    if (isArTooltip())
	                        textValue = ToolBarActionFactory.getResourceString(bidiKey);
	                    else
	                        textValue = nZoom;
                    // Every "$(ARG1)" in each template is replaced by the raw status; for a status
                    // of 150, both texts get "150". Status is overwritten only after textValue has
                    // used it.
                    textValue = textValue.replaceAll("\\$\\(ARG1\\)", status);
                    status =  nZoom.replaceAll("\\$\\(ARG1\\)", status);
                    // The tooltip nests one template inside another: the zoomTip resource has its
                    // $(ARG1) replaced by the already formatted textValue.
                    text = ToolBarActionFactory.getResourceString("statusbar.writer.zoomTip");
                    text = text.replaceAll("\\$\\(ARG1\\)", textValue);

                    label.setText(status);
                    label.setToolTipText(text);
                }
           };
           return listeners;
     }
}
