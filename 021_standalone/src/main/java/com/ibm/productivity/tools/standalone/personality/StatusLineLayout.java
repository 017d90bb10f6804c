package com.ibm.productivity.tools.standalone.personality;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout for the contribution items in a status line manager. Items with a
 * known id get a fixed width, the rest are sized to their computed widths and
 * shrunk from right to left when there is not enough space.
 */
public class StatusLineLayout extends Layout {
    // Statusitem id and its width. These values are used for showing status items with a optimal width.
    private static HashMap mapItemWidthID = null;

    /** Gap between items */
    public static final int GAP = 3;
    
    /** The system theme height is 23 pixels */
    public static final int MAX_HEIGHT = 23;
    
    // Minimum percent to provide it to the message region if needed
    // (shrink items smaller than this percentage as needed)
    private final double MIN_PERCENT = 0.8;

    private final boolean NEED_EXPAND = true;
    private final boolean NEED_NOT_EXPAND = false;
    
    private static final String CLASS_NAME = StatusLineLayout.class.getName();
    private static final Logger logger = Logger.getLogger(StatusLineLayout.class.getPackage().getName());
    
    /** Default layout data to use. */
    private final StatusLineLayoutData DEFAULT_DATA = new StatusLineLayoutData();

    /**
     * Fixed widths by item id, kept as strings and parsed on lookup.
     */
    private void initItemWidthMap() {
        if(null == mapItemWidthID) {
            HashMap map = new HashMap();
            map.put("QuickCalculation", "120");  //$NON-NLS-1$ 
            mapItemWidthID = map;
        }
    }
    
    private int getStatusItemWidth(Control w) {
        initItemWidthMap();
        
        Object obj = mapItemWidthID.get(getItemID(w));

        // -1 means the item has no fixed width.
        int ret = -1;
        if(null == obj) {
            ret = -1;
        } else {
            String strWidth = obj.toString();
            ret = Integer.parseInt(strWidth);
        }
        return ret;
    }
    
    public Point computeSize(Composite composite, int wHint, int hHint,
            boolean changed) {
        // When both hints are given, they are returned unchanged.
        if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
            return new Point(wHint, hHint);

        Control[] children = composite.getChildren();
        if (children == null)
            return new Point(0, 0);

        int totalWidth = 0;
        int maxHeight = 0;
        int totalCnt = 0;

        for (int i = 0; i < children.length; i++) {
            boolean useWidth = true;
            Control w = children[i];

            // Matching is by simple class name, so subclasses with other names are not skipped.
            // Skipped items add neither width nor height.
            if (getClassName(w).equals("Label")
                    || (w.getStyle() & SWT.SEPARATOR) != 0 //$NON-NLS-1$
                    || getClassName(w).equals("StatusLineLabel")
                    || getClassName(w).equals("SToolBar"))
                continue;

            // Composite and ToolBar count toward height only.
            if (getClassName(w).equals("Composite")
                    || getClassName(w).equals("ToolBar")) {
                useWidth = false;
            }
            
            StatusLineLayoutData data = (StatusLineLayoutData) w.getLayoutData();
            
            if (data == null) {
                data = DEFAULT_DATA;
            }
            
            Point size = w.computeSize(data.widthHint, data.heightHint, changed);
            
            if (useWidth){
                totalWidth += size.x;
                totalCnt++;
            }
            
            maxHeight = Math.max(maxHeight, size.y);
        }
        
        // n counted items get n-1 gaps, e.g. widths 50, 60 and 70 give 180 + 6 = 186.
        if (totalCnt > 0) {
            totalWidth += (totalCnt - 1) * GAP;
        }
        
        // With no width, falls back to a 4:1 width-to-height ratio.
        if (totalWidth <= 0) {
            // if nothing in the composite then use a default of 4:1 ratio (width:height)
            totalWidth = maxHeight * 4;
        }
         
        // Height is fixed at 23 unless high contrast is on; then the tallest item's height is
        // used.
        if (!composite.getDisplay().getHighContrast())
        	maxHeight = MAX_HEIGHT;
        
        return new Point(totalWidth, maxHeight);
    }

