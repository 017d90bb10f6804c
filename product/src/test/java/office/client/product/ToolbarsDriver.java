/*
 * An activator starts a daemon watcher that polls every 200 ms for numbered command files,
 * strictly in order: it waits for n.cmd before looking for n+1.cmd. Each file is split into a
 * command word and argument, then run by run inside syncExec on the UI thread, which also
 * schedules dialogs to log and close any dialog the command leaves open. latest holds the newest
 * command number so dialog checks of older commands stop retrying. Results print as "toolbars
 * driver n:" lines, several of them later from timerExec callbacks. sendFileAction is the Send To
 * entry and does not touch the watcher.
 */
package office.client.product;

import com.ibm.productivity.tools.extension.api.IFileAction;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.MenuHelper;
import com.ibm.productivity.tools.standalone.common.WindowHelper;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle put into the program by ToolbarsProgramTest; its plugin.xml contributes this class as the
 * File &gt; Send To target "Test target", which logs the file it is sent. Like DocumentDriver it runs the
 * commands of the files "&lt;n&gt;.cmd" in folder toolbarsdriver.dir on the UI thread and answers
 * "toolbars driver n: ...": "new &lt;Kind&gt;" runs File &gt; New &gt; Kind; "open &lt;file&gt;" opens the file as
 * File &gt; Open does; "bars &lt;view id end or title part, or perspective&gt;"
 * activates that document view (else picks the perspective of that name on the perspective bar) and, a moment
 * later, names the main window's visible control sets and the
 * texts of its labels and combos (a label too narrow for its text marked "(cut)"); "menu &lt;path&gt;" selects the
 * main window's menu item of that path ("View/Toolbars/Status Bar") and logs and closes the dialog it opens, or,
 * for a sub menu's path, logs its items (checked ones marked "*", disabled ones "greyed"); "style &lt;name&gt;" focuses the paragraph-style
 * combo, logs its text and item count and picks the style; "draw &lt;kind&gt;" runs the drawing bar's item of that
 * tooltip as from the keyboard; "close &lt;view id end&gt;" closes that document view as its tab's close button does.
 */
public class ToolbarsDriver implements BundleActivator, IFileAction {

	/**
	 * Set by stop and read by the watcher thread; the loop ends at its next check.
	 */
	private volatile boolean stopped;

	/**
	 * Number of the most recently started command; dialogs compares against it.
	 */
	private static volatile int latest;

	public void start(BundleContext context) {
		File dir = new File(System.getProperty("toolbarsdriver.dir"));
		Thread watcher = new Thread(() -> {
			// n only advances when its file exists, so a missing 2.cmd holds back 3.cmd; the sleep
			// in the loop update also runs after continue.
			for (int n = 1; !stopped; sleep()) {
				File command = new File(dir, n + ".cmd");
				if (!command.exists())
					continue;
				// id is fixed for the lambdas before n moves on.
				int id = n++;
				try {
					// Split with limit 2: "menu View/Toolbars/Status Bar" gives "menu" and
					// "View/Toolbars/Status Bar"; a file with one word gets the argument "".
					String[] line = Files.readString(command.toPath()).trim().split(" ", 2);
					Display display = Display.getDefault();
					display.syncExec(() -> {
						latest = id;
						// The check is scheduled before run, so if the command opens a modal
						// dialog and run blocks in its event loop, the timer still fires there and
						// closes it.
						display.timerExec(3000, () -> dialogs(display, id, 30));
						run(id, line[0], line.length > 1 ? line[1] : "");
					});
				} catch (Throwable e) {
					System.out.println("toolbars driver " + id + ": failed " + e);
				}
			}
		}, "toolbars driver");
		watcher.setDaemon(true);
		watcher.start();
	}

	public void stop(BundleContext context) {
		stopped = true;
	}

