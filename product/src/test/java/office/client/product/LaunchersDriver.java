/*
 * Drives the running program step by step from a daemon thread once the workbench has a window.
 * Every UI access goes through ui, which runs a callable with syncExec and rethrows its exception
 * on the driver thread. Every wait goes through await, which repeats such a callable until it
 * returns non-null. The steps share static state: the bundle context from start, the display set
 * in drive, and the start page's browser, which gettingStarted keeps for newDocument at the end.
 * Each result is printed as a line beginning with PREFIX, and any throwable ends the run with a
 * failed line instead of done.
 */
package office.client.product;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.gettingstarted.browser.BrowserContent;
import com.ibm.rcp.applauncher.commands.AppLaunchCommand;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.OSUIService;
import com.ibm.rcp.toolbox.utils.tools.AccountDialog;
import com.ibm.rcp.toolbox.utils.tools.ToolboxHttpRequests;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.launcher.NativeProgramLauncherContributionItem;
import com.sun.jna.platform.unix.X11;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle put into the program by LaunchersProgramTest. Once the main window is open it runs, as a user
 * would: Help &gt; Getting Started and the page's links (new document, the welcome file, a web address of
 * system property launchersdriver.url); a page behind the server's sign-on ("sso/page", with an account for
 * "sso/"); a web address with the browser preference on external; a toolbox
 * HTTP fetch of launchersdriver.url + "secret", answering the account questions with tester/secret; the
 * native program launcher item of xev, launched twice with its window hidden between; a .xmsg file
 * (property launchersdriver.xmsg) through the native application launcher. It answers "launchers driver:
 * ..." lines on standard output.
 */
public class LaunchersDriver implements BundleActivator {

	/**
	 * Every report line begins with this text, which the launching test searches its log for.
	 */
	private static final String PREFIX = "launchers driver: ";
	/**
	 * Set in drive once the workbench runs; ui and await need it, so no step may run before it is
	 * set.
	 */
	private static Display display;
	private static BundleContext bundleContext;
	/**
	 * Kept from gettingStarted so that newDocument, which runs last, clicks a link on the same
	 * page.
	 */
	private static Browser startPage;

	public void start(BundleContext context) {
		bundleContext = context;
		// The steps block on waits of up to two minutes each, so they run off the UI thread and
		// post their UI work to it.
		Thread thread = new Thread(LaunchersDriver::drive, "launchers driver");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop(BundleContext context) {
	}

	private static void drive() {
		try {
			// Polls until the workbench exists and has opened a window, then pauses three more
			// seconds.
			while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0)
				Thread.sleep(300);
			Thread.sleep(3000);
			display = PlatformUI.getWorkbench().getDisplay();
			String url = System.getProperty("launchersdriver.url");
			// The order matters: newDocument uses the start page left by gettingStarted and runs
			// last, so the new editor is counted against all those already open.
			gettingStarted(url);
			toolbox(url);
			nativeProgram();
			nativeApplication();
			newDocument();
			System.out.println(PREFIX + "done");
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			System.out.println(PREFIX + "failed " + e);
		}
	}

