/*
 * Provides a read-only drop-down of paragraph styles for the current office frame, built by
 * addStyles from a cached list. The first cached entry is the current style, the rest are the
 * choices, and a final "new style" item is added at the end. Style lists come from
 * readDefaultConfiguration, which sends a config request and caches the reply in the
 * ToolbarController. A background Job runs that request and then calls addStyles on the UI thread,
 * both on focus gain and when the family-0 status listener fires. Choosing an entry sends one of
 * two office commands that carry currentFamily. valid_index records the last committed choice, so
 * that focus loss can restore it.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.service.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.beans.PropertyValue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SODCStyleItem extends SODCAbstractControlContribution {

       /**
        * Message name sent by readDefaultConfiguration to request the style list for a frame.
        */
       private static final String GetStyleSetting =
           "SODCConfig::GetDefaultStyle";

       /**
        * Upper bound for setVisibleItemCount in addStyles.
        */
       private static final int MAX_LINE_NUM = 30;

       private Combo combo = null;
       /**
        * Index 0 holds the current style name and indexes from 1 hold the selectable names. Lists
        * shorter than two entries are treated as empty.
        */
       private String[] styleList;
       /**
        * Family value sent with both style commands; only a status listener built with a non-zero
        * nFamily changes it.
        */
       private int currentFamily = 2;
       /**
        * Set for the time a key is held down, so that arrow-key browsing fires selection events
        * without applying a style. Only Enter applies a style while this flag is set.
        */
       private boolean bInKeyPressed = false;
       /**
        * Index of the last applied entry; focusLost selects it again, undoing any browsing that
        * was never committed.
        */
       private int valid_index;

       ToolbarController toolbarcontroller = null;
       /**
        * Key codes matching either value are swallowed in keyPressed before any other handling.
        */
       private static long MID_BUTTON_CODE_1 = 0x1000002L, MID_BUTTON_CODE_2 = 0x1000001L;
       final String styleName = ToolBarActionFactory.getResourceString("objectbar.text.style");
       final String newStyle = ToolBarActionFactory.getResourceString("objectbar.text.newstyle");
       final int StyleFamilyBegin = 5540;

       //public constructor without parameter makes this contribution
       //      loadable by a WorkbenchWindowControlContribution with
       //      -class option
       public SODCStyleItem()
       {
           this(null);
       }

       //public constructor with parameter makes this contribution
       //      loadable by ODFMContributionFactory
       public SODCStyleItem( String id)
       {
           super(id);
       }

      
       /**
        * The newStyle entry sends command 5549 with only Family. Any other text sends 5552 with
        * the name as Template plus Family. mouseUp repeats this same branch inline.
        */
       public void changeStyle(String value)
       {
           RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
           if(value.equals(newStyle))
           {
               OfficeCommand cmd = new OfficeCommand((short) 5549);
               cmd.appendParameter("Family", new Short((short) currentFamily));
               cmd.execute(office);
           }
           else
           {
               OfficeCommand cmd = new OfficeCommand((short) 5552);
               cmd.appendParameter("Template", value);
               cmd.appendParameter("Family", new Short((short) currentFamily));
               cmd.execute(office);
           }
       }

       protected Control createControl(Composite parent)
       {
           combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY)
           {
               // SWT rejects subclasses of Combo unless checkSubclass is overridden, and the
               // anonymous subclass needs that to override computeSize.
               protected void checkSubclass()
               {
                   //Do nothing
               }
               public Point computeSize(int wHint, int hHint) {
                   Point p = super.computeSize(wHint, hHint);
                   // Trims two pixels from the preferred height so the combo fits the toolbar row.
                   p.y -= 2;
                   return p;
               }
           };
           styleList = null;
           addStyles();
           combo.addSelectionListener(new SelectionAdapter()
           {
               public void widgetSelected(SelectionEvent e)
               {
                   String value = combo.getText();
                   if(!bInKeyPressed)
                   {
                       valid_index = combo.getSelectionIndex();
                       changeStyle(value);
                       // After a mouse or programmatic selection, focus goes back to the office
                       // control so that typing continues in the document.
                       BarStatusManager.getSuperODCControl().setFocus();
                   }
               }
           });
           combo.addFocusListener(new FocusListener()
           {
              public void focusGained(FocusEvent event)
              {
                  final SuperODCControl control = BarStatusManager.getSuperODCControl();
                  // Reads the style list off the UI thread, then fills the combo through syncExec.
                  // The handler joins the job, so valid_index is taken only after the list has
                  // been refreshed. An interrupted join is printed, and the index is still read.
                  Job job = new Job("Status Changed")
                  {
                      protected IStatus run(IProgressMonitor monitor)
                      {
                          try
                          {
                              readDefaultConfiguration(control);
                              Display.getDefault().syncExec(new Runnable()
                              {
                                 public void run()
                                 {
                                     addStyles();
                                 }
                             });
                         }
                         catch(Error e)
                         {
                             e.printStackTrace();
                         }
                         catch(Exception e)
                         {
                             e.printStackTrace();
                         }
                         return Status.OK_STATUS;
                     }
                 };
                 job.setSystem(true);
                 job.schedule();
                 try
                 {
                     job.join();
                 }
                 catch(InterruptedException e)
                 {
                    e.printStackTrace();

                 }
                 valid_index = combo.getSelectionIndex();
               }
              public void focusLost(FocusEvent e)
              {
                  combo.select(valid_index);
              }
           });
           // Enter applies whatever entry is currently shown. The style change runs inside
           // keyPressed, which is also why the selection listener stands aside while bInKeyPressed
           // is true.
           combo.addKeyListener(new KeyListener()
           {
               public void keyPressed(KeyEvent e)
               {
                   if(isMidButtion(e.keyCode))
                   {
                       e.doit = false;
                       return;
                   }
                   bInKeyPressed = true;
                   if(e.keyCode == SWT.CR)
                   {
                       valid_index = combo.getSelectionIndex();
                       String value = combo.getText();
                       changeStyle(value);
                   }
               }
               public void keyReleased(KeyEvent e)
               {
                   bInKeyPressed = false;
               }
           });
           combo.addMouseListener(new MouseListener()
           {
               public void mouseDoubleClick(MouseEvent e)
               {
                   //Do nothing
               }
               public void mouseDown(MouseEvent e)
               {
                   //Do nothing
               }
               // Acts only for button 1, a non-negative selection index, and a selected item whose
               // text differs from the combo text. In every other case the click changes nothing.
               public void mouseUp(MouseEvent e)
               {
                   String value = combo.getText();
                   if(e.button != 1 || combo == null || combo.isDisposed()) return;
                   if(combo.getSelectionIndex() < 0 || combo.getItem(combo.getSelectionIndex()).equals(value))
                           return;
                   valid_index = combo.getSelectionIndex() ;
                   RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
                   if(value.equals(newStyle))
                   {
                           OfficeCommand cmd = new OfficeCommand((short)5549);
                           cmd.appendParameter("Family", new Short((short)currentFamily));
                           cmd.execute(office);
                   } else
                   {
                           OfficeCommand cmd = new OfficeCommand((short)5552);
                           cmd.appendParameter("Template", value);
                           cmd.appendParameter("Family", new Short((short)currentFamily));
                           cmd.execute(office);
                   }
               }
           });
           // Screen readers get the same localized "style" name that is used for the tooltip.
           combo.getAccessible().addAccessibleListener(new AccessibleAdapter()
           {
              public void getName(AccessibleEvent e)
              {
                   e.result = styleName;
              }
           });
           combo.setToolTipText(styleName);
           updateToSODC(combo);
           return combo;
       }
       
       public void fill(SCoolBar parent, int index)
       {
           // no-op
       }

       /**
        * Listener bound to one action id and one family. A family of 0 refreshes the style list,
        * while any other value only records that family for later commands.
        */
       class PrivateStatusListener implements IToolBarStatusListener
       {
           String actionId;
           int nFamily;
           public PrivateStatusListener(String nid, int nFamily)
           {
               this.actionId = nid;
               this.nFamily = nFamily;
           }

           public String getActionName()
           {
               return actionId;
           }

           public void statusChanged(final ToolBarEvent event)
           {
               if(event == null || event.status == null) return;
               event.status.toString();
               // A disabled status adds a blank item, shows it, and disables the combo before
               // returning. An enabled status turns the combo back on and then continues.
               if(combo != null && !combo.isDisposed())
               {
                   if(!event.IsEnabled)
                   {
                       combo.add(" ");
                       combo.setText(" ");
                       combo.setToolTipText(" ");
                       combo.setEnabled(false);
                       return;
                   }
                   combo.setEnabled(true);
               }
               if(nFamily == 0)
               {
                   // Only real events query the office again. Other events just rebuild the combo
                   // from the cached or stored list. Unlike focusGained, this job is not joined,
                   // so the status callback returns at once.
                   Job job = new Job("Status Changed")
                   {
                       protected IStatus run(IProgressMonitor monitor)
                       {
                           try
                          {
                              if(event.isRealEvent)
                                  readDefaultConfiguration(event.control);
                              Display.getDefault().syncExec(new Runnable()
                             {
                                  public void run()
                                  {
                                      addStyles();
                                  }
                              });
                          }
                          catch(com.sun.star.uno.Exception e)
                          {
                              e.printStackTrace();
                          }
                          return Status.OK_STATUS;
                      }
                  };
                  job.setSystem(true);
                  job.schedule();
               } else
               {
                  currentFamily = nFamily;
               }
            }
       }

       public IToolBarStatusListener[] getStatusListeners()
       {
            IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
            // Registers only family 0, so status events from this listener refresh the list and
            // never change currentFamily.
            listeners[0] = new PrivateStatusListener(id, 0);
            return listeners;
       }

       /**
        * Must run on the UI thread. The jobs reach it through syncExec.
        */
       public void addStyles()
       {
           if(combo == null || combo.isDisposed())
               return;
           combo.removeAll();
           // The list is looked up in the controller under this item's id when the local cache is
           // missing or too short. If that also gives fewer than two entries, a blank placeholder
           // is added: fewer spaces on Windows than elsewhere.
           if(styleList == null || styleList.length < 2)
           {
               SuperODCControl control = BarStatusManager.getSuperODCControl();
               if(control != null)
               {
                   toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(control);
                   styleList = (String[])toolbarcontroller.getItemInfo(id);
               }
               if(styleList == null || styleList.length < 2)
               {
                   if(EnvironmentAdvisor.isWindowsOS())
                       combo.add("            ");
                   else
                       combo.add("                          ");
                   return;
               }
           }
           // the first entry is the current style, the rest are the choices
           for(int i = 1; i < styleList.length; i++)
                combo.add(styleList[i]);
           combo.setText(styleList[0]);
           combo.setToolTipText(styleName);
           // For example, a five-entry list gives four styles plus the new-style item and a
           // visible count of 7; a list of 31 entries is capped at 30.
           if(styleList.length > MAX_LINE_NUM)
                combo.setVisibleItemCount(MAX_LINE_NUM);
           else
                combo.setVisibleItemCount(styleList.length + 2);
           combo.add(newStyle);
       }

       protected void readDefaultConfiguration(SuperODCControl control)
            throws com.sun.star.uno.Exception
       {
           SODCConfigSettings mConfigSettings = new SODCConfigSettings();
           PropertyValue p[] = new PropertyValue[1];
           p[0] = new PropertyValue();
           // The single parameter carries the current frame object as its Value and that frame's
           // string form as its Name.
           p[0].Value = control.getOfficeFrame().getCurrentFrame();
           p[0].Name = String.valueOf(p[0].Value);
           PropertyValue props[] = mConfigSettings.sendConfigMsgWithFeedback(
                    GetStyleSetting, p);
           // A null reply leaves styleList exactly as it was, so addStyles keeps showing the
           // previous list.
           if(props == null)
                 return;
           // Only the Name of each returned property is kept, in reply order, so the first name
           // becomes the shown current style.
           styleList = new String[props.length];
           for(int i = 0; i < props.length; i++)
                styleList[i] = props[i].Name;

           // Only lists of two or more entries are cached, matching the length check in addStyles,
           // and only while the control is there (the job may run after its view has closed).
           if((control != null) && !control.isDisposed() && (props.length > 1))
           {
               toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(control);
               toolbarcontroller.storeItemInfo(id, styleList);
           }
       }

       private boolean isMidButtion(long code)
       {
           return code == MID_BUTTON_CODE_1 || code == MID_BUTTON_CODE_2;
       }
   }