	/**
	 * Logs the path and whether it names an existing file.
	 */
	public boolean sendFileAction(String fileInfo) {
		System.out.println("toolbars driver: sent " + fileInfo + " " + new File(fileInfo).isFile());
		return true;
	}

	private static void run(int id, String command, String argument) {
		String prefix = "toolbars driver " + id + ": ";
		IWorkbenchWindow window = WindowHelper.getInstance().getStandaloneMainWindow();
		EditorService service = SEditorPlugin.getDefault().getEditorService();
		if (command.equals("new")) {
			System.out.println(prefix + "selecting File > New > " + argument);
			// The action id is the New…Action class name with the argument inserted, e.g. "Text"
			// gives New…TextAction.
			MenuHelper.findChildAction(((WorkbenchWindow) window).getMenuManager(), "com.ibm.productivity.tools.standalone.actions.New" + argument + "Action").run();
		} else if (command.equals("open")) {
			System.out.println(prefix + "opening " + argument);
			// The action is given the file's URI and run with no event.
			CommonAction.OpenAction open = new CommonAction.OpenAction();
			open.setURI(new File(argument).toURI());
			open.run(null);
		} else if (command.equals("bars")) {
			// A view matching by id end or title part wins and clears the perspective item, so the
			// perspective is selected only when no view matches.
			ToolItem perspective = perspective(window.getShell(), argument);
			for (IViewPart view : service.getEditors())
				if (view.getViewSite().getId().endsWith("." + argument) || view.getTitle().contains(argument)) {
					service.activate(view);
					perspective = null;
					break;
				}
			if (perspective != null)
				perspective.notifyListeners(SWT.Selection, new Event());
			// 1.5 s later, on the UI thread, lists the visible control sets and the label and
			// combo texts, ending with "end".
			Display.getCurrent().timerExec(1500, () -> {
				List<String> bars = new ArrayList<>();
				for (String set : ControlSetHelper.getInstance().getControlSetIds())
					if (ControlSetHelper.getInstance().isControlSetVisible(window, set))
						bars.add(set);
				System.out.println(prefix + "bars " + bars + " labels " + texts(window.getShell(), new ArrayList<>()) + " end");
			});
		} else if (command.equals("close")) {
			for (IViewPart view : service.getEditors())
				if (view.getViewSite().getId().endsWith("." + argument))
					view.getSite().getPage().hideView(view);
			Display.getCurrent().timerExec(1500, () -> System.out.println(prefix + "closed " + argument));
		} else if (command.equals("menu")) {
			Menu menu = window.getShell().getMenuBar();
			// Walks one path segment per level; Show is sent first so menus filled when shown have
			// their items. Texts lose ampersands and anything after a tab: "&Status Bar\tCtrl+B"
			// gives "Status Bar".
			for (String name : argument.split("/")) {
				List<String> shown = new ArrayList<>();
				MenuItem found = null;
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					shown.add(item.getText().replace("&", "").split("\t")[0]);
					if (shown.get(shown.size() - 1).equals(name))
						found = item;
				}
				if (found == null) {
					System.out.println(prefix + "no " + name + " in " + shown);
					return;
				}
				// For the last segment naming a sub menu, that sub menu's items are listed instead
				// of descending.
				if (found.getMenu() != null && name.equals(argument.substring(argument.lastIndexOf('/') + 1))) {
					found.getMenu().notifyListeners(SWT.Show, new Event());
					List<String> items = new ArrayList<>();
					for (MenuItem item : found.getMenu().getItems())
						items.add(item.getText().replace("&", "") + (item.getSelection() ? "*" : "") + (item.getEnabled() ? "" : " greyed"));
					// Hide pairs with the Show sent above.
					found.getMenu().notifyListeners(SWT.Hide, new Event());
					System.out.println(prefix + "items " + items);
				} else if (found.getMenu() != null)
					menu = found.getMenu();
				else {
					System.out.println(prefix + "selecting " + argument + " of " + shown);
					// Selection is flipped before the event, so a check item changes state as it
					// would when clicked.
					found.setSelection(!found.getSelection());
					found.notifyListeners(SWT.Selection, new Event());
				}
			}
		} else if (command.equals("style")) {
			// The combo is found by its tooltip; FocusIn comes first, then its current text and
			// item count are logged before the style is picked by index.
			Combo combo = (Combo) find(window.getShell(), "Paragraph Style");
			combo.notifyListeners(SWT.FocusIn, new Event());
			System.out.println(prefix + "style " + combo.getText() + " of " + combo.getItemCount());
			combo.select(combo.indexOf(argument));
			combo.notifyListeners(SWT.Selection, new Event());
		} else if (command.equals("draw")) {
			// find returns the tool bar holding the item with that tooltip; the matching item gets
			// KeyUp on its bar before Selection.
			for (ToolItem item : ((ToolBar) find(window.getShell(), argument)).getItems())
				if (argument.equals(item.getToolTipText())) {
					System.out.println(prefix + "drawing " + argument);
					item.getParent().notifyListeners(SWT.KeyUp, new Event());
					item.notifyListeners(SWT.Selection, new Event());
				}
		}
	}

	/** The visible control with the tooltip, or the tool bar holding an item with it; null when none. */
	private static Control find(Control control, String tooltip) {
		// An invisible control hides its whole subtree.
		if (!control.isVisible())
			return null;
		// The control's own tooltip is checked, then a tool bar's items, then children
		// depth-first.
		if (tooltip.equals(control.getToolTipText()))
			return control;
		if (control instanceof ToolBar)
			for (ToolItem item : ((ToolBar) control).getItems())
				if (tooltip.equals(item.getToolTipText()))
					return control;
		Control found = null;
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				found = found != null ? found : find(c, tooltip);
		return found;
	}

	/** The perspective bar's item of that text; null when none. */
	private static ToolItem perspective(Control control, String text) {
		// Any tool bar in the tree qualifies; the first item with that exact text in depth-first
		// order is returned.
		if (control instanceof ToolBar)
			for (ToolItem item : ((ToolBar) control).getItems())
				if (text.equals(item.getText()))
					return item;
		ToolItem found = null;
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				found = found != null ? found : perspective(c, text);
		return found;
	}

	private static List<String> texts(Control control, List<String> texts) {
		if (control instanceof CLabel && control.isVisible())
			texts.add(((CLabel) control).getText() + (control.getSize().x < control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x ? "(cut)" : ""));
		if (control instanceof Combo && control.isVisible())
			texts.add(((Combo) control).getText());
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				texts(c, texts);
		return texts;
	}

	/**
	 * Logs a dialog left open by a command, with the entries of its lists, and closes it; while none shows, looks again
	 * each second, up to tries times, until a later command comes.
	 */
	private static void dialogs(Display display, int id, int tries) {
		boolean shown = false;
		// Any visible shell with a parent shell counts as a dialog; all of them are logged and
		// closed in one pass.
		for (Shell shell : display.getShells())
			if (shell.isVisible() && shell.getParent() != null) {
				List<String> entries = new ArrayList<>();
				lists(shell, entries);
				System.out.println("toolbars driver " + id + ": dialog \"" + shell.getText() + "\" lists " + entries);
				shell.close();
				shown = true;
			}
		// Retries each second only while none showed, tries remain and no newer command started:
		// 30 tries after the first 3 s span about 33 s.
		if (!shown && tries > 0 && id == latest)
			display.timerExec(1000, () -> dialogs(display, id, tries - 1));
	}

	/**
	 * Collects the items of every List widget in depth-first order.
	 */
	private static void lists(Control control, List<String> entries) {
		if (control instanceof org.eclipse.swt.widgets.List)
			entries.addAll(Arrays.asList(((org.eclipse.swt.widgets.List) control).getItems()));
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				lists(c, entries);
	}

	/**
	 * The interrupt flag is restored rather than cleared.
	 */
	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
