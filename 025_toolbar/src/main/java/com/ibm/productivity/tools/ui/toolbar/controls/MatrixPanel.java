/*
 * Shows a grid of images in a separate tool shell, lets the user pick one by mouse or keyboard,
 * and reports the picked index to registered listeners. The constructor builds the shell, canvas
 * and colors, then calls init, which wires the key, focus and accessibility handlers, creates one
 * label per image and lays them out in a near-square grid; reLayout can later force a column
 * count. Each label stores its (column, row) cell as its data, and every handler turns that back
 * into an image index as row * columns + column. The highlight index follows the mouse or keyboard
 * cursor and is drawn as a rounded rectangle on the canvas, while the selection index changes only
 * on a click or Enter. A nested tip window shows per-image tooltips on hover.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.service.util.EnvironmentAdvisor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MatrixPanel {

    private static final int CONST_SHELL_STYLE = SWT.TOOL;

    private Color COLOR_LIGHT_SHADOW;
    private Color COLOR_LIGHT_SHADOW_HC;
    private Color COLOR_BACKGROUND;
    private Color COLOR_BACKGROUND_HC;
    private Color COLOR_HIGHLIGHT;
    private Color COLOR_HIGHLIGHT_HC;

    private Shell m_PanelShell;
    private Canvas m_PanelCanvas;

    private Image [] m_Images;
    private String [] m_Tips;
    /**
     * Cell size: the image size given to the constructor plus two pixels each way. The layout and
     * the border drawing add two more pixels of gap between cells.
     */
    private Point m_ImgSize;
    private TipWindow m_TipWindow;

    /**
     * Drawing context on the canvas, created once in init and kept until dispose. Borders are
     * drawn straight through it, not from a paint listener.
     */
    private GC m_GC;

    private Label [] m_ObjLabel;
    private Set m_ListenerSet;

    /**
     * Grid shape. Both defaultLayout and reLayout keep rows times columns at least the image
     * count, so the last row may be partly empty.
     */
    private int m_nRow;
    private int m_nColumn;
    /**
     * Index of the chosen image. Only a mouse release or Enter changes it, and gaining focus
     * starts the highlight from it.
     */
    private int m_nSelection = 0;
    /**
     * Index of the item currently drawn raised, moved by mouse entry and the arrow keys. The
     * accessibility listeners also describe this item.
     */
    private int m_nHighlight = 0;
    /**
     * False when the raised item was left raised after the mouse exited it, or was moved by
     * keyboard, so the next mouse entry must clear it first.
     */
    private boolean m_bMouseInside = true;

    private String m_MyTip = null;

    private Accessible m_Acc;

    /**
     * The size Point is kept, not copied, so the caller's own Point grows by two in each
     * direction. Non-Windows shells also get ON_TOP. The normal colors are created here; the high
     * contrast ones are the display's system colors.
     */
    public MatrixPanel(Shell parent, Image [] imgs, Point size, String tip) {
        m_ImgSize = size;
        m_ImgSize.x += 2;
        m_ImgSize.y += 2;
        m_Images = imgs;
        if(!EnvironmentAdvisor.isWindowsOS())
        {
            m_PanelShell = new Shell(parent, SWT.ON_TOP | SWT.TOOL);
        }
        else
        {
            m_PanelShell = new Shell(parent, CONST_SHELL_STYLE);
        }
        m_PanelShell.setLayout(new FillLayout());
        
        m_PanelCanvas = new Canvas(m_PanelShell, SWT.NONE);
        m_Acc = m_PanelCanvas.getAccessible();
        
        m_MyTip = tip;

        COLOR_LIGHT_SHADOW = new Color(Display.getCurrent(), 163, 181, 205);
        COLOR_BACKGROUND = new Color(Display.getCurrent(), 230, 233, 240);
        COLOR_HIGHLIGHT = new Color(Display.getCurrent(), 255, 255, 255);

        COLOR_LIGHT_SHADOW_HC =  Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
        COLOR_BACKGROUND_HC = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        COLOR_HIGHLIGHT_HC = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

        // High contrast is checked here only for the initial background; border drawing asks the
        // display again on every call.
        if(Display.getCurrent().getHighContrast())
        {
            m_PanelCanvas.setBackground(COLOR_BACKGROUND_HC);
            m_PanelShell.setBackground(COLOR_BACKGROUND_HC);
        }
        else
        {
            m_PanelCanvas.setBackground(COLOR_BACKGROUND);
            m_PanelShell.setBackground(COLOR_BACKGROUND);
        }
        init();
    }

    /**
     * There is no range check, so an index outside the image array throws.
     */
    public Image getImage(int index) {
        return m_Images[index];
    }

    public int getSelection() {
        return m_nSelection;
    }

    // col: the number of specified columns
    public void reLayout(int col) {
        if(col > m_Images.length)
            return;

        m_nColumn = col;
        m_nRow = m_Images.length / m_nColumn;
        if(m_nRow * m_nColumn < m_Images.length)
            ++m_nRow;

        doLayout();
    }

    /**
     * Listeners are held in a set, so adding one twice registers it once. Notification follows the
     * set's iteration order, not the order of adding.
     */
    public void addSelectionChangeListener(SelectionChangeListener listener) {
        m_ListenerSet.add(listener);
    }

    public void removeSelectionChangeListener(SelectionChangeListener listener) {
        m_ListenerSet.remove(listener);
    }

    /**
     * The location is applied at once. Showing is posted to the display thread and runs later, and
     * the disposed check covers a shell closed before that runnable runs. Hiding happens at once.
     */
    public void show(boolean toShow, Point location) {
        m_PanelShell.setLocation(location);
        
        if(toShow) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    if(!m_PanelShell.isDisposed()) {
                        m_PanelShell.setVisible(true);
                        m_PanelShell.setFocus();
                    }
                }
            });
        }
        else
        {
            m_PanelShell.setVisible(false);
        }
    }

    /**
     * Keeps the current location.
     */
    public void show(boolean toShow) {
        show(toShow, m_PanelShell.getLocation());
    }
    
    public void setTitle(String title) {
        m_PanelShell.setText(title);
    }

    /**
     * Hides the panel, frees the drawing context and closes the tip window, then releases the
     * colors this object created. The shell itself is left for close() to dispose.
     */
    public void dispose() {
        if (m_PanelShell != null)
            show(false);
        
        if (null != m_GC) {
            m_GC.dispose();
        }
        if (null != m_TipWindow) {
            m_TipWindow.close();
        }

        // Each color is nulled after disposal, so a second dispose() call skips it. The high
        // contrast colors are the display's system colors: they are only dropped, not disposed.
        if (COLOR_LIGHT_SHADOW != null) {
            COLOR_LIGHT_SHADOW.dispose();
            COLOR_LIGHT_SHADOW = null;
        }
        if (COLOR_BACKGROUND != null) {
            COLOR_BACKGROUND.dispose();
            COLOR_BACKGROUND = null;
        }
        if (COLOR_HIGHLIGHT != null) {
            COLOR_HIGHLIGHT.dispose();
            COLOR_HIGHLIGHT = null;
        }

        if (COLOR_LIGHT_SHADOW_HC != null) {
            COLOR_LIGHT_SHADOW_HC = null;
        }
        if (COLOR_BACKGROUND_HC != null) {
            COLOR_BACKGROUND_HC = null;
        }
        if (COLOR_HIGHLIGHT_HC != null) {
            COLOR_HIGHLIGHT_HC = null;
        }
    }

    public void setObjectTips(String [] tips) {
        m_Tips = tips;
    }

    /**
     * Disposes the shell directly. A close request from the window system goes through the shell
     * listener instead, which only hides the panel.
     */
    public void close() {
        m_PanelShell.dispose();
    }

    public void setFocus() {
        m_PanelShell.setFocus();
    }

    /**
     * Tracks which label the pointer is over. Each label's data gives its cell, which becomes an
     * index as row * columns + column.
     */
    private MouseTrackAdapter m_MouseTrackLsnr = new MouseTrackAdapter() {
            public void mouseEnter(MouseEvent evt) {
                if (! (evt.widget instanceof Label))
                    return;

                Label thisLbl = (Label) evt.widget;
                Point pos = (Point) thisLbl.getData();

                // If a raised item was left behind by an earlier exit or a key press, clear it
                // before raising the new one.
                if(!m_bMouseInside) {
                    m_bMouseInside = true;
                    Point tmp = (Point) m_ObjLabel[m_nHighlight].getData();
                    setNormalBorder(tmp);
                }

                m_nHighlight = pos.y * m_nColumn + pos.x; // new mouse-over item
                setRaisedBorder(pos);
            }

            public void mouseExit(MouseEvent evt) {
                if (! (evt.widget instanceof Label))
                    return;

                Label thisLbl = (Label) evt.widget;
                Point pos = (Point) thisLbl.getData();
                // Leaving the raised item keeps it raised but marks the mouse as outside, so the
                // panel still shows the last item pointed at. Leaving any other label redraws that
                // cell's border as normal.
                if(m_nHighlight == pos.y * m_nColumn + pos.x) {
                    m_bMouseInside = false;
                }
                else {
                    setNormalBorder(pos);
                }
            }

            public void mouseHover(MouseEvent evt) {
                if (! (evt.widget instanceof Label)) {
                    return;
                }
                Label thisLbl = (Label) evt.widget;
                Point pos = (Point) thisLbl.getData();
                // Example with an 18-pixel cell: the tip is placed 9 pixels right of the pointer,
                // or 9 to the left in right-to-left mode. Items beyond the tip array, or with a
                // null tip, show nothing.
                int index = pos.y * m_nColumn + pos.x;
                if(null != m_Tips && index < m_Tips.length && null != m_Tips[index] ) {
                    m_TipWindow.setTipText(m_Tips[index]);
                    int offset;
                    if (ToolBarActionFactory.isBiDi()) {
                        offset = -m_ImgSize.x/2;
                    } else {
                        offset = m_ImgSize.x/2;
                    }
                    m_TipWindow.showTip(true, thisLbl.toDisplay(new Point(evt.x+offset, evt.y)));
                }
            }
        };

    private MouseListener m_MouseLsnr = new MouseAdapter() {
            // Hides any tip first. The chosen index is the current highlight, which mouse entry
            // set to the label under the pointer.
            public void mouseUp(MouseEvent evt) {
                if(null != m_TipWindow)
                    m_TipWindow.showTip(false, new Point(0, 0));

                if (! (evt.widget instanceof Label))
                    return;

                // On right-to-left non-Windows systems the x coordinate is mirrored, so the
                // negative test below checks the same side.
                if(ToolBarActionFactory.isBiDi() && !EnvironmentAdvisor.isWindowsOS())
                    evt.x = - evt.x;

                // A release with a negative coordinate, left of or above the label after dragging
                // out of it, selects nothing.
                if(evt.x < 0 || evt.y < 0)
                    return;

                Label thisLbl = (Label) evt.widget;

                m_nSelection = m_nHighlight;
                notifySelectionChanged(false);
            }
        };

    /**
     * Any pointer movement over a label hides the tip; hover shows it again once the pointer
     * rests.
     */
    private MouseMoveListener m_MouseMoveLsnr = new MouseMoveListener() {
            public void mouseMove(MouseEvent evt) {
                m_TipWindow.showTip(false, new Point(0, 0));
            }
        };

    /**
     * Raised and normal borders differ in border color and label background. Both pick high
     * contrast or normal colors at each call.
     */
    private void setRaisedBorder(Point pos) {
        if(Display.getCurrent().getHighContrast())
        {
            drawShadow(pos, COLOR_LIGHT_SHADOW_HC, 1);
        }
        else
        {
            drawShadow(pos, COLOR_LIGHT_SHADOW, 1);
        }
    }

    private void setNormalBorder(Point pos) {
        if(Display.getCurrent().getHighContrast())
        {
            drawShadow(pos, COLOR_BACKGROUND_HC, 0);
        }
        else
        {
            drawShadow(pos, COLOR_BACKGROUND, 0);
        }
    }

    /**
     * The rectangle goes around the cell at pos, but the background change always goes to the
     * label at m_nHighlight. Callers therefore clear a border before moving the highlight and
     * raise it after. Example with an 18-pixel cell at column 1: the label spans x 21 to 38, and
     * the rectangle runs from 20 to 39, one pixel outside it on each side.
     */
    private void drawShadow(Point pos, Color color, int which) { // which: 0 normal, 1 raised
        int x = pos.x * (m_ImgSize.x + 2);
        int y = pos.y * (m_ImgSize.y + 2);
        int width = m_ImgSize.x + 1;
        int height = m_ImgSize.y + 1;

        int arcWidth = 4;
        int arcHeight = 4;

        if(which == 0)
        {
            if(Display.getCurrent().getHighContrast())
            {
                m_ObjLabel[m_nHighlight].setBackground(COLOR_BACKGROUND_HC);
            }
            else
            {
                m_ObjLabel[m_nHighlight].setBackground(COLOR_BACKGROUND);
            }
        }
        else
        {
            if(Display.getCurrent().getHighContrast())
            {
                m_ObjLabel[m_nHighlight].setBackground(COLOR_HIGHLIGHT_HC);
            }
            else
            {
                m_ObjLabel[m_nHighlight].setBackground(COLOR_HIGHLIGHT);
            }
        }
        // Repaint the label so its new background shows.
        m_ObjLabel[m_nHighlight].redraw();
        m_GC.setForeground(color);
        m_GC.drawRoundRectangle(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Order matters here. The listener set and GC must exist before any handler fires,
     * defaultLayout must set rows and columns before doLayout, and doLayout must give every label
     * the cell data that all handlers read.
     */
    private void init() {
        m_ListenerSet = new HashSet();
        setShellListeners();
        
        m_GC = new GC(m_PanelCanvas);

        handleKeyEvent();
        handleFocusEvent();
        handleAccessibleEvent();
        
        m_TipWindow = new TipWindow(m_PanelShell);

        defaultLayout();

        m_ObjLabel = new Label [m_Images.length];

        // One label per image, in array order, so a label's index equals its image's index.
        for(int i = 0; i < m_ObjLabel.length; ++i) {
            m_ObjLabel[i] = new Label(m_PanelCanvas, SWT.NONE);
            m_ObjLabel[i].setAlignment(SWT.CENTER);

            m_ObjLabel[i].addMouseTrackListener(m_MouseTrackLsnr);
            m_ObjLabel[i].addMouseListener(m_MouseLsnr);
            m_ObjLabel[i].addMouseMoveListener(m_MouseMoveLsnr);

            m_ObjLabel[i].setImage(m_Images[i]);
            if(Display.getCurrent().getHighContrast())
            {
                m_ObjLabel[i].setBackground(COLOR_BACKGROUND_HC);
            }
            else
            {
                m_ObjLabel[i].setBackground(COLOR_BACKGROUND);
            }
        }

        doLayout();
        
        // Default is to hide it
        show(false, new Point(0,0));
    }
    
    /**
     * A close request from the window system is vetoed and only hides the shell, so the panel can
     * be shown again. Focus given to the shell is passed on to the canvas, whose listeners handle
     * keys and highlighting.
     */
    private void setShellListeners() {
        m_PanelShell.addShellListener(new ShellAdapter() {
                public void shellClosed(ShellEvent evt) {
                    evt.doit = false;
                    m_PanelShell.setVisible(false); // only hide
                }
            });
        m_PanelShell.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    m_PanelCanvas.setFocus();
                }
            });
    }

    /**
     * Each key press first hides the tip. Left and right step through the index and wrap at the
     * ends; Tab moves like right, and Enter selects the highlight and notifies with byKey true.
     * Every moving branch clears the old border before changing the index and raises the new one
     * after.
     */
    private void handleKeyEvent() {    
        m_PanelCanvas.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    if(null != m_TipWindow)
                        m_TipWindow.showTip(false, new Point(0, 0));

                    switch(evt.keyCode) {

                    case SWT.ESC:
                        show(false, m_PanelShell.getLocation());
                        break;

                    case SWT.ARROW_RIGHT:
                        // move right
                        setNormalBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        m_nHighlight += 1;
                        if(m_nHighlight == m_Images.length)
                            m_nHighlight = 0;
                        m_bMouseInside = false;
                        setRaisedBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        break;

                    case SWT.ARROW_LEFT:
                        // move left
                        setNormalBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        m_nHighlight -= 1;
                        if(m_nHighlight < 0)
                            m_nHighlight = m_Images.length - 1;
                        m_bMouseInside = false;
                        setRaisedBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        break;

                    case SWT.TAB: // both shift+tab & tab
                    case SWT.CR:
                        if (evt.keyCode == SWT.TAB) {
                            // move right
                            setNormalBorder((Point) m_ObjLabel[m_nHighlight].getData());
                            m_nHighlight += 1;
                            if(m_nHighlight == m_Images.length)
                                m_nHighlight = 0;
                            m_bMouseInside = false;
                            setRaisedBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        }
                        else {
                            // select
                            m_nSelection = m_nHighlight;
                            notifySelectionChanged(true); // selected by keyboard
                        }
                        break;

                    // Above the top row the highlight wraps to the bottom of the preceding column.
                    // Example, 7 images in 3 columns (rows 0-2, 3-5, 6): from 1, 1 - 3 = -2, plus
                    // 3 is 1, plus 2 * 3 - 1 is 6. From 2 the same steps give 7, past the end, so
                    // 3 is taken off for 4. From 0 in a full 3 by 3 grid, the else branch jumps to
                    // the last item, 8.
                    case SWT.ARROW_UP:
                        // move up
                        setNormalBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        m_nHighlight = m_nHighlight - m_nColumn;
                        if(m_nHighlight < 0) {
                            m_nHighlight += m_nColumn;
                            if(m_nRow * m_nColumn != m_Images.length || m_nHighlight != 0) {
                                m_nHighlight += (m_nRow - 1) * m_nColumn - 1;
                                if(m_nHighlight >= m_Images.length)
                                    m_nHighlight -= m_nColumn;
                            }
                            else {
                                m_nHighlight = m_Images.length - 1;
                            }
                        }
                        m_bMouseInside = false;
                        setRaisedBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        break;

                    // Below the last item in a column, the highlight goes to the top of the next
                    // column and wraps to column 0. Example, 7 images in 3 columns: from 4, 4 + 3
                    // = 7 is past the end, so (7 + 1) % 3 = 2; from 5, 8 gives 9 % 3 = 0.
                    case SWT.ARROW_DOWN:
                        // move down
                        setNormalBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        m_nHighlight += m_nColumn;
                        if(m_nHighlight >= m_Images.length)
                            m_nHighlight = (m_nHighlight + 1) % m_nColumn;
                        m_bMouseInside = false;
                        setRaisedBorder((Point) m_ObjLabel[m_nHighlight].getData());
                        break;
                    }
                    // Runs after every key, including Escape and unhandled keys, so assistive
                    // tools report the current highlight as the focused item.
                    m_Acc.selectionChanged();
                    m_Acc.setFocus(m_nHighlight);
                }
            });
    }
    /**
     * Passes the current selection, and whether a key chose it, to each registered listener.
     */
    private void notifySelectionChanged(boolean bKey) {
        Iterator it = m_ListenerSet.iterator();
        while(it.hasNext()) {
            SelectionChangeListener lnsr = (SelectionChangeListener) it.next();
            lnsr.selectionChanged(m_nSelection, bKey); // keyboard or mouse
        }
    }
    private void handleFocusEvent() {
        
        m_PanelCanvas.addFocusListener(new FocusAdapter() {
                // Keyboard use starts from the last chosen item. Marking the mouse as outside
                // makes the next mouse entry clear this border first.
                public void focusGained(FocusEvent evt) {
                    m_nHighlight = m_nSelection; // start from the current selection
                    m_bMouseInside = false; // when focus gained, don't use mouse
                    setRaisedBorder((Point) m_ObjLabel[m_nHighlight].getData());
                }
                // Losing focus, for example to a click elsewhere, hides the panel and clears the
                // raised border.
                public void focusLost(FocusEvent evt) {
                    show(false);
                    setNormalBorder((Point) m_ObjLabel[m_nHighlight].getData());
                }
            });
    }
    /**
     * Name, description and help all read m_Tips at the highlight index, so they describe
     * whichever item is currently raised.
     */
    private void handleAccessibleEvent() {
        m_Acc.addAccessibleListener (new AccessibleListener () {
                public void getDescription (AccessibleEvent event) {
                    event.result = m_Tips[m_nHighlight];
                }
                public void getHelp(AccessibleEvent event) {
                    event.result = m_Tips[m_nHighlight];
                }
                public void getKeyboardShortcut(AccessibleEvent event) {
                }
                public void getName (AccessibleEvent event) {
                    event.result = m_Tips[m_nHighlight];
                }
            });
        m_Acc.addAccessibleControlListener (new AccessibleControlListener() {
                public void getChild (AccessibleControlEvent event) {
                }
            
                public void getChildAtPoint (AccessibleControlEvent event)  {
                }
            
                public void getChildCount (AccessibleControlEvent event)  {
                }
            
                public void getChildren (AccessibleControlEvent event)  {
                }
            
                public void getDefaultAction (AccessibleControlEvent event) {
                }
            
                public void getFocus (AccessibleControlEvent event) {
                }
            
                // Reports the highlighted cell's border rectangle in display coordinates, using
                // the same geometry as drawShadow. An index out of range leaves the event
                // untouched.
                public void getLocation (AccessibleControlEvent event) {
                    if (m_nHighlight < 0 || m_nHighlight >= m_Images.length)
                        return;
                    Point pt = (Point) m_ObjLabel[m_nHighlight].getData();
                    int x = pt.x * (m_ImgSize.x + 2);
                    int y = pt.y * (m_ImgSize.y + 2);
                    int width = m_ImgSize.x + 1;
                    int height = m_ImgSize.y + 1;
                    event.x = m_PanelShell.toDisplay(x, y).x;
                    event.y = m_PanelShell.toDisplay(x, y).y;
                    event.width = width;
                    event.height = height;
                }
            
                public void getRole(AccessibleControlEvent event) {
                    event.detail = 34; // list item role
                }
            
                public void getSelection (AccessibleControlEvent event) {
                }
            
                public void getState (AccessibleControlEvent event) {
                    // selected, focused, focusable and selectable
                    event.detail = 3145734;
                }
            
                public void getValue (AccessibleControlEvent event) {
                }
            });
    }
    
    /**
     * Fills rows left to right, top to bottom, storing each label's (column, row) in its data.
     * Each cell takes the enlarged image size plus a 2-pixel gap, with a 1-pixel margin: with an
     * 18-pixel cell the third column starts at 2 * 18 + 4 + 1 = 41. The shell is then sized one
     * pixel past its preferred size and moved to 0,0, so callers must set the location again
     * through show.
     */
    private void doLayout() {
        // arrange labels
        int k = 0;
        
        for(int i = 0; i < m_nRow; i++) {
            for(int j = 0; j < m_nColumn && k < m_ObjLabel.length; j++) {
                m_ObjLabel[k].setData(new Point(j, i));
                m_ObjLabel[k++].setBounds(j * m_ImgSize.x + j * 2 + 1, i * m_ImgSize.y + i * 2 + 1, m_ImgSize.x, m_ImgSize.y);
            }
        }
        Point preferSize = m_PanelShell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        m_PanelShell.setBounds(0,0,preferSize.x + 1, preferSize.y + 1);
    }
    /**
     * Picks a near-square grid with at least as many columns as rows. Example: 9 images give 3 by
     * 3. For 7 images the root is 2, giving 3 columns, and since 3 * 2 = 6 is less than 7 the rows
     * grow to 3. For 10 images: 4 columns and 3 rows.
     */
    private void defaultLayout() {
        m_nRow = (int) Math.sqrt(m_Images.length);
        if(m_nRow * m_nRow == m_Images.length) {
            m_nColumn = m_nRow;
        }
        else {// default, column >= row
            m_nColumn = m_nRow + 1;
            if(m_nColumn * m_nRow < m_Images.length)
                ++m_nRow;
        }
    }

    /**
     * Small separate shell holding one centered label. Hover fills and shows it; mouse release,
     * mouse movement and key presses hide it.
     */
    private class TipWindow {
        private Shell m_Shell;
        private Label m_Text;
        private final Color TIP_COLOR_BACKGROUND = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        private final Color TIP_COLOR_FOREGROUND = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        
        private final Color TIP_COLOR_BACKGROUND_HC = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        private final Color TIP_COLOR_FOREGROUND_HC = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

        public TipWindow(Shell parent) {
            // Non-Windows tips also get ON_TOP; the shell starts hidden.
            if(!EnvironmentAdvisor.isWindowsOS())
            {
                m_Shell = new Shell(parent, SWT.ON_TOP);
            }
            else
            {
                m_Shell = new Shell(parent, SWT.NONE);
            }
            m_Shell.setLayout(new FillLayout());
            m_Shell.setVisible(false);

            m_Text = new Label(m_Shell, SWT.NONE);
            m_Text.setAlignment(SWT.CENTER);
        }

        public void setTipText(String tip) {
            m_Text.setText(tip);
        }

        /**
         * Showing places the shell at a display location, sizes it to fit the text plus two pixels
         * each way, and picks colors for the current contrast mode. Hiding ignores the location.
         */
        public void showTip(boolean toShow, Point location) {
            if(toShow) {    
                m_Shell.setLocation(location); // in display coordinates
                Point size = m_Shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                size.x += 2;
                size.y += 2;
                m_Shell.setSize(size);
                //set label colors properly for High Contrast
                if(Display.getCurrent().getHighContrast())
                {
                    m_Text.setBackground(TIP_COLOR_BACKGROUND_HC);
                    m_Text.setForeground(TIP_COLOR_FOREGROUND_HC);
                }
                else
                {
                    m_Text.setBackground(TIP_COLOR_BACKGROUND);
                    m_Text.setForeground(TIP_COLOR_FOREGROUND);
                }
            }
            m_Shell.setVisible(toShow);
        }

        /**
         * Closes the tip shell. No close listener is added to this shell, unlike the panel's.
         */
        public void close() {
            m_Shell.close();
        }
    }

    /**
     * Receives the chosen index and whether Enter (true) or a mouse release (false) chose it.
     */
    public interface SelectionChangeListener {
        public void selectionChanged(int selection, boolean byKey);
    }
}
