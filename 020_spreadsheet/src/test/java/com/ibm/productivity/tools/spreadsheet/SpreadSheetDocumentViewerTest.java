/*
 * Starts two processes once for the class: an Xvfb server on the display named by DISPLAY, and a
 * LibreOffice soffice that accepts UNO connections on a free local port. It then connects to the
 * office's service manager. The core plug-in's context field is replaced by reflection with
 * proxies, so its connection service hands out that factory without a running OSGi framework.
 * After the test, stop terminates the office through its desktop, kills both processes and
 * disposes the display.
 */
package com.ibm.productivity.tools.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.sun.star.beans.PropertyValue;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.sheet.XSpreadsheets;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;

/**
 * The spreadsheet viewer on LibreOffice on this machine (started on a free localhost port, on an Xvfb of the
 * display the build gives the tests), its office frame shown in an SWT shell: what is saved from it comes back
 * when the file is loaded again.
 */
public class SpreadSheetDocumentViewerTest {

	private static Process xvfb;
	private static Process office;
	private static XMultiServiceFactory factory;
	private static Display display;

	@BeforeClass
	public static void start() throws Exception {
		// DISPLAY must be set, for example ":99"; substring(1) drops the colon, so the wait below
		// looks for /tmp/.X11-unix/X99.
		String x = System.getenv("DISPLAY");
		xvfb = new ProcessBuilder("Xvfb", x, "-nolisten", "tcp").redirectErrorStream(true)
				.redirectOutput(new File("target/xvfb.log")).start();
		// Polls up to 100 times at 100 ms, about 10 seconds, and carries on even if the socket
		// never appears.
		for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + x.substring(1)).exists(); i++)
			Thread.sleep(100);
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again so soffice can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder soffice = new ProcessBuilder("/usr/lib/libreoffice/program/soffice",
				"--accept=socket,host=localhost,port=" + port + ";urp;", "--norestore", "--nologo", "--nodefault",
				"-env:UserInstallation=file://" + new File("target/office-profile").getAbsolutePath());
		soffice.environment().put("SAL_USE_VCLPLUGIN", "gen");
		office = soffice.redirectErrorStream(true).redirectOutput(new File("target/office.log")).start();
		String url = "uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager";
		// Retries every 500 ms while the office is still starting. A NoConnectException is
		// rethrown once 60 seconds have passed; any other exception ends the loop at once.
		for (long end = System.currentTimeMillis() + 60000; factory == null; Thread.sleep(500))
			try {
				factory = UnoRuntime.queryInterface(XMultiServiceFactory.class,
						UnoUrlResolver.create(Bootstrap.createInitialComponentContext(null)).resolve(url));
			} catch (com.sun.star.connection.NoConnectException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		// the core plug-in's connection service gives this office's service factory
		ConnectionService connection = (ConnectionService) Proxy.newProxyInstance(ConnectionService.class.getClassLoader(),
				new Class[] { ConnectionService.class }, (p, m, a) -> m.getName().equals("connect") ? factory : null);
		// Every BundleContext call except getService answers with this ServiceReference, whose
		// methods all return null, so a service lookup gets a non-null reference to pass on to
		// getService.
		Object ref = Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] { org.osgi.framework.ServiceReference.class }, (p, m, a) -> null);
		// The field is private, so it is set by reflection, on a new SuperODCPlugin instance.
		Field context = SuperODCPlugin.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(new SuperODCPlugin(), Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] { BundleContext.class }, (p, m, a) -> m.getName().equals("getService") ? connection : ref));
		// Created on the test thread, so the SWT widgets of the test must be used from this
		// thread.
		display = new Display();
	}

	@AfterClass
	public static void stop() throws Exception {
		if (display != null)
			display.dispose();
		if (factory != null)
			UnoRuntime.queryInterface(com.sun.star.frame.XDesktop.class, factory.createInstance("com.sun.star.frame.Desktop")).terminate();
		if (office != null)
			office.destroyForcibly().waitFor();
		xvfb.destroy();
	}

	@Test
	public void aSpreadsheetSavedFromTheViewerKeepsItsChange() throws Exception {
		File file = new File("target/budget.ods").getAbsoluteFile();
		// Deleting a file left by an earlier run keeps that file from satisfying the final check.
		file.delete();
		Shell shell = new Shell(display);
		shell.setSize(800, 600);
		shell.open();
		SpreadSheetDocumentViewer viewer = new SpreadSheetDocumentViewer(shell, null);
		SuperODCControl control = viewer.getODCControl();
		// The layout runs before the document is created, so the control is sized inside the 800
		// by 600 shell.
		shell.layout();
		assertTrue(control.newDocument(viewer.getFilterType()));
		// A1 gets 42 before the first save.
		cells(control.getOfficeFrame().getModel()).getCellByPosition(0, 0).setValue(42);

		// the viewer's save listener runs its command first: a spreadsheet saved from its main frame
		assertTrue(control.saveAs(file, "calc8"));
		// B1 gets =A1*2 only after saveAs, so reading 84 proves that save() wrote to the file that
		// saveAs chose (42 * 2 = 84).
		cells(control.getOfficeFrame().getModel()).getCellByPosition(1, 0).setFormula("=A1*2");
		assertTrue(control.save());
		// Disposing the shell closes the viewer before the office loads the file again.
		shell.dispose();

		// Hidden loads the document without showing an office window.
		PropertyValue hidden = new PropertyValue();
		hidden.Name = "Hidden";
		hidden.Value = Boolean.TRUE;
		XComponent saved = UnoRuntime.queryInterface(XComponentLoader.class, factory.createInstance("com.sun.star.frame.Desktop"))
				.loadComponentFromURL(SuperODCControl.toURL(file), "_blank", 0, new PropertyValue[] { hidden });
		try {
			assertEquals(84, cells(saved).getCellByPosition(1, 0).getValue(), 0);
		} finally {
			// Closed in finally, so the office does not keep the document open when the assertion
			// fails.
			UnoRuntime.queryInterface(XCloseable.class, saved).close(true);
		}
	}

	/** The first sheet of the spreadsheet document. */
	private static com.sun.star.sheet.XSpreadsheet cells(Object document) throws Exception {
		// UnoRuntime.queryInterface returns null when the object lacks the interface, so a
		// document that is not a spreadsheet fails here with a NullPointerException.
		XSpreadsheets sheets = UnoRuntime.queryInterface(XSpreadsheetDocument.class, document).getSheets();
		return UnoRuntime.queryInterface(com.sun.star.sheet.XSpreadsheet.class,
				UnoRuntime.queryInterface(com.sun.star.container.XIndexAccess.class, sheets).getByIndex(0));
	}
}
