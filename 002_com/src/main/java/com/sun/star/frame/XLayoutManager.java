package com.sun.star.frame;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.ui.DockingArea;
import com.sun.star.ui.XDockingAreaAcceptor;

/** provides access to the user interface elements of a frame.
*/
public interface XLayoutManager extends com.sun.star.uno.XInterface
{
    /**
     * sets the frame for which the user interface is controlled.
     */
    public void attachFrame( XFrame Frame );
    /**
     * resets the layout manager.
     */
    public void reset();
    /**
     * retrieves the rectangle of the current docking area.
     */
    public com.sun.star.awt.Rectangle getCurrentDockingArea();
    /**
     * retrieves the XDockingAreaAcceptor interface.
     */
    public com.sun.star.ui.XDockingAreaAcceptor getDockingAreaAcceptor();
    /**
     * sets the XDockingAreaAcceptor interface.
     */
    public void setDockingAreaAcceptor( XDockingAreaAcceptor xDockingAreaAcceptor );
    /**
     * creates an user interface element for the given resource
     * URL.
     */
    public void createElement( String ResourceURL );
    /**
     * destroys an user interface element.
     */
    public void destroyElement( String ResourceURL );
    /**
     * requests the creation of an user interface element
     * which is associated with the given resource URL.
     */
    public boolean requestElement( String ResourceURL );
    /**
     * retrieves a user interface element specified by the
     * given resource URL.
     */
    public com.sun.star.ui.XUIElement  getElement( String ResourceURL );
    /**
     * retrieves the user interface elements.
     */
    public com.sun.star.ui.XUIElement[]  getElements();
    /**
     * shows a user interface element.
     */
    public boolean showElement( String ResourceURL );
    /**
     * hides a user interface element.
     */
    public boolean hideElement( String ResourceURL );
    /**
     * a user interface element is docked into the
     *        container window.
     */
    public boolean dockWindow( String ResourceURL,DockingArea DockingArea,com.sun.star.awt.Point Pos );
    /**
     * docks all windows of the given element type into the container
     * window.
     */
    public boolean dockAllWindows( short elementType);
    /**
     * a user interface element is floated.
     */
    public boolean floatWindow( String ResourceURL );
    /**
     * request a user interface to put into the lock state.
     */
    public boolean lockWindow( String ResourceURL );
    /**
     * request a user interface element to remove from the lock state
     * and put it into the normal state.
     */
    public boolean unlockWindow( String ResourceURL );
    /**
     * sets the size of an user interface element.
     */
    public void setElementSize( String ResourceURL,com.sun.star.awt.Size Size );
    /**
     * sets the position of an user interface element.
     */
    public void setElementPos( String ResourceURL,com.sun.star.awt.Point Pos );
    /**
     * sets the size and the position of an user interface element.
     */
    public void setElementPosSize( String ResourceURL,com.sun.star.awt.Point Pos,com.sun.star.awt.Size Size );
    /**
     * determines the visibility state of an user interface element.
     */
    public boolean isElementVisible( String ResourceURL );
    /**
     * determines the floating state of an user interface element.
     */
    public boolean isElementFloating( String ResourceURL );
    /**
     * determines the docking state of an user interface element.
     */
    public boolean isElementDocked( String ResourceURL );
    /**
     * determines the lock state of an user interface element.
     */
    public boolean isElementLocked( String ResourceURL );
    /**
     * retrieves the size of an user interface element.
     */
    public com.sun.star.awt.Size getElementSize( String ResourceURL );
    /**
     * retrieves the position of an user interface element.
     */
    public com.sun.star.awt.Point getElementPos( String ResourceURL );
    /** lock the user interface and layout.
    */
    public void lock();
    /** unlock the user interface and layout.
    */
    public void unlock();
    /** lays out the user interface elements.
    */
    public void doLayout();
    /** sets the visibility of the user interface.
    */
    public void setVisible( boolean Visible );
    /** returns the visibility of the user interface.
    */
    public boolean isVisible();

    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[]
    {
        new MethodTypeInfo( "attachFrame", 0, 0 ),
        new ParameterTypeInfo( "Frame", "attachFrame", 0, 128),
        new MethodTypeInfo( "reset", 1, 0 ),
        new MethodTypeInfo( "getCurrentDockingArea", 2, 0 ),
        new MethodTypeInfo( "getDockingAreaAcceptor", 3, 128 ),
        new MethodTypeInfo( "setDockingAreaAcceptor", 4, 0 ),
        new ParameterTypeInfo( "xDockingAreaAcceptor", "setDockingAreaAcceptor", 0, 128),
        new MethodTypeInfo( "createElement", 5, 0 ),
        new MethodTypeInfo( "destroyElement", 6, 0 ),
        new MethodTypeInfo( "requestElement", 7, 0 ),
        new MethodTypeInfo( "getElement", 8, 128 ),
        new MethodTypeInfo( "getElements", 9, 128 ),
        new MethodTypeInfo( "showElement", 10, 0 ),
        new MethodTypeInfo( "hideElement", 11, 0 ),
        new MethodTypeInfo( "dockWindow", 12, 0 ),
        new MethodTypeInfo( "dockAllWindows", 13, 0 ),
        new MethodTypeInfo( "floatWindow", 14, 0 ),
        new MethodTypeInfo( "lockWindow", 15, 0 ),
        new MethodTypeInfo( "unlockWindow", 16, 0 ),
        new MethodTypeInfo( "setElementSize", 17, 0 ),
        new MethodTypeInfo( "setElementPos", 18, 0 ),
        new MethodTypeInfo( "setElementPosSize", 19, 0 ),
        new MethodTypeInfo( "isElementVisible", 20, 0 ),
        new MethodTypeInfo( "isElementFloating", 21, 0 ),
        new MethodTypeInfo( "isElementDocked", 22, 0 ),
        new MethodTypeInfo( "isElementLocked", 23, 0 ),
        new MethodTypeInfo( "getElementSize", 24, 0 ),
        new MethodTypeInfo( "getElementPos", 25, 0 ),
        new MethodTypeInfo( "lock", 26, 0 ),
        new MethodTypeInfo( "unlock", 27, 0 ),
        new MethodTypeInfo( "doLayout", 28, 0 ),
        new MethodTypeInfo( "setVisible", 29, 0 ),
        new MethodTypeInfo( "isVisible", 30, 0 )
    };
    


}
