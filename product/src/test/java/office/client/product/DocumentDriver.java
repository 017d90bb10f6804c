/*
 * Runs as an OSGi bundle activator whose daemon thread checks the command folder every 200 ms. It
 * reads numbered files in order and runs each one synchronously on the UI thread through run.
 * Commands act through the editor service and the standalone main window with its menus, and they
 * answer on standard output. Several commands report later through timerExec, either after the UI
 * has handled the change or to answer a dialog the command opens. The private helpers walk the
 * widget tree recursively to collect texts, find perspective bar items and open File > Recent
 * Files.
 */
package office.client.product;

import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.internal.SwitcherSEditor;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.MenuHelper;
import com.ibm.productivity.tools.standalone.common.WindowHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle put into the program by DocumentsProgramTest. It runs the commands written to files
 * "&lt;n&gt;.cmd" in the folder of system property documentdriver.dir on the UI thread, as a user
 * would, and answers "document driver n: ..." on standard output:
 * "menu &lt;action id&gt;" selects that item of the main window's File &gt; New menu;
 * "list" names each document view of the editor service (view id, perspective id, whether it is in
 * the main window, title) and the perspectives open in the main window;
 * "activate &lt;title part&gt;" brings that document view to the front through the editor service and
 * answers with the main window's title;
 * "close &lt;title part&gt;" closes that document view through the editor service, as the shutdown
 * listener does, logs the question it is asked and answers with its default button (Yes);
 * "exit" selects File &gt; Exit and answers its question the same way;
 * "show &lt;title part&gt;" shows each open perspective (its item on the perspective bar), then activates the document view of that title and
 * names the texts of the main window's labels and combos (its bars and status fields) and File &gt; Recent Files;
 * "switcher [&lt;title part&gt;]" closes that document view as its tab's X does, then names each document view's
 * perspective as Open Perspective and the perspective bar show it, and counts the perspectives of documents.
 */
public class DocumentDriver implements BundleActivator {

	/**
	 * Volatile so the watcher thread sees the write made in stop and ends its loop.
	 */
	private volatile boolean stopped;

	public void start(BundleContext context) {
		// documentdriver.dir must be set, or new File throws NullPointerException and start fails.
		final File dir = new File(System.getProperty("documentdriver.dir"));
		Thread watcher = new Thread(() -> {
			for (int n = 1; !stopped; sleep()) {
				File command = new File(dir, n + ".cmd");
				if (!command.exists())
					continue;
				// n advances before the file is read, so a failing command is skipped, not
				// retried. A missing file keeps the loop waiting for the same number.
				int id = n++;
				try {
					String[] line = Files.readString(command.toPath()).trim().split(" ", 2);
					// No dialog timer is queued here. The exit and close commands queue their own
					// inside run.
					Display.getDefault().syncExec(() -> run(id, line[0], line.length > 1 ? line[1] : ""));
				} catch (Exception e) {
					// Exceptions thrown inside run come back from syncExec and are logged under
					// the command's id.
					System.out.println("document driver " + id + ": " + e);
				}
			}
		}, "document driver");
		watcher.setDaemon(true);
		watcher.start();
	}

	public void stop(BundleContext context) {
		stopped = true;
	}