    /**
     * Gives widths to the children, widens flexible items when room is spare, then shrinks from
     * the right when too little.
     */
    public void layout(Composite composite, boolean flushCache) {
        // There are no items to layout
        if (composite == null) {
            return;
        }

        Rectangle rect = composite.getClientArea();

        Control[] children = composite.getChildren();
        // There are no items to layout
        if (children == null) {
            return;
        }

        int count = children.length;
        int fixedWidth = 0; //totals for fixed width items so we can scale the others in the worst case
        int[] ws = new int[count];
        boolean[] checkWs = new boolean[count];
        int h = rect.height;
        
        // Compute the size of each items and total for the
        // layout (add separator width before computing total
        // to avoid using the result of the last computeSize
        // for the last item)
        int totalWidth = -GAP;
        
        // Starting at -GAP makes n items add n-1 gaps.
        for (int i = 0; i < count; i++) {
            Control w = children[i];
            
            // Composite and ToolBar keep width 0 and do not add to the total.
            if (getClassName(w).equals("Composite")
                    || getClassName(w).equals("ToolBar")) {
                checkWs[i] = false;
                continue;
            }

            if (getClassName(w).equals("SToolBar")
                    || getClassName(w).equals("StatusLineLabel")) {
                ws[i] = 0;
                checkWs[i] = false;
                continue;
            }

            StatusLineLayoutData data = (StatusLineLayoutData) w.getLayoutData();
            
            if (data == null) {
                data = DEFAULT_DATA;
            }

            int width = 0;
            
            width = getStatusItemWidth(w);
            
            if(width <= 0) {
                // The progress region gets just GAP, so checkWs stays false.
                if (getClassName(w).equals("ProgressRegion$1")) {
                    width = GAP;
                } else {
                    width = w.computeSize(data.widthHint, h, flushCache).x;
                }
                
                if (width > GAP) {
                    checkWs[i] = true; // don't shrink our invisible items
                }
            } else {
                // Fixed widths are never scaled, and are left out of the scale below.
                checkWs[i] = false; // fixed width items are not scaled
                fixedWidth += width;
            }
            
            ws[i] = width;
            
            totalWidth += width + GAP;
        }
        
        // On carbon, add the width reported by the theme metric 38 to the total
        if(SWT.getPlatform().equalsIgnoreCase("carbon")) { //$NON-NLS-1$
            // GetThemeMetric is reached by reflection; any failure is logged at FINE, and the
            // layout goes on without the extra width.
            try {
                Class osClass = Class.forName("org.eclipse.swt.internal.carbon.OS"); //$NON-NLS-1$
                Class[] parametertype = new Class[2];
                parametertype[0] = int.class; 
                parametertype[1] = int[].class;
                Method method = osClass.getMethod("GetThemeMetric", parametertype); //$NON-NLS-1$
                Object[] argArray = new Object[2]; 
                argArray[0] = new Integer(38);
                int [] resizeControlHeight = new int[1];
                argArray[1] = resizeControlHeight;
                Object osInstance = osClass.newInstance();
                method.invoke(osInstance, argArray);
                totalWidth += resizeControlHeight[0];
            } catch (ClassNotFoundException e) {
                if(logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASS_NAME, "getCarbonOS", e.getMessage(), e); //$NON-NLS-1$
                } 
            } catch (NoSuchMethodException e) {
                if(logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASS_NAME, "getMethod", e.getMessage(), e); //$NON-NLS-1$
                } 
            } catch (IllegalAccessException e) {
                if(logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASS_NAME, "accessInstance", e.getMessage(), e); //$NON-NLS-1$
                } 
            } catch (InvocationTargetException e) {
                if(logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASS_NAME, "invocation", e.getMessage(), e); //$NON-NLS-1$
                } 
            } catch (InstantiationException e) {
                if(logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASS_NAME, "getNewInstance", e.getMessage(), e); //$NON-NLS-1$
                } 
            }
            
            
        }

        // Measured before the widening below, so the shrink pass sees the unscaled total.
        int diff = rect.width - totalWidth;        
        // Share of the non-fixed width the flexible items need, e.g. rect 800, fixed 120, total
        // 600 gives 480/680 ≈ 0.71.
        double scale = (double) (totalWidth - fixedWidth) / (rect.width - fixedWidth);
        
        // Below 0.8, flexible widths are divided by scale/0.8: 0.71 gives 0.88, about 13% wider.
        // The last item is not widened.
        if (scale < MIN_PERCENT && scale > 0) {
            scale = scale / MIN_PERCENT;
            
            for (int i = 0; i < ws.length -1; i++){
                if (checkWs[i]){
                    ws[i] = (int) (ws[i] / scale);
                }
            }
        }
                
            // We want to go from right to left so that when there is limited space that the results
            // are similar to the carbon status line (the message region is most likely to absorb tthe loss)
            int min;
            // Each item gives up what is still short. Emptying an item frees its gap too: diff -50
            // with a last item of 30 gives 0 and -17; an item of 40 then gives 23.
            for (int i = count - 1; i >= 0 && diff < 0; i--) {
                min = Math.min(ws[i], -diff);
                ws[i] -= min;
                diff += min + GAP;
            }
        
        // Lay out the items from left to right
        int x = rect.x;
        int y = rect.y;

        for (int i = 0; i < count; i++) {
            Control w = children[i];
            int cy = y;
            w.setBounds(x, cy, ws[i], h);
            // Zero-width items still get bounds but take no gap.
            if (ws[i] > 0){
                x += ws[i] + GAP;
            }
        }
    }
    
    /**
     * Simple class name, or "" for null.
     */
    private String getClassName(Object object) {
        String ret="";
        
        if (null != object && null != object.getClass()) {
            ret = object.getClass().getSimpleName();
        }
        return ret;
    }
    
    private String getItemID(Control w) {
        String ret = "";
        if(null != w && null != w.getData()) {
            ret = w.getData().toString();
            // Takes the text after "id=" and drops the final character, e.g.
            // "Item{id=QuickCalculation}" gives "QuickCalculation".
            ret = ret.substring(ret.indexOf("id=") + 3,ret.length()-1);
        }
        return ret;
    }
}
