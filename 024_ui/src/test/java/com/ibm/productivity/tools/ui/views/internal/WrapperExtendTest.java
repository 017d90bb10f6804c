/*
 * Drives WrapperExtend through the full open and close sequence on one TestView and checks the
 * events seen by a listener contributed through the registry. The registry creates the Recorder
 * instances itself from the class name, so the static events list is the only link between them
 * and the test. The test also checks that, after close, the view factory no longer returns the
 * same rich view.
 */
package com.ibm.productivity.tools.ui.views.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The view lifecycle reaches the listeners contributed at extension point
 * com.ibm.productivity.tools.ui.views.listener, with the view's RichDocumentView.
 */
public class WrapperExtendTest {

	/**
	 * This list is static because the registry, not the test, creates Recorder; it is never
	 * cleared, so the assertions depend on this being the only test that adds to it.
	 */
	static final List<RichDocumentViewEvent> events = new ArrayList<>();

	public static class Recorder implements RichDocumentViewListener {
		public void handleEvent(RichDocumentViewEvent e) {
			events.add(e);
		}
	}

	@BeforeClass
	public static void listener() throws Exception {
		TestRegistry.install("<extension point='com.ibm.productivity.tools.ui.views.listener'>"
				+ "<listener id='recorder' class='" + Recorder.class.getName() + "'/><listener class='no.Id'/></extension>");
	}

	@Test
	public void openAndCloseAreToldWithTheViewsRichDocumentView() {
		TestView view = new TestView("/tmp/letter.odt");
		WrapperExtend lifecycle = new WrapperExtend();
		lifecycle.preViewOpen(view);
		lifecycle.postViewOpen(view);
		lifecycle.preDocumentOpen(view);
		lifecycle.postDocumentOpen(view);
		lifecycle.preViewClose(view);
		lifecycle.preDocumentClose(view);
		lifecycle.postDocumentClose(view);
		lifecycle.postViewClose(view);
		// Event type numbers are collected in the order they arrive; according to the assertion,
		// the eight lifecycle calls produce seven events.
		int[] types = new int[events.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = events.get(i).getType();
		assertEquals("[5, 1, 2, 6, 3, 4, 7]", java.util.Arrays.toString(types));
		ViewFactoryImp factory = (ViewFactoryImp) RichDocumentViewManager.getInstance().getViewFactory();
		// The first and last events carry the same source object, so one rich view serves the
		// whole lifecycle.
		assertSame(events.get(0).getSource(), events.get(6).getSource());
		// closed: the factory has forgotten the view, and asking again makes a new one
		assertEquals(false, factory.getRichView(view) == events.get(6).getSource());
	}
}