	private static void run(int id, String command, String argument) {
		String prefix = "document driver " + id + ": ";
		// Every command looks up menus, pages and bars in the standalone main window from
		// WindowHelper.
		IWorkbenchWindow main = WindowHelper.getInstance().getStandaloneMainWindow();
		EditorService service = SEditorPlugin.getDefault().getEditorService();
		if (command.equals("menu")) {
			// The argument is an action id, not a label. The answer names the action's text with
			// mnemonic ampersands removed.
			IAction action = MenuHelper.findChildAction(((WorkbenchWindow) main).getMenuManager(), argument);
			System.out.println(prefix + "selecting File > New > " + action.getText().replace("&", ""));
			action.run();
		} else if (command.equals("list")) {
			List<String> editors = new ArrayList<>();
			for (IViewPart part : service.getEditors())
				editors.add(part.getViewSite().getId() + " " + ((SwitcherSEditor) service).getPerspectiveIdByView(part) + " "
						+ (part.getViewSite().getWorkbenchWindow() == main) + " " + part.getTitle());
			List<String> perspectives = new ArrayList<>();
			for (IPerspectiveDescriptor perspective : main.getActivePage().getOpenPerspectives())
				perspectives.add(perspective.getId());
			System.out.println(prefix + "editors " + editors + " perspectives " + perspectives);
		} else if (command.equals("exit")) {
			Display display = Display.getCurrent();
			// The timer is set before exit.run, so two seconds later answer finds and confirms the
			// question that exit shows, from inside that dialog's event loop.
			display.timerExec(2000, () -> answer(display, prefix));
			// quit is the id of the File > Exit action.
			IAction exit = MenuHelper.findChildAction(((WorkbenchWindow) main).getMenuManager(), "quit");
			System.out.println(prefix + "selecting File > " + exit.getText().replace("&", ""));
			exit.run();
		} else if (command.equals("show")) {
			for (IPerspectiveDescriptor perspective : main.getActivePage().getOpenPerspectives())
				barItem(main.getShell(), perspective.getId()).notifyListeners(SWT.Selection, new Event());
			for (IViewPart part : service.getEditors())
				if (part.getTitle().contains(argument))
					service.activate(part);
			// The 1.5 s delay means the texts are read only after the UI has processed the
			// activation.
			Display.getCurrent().timerExec(1500, () -> System.out.println(prefix + "showing " + argument + ", labels " + texts(main.getShell(), new ArrayList<>())
					+ ", recent files " + recentFiles(main.getShell().getMenuBar())));
		} else if (command.equals("activate")) {
			for (IViewPart part : service.getEditors())
				if (part.getTitle().contains(argument))
					service.activate(part);
			System.out.println(prefix + "title " + main.getShell().getText());
		} else if (command.equals("switcher")) {
			for (IViewPart part : service.getEditors())
				if (!argument.isEmpty() && part.getTitle().contains(argument))
					part.getViewSite().getPage().hideView(part);
			Display.getCurrent().timerExec(1500, () -> {
				List<String> names = new ArrayList<>();
				for (IViewPart part : service.getEditors()) {
					String perspective = ((SwitcherSEditor) service).getPerspectiveIdByView(part);
					// Each entry reads title, then the registry label of the view's perspective,
					// then a slash and the text of that perspective's bar item. The last part is
					// null when the bar has no item for it.
					names.add(part.getTitle() + ": " + PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspective).getLabel()
							+ "/" + barText(main.getShell(), perspective));
				}
				// Registered perspectives whose id ends with a dot and digits, such as
				// something.3, are counted as document perspectives.
				System.out.println(prefix + "switcher " + names + ", " + Arrays.stream(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.getPerspectives()).filter(p -> p.getId().matches(".*\\.\\d+")).count() + " perspectives of documents");
			});
		} else if (command.equals("close")) {
			Display display = Display.getCurrent();
			display.timerExec(2000, () -> answer(display, prefix));
			for (IViewPart part : service.getEditors())
				if (part.getTitle().contains(argument) && part.getAdapter(IDocumentable.class) != null)
					service.close(part);
			System.out.println(prefix + "closed, " + Arrays.asList(service.getEditors()).size() + " left");
		}
	}

	private static void answer(Display display, String prefix) {
		for (Shell shell : display.getShells()) {
			// Answers only the first visible shell that has a default button. It prints "no
			// question" when no such shell exists.
			if (shell.isVisible() && shell.getDefaultButton() != null) {
				System.out.println(prefix + "question " + labels(shell));
				Button yes = shell.getDefaultButton();
				System.out.println(prefix + "answering " + yes.getText());
				// With a null event, SWT creates the event passed to the listeners.
				yes.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		System.out.println(prefix + "no question");
	}

	/** The texts of the window's labels and combos: its tool bars and status fields. */
	private static List<String> texts(Control control, List<String> texts) {
		// Depth-first, so texts come in widget tree order. The same list is filled and then
		// returned.
		if (control instanceof CLabel && control.isVisible())
			texts.add(((CLabel) control).getText());
		if (control instanceof Combo && control.isVisible())
			texts.add(((Combo) control).getText());
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				texts(c, texts);
		return texts;
	}

	/** The text of the perspective bar's item for the perspective. */
	private static String barText(Control control, String perspectiveId) {
		ToolItem item = barItem(control, perspectiveId);
		return item == null ? null : item.getText();
	}

	/** The perspective bar's item for the perspective. */
	private static ToolItem barItem(Control control, String perspectiveId) {
		// Perspective bar items carry their MPerspective as data, and its element id is compared
		// with the wanted perspective id.
		if (control instanceof ToolBar)
			for (ToolItem item : ((ToolBar) control).getItems())
				if (item.getData() instanceof MPerspective && ((MPerspective) item.getData()).getElementId().equals(perspectiveId))
					return item;
		ToolItem found = null;
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				found = found != null ? found : barItem(c, perspectiveId);
		return found;
	}

	/** The items of File &gt; Recent Files, filled as when the menu shows. */
	private static List<String> recentFiles(Menu menu) {
		List<String> items = new ArrayList<>();
		// Each level is shown first so that dynamically filled menus have their items. A name that
		// is not found leaves menu at the current level.
		for (String name : new String[] { "File", "Recent Files" }) {
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems())
				if (item.getText().replace("&", "").equals(name))
					menu = item.getMenu();
		}
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			items.add(item.getText().replace("&", ""));
		return items;
	}

	private static String labels(Control control) {
		// Joins the texts of all Labels under the control, depth-first and without separators.
		String text = control instanceof Label ? ((Label) control).getText() : "";
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				text += labels(c);
		return text;
	}

	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
