// Stand-in part of the platform's personality framework: the registry of personalities (extension point
// com.ibm.rcp.personality.framework.personalities) and the opening of windows in a personality.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class Personalities {

	public static final String EXTENSION_POINT = "com.ibm.rcp.personality.framework.personalities"; //$NON-NLS-1$
	/** The platform's own personality, used when a personality has no factory. */
	public static final String PLATFORM_PERSONALITY = "com.ibm.rcp.platform.personality"; //$NON-NLS-1$
	/** Framework property naming the personality of the first window. */
	public static final String MAIN_PERSONALITY_PROPERTY = "rcp.personality"; //$NON-NLS-1$
	public static final String BLANK_PERSPECTIVE = "com.ibm.rcp.personality.framework.blankPerspective"; //$NON-NLS-1$

	private static Map<String, IConfigurationElement> personalities;
	private static String mainPersonality = PLATFORM_PERSONALITY;
	/** The personality of the window being opened by openWindow, read when its advisor is created. */
	private static String pendingPersonality;

	private Personalities() {
	}

	private static synchronized Map<String, IConfigurationElement> getPersonalities() {
		if (personalities == null) {
			personalities = new HashMap<>();
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				if ("personality".equals(element.getName()) && element.getAttribute("id") != null) //$NON-NLS-1$ //$NON-NLS-2$
					personalities.put(element.getAttribute("id"), element); //$NON-NLS-1$
			}
		}
		return personalities;
	}

	/** The main window's personality: "-personality id" among the arguments, else the property, else the platform's. */
	static void chooseMainPersonality(String[] args) {
		String id = System.getProperty(MAIN_PERSONALITY_PROPERTY, PLATFORM_PERSONALITY);
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-personality".equalsIgnoreCase(args[i])) //$NON-NLS-1$
				id = args[i + 1];
		}
		mainPersonality = id;
	}

	public static String getMainPersonality() {
		return mainPersonality;
	}

	/** The personality of the window whose advisor is being created: the pending one, else the main one. */
	static synchronized String takePendingPersonality() {
		String id = pendingPersonality != null ? pendingPersonality : mainPersonality;
		pendingPersonality = null;
		return id;
	}

	/** Whether a factory is registered for the personality. */
	static boolean isRegistered(String personalityId) {
		return getPersonalities().containsKey(personalityId);
	}

	static IWorkbenchWindowAdvisorFactory createFactory(String personalityId) throws CoreException {
		IConfigurationElement element = getPersonalities().get(personalityId);
		return element == null ? null : (IWorkbenchWindowAdvisorFactory) element.createExecutableExtension("class"); //$NON-NLS-1$
	}

	/** The first perspective of the personality's windows. */
	public static String getPerspective(String personalityId) {
		IConfigurationElement element = getPersonalities().get(personalityId);
		String perspective = element == null ? null : element.getAttribute("perspective"); //$NON-NLS-1$
		return perspective != null ? perspective : BLANK_PERSPECTIVE;
	}

	/** Opens a new workbench window of the personality (the main one when null). */
	public static IWorkbenchWindow openWindow(String personalityId, String perspectiveId) throws WorkbenchException {
		String id = personalityId != null ? personalityId : mainPersonality;
		synchronized (Personalities.class) {
			pendingPersonality = id;
		}
		try {
			return PlatformUI.getWorkbench().openWorkbenchWindow(perspectiveId != null ? perspectiveId : getPerspective(id), null);
		} finally {
			synchronized (Personalities.class) {
				pendingPersonality = null;
			}
		}
	}

	/** The main window: the first window of the main personality, else the active or first window. */
	public static IWorkbenchWindow getMainWindow() {
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (IWorkbenchWindow window : windows) {
			if (window.getShell() != null && mainPersonality.equals(window.getShell().getData(WindowAdvisors.PERSONALITY_ID)))
				return window;
		}
		IWorkbenchWindow active = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return active != null ? active : windows.length > 0 ? windows[0] : null;
	}

	static void log(String message) {
		ILog.of(Personalities.class).info(message);
	}
}
