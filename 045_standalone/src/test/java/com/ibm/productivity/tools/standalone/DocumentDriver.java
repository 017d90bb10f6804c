package com.ibm.productivity.tools.standalone;

import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.common.MenuHelper;
import com.ibm.productivity.tools.standalone.common.WindowHelper;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle started in the program, driven by files in the folder of system property
 * documentdriver.dir: "new" selects File > New > Document of the main window; "close" closes the
 * open document views through the editor service, as the shutdown listener does, logs the question
 * it is asked and answers Yes.
 */
public class DocumentDriver implements BundleActivator {

	public void start(BundleContext context) {
		final File dir = new File(System.getProperty("documentdriver.dir"));
		Thread watcher = new Thread(() -> {
			File menu = new File(dir, "new");
			File close = new File(dir, "close");
			while (!close.exists()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				if (menu.delete())
					Display.getDefault().asyncExec(() -> {
						IWorkbenchWindow window = WindowHelper.getInstance().getStandaloneMainWindow();
						IAction action = MenuHelper.findChildAction(((WorkbenchWindow) window).getMenuManager(),
								"com.ibm.productivity.tools.standalone.actions.NewDocumentAction");
						System.out.println("document driver: selecting File > New > " + action.getText());
						action.run();
					});
			}
			Display display = Display.getDefault();
			display.asyncExec(() -> {
				EditorService service = SEditorPlugin.getDefault().getEditorService();
				IViewPart[] parts = service.getEditors();
				System.out.println("document driver: closing " + parts.length + " document view(s)");
				display.timerExec(2000, () -> answer(display));
				for (int i = 0; i < parts.length; i++)
					if (parts[i].getAdapter(IDocumentable.class) != null)
						service.close(parts[i]);
				System.out.println("document driver: closed, " + service.getEditors().length + " left");
			});
		}, "document driver");
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void answer(Display display) {
		for (Shell shell : display.getShells()) {
			if (shell.isVisible() && shell.getDefaultButton() != null) {
				for (Control c : shell.getChildren())
					log(c);
				Button yes = shell.getDefaultButton();
				System.out.println("document driver: answering " + yes.getText());
				yes.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		System.out.println("document driver: no question");
	}

	private static void log(Control control) {
		if (control instanceof Label)
			System.out.println("document driver: question " + ((Label) control).getText());
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (Control c : ((org.eclipse.swt.widgets.Composite) control).getChildren())
				log(c);
	}

	public void stop(BundleContext context) {
	}
}
