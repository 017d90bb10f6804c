/*
 * Keeps two status-line items in step with office status slots. The constructor adds both items to
 * the manager. connect looks up a dispatch for each slot id the subclass supplies, in the office
 * frame's current frame, and registers a status listener on it. Each state change is posted to the
 * item's text on the SWT display, and dispose removes the items again.
 */
package com.ibm.productivity.tools.core.statusline;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.swt.widgets.Display;

/**
 * Shows the page status and the page style of a document in the status line: two items that
 * follow the office's state of the kit's status slots (see getPageStatusID, getPageStyleID).
 */
public abstract class AbstractRichDocumentStatusLineProvider {

	private final IStatusLineManager manager;

	private final SuperODCControl odcControl;

	private final StatusLineContributionItem pageStatus = new StatusLineContributionItem("pageStatus"); //$NON-NLS-1$

	private final StatusLineContributionItem pageStyle = new StatusLineContributionItem("pageStyle"); //$NON-NLS-1$

	public AbstractRichDocumentStatusLineProvider(IStatusLineManager manager, SuperODCControl odcControl) {
		this.manager = manager;
		this.odcControl = odcControl;
		manager.add(pageStatus);
		manager.add(pageStyle);
		manager.update(true);
	}

	/** The slot id of the page status field. */
	protected abstract short getPageStatusID();

	/** The slot id of the page style field. */
	protected abstract short getPageStyleID();

	/** Starts following the state of both slots in the document's current frame. */
	public void connect() {
		follow(getPageStatusID(), pageStatus);
		follow(getPageStyleID(), pageStyle);
	}

	private void follow(short sid, final StatusLineContributionItem item) {
		URL url = new URL();
		// The slot URL is filled in by hand: sid 5 gives Complete "slot:5", Protocol "slot:" and
		// Path "5".
		url.Complete = "slot:" + sid; //$NON-NLS-1$
		url.Protocol = "slot:"; //$NON-NLS-1$
		url.Path = String.valueOf(sid);
		XDispatchProvider provider = UnoRuntime.queryInterface(XDispatchProvider.class,
				odcControl.getOfficeFrame().getCurrentFrame());
		XDispatch dispatch = provider == null ? null : provider.queryDispatch(url, "", 0); //$NON-NLS-1$
		// With no provider or no dispatch for the slot, the item keeps its text and no error is
		// raised.
		if (dispatch == null)
			return;
		// Display.getCurrent is null off the UI thread, so connect has to be called on the SWT UI
		// thread for the asyncExec below to work.
		final Display display = Display.getCurrent();
		dispatch.addStatusListener(new XStatusListener() {
			public void statusChanged(FeatureStateEvent event) {
				// Only string states are shown; any other state clears the text.
				final String text = AnyConverter.isString(event.State) ? (String) event.State : ""; //$NON-NLS-1$
				// The status callback may arrive on a thread other than the UI thread, so the text
				// change is posted to the display.
				display.asyncExec(new Runnable() {
					public void run() {
						item.setText(text);
					}
				});
			}

			public void disposing(EventObject event) {
			}
		}, url);
	}

	/** Removes both items from the status line. */
	public void dispose() {
		manager.remove(pageStatus);
		manager.remove(pageStyle);
		manager.update(true);
	}
}