	private static void gettingStarted(String url) throws Exception {
		ui(() -> {
			// The help menu is searched recursively by the action's id, so the item's place among
			// submenus does not matter; when no item matches, find returns null and the following
			// line throws.
			IMenuManager help = ((WorkbenchWindow) window()).getMenuManager().findMenuUsingPath("help");
			ActionContributionItem item = find(help, "com.ibm.productivity.tools.standalone.gettingstarted.actions.HelpGettingStartedAction");
			System.out.println(PREFIX + "selecting Help > " + item.getAction().getText().replace("&", ""));
			item.getAction().run();
			return null;
		});
		// The view's browser is private and is read by reflection through _bContent; the page
		// counts as loaded only once its text contains the New document link.
		Browser browser = await("start page", () -> {
			IViewPart view = window().getActivePage().findView("com.ibm.productivity.tools.standalone.gettingstarted.GettingstartView");
			if (view == null)
				return null;
			BrowserContent content = (BrowserContent) field(view, "_bContent");
			Browser b = ((WebBrowser) content.getControl()).getBrowser();
			return b.getText().contains("New document") ? b : null;
		});
		System.out.println(PREFIX + "start page " + ui(browser::getUrl));
		startPage = browser;
		click(browser, "Open the welcome file");
		await("welcome file", () -> editors().toString().contains("welcome - Document") ? "" : null);
		System.out.println(PREFIX + "editors " + editors());
		// Points the start page itself at a web address; the wait below looks for the embedded
		// browser view in any page and reports that page's perspective.
		ui(() -> browser.execute("location.href = '" + url + "web'"));
		System.out.println(PREFIX + "embedded browser " + await("browser view", () -> {
			for (IWorkbenchPage page : window().getPages())
				for (IViewReference ref : page.getViewReferences())
					if (ref.getId().equals("com.ibm.rcp.ui.browser.launcher.APPBrowserView"))
						return page.getPerspective().getId();
			return null;
		}));
		singleSignOn(url + "sso/");
		// From here on, addresses go to the system's default browser rather than the embedded one;
		// the return value of launchURLasDefault is printed as it is.
		InstanceScope.INSTANCE.getNode("com.ibm.rcp.ui.browser.launcher").putBoolean("USE_EMBEDDED_BROWSER", false);
		System.out.println(PREFIX + "external launch " + ui(() -> BrowserLauncher.getLauncher().launchURLasDefault(url + "external")));
	}

	/** With an account for the server, a page behind its sign-on opens in the embedded browser; its address box shows it. */
	private static void singleSignOn(String server) throws Exception {
		AccountsManager accounts = AccountsManagerFactory.getAccountsManager();
		// The account's server is the sign-on address, url + "sso/", and the password is set
		// through the login context rather than as a property.
		Account account = accounts.newAccount("sso");
		account.setProperty("server", server);
		account.setProperty("username", "tester");
		account.getLoginContext().setPassword("secret");
		accounts.addAccount(account);
		// The wait accepts only a browser view whose content is the protected page's body, and
		// then reports the text of its address combo.
		ui(() -> BrowserLauncher.getLauncher().launchURLasDefault(server + "page"));
		System.out.println(PREFIX + "sso page " + await("sso page", () -> {
			for (IViewReference ref : window().getActivePage().getViewReferences())
				if (ref.getId().equals("com.ibm.rcp.ui.browser.launcher.APPBrowserView") && ref.getView(false) != null) {
					// getBrowser is looked up by reflection on the view's runtime class;
					// getView(false) does not create a view, so views not yet created are skipped.
					EmbeddedBrowser b = (EmbeddedBrowser) ref.getView(false).getClass().getMethod("getBrowser").invoke(ref.getView(false));
					if (b != null && b.getWebBrowser().getBrowser().getText().contains("the page /sso/page"))
						return "address box " + b.getUrlCombo().getText();
				}
			return null;
		}));
	}

	/** A second document, created by the start page's link once the rest is done. */
	private static void newDocument() throws Exception {
		// The count taken before the click lets the wait recognise the new editor by a larger
		// count rather than by its title.
		int before = ui(() -> editors().size());
		click(startPage, "New document");
		System.out.println(PREFIX + "editors " + await("new document", () -> editors().size() > before ? editors() : null));
	}

