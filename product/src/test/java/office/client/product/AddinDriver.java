/*
 * Acts both as an OSGi bundle activator and as an add-in service. start launches a daemon thread
 * that checks every 200 ms for the next numbered command file. The thread splits the file into a
 * command word and the rest, then runs it synchronously on the UI thread, scheduling answer three
 * seconds later to dismiss any dialog the command leaves open. The counter advances only once a
 * file for it exists, so commands run strictly as 1, 2, 3. getAddinContext builds the action and
 * the repository that the add-in framework shows, and stop ends the polling through the volatile
 * flag.
 */
package office.client.product;

import com.ibm.content.operations.eclipse.api.OpenActions;
import com.ibm.productivity.tools.content.location.SEditorContentLocationFactory;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.rcp.editor.addin.addinspi.AbstractAddinAction;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.addinspi.IRepositoryAddinContext;
import com.ibm.rcp.editor.addin.addinspi.IRepositoryService;
import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.cor.IAddinService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test add-in bundle put into the program by AddinsProgramTest. Its plugin.xml contributes this class as the
 * add-in service of content type "office.client.test.addin" (a kind of "x-application/eaf.addin"): an add-in with
 * one menu bar and tool bar action and a repository that offers the file named by system property
 * addindriver.remote through the SEditor: location. Like DocumentDriver it runs the commands of the files
 * "&lt;n&gt;.cmd" in folder addindriver.dir on the UI thread and answers "addin driver n: ...":
 * "active" activates the first document view and names the document of the add-in framework's active editor
 * (the views register themselves when they load); "menu &lt;path&gt;" selects the main window's menu
 * item of that path ("File/Open From/Test add-in"); "tool" presses the add-in's tool item; "save &lt;title part&gt;"
 * saves that view; "seditor &lt;path&gt;" opens the URI SEditor:path through the registry's open actions; "list"
 * names the document views and the type and file path of each view of the document-view API.
 */
public class AddinDriver implements BundleActivator, IAddinService {

	static final String NAME = "Test add-in", ACTION = "Test add-in action";
	/**
	 * Volatile so the watcher thread sees the write made in stop and leaves its loop.
	 */
	private volatile boolean stopped;

	public void start(BundleContext context) {
		// addindriver.dir must be set, because new File with a null path throws
		// NullPointerException and start then fails.
		File dir = new File(System.getProperty("addindriver.dir"));
		Thread watcher = new Thread(() -> {
			// sleep runs after every pass, including passes that ran a command, so at most one
			// file is checked every 200 ms.
			for (int n = 1; !stopped; sleep()) {
				File command = new File(dir, n + ".cmd");
				// A missing file leaves n unchanged, so the loop keeps waiting for the same number
				// and never reads a later file first.
				if (!command.exists())
					continue;
				// n advances before the file is read, so a command that fails is logged under its
				// id and skipped, not retried.
				int id = n++;
				try {
					// The limit of 2 keeps spaces in the argument: "menu File/Open From/Test
					// add-in" gives the command "menu" and the argument "File/Open From/Test
					// add-in".
					String[] line = Files.readString(command.toPath()).trim().split(" ", 2);
					Display display = PlatformUI.getWorkbench().getDisplay();
					display.syncExec(() -> {
						// The timer is queued before run, so it still fires when the command opens
						// a modal dialog that blocks inside run. The timer then runs from that
						// dialog's event loop and closes it.
						display.timerExec(3000, () -> answer(display, id));
						run(id, line[0], line.length > 1 ? line[1] : "");
					});
				} catch (Throwable e) {
					System.out.println("addin driver " + id + ": failed " + e);
				}
			}
		}, "addin driver");
		watcher.setDaemon(true);
		watcher.start();
	}

	public void stop(BundleContext context) {
		stopped = true;
	}

