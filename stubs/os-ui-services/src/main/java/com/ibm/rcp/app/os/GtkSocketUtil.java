// Stand-in for the platform's com.ibm.rcp.app.os.GtkSocketUtil: tells whether a GTK widget is a GtkSocket
// (GTK 3 through JNA, in the program's own GTK).
package com.ibm.rcp.app.os;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

public class GtkSocketUtil {

	private static final GtkSocketUtil instance = new GtkSocketUtil();

	static final NativeLibrary GTK = NativeLibrary.getInstance("libgtk-3.so.0"); //$NON-NLS-1$
	static final NativeLibrary GOBJECT = NativeLibrary.getInstance("libgobject-2.0.so.0"); //$NON-NLS-1$

	public static GtkSocketUtil getInstance() {
		return instance;
	}

	public boolean gtk_is_socket(long widget) {
		if (widget == 0)
			return false;
		long socketType = GTK.getFunction("gtk_socket_get_type").invokeLong(new Object[0]); //$NON-NLS-1$
		Function isA = GOBJECT.getFunction("g_type_check_instance_is_a"); //$NON-NLS-1$
		return isA.invokeInt(new Object[] { new Pointer(widget), Long.valueOf(socketType) }) != 0;
	}
}