	private static void toolbox(String url) throws Exception {
		// A one-element array, so the timer runnable can see the flag change made on this thread
		// after the fetch returns.
		boolean[] answering = { true };
		ui(() -> {
			// Every 300 ms the UI thread answers whatever visible dialog is open; the fetch below
			// blocks this thread, so the dialogs it opens must be answered from the UI thread.
			display.timerExec(300, new Runnable() {
				public void run() {
					for (Shell shell : display.getShells()) {
						if (!shell.isVisible() || !(shell.getData() instanceof Dialog))
							continue;
						Dialog dialog = (Dialog) shell.getData();
						System.out.println(PREFIX + "asked " + dialog.getClass().getSimpleName() + " \"" + shell.getText() + "\"");
						// An account dialog gets the test credentials in its first two Text
						// controls, found depth-first, and is confirmed with OK; a message dialog
						// is answered with its first button, id 0.
						if (dialog instanceof AccountDialog) {
							List<Control> texts = controls(shell, new ArrayList<>());
							((Text) texts.get(0)).setText("tester");
							((Text) texts.get(1)).setText("secret");
							press(dialog, IDialogConstants.OK_ID);
						} else if (dialog instanceof MessageDialog)
							press(dialog, 0);
					}
					// The timer re-arms itself until the fetch has returned, so dialogs opened at
					// any point during the fetch are answered.
					if (answering[0])
						display.timerExec(300, this);
				}
			});
			return null;
		});
		InputStream in = ToolboxHttpRequests.getHttpInputStream(new URL(url + "secret"), 1, null, false);
		answering[0] = false;
		// A null stream is printed as null, so a failed fetch still gives a report line.
		System.out.println(PREFIX + "toolbox fetch " + (in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8)));
	}

	private static void nativeProgram() throws Exception {
		// Built on the UI thread and bound to the first window, with tracking turned on.
		NativeProgramLauncherContributionItem item = ui(() -> {
			NativeProgramLauncherContributionItem i = new NativeProgramLauncherContributionItem();
			i.setWindow(window());
			i.setProgramCommand("/usr/bin/xev");
			i.setTrack("true");
			return i;
		});
		Thread.sleep(2000); // as when the Launch menu shows the item: the item's window watcher runs
		ui(() -> {
			item.launch(false);
			return null;
		});
		// The window is found among the OS UI service's native windows by the title xev's window
		// has.
		NativeWindow xev = await("xev window", () -> {
			for (NativeWindow w : bundleContext.getService(bundleContext.getServiceReference(OSUIService.class)).getNativeWindows())
				if ("Event Tester".equals(w.getTitle()))
					return w;
			return null;
		});
		Thread.sleep(1000); // the window watcher maps the window to the launch
		X11 x = X11.INSTANCE;
		// A separate X connection on the driver thread, opened on the program's DISPLAY; it unmaps
		// the xev window directly, from outside the program, and stays open until after the wait
		// below.
		X11.Display d = x.XOpenDisplay(null);
		X11.Window w = new X11.Window(xev.getHandle());
		x.XUnmapWindow(d, w);
		// XFlush sends the queued unmap request to the X server.
		x.XFlush(d);
		System.out.println(PREFIX + "xev hidden, viewable " + viewable(x, d, w));
		ui(() -> {
			// The second launch of the same item; the report below counts xev processes among this
			// program's descendants, which shows whether a new one was started.
			item.launch(false);
			return null;
		});
		// Waits until the same window handle is viewable again.
		await("xev window back", () -> viewable(x, d, w) ? "" : null);
		x.XCloseDisplay(d);
		System.out.println(PREFIX + "xev back, processes " + ProcessHandle.current().descendants()
				.filter(p -> p.info().command().orElse("").endsWith("/xev")).count());
	}

	private static void nativeApplication() throws Exception {
		// Runs the native application launcher's command with the gtk launcher id and the .xmsg
		// file; the wait then looks for a NativeView whose private nativeWindow composite holds a
		// native window, and reports the view's title and that window's title.
		new AppLaunchCommand().execute(new String[] { "-com.ibm.rcp.applauncher.gtk.linux.x86", System.getProperty("launchersdriver.xmsg") }, 0, null);
		System.out.println(PREFIX + "native view " + await("native view", () -> {
			for (IWorkbenchPage page : window().getPages())
				for (IViewReference ref : page.getViewReferences())
					if (ref.getId().equals("com.ibm.rcp.applauncher.view.NativeView") && ref.getView(false) != null) {
						Object composite = field(ref.getView(false), "nativeWindow");
						Object embedded = composite.getClass().getMethod("getNativeWindow").invoke(composite);
						if (embedded != null)
							return ref.getTitle() + " holds " + ((NativeWindow) embedded).getTitle();
					}
			return null;
		}));
	}

	private static boolean viewable(X11 x, X11.Display d, X11.Window w) {
		X11.XWindowAttributes attributes = new X11.XWindowAttributes();
		x.XGetWindowAttributes(d, w, attributes);
		// Only IsViewable counts: an unmapped window, or a mapped one with an unmapped ancestor,
		// gives false.
		return attributes.map_state == X11.IsViewable;
	}

	private static void click(Browser browser, String link) throws Exception {
		System.out.println(PREFIX + "clicking " + link);
		// Clicks every anchor whose text equals the link exactly; if none matches, nothing
		// happens, and the caller's wait ends in its timeout.
		ui(() -> browser.execute("for (const a of document.links) if (a.textContent == '" + link + "') a.click();"));
	}

	private static List<String> editors() {
		List<String> titles = new ArrayList<>();
		// Titles of the open editors, in the order in which the plug-in's editor service lists
		// them.
		for (IViewPart part : SEditorPlugin.getDefault().getEditorService().getEditors())
			titles.add(part.getTitle());
		return titles;
	}

	private static IWorkbenchWindow window() {
		// Every step works on the first workbench window.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	private static ActionContributionItem find(IMenuManager menu, String id) {
		for (IContributionItem item : menu.getItems()) {
			// Unwraps SubContributionItems, which wrap contributed items, so that ids are compared
			// on the inner item.
			while (item instanceof SubContributionItem)
				item = ((SubContributionItem) item).getInnerItem();
			if (item instanceof ActionContributionItem && id.equals(item.getId()))
				return (ActionContributionItem) item;
			// Recurses into submenus; a match found there is looked up a second time in order to
			// return it.
			if (item instanceof IMenuManager && find((IMenuManager) item, id) != null)
				return find((IMenuManager) item, id);
		}
		return null;
	}

	private static void press(Dialog dialog, int button) {
		try {
			// buttonPressed is protected in Dialog, so it is called by reflection; for a button id
			// it does what clicking that button does, for example OK_ID for OK.
			Method m = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
			m.setAccessible(true);
			m.invoke(dialog, button);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Object object, String name) throws Exception {
		// Reads a field declared by the object's own class, or a static one when a Class is
		// passed; inherited fields are not found.
		Field f = (object instanceof Class ? (Class<?>) object : object.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(object);
	}

	private static List<Control> controls(Control control, List<Control> texts) {
		// Collects Text controls depth-first in child order, appending to the given list and
		// returning it.
		if (control instanceof Text)
			texts.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				controls(child, texts);
		return texts;
	}

	/** Runs the call on the UI thread. */
	private static <T> T ui(Callable<T> call) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda; syncExec blocks
		// until the UI thread has run it.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				// Exceptions are caught inside the UI runnable so that they are rethrown unchanged
				// on the calling thread.
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Repeats the call on the UI thread until it answers (up to 120 s). */
	private static <T> T await(String what, Callable<T> call) throws Exception {
		// 400 attempts with 300 ms pauses give about two minutes, plus the time each call takes;
		// for example, a view that appears after 5 s is found on about the 17th attempt.
		for (int i = 0; i < 400; i++) {
			T t = ui(call);
			if (t != null)
				return t;
			Thread.sleep(300);
		}
		// The message names what was awaited, and drive turns the exception into a failed line.
		throw new IllegalStateException("no " + what);
	}
}
