/*
 * Starts Xvfb on the display named by DISPLAY, then LibreOffice listening on a free local port,
 * and connects to its service manager over UNO. The core plug-in's context is replaced by proxies
 * so that its connection service returns that factory without a running OSGi framework. The test
 * creates a presentation in one viewer, adds a page, saves it as ODP, then loads the file in a
 * second viewer and checks the document type and page count. Teardown disposes SWT, asks the
 * office to quit, then ends the office and Xvfb processes.
 */
package com.ibm.productivity.tools.presentation;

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
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.uno.UnoRuntime;

/**
 * The presentation viewer on LibreOffice on this machine (started on a free localhost port, on an Xvfb of the
 * display the build gives the tests), its office frame shown in an SWT shell: a presentation made in one viewer
 * and saved opens in another.
 */
public class PresentationDocumentViewerTest {

	private static Process xvfb;
	private static Process office;
	private static XMultiServiceFactory factory;
	private static Display display;

	@BeforeClass
	public static void start() throws Exception {
		String x = System.getenv("DISPLAY");
		xvfb = new ProcessBuilder("Xvfb", x, "-nolisten", "tcp").redirectErrorStream(true)
				.redirectOutput(new File("target/xvfb.log")).start();
		// Waits at most 100 × 100 ms, ten seconds, for the X socket; the display number is DISPLAY
		// without its leading colon, so ":99" gives /tmp/.X11-unix/X99. If the socket never
		// appears, the loop simply ends.
		for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + x.substring(1)).exists(); i++)
			Thread.sleep(100);
		int port;
		// Port 0 lets the operating system pick a free port; the socket is closed again so the
		// office can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder soffice = new ProcessBuilder("/usr/lib/libreoffice/program/soffice",
				"--accept=socket,host=localhost,port=" + port + ";urp;", "--norestore", "--nologo", "--nodefault",
				"-env:UserInstallation=file://" + new File("target/office-profile").getAbsolutePath());
		// gen selects LibreOffice's plain X11 backend, which runs on the Xvfb display.
		soffice.environment().put("SAL_USE_VCLPLUGIN", "gen");
		office = soffice.redirectErrorStream(true).redirectOutput(new File("target/office.log")).start();
		String url = "uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager";
		// Retries every 500 ms while the office is not yet accepting connections; once 60 seconds
		// have passed, the last NoConnectException is rethrown.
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
		Object ref = Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] { org.osgi.framework.ServiceReference.class }, (p, m, a) -> null);
		Field context = SuperODCPlugin.class.getDeclaredField("context");
		context.setAccessible(true);
		// getService returns the connection proxy, and every other call returns a ServiceReference
		// proxy, so a reference lookup is never null.
		context.set(new SuperODCPlugin(), Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] { BundleContext.class }, (p, m, a) -> m.getName().equals("getService") ? connection : ref));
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
	public void aPresentationSavedFromOneViewerOpensInAnother() throws Exception {
		File file = new File("target/slides.odp").getAbsoluteFile();
		// Removes a file from an earlier run so that saveAs always writes a new one.
		file.delete();
		Shell shell = new Shell(display);
		shell.setSize(800, 600);
		shell.open();
		PresentationDocumentViewer viewer = new PresentationDocumentViewer(shell, null);
		SuperODCControl control = viewer.getODCControl();
		assertTrue(control.newDocument(viewer.getFilterType()));
		// Inserting one page must leave two pages, the count the second viewer checks after
		// loading.
		pages(control).insertNewByIndex(0);
		// Saves through the impress8 filter, which writes the OpenDocument presentation format to
		// the .odp file.
		assertTrue(control.saveAs(file, "impress8"));
		viewer.dispose();

		PresentationDocumentViewer other = new PresentationDocumentViewer(shell, null);
		assertTrue(other.getODCControl().load(SuperODCControl.toURL(file), false));
		assertEquals(other.getFilterType(), other.getODCControl().getOfficeFrame().getDocumentType());
		assertEquals(2, pages(other.getODCControl()).getCount());
		shell.dispose();
	}

	private static XDrawPages pages(SuperODCControl control) {
		// Queries the document model of the control's office frame for its draw pages.
		return UnoRuntime.queryInterface(XDrawPagesSupplier.class, control.getOfficeFrame().getModel()).getDrawPages();
	}
}
