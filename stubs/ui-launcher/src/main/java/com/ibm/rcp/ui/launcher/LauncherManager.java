// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): the launcher of a window.
// It defines the commands that launcher items run (setCommandHandler), keeps the window's bookmark provider
// and the launch listeners, and launches items through their commands.
package com.ibm.rcp.ui.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class LauncherManager {

	private static final String CATEGORY_ID = "com.ibm.rcp.ui.launcher.category"; //-NLS-1$

	private static final Map managers = new HashMap();
	/** Command id per launcher item class, shared by all windows. */
	private static final Map commandIds = new HashMap();
	private static final List listeners = new ArrayList();

	private final IWorkbenchWindow window;
	private IBookmarkProvider bookmarkProvider;
	private boolean launchAutoStartupItems = true;

	private LauncherManager(IWorkbenchWindow window) {
		this.window = window;
	}

	/** The launcher of the window (the active window's when window is null). */
	public static synchronized LauncherManager getInstance(IWorkbenchWindow window) {
		LauncherManager manager = (LauncherManager) managers.get(window);
		if (manager == null) {
			manager = new LauncherManager(window);
			managers.put(window, manager);
		}
		return manager;
	}

	/** The launcher of the active window. */
	public static LauncherManager getInstance() {
		return getInstance(PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null);
	}

	/**
	 * Defines the command that items of the given class run, with its handler. The command id is the
	 * item class name.
	 */
	public void setCommandHandler(String itemClassName, String commandName, String description, IHandler handler) {
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = service.getCommand(itemClassName);
		if (!command.isDefined()) {
			org.eclipse.core.commands.Category category = service.getCategory(CATEGORY_ID);
			if (!category.isDefined())
				category.define("Launcher", "Launcher item commands"); //-NLS-1$ //-NLS-2$
			command.define(commandName, description, category, new LauncherItemParameter[0]);
		}
		command.setHandler(handler);
		synchronized (commandIds) {
			commandIds.put(itemClassName, command.getId());
		}
	}

	public IBookmarkProvider getBookmarkProvider() {
		return bookmarkProvider;
	}

	public void setBookmarkProvider(IBookmarkProvider bookmarkProvider) {
		this.bookmarkProvider = bookmarkProvider;
	}

	/** Whether items marked to start with the window are launched in this window. */
	public void allowLaunchAutoStartupItems(boolean allow) {
		this.launchAutoStartupItems = allow;
	}

	public boolean isLaunchAutoStartupItemsAllowed() {
		return launchAutoStartupItems;
	}

	public void addLauncherListener(ILauncherListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeLauncherListener(ILauncherListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Launches the item: the listeners are told first and may take the launch over (doIt false);
	 * otherwise the item's command runs with the item's parameters.
	 */
	public void launch(LauncherContributionItem item, boolean inNewWindow) throws Exception {
		LauncherEvent event = new LauncherEvent(item, window);
		ILauncherListener[] all;
		synchronized (listeners) {
			all = (ILauncherListener[]) listeners.toArray(new ILauncherListener[listeners.size()]);
		}
		for (int i = 0; i < all.length; i++) {
			if (inNewWindow)
				all[i].preLaunchItemInNewWindow(event);
			else
				all[i].preLaunchItem(event);
		}
		if (event.doIt) {
			String commandId;
			synchronized (commandIds) {
				commandId = (String) commandIds.get(item.getClass().getName());
			}
			if (commandId != null) {
				ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
				Parameterization[] parameters = item.getParameters();
				// the handler reads the item's parameters and the item itself (the trigger) from the event
				java.util.Map values = new java.util.HashMap();
				for (int i = 0; parameters != null && i < parameters.length; i++)
					values.put(parameters[i].getParameter().getId(), parameters[i].getValue());
				IHandlerService handlers = (window != null ? window : PlatformUI.getWorkbench()).getService(IHandlerService.class);
				org.eclipse.core.commands.Command command = commands.getCommand(commandId);
				command.executeWithChecks(new org.eclipse.core.commands.ExecutionEvent(command, values, item, handlers.getCurrentState()));
			}
		}
		for (int i = 0; i < all.length; i++) {
			if (inNewWindow)
				all[i].postLaunchItemInNewWindow(event);
			else
				all[i].postLaunchItem(event);
		}
	}
}
