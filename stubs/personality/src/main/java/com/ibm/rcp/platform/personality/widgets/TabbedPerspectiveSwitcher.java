// Stand-in for the platform's com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher: the
// switcher service of both launcher generations. It shows views in perspectives of workbench windows (in a
// new window of the parameter's personality for mode 3), each view with a secondary id in its own copy of the
// perspective, which is shown (on the perspective bar and in Open Perspective) under its entry's text and closed
// and dropped with its view, and keeps the text and image of each perspective's switcher entry.
package com.ibm.rcp.platform.personality.widgets;

import com.ibm.rcp.personality.framework.internal.Personalities;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.ILog;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;
import org.eclipse.ui.internal.registry.PerspectiveRegistry;

public class TabbedPerspectiveSwitcher implements com.ibm.rcp.ui.launcher.SwitcherService, com.ibm.rcp.jface.launcher.SwitcherService {

	/** A perspective's entry in the switcher. */
	public static class Entry {
		public final IWorkbenchWindow window;
		public String text;
		public Image image;

		Entry(IWorkbenchWindow window) {
			this.window = window;
		}
	}

	private final Map<String, Entry> entries = new ConcurrentHashMap<>();
	private final Set<String> closing = ConcurrentHashMap.newKeySet();

	/** Closes the perspective of a view with a secondary id when the view is closed (its tab's X). */
	public final IPartListener2 viewCloser = new IPartListener2() {
		public void partClosed(IWorkbenchPartReference part) {
			String secondaryId = part instanceof IViewReference ? ((IViewReference) part).getSecondaryId() : null;
			IWorkbenchPage page = part.getPage();
			if (secondaryId == null || PlatformUI.getWorkbench().isClosing())
				return;
			for (IPerspectiveDescriptor perspective : page.getOpenPerspectives())
				if (perspective.getId().endsWith("." + secondaryId)) //$NON-NLS-1$
					Display.getCurrent().asyncExec(() -> closePerspective(page, perspective.getId()));
		}
	};

	public SwitcherResult show(SwitcherParam param) throws PartInitException {
		IWorkbenchWindow window = param.getWindow() != null ? param.getWindow() : getDefaultWindow();
		try {
			if (window == null || param.getMode() == SwitcherParam.MODE_NEW_WINDOW)
				window = Personalities.openWindow(param.getPersonalityId(), param.getPerspectiveId());
			IWorkbenchPage page = window.getActivePage();
			if (page == null)
				page = window.openPage(param.getPerspectiveId() != null ? param.getPerspectiveId()
						: Personalities.getPerspective(Personalities.getMainPersonality()), null);
			if (param.getPerspectiveId() != null) {
				IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(param.getPerspectiveId());
				if (perspective == null)
					throw new PartInitException("No perspective " + param.getPerspectiveId()); //$NON-NLS-1$
				page.setPerspective(perspective);
				// each shown view (a document) gets its own perspective: the registered one saved as
				// "<perspective id>.<secondary id>", so closing or activating one leaves the others
				if (param.getViewId() != null && param.getSecondaryId() != null)
					page.savePerspectiveAs(((PerspectiveRegistry) PlatformUI.getWorkbench().getPerspectiveRegistry())
							.createPerspective(param.getSecondaryId(), (PerspectiveDescriptor) perspective));
			}
			window.getShell().setVisible(true);
			IViewReference reference = null;
			if (param.getViewId() != null) {
				IViewPart view = page.showView(param.getViewId(), param.getSecondaryId(), IWorkbenchPage.VIEW_ACTIVATE);
				reference = (IViewReference) page.getReference(view);
			}
			IPerspectiveDescriptor perspective = page.getPerspective();
			if (perspective != null) {
				final IWorkbenchWindow shown = window;
				entries.computeIfAbsent(perspective.getId(), id -> new Entry(shown));
				if (param.getTitle() != null)
					setText(window, perspective, param.getTitle());
			}
			return new SwitcherResult(window, perspective, reference);
		} catch (PartInitException e) {
			throw e;
		} catch (WorkbenchException e) {
			throw new PartInitException(e.getStatus());
		}
	}

	public IViewReference show(com.ibm.rcp.jface.launcher.SwitcherParam param) throws PartInitException {
		SwitcherParam p = new SwitcherParam(param.getWindow());
		p.setMode(param.getMode());
		p.setViewId(param.getViewId());
		p.setSecondaryId(param.getSecondaryId());
		p.setTitle(param.getTitle());
		p.setPerspectiveId(param.getPerspectiveId());
		p.setInput(param.getInput());
		return show(p).getViewReference();
	}

	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image) {
		if (perspective != null)
			entries.computeIfAbsent(perspective.getId(), id -> new Entry(window)).image = image;
	}

	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text) {
		if (perspective == null)
			return;
		entries.computeIfAbsent(perspective.getId(), id -> new Entry(window)).text = text;
		// a view's own perspective takes the text as its label: in the windows (the perspective bar), in its saved
		// copy (the next start) and in its descriptor (Open Perspective), which has no setter for it
		perspective = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspective.getId());
		if (text == null || !(perspective instanceof PerspectiveDescriptor) || ((PerspectiveDescriptor) perspective).isPredefined())
			return;
		MApplication application = PlatformUI.getWorkbench().getService(MApplication.class);
		EModelService models = PlatformUI.getWorkbench().getService(EModelService.class);
		List<MUIElement> elements = new ArrayList<>(models.findElements(application, perspective.getId(), MPerspective.class, null));
		elements.add(models.findSnippet(application, perspective.getId()));
		for (MUIElement element : elements) {
			if (element instanceof MPerspective) {
				((MPerspective) element).setLabel(text);
				((MPerspective) element).setTooltip(text);
			}
		}
		try {
			Field label = PerspectiveDescriptor.class.getDeclaredField("label"); //$NON-NLS-1$
			label.setAccessible(true);
			label.set(perspective, text);
		} catch (ReflectiveOperationException e) {
			ILog.of(TabbedPerspectiveSwitcher.class).error("No label for perspective " + perspective.getId(), e); //$NON-NLS-1$
		}
	}

	public IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId) {
		return window instanceof WorkbenchWindow ? ((WorkbenchWindow) window).getActionBars() : null;
	}

	public IWorkbenchWindow getDefaultWindow() {
		return Personalities.getMainWindow();
	}

	/** The switcher entry of the perspective, or null when the switcher does not hold it. */
	public Object find(String perspectiveId) {
		return perspectiveId == null ? null : entries.get(perspectiveId);
	}

	/**
	 * Closes the perspective in the page and drops its switcher entry; a view's own perspective, once closed, is
	 * dropped from the registry and the saved workbench too (Open Perspective and the next start).
	 */
	public void closePerspective(IWorkbenchPage page, String perspectiveId) {
		IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
		// not again while it closes: its view's closing (the office frame's) runs the view closer's call
		if (perspective != null && page != null && closing.add(perspectiveId)) {
			try {
				page.closePerspective(perspective, true, false);
				if (!Arrays.asList(page.getOpenPerspectives()).contains(perspective))
					PlatformUI.getWorkbench().getPerspectiveRegistry().deletePerspective(perspective);
			} finally {
				closing.remove(perspectiveId);
			}
		}
		if (perspectiveId != null)
			entries.remove(perspectiveId);
	}
}
