/*
 * Runs as a bundle activator whose daemon thread waits for the workbench window, then drives
 * preference dialogs through the File menu and prints "prefs driver:" lines to standard output for
 * the launching test to read. Each page id goes through the same cycle: open, snapshot the control
 * values, change one, press OK (or Cancel when OK leaves the dialog open), then open again to show
 * what was stored. All widget work runs inside Display.syncExec on the UI thread, while the driver
 * thread only sleeps and polls. After the pages it prints the filtered dialog's root nodes and the
 * plug-ins page address before and after a configuration-scope value is set.
 */
package office.client.product;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle put into the program by PreferencePagesTest: through File > Preferences it opens each page
 * named by system property "prefsdriver.pages" (comma separated), prints its controls' values, changes one,
 * presses OK, opens the page again and prints the values again; on the presentation page it also types a
 * tab stop out of range and prints whether the page refuses it.
 */
public class PreferencesDriver implements BundleActivator {

	/**
	 * Returns at once so bundle activation is not held up; the daemon flag lets the JVM exit even
	 * if the driving never finishes.
	 */
	public void start(BundleContext context) {
		Thread thread = new Thread(PreferencesDriver::drive, "preferences driver");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * There is nothing to release; the daemon thread ends when drive returns or the program exits.
	 */
	public void stop(BundleContext context) {
	}

	/**
	 * Any Throwable, including a missing system property or bundle, ends the whole run with a
	 * "failed" line instead of escaping the thread silently.
	 */
	private static void drive() {
		try {
			// Polls every 300 ms until a workbench runs with at least one window, because open
			// searches the menu of window 0.
			while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0)
				Thread.sleep(300);
			// A further fixed pause before any menu is searched.
			Thread.sleep(2000);
			// the ManagedService of 005's example bundle (a configuration is bound to its bundle's location)
			java.util.Hashtable<String, Object> pid = new java.util.Hashtable<>();
			// The ManagedService is registered through the mail bundle's own context under that
			// PID, so configuration for it is printed; updated is called with null when no
			// configuration exists, which the check below skips.
			pid.put(org.osgi.framework.Constants.SERVICE_PID, "org.example.mail");
			org.eclipse.core.runtime.Platform.getBundle("org.example.mail").getBundleContext().registerService(org.osgi.service.cm.ManagedService.class, values -> {
				if (values != null)
					System.out.println("prefs driver: org.example.mail got server=" + values.get("server") + " interval=" + values.get("interval") + " notify=" + values.get("notify"));
			}, pid);
			// "a,b" gives two page ids; a missing property throws a NullPointerException that the
			// catch below reports.
			for (String id : System.getProperty("prefsdriver.pages").split(",")) {
				// open has already selected the page by id, so page(dialog) below returns that
				// page.
				PreferenceDialog dialog = open(id);
				final Display display = PlatformUI.getWorkbench().getDisplay();
				// syncExec blocks the driver thread until the whole sequence has run on the UI
				// thread, so the reopen below starts only after this dialog is closed.
				display.syncExec(() -> {
					Control page = page(dialog).getControl();
					System.out.println("prefs driver: " + id + " opened " + values(page));
					// Validity is printed before any change; texts appends any label or button
					// still showing a raw message key.
					System.out.println("prefs driver: " + id + " valid " + page(dialog).isValid() + texts(page));
					change(id, page);
					System.out.println("prefs driver: " + id + " changed " + values(page));
					// Only the presentations page gets the out-of-range tab stop, and refuse
					// restores the earlier text before OK, so the stored value is the one change
					// set.
					if (id.endsWith("presentations.Presentations"))
						refuse(page(dialog), page);
					press(dialog, "okPressed");
					// After a successful okPressed the dialog closes and getShell returns null; a
					// remaining shell means a page refused to store, so its error message is
					// printed and Cancel closes it before the next open.
					if (dialog.getShell() != null) {
						System.out.println("prefs driver: " + id + " refused OK: " + ((org.eclipse.jface.dialogs.DialogPage) page(dialog)).getErrorMessage());
						press(dialog, "cancelPressed");
					}
				});
				// The second open shows the values the preference store now holds.
				PreferenceDialog again = open(id);
				display.syncExec(() -> {
					System.out.println("prefs driver: " + id + " reopened " + values(page(again).getControl()));
					press(again, "cancelPressed");
				});
			}
			// the reduced dialog of PreferenceHelper, as with default preference com.ibm.productivity.tools/filter=true
			org.eclipse.core.runtime.preferences.DefaultScope.INSTANCE.getNode("com.ibm.productivity.tools").putBoolean("filter", true);
			// The filter default is set before this open so the new dialog is built after it; null
			// skips page selection.
			PreferenceDialog reduced = open(null);
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				StringBuilder roots = new StringBuilder();
				// Only root nodes are listed, each id followed by a space.
				for (org.eclipse.jface.preference.IPreferenceNode node : reduced.getPreferenceManager().getRootSubNodes())
					roots.append(node.getId()).append(' ');
				System.out.println("prefs driver: reduced dialog roots " + roots);
				press(reduced, "cancelPressed");
			});
			// 023's plug-ins page address: the resource default, then the administrator's (URL-encoded) one
			Object action = org.eclipse.core.runtime.Platform.getBundle("com.ibm.productivity.tools.standalone.toolbox.enabler")
					.loadClass("com.ibm.productivity.tools.standalone.toolbox.enabler.OpenPluginsPageAction").getConstructor().newInstance();
			// Reflection is used because the class comes from the enabler bundle's class loader,
			// not from this bundle's wiring.
			Method url = action.getClass().getMethod("getPluginPageUrl");
			// First call: the address with no configuration entry yet.
			System.out.println("prefs driver: plug-ins page " + url.invoke(action));
			org.eclipse.core.runtime.preferences.ConfigurationScope.INSTANCE.getNode("com.ibm.rcp.toolbox.admin")
					.put("pluginPageUrl", "http%3A%2F%2Flocalhost%3A8080%2Fplug-ins%3Fa%3D1");
			// Second call: the same action after the configuration node holds a URL-encoded
			// address.
			System.out.println("prefs driver: plug-ins page " + url.invoke(action));
			System.out.println("prefs driver: done");
		} catch (Throwable e) {
			// The trace goes to standard output so it lands in the same log the test reads.
			e.printStackTrace(System.out);
			System.out.println("prefs driver: failed " + e);
		}
	}

	/** Selects File > Preferences and shows the page in the dialog that opens. */
	private static PreferenceDialog open(String id) throws InterruptedException {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// asyncExec rather than syncExec: the Preferences action opens a modal dialog, and waiting
		// on it would block this thread until the dialog closed.
		display.asyncExec(() -> {
			// The internal WorkbenchWindow type is needed for getMenuManager; only the first
			// window is used.
			WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			IMenuManager file = window.getMenuManager().findMenuUsingPath(IWorkbenchActionConstants.M_FILE);
			// Mnemonic ampersands are removed before matching, so "&Preferences..." matches; every
			// matching item is run.
			for (IContributionItem item : file.getItems())
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().replace("&", "").startsWith("Preferences"))
					((ActionContributionItem) item).getAction().run();
		});
		// A one-element array lets the UI-thread lambda hand its result back to this thread.
		PreferenceDialog[] found = new PreferenceDialog[1];
		// Up to 300 polls of 200 ms, about 60 seconds, before giving up.
		for (int i = 0; i < 300 && found[0] == null; i++) {
			Thread.sleep(200);
			// The dialog is recognised by the shell's data object, and only a visible shell
			// counts.
			display.syncExec(() -> {
				for (Shell shell : display.getShells())
					if (shell.getData() instanceof PreferenceDialog && shell.isVisible())
						found[0] = (PreferenceDialog) shell.getData();
			});
		}
		if (found[0] == null)
			throw new IllegalStateException("no preference dialog opened");
		// setCurrentPageId is looked up on the dialog's runtime class by name; a missing method
		// becomes an IllegalStateException.
		if (id != null)
			display.syncExec(() -> {
			try {
				Method select = found[0].getClass().getMethod("setCurrentPageId", String.class);
				select.invoke(found[0], id);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		return found[0];
	}

	/**
	 * Throws ClassCastException if the selected page is not an IPreferencePage.
	 */
	private static IPreferencePage page(PreferenceDialog dialog) {
		return (IPreferencePage) dialog.getSelectedPage();
	}

	/** The first check box changes; a page without one changes its first list choice or gets a new sort list. */
	private static void change(String id, Control page) {
		// The flattened tree is in depth-first order, so "first" and "last" below follow that
		// order.
		List<Control> all = controls(page, new ArrayList<>());
		// The first text field gets "1.00".
		if (id.endsWith("presentations.Presentations")) // the tab stop, shown in inches
			all.stream().filter(c -> c instanceof Text).findFirst().ifPresent(c -> ((Text) c).setText("1.00"));
		// The last text field gets "2" and the second one "0.0005"; with texts [a, b, c], c
		// becomes "2" and b "0.0005".
		if (id.endsWith("Calculate")) { // decimal places and a minimum change
			all.stream().filter(c -> c instanceof Text).reduce((a, b) -> b).ifPresent(c -> ((Text) c).setText("2"));
			((Text) all.stream().filter(c -> c instanceof Text).skip(1).findFirst().get()).setText("0.0005");
		}
		// Only the first check box is toggled; setSelection fires no event, so Selection is sent
		// by hand. The return means a page with a check box never reaches the sort list or combo
		// steps.
		for (Control c : all) {
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				((Button) c).setSelection(!((Button) c).getSelection());
				c.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		// Clicks New, fills every multi-line text with three lines, clicks Add, then selects index
		// 0 in every list and notifies it.
		if (id.endsWith("SortLists")) {
			click(all, "&New");
			for (Control c : all)
				if (c instanceof Text && (c.getStyle() & SWT.MULTI) != 0)
					((Text) c).setText("alpha\nbeta\ngamma");
			click(all, "&Add");
			for (Control c : all)
				if (c instanceof org.eclipse.swt.widgets.List) { // as the page shows when it opens
					((org.eclipse.swt.widgets.List) c).setSelection(0);
					c.notifyListeners(SWT.Selection, null);
				}
			return;
		}
		// The first combo moves three items on, wrapping: with 5 items and no selection (-1), (-1
		// + 3) % 5 = 2; at index 3, (3 + 3) % 5 = 1.
		for (Control c : all) {
			if (c instanceof Combo) {
				Combo combo = (Combo) c;
				combo.select((combo.getSelectionIndex() + 3) % combo.getItemCount());
				combo.notifyListeners(SWT.Selection, null);
				return;
			}
		}
	}

	/**
	 * Text.setText sends a Modify event, so the page's own validation runs before isValid and
	 * getErrorMessage are read; the old text is put back so OK stores the earlier value.
	 */
	private static void refuse(IPreferencePage page, Control control) {
		for (Control c : controls(control, new ArrayList<>())) {
			if (c instanceof Text) {
				String before = ((Text) c).getText();
				((Text) c).setText("99");
				System.out.println("prefs driver: tab stop 99 valid=" + page.isValid() + " message="
						+ ((org.eclipse.jface.dialogs.DialogPage) page).getErrorMessage());
				((Text) c).setText(before);
				return;
			}
		}
	}

	/**
	 * Sends Selection to every button whose text equals the argument exactly, mnemonic included,
	 * which is why callers pass "&New".
	 */
	private static void click(List<Control> all, String text) {
		for (Control c : all)
			if (c instanceof Button && text.equals(((Button) c).getText()))
				c.notifyListeners(SWT.Selection, null);
	}

	/**
	 * cancelPressed is found on Dialog, and okPressed on PreferenceDialog's own declaration, since
	 * getDeclaredMethod sees only methods declared in that class; setAccessible is needed because
	 * both are protected.
	 */
	private static void press(PreferenceDialog dialog, String method) {
		try {
			Method m = org.eclipse.jface.dialogs.Dialog.class.getDeclaredMethod(method);
			if (method.equals("okPressed"))
				m = PreferenceDialog.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(dialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Pre-order walk that adds the root first, appends into the given list and returns it.
	 */
	private static List<Control> controls(Control control, List<Control> all) {
		all.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				controls(child, all);
		return all;
	}

	/** The texts of the page's buttons and labels that are a key of a message file with its text. */
	private static String texts(Control page) {
		StringBuilder s = new StringBuilder();
		for (Control c : controls(page, new ArrayList<>())) {
			// Only buttons and labels are checked; other controls give "".
			String text = c instanceof Button ? ((Button) c).getText() : c instanceof org.eclipse.swt.widgets.Label ? ((org.eclipse.swt.widgets.Label) c).getText() : "";
			// Matches text holding a word character, a dot, word characters and "=", e.g. "a.b=c"
			// but not "Size: 12"; (?s) lets the dots cross line breaks.
			if (text.matches("(?s).*\\w\\.\\w+=.*"))
				s.append(", raw text ").append(text);
		}
		return s.toString();
	}

	/** The values of the page's check boxes, radio buttons, texts, choices and lists. */
	private static String values(Control page) {
		// Check and radio buttons give x or o, texts are quoted with line breaks shown as |,
		// combos give #index, and lists give their items joined by /, e.g. [x "a|b" #2 alpha/beta
		// ].
		StringBuilder s = new StringBuilder("[");
		for (Control c : controls(page, new ArrayList<>())) {
			if (c instanceof Button && (c.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
				s.append(((Button) c).getSelection() ? "x" : "o");
			else if (c instanceof Text)
				s.append('"').append(((Text) c).getText().replace("\r", "").replace("\n", "|")).append('"');
			else if (c instanceof Combo)
				s.append('#').append(((Combo) c).getSelectionIndex());
			else if (c instanceof org.eclipse.swt.widgets.List)
				s.append(String.join("/", ((org.eclipse.swt.widgets.List) c).getItems()));
			else
				continue;
			s.append(' ');
		}
		return s.append(']').toString();
	}
}