	private static void run(int id, String command, String argument) {
		String prefix = "addin driver " + id + ": ";
		// Always uses the first workbench window. The cast to the internal WorkbenchWindow gives
		// access to the action bars that the tool command searches.
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		EditorService service = SEditorPlugin.getDefault().getEditorService();
		if (command.equals("active")) {
			IViewPart[] views = service.getEditors();
			// With no registered view this throws ArrayIndexOutOfBoundsException, which the
			// watcher logs as failed.
			service.activate(views[0]);
			System.out.println(prefix + "views " + views.length + ", add-ins " + EAF.hasAddin() + ", active " + EAF.getEditorManager().getActiveDocumentPath());
		} else if (command.equals("menu")) {
			Menu menu = window.getShell().getMenuBar();
			List<String> shown = new ArrayList<>();
			// Each path segment is compared with the current menu's item texts after mnemonic
			// ampersands are removed. A submenu becomes the next menu, and an item without a
			// submenu is selected.
			for (String name : argument.split("/")) {
				shown.clear();
				MenuItem found = null;
				// Sending Show first lets menus that fill themselves when displayed add their
				// items before they are searched.
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					shown.add(item.getText().replace("&", ""));
					if (item.getText().replace("&", "").equals(name))
						found = item;
				}
				if (found == null) {
					System.out.println(prefix + "no " + name + " in " + shown);
					return;
				}
				if (found.getMenu() != null)
					menu = found.getMenu();
				else {
					System.out.println(prefix + "selecting " + argument + " (enabled " + found.isEnabled() + ") of " + shown);
					// The Selection event goes straight to the item's listeners, so no menu opens
					// on screen and the action runs inside this syncExec.
					found.notifyListeners(SWT.Selection, new Event());
				}
			}
		} else if (command.equals("tool")) {
			// The cool bar item id ends with the add-in id that getId returns below.
			IContributionItem bar = window.getActionBars().getCoolBarManager().find("com.ibm.rcp.editor.addin.toolbar.office.client.test.addin");
			if (bar instanceof ToolBarContributionItem && bar.isVisible())
				for (ToolItem control : ((org.eclipse.jface.action.ToolBarManager) ((ToolBarContributionItem) bar).getToolBarManager()).getControl().getItems())
					for (ToolItem item : control.getControl() instanceof ToolBar ? ((ToolBar) control.getControl()).getItems() : new ToolItem[] { control })
						if (ACTION.equals(item.getText())) {
							System.out.println(prefix + "pressing tool item (enabled " + item.isEnabled() + ")");
							item.notifyListeners(SWT.Selection, new Event());
							return;
						}
			// Reached when the bar is missing, hidden or lacks the item. The answer then has no
			// "pressing" text, so a test waiting for it times out.
			System.out.println(prefix + "no tool item " + ACTION + " in " + bar + (bar == null ? "" : " visible " + bar.isVisible()));
		} else if (command.equals("save")) {
			// Every view whose title contains the argument is saved and gets its own answer line.
			// The cast expects every editor view to be an SEditorAbstractView.
			for (IViewPart view : service.getEditors())
				if (view.getTitle().contains(argument))
					System.out.println(prefix + "saved " + ((SEditorAbstractView) view).save());
		} else if (command.equals("seditor")) {
			try {
				// OpenActions resolves the SEditor: URI through the registry, and its result is
				// printed as it is.
				System.out.println(prefix + "opened " + OpenActions.open(URI.create("SEditor:" + argument)));
			} catch (Exception e) {
				System.out.println(prefix + "open failed " + e);
			}
		} else if (command.equals("list")) {
			List<String> editors = new ArrayList<>();
			for (IViewPart part : service.getEditors())
				editors.add(part.getViewSite().getId() + " " + part.getTitle());
			List<String> files = new ArrayList<>();
			for (RichDocumentView view : RichDocumentViewFactory.getViews())
				files.add(view.getDocumentType() + " " + view.getFilePath());
			System.out.println(prefix + "editors " + editors + " files " + files);
		}
	}

	/** Logs a dialog left open by a command and closes it with its default button. */
	private static void answer(Display display, int id) {
		// Closes every visible shell that has a parent and a default button, not just the first
		// one. Top-level shells have no parent and stay open.
		for (Shell shell : display.getShells())
			if (shell.isVisible() && shell.getParent() != null && shell.getDefaultButton() != null) {
				Button button = shell.getDefaultButton();
				System.out.println("addin driver " + id + ": dialog \"" + shell.getText() + "\" closed with " + button.getText());
				button.notifyListeners(SWT.Selection, new Event());
			}
	}

	/** The test add-in: one action in the Add-ins menu and tool bar, and the repository of the remote file. */
	public IAddinContext getAddinContext() {
		AbstractAddinAction action = new AbstractAddinAction() {
			public void runWithEvent(Event event) {
				// Names the widget class for menu and tool items, so the log tells MenuItem from
				// ToolItem. A null event gives "?".
				String from = event == null ? "?" : event.widget instanceof Item ? event.widget.getClass().getSimpleName() : "" + event.widget;
				System.out.println("addin driver: " + ACTION + " ran from " + from + " in " + getEditorContext().getDocumentPath());
			}

			public boolean isToolBarAction() {
				return true;
			}

			public boolean isMenuBarAction() {
				return true;
			}

			public String getRelativeMenuPath() {
				return null;
			}
		};
		action.setId("office.client.test.addin.action");
		action.setText(ACTION);
		IRepositoryService repository = new IRepositoryService() {
			public URI browse(int style, Shell parent, String[] filterExt, String[] filterName, String criterionFileName) {
				// Ignores the dialog arguments and always offers the file named by
				// addindriver.remote, so File > Open From needs no user choice.
				return URI.create("SEditor:" + System.getProperty("addindriver.remote"));
			}

			/** Writes the changed copy back through the SEditor: location. */
			public void save(URI uri, InputStream editorStream) {
				// The SEditor: location's introspector supplies the output stream for the URI.
				// try-with-resources closes that stream before the success line is printed.
				try (OutputStream out = new SEditorContentLocationFactory().getContentLocation(uri).getIntrospector(uri).getOutputStream(uri, null)) {
					// Copies the editor's stream to its end. Any failure is logged rather than
					// thrown back to the framework.
					editorStream.transferTo(out);
					System.out.println("addin driver: written back to " + uri);
				} catch (Exception e) {
					System.out.println("addin driver: write back failed " + e);
				}
			}

			public boolean isSavable() {
				return true;
			}
		};
		return new IRepositoryAddinContext() {
			public String getName() {
				return NAME;
			}

			public String getId() {
				return "office.client.test.addin";
			}

			public AbstractAddinAction[] getActions() {
				return new AbstractAddinAction[] { action };
			}

			public String getShelfViewId() {
				return null;
			}

			public IRepositoryService getRepositoryService() {
				return repository;
			}
		};
	}

	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it. The loop itself ends only
			// through stopped.
			Thread.currentThread().interrupt();
		}
	}
}
