// Stand-in for the platform's com.ibm.rcp.services.ui.os.OSUIService (an OSGi service): the desktop's top-level
// windows, launching programs, and the icons of programs.
package com.ibm.rcp.services.ui.os;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;

import com.ibm.rcp.services.os.LaunchContext;

public interface OSUIService {

	/** The titled top-level windows of the desktop. */
	public NativeWindow[] getNativeWindows();

	/** A job that starts the context's program; user: whether the launch is shown to the user as it runs. */
	public Job launch(LaunchContext context, boolean user);

	/** The icon of the program the command starts, or null when it has none. */
	public Image getExecutableIconImage(String command);

	public void addNativeWindowListener(NativeWindowListener listener);

	public void removeNativeWindowListener(NativeWindowListener listener);
}
