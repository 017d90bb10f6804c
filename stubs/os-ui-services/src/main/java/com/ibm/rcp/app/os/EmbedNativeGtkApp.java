// Stand-in for the platform's com.ibm.rcp.app.os.EmbedNativeGtkApp: puts another program's X window into a
// GtkSocket of this program (gtk_socket_add_id, GTK 3 through JNA; call it on the UI thread; the socket stays when
// the window goes) and closes such a window for good.
package com.ibm.rcp.app.os;

import com.ibm.rcp.services.ui.os.internal.Xlib;
import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public class EmbedNativeGtkApp {

	private static final EmbedNativeGtkApp instance = new EmbedNativeGtkApp();

	public static EmbedNativeGtkApp getInstance() {
		return instance;
	}

	/** Embeds window xid in the socket; 0 when done, -1 when the socket or the window is not there. */
	public int embed_gtk_window(long socket, long xid) {
		if (!GtkSocketUtil.getInstance().gtk_is_socket(socket) || !Xlib.exists(xid))
			return -1;
		GtkSocketUtil.GOBJECT.getFunction("g_signal_connect_data").invokeLong(new Object[] { new Pointer(socket), "plug-removed", //$NON-NLS-1$ //$NON-NLS-2$
				KEEP_SOCKET, null, null, Integer.valueOf(0) });
		GtkSocketUtil.GTK.getFunction("gtk_socket_add_id").invokeVoid(new Object[] { new Pointer(socket), Long.valueOf(xid) }); //$NON-NLS-1$
		return 0;
	}

	/**
	 * Hides the socket when its window goes, showing the composite under it, and keeps it: GTK would destroy it,
	 * and the socket is an SWT composite's.
	 */
	private static final Callback KEEP_SOCKET = new Callback() {
		public boolean callback(Pointer socket, Pointer data) {
			GtkSocketUtil.GTK.getFunction("gtk_widget_hide").invokeVoid(new Object[] { socket }); //$NON-NLS-1$
			return true;
		}
	};

	/** Closes the window at once (destroys it). */
	public void close_gtk_window(long handle) {
		Xlib.destroy(handle);
	}
}
