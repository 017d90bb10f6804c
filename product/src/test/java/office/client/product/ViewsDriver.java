/*
 * Runs a fixed script on its own daemon thread once the workbench has a window, doing each UI step
 * through display.syncExec so it runs on the SWT UI thread and the script waits for it before the
 * next. The views opened in one step are kept in a shared array for the later steps. Any exception
 * ends the remaining steps and is printed with a "failed" line. The listener methods only print
 * what they are told, so the test can follow views and operations in the output.
 */
package office.client.product;

import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationFactory;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;
import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.service.ActionEvent;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test plug-in put into the program by DocumentViewsProgramTest. Its plugin.xml contributes this class as a
 * listener of the document views (printing "views driver: event n") and a pattern and a word-list recognizer. Once
 * the main window is up it registers a broker action for both recognized types, recognizes a text and runs the
 * actions offered, opens the files viewsdriver.sheet and viewsdriver.text through RichDocumentViewFactory, lists
 * the views, shows the Tools menu, saves the text document as viewsdriver.saveas, closes both views and opens a
 * missing file (closing the program's message), printing "views driver: ..." after each step.
 */
public class ViewsDriver implements BundleActivator, RichDocumentViewListener, OperationListener {

	public void start(BundleContext context) {
		// A separate thread lets bundle start return at once while the script waits for the
		// workbench.
		Thread script = new Thread(() -> {
			try {
				// Polls every 500 ms until the workbench runs and has at least one window.
				while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0)
					Thread.sleep(500);
				Thread.sleep(3000);
				Display display = PlatformUI.getWorkbench().getDisplay();
				display.syncExec(ViewsDriver::recognize);
				// An array because a lambda cannot assign a local; syncExec blocks until the
				// lambda ends, so views[0] and views[1] are set before any later step reads them.
				RichDocumentView[] views = new RichDocumentView[2];
				display.syncExec(() -> views[0] = RichDocumentViewFactory.openView(System.getProperty("viewsdriver.sheet"), false));
				display.syncExec(() -> views[1] = RichDocumentViewFactory.openView(System.getProperty("viewsdriver.text"), false));
				display.syncExec(() -> {
					List<String> listed = new ArrayList<>();
					for (RichDocumentView view : RichDocumentViewFactory.getViews())
						listed.add(view.getDocumentType() + " " + new File(view.getFilePath()).getName());
					System.out.println("views driver: views " + listed);
				});
				display.syncExec(() -> System.out.println("views driver: tools menu " + toolsMenu()));
				display.syncExec(() -> {
					// A separate instance listens only to this view's operations, printing before
					// and after the save-as.
					views[1].addOperationListener(new ViewsDriver());
					views[1].executeOperation(OperationFactory.createSaveAsOperation(System.getProperty("viewsdriver.saveas")));
					// Printing the path after the operation shows whether the view now points at
					// the saved-as file.
					System.out.println("views driver: saved as " + views[1].getFilePath());
				});
				display.syncExec(() -> {
					RichDocumentViewFactory.closeView(views[0], false);
					RichDocumentViewFactory.closeView(views[1], false);
					System.out.println("views driver: closed, views left " + RichDocumentViewFactory.getViews().length);
				});
				display.syncExec(() -> { // the program's message closes when the driver presses its button
					// Scheduled before openView, since that call does not return while the message
					// is open; the timer fires on the UI thread 3 s later, reports every visible
					// shell with a default button and presses that button.
					display.timerExec(3000, () -> {
						for (Shell shell : display.getShells())
							if (shell.isVisible() && shell.getDefaultButton() != null) {
								System.out.println("views driver: dialog " + shell.getText());
								shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
							}
					});
					// missing.ods is looked for in the folder of the sheet file.
					RichDocumentView missing = RichDocumentViewFactory.openView(new File(new File(System.getProperty("viewsdriver.sheet")).getParent(), "missing.ods").getPath(), false);
					System.out.println("views driver: missing file opened " + missing + ", views " + RichDocumentViewFactory.getViews().length);
				});
			} catch (Throwable e) {
				// Printed to System.out, like every other step, so the test sees the failure in
				// the program's output.
				System.out.println("views driver: failed " + e);
				e.printStackTrace(System.out);
			}
		}, "views driver");
		// As a daemon the thread does not keep the JVM running if the program ends first.
		script.setDaemon(true);
		script.start();
	}

	/**
	 * Nothing to undo: the script thread is not stopped here and ends on its own or with the JVM.
	 */
	public void stop(BundleContext context) {
	}

	/** Registers an action for the test types and runs the actions offered for each recognized item. */
	private static void recognize() {
		// One handler serves both actions and prints the action title and the value it ran for.
		ActionHandler handler = new ActionHandler() {
			public void handleEvent(ActionEvent event) {
				System.out.println("views driver: action " + event.getAction().getTitle() + " ran for " + event.getPropertyValue().getValue());
			}
		};
		// One broker property per type in the test namespace, each with its own action, such as
		// title "Show date" and id office.client.test.show.date.
		for (String type : new String[] { "date", "city" }) {
			PropertyController input = PropertyFactory.createProperty();
			input.setNamespace("urn:office.client.test");
			input.setType(type);
			PropertyBrokerFactory.getBroker().registerAction(input, new Action("Show " + type, "office.client.test.show." + type), handler);
		}
		IAutoRecognizer recognizer = AutorecognizerPlugin.getRecognizer();
		// recognise gives untyped elements, so each is cast; every action offered for a result's
		// id is run with the recognizer's value for that id.
		for (Object o : recognizer.recognise("Meet me in Paris on 2026-12-15.")) {
			RecogniseResult result = (RecogniseResult) o;
			System.out.println("views driver: recognized " + result.value + " at " + result.start);
			for (IActionAdapter action : recognizer.getActions(result.id))
				action.execute(recognizer.getValue(result.id));
		}
	}

	/** Shows the main window's Tools menu and names its items. */
	private static List<String> toolsMenu() {
		List<String> items = new ArrayList<>();
		Menu bar = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar();
		for (MenuItem item : bar.getItems())
			if (item.getText().replace("&", "").equals("Tools") && item.getMenu() != null) {
				// The Show event lets menus that fill their items on showing do so before the
				// items are read.
				item.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem tool : item.getMenu().getItems())
					items.add(tool.getText().replace("&", ""));
			}
		return items;
	}

	public void handleEvent(RichDocumentViewEvent e) {
		RichDocumentView view = (RichDocumentView) e.getSource();
		// Only open and close events add the view's document type; others print just the type
		// number.
		System.out.println("views driver: event " + e.getType() + (e.getType() == RichDocumentViewEvent.Type_Post_Document_Open
				|| e.getType() == RichDocumentViewEvent.Type_Post_View_Close ? " " + view.getDocumentType() : ""));
	}

	public void beforeExecute(Operation operation, RichDocumentView view) {
		System.out.println("views driver: before " + operation.getClass().getSimpleName());
	}

	public void afterExecute(Operation operation, RichDocumentView view) {
		System.out.println("views driver: after " + operation.getClass().getSimpleName());
	}
}
