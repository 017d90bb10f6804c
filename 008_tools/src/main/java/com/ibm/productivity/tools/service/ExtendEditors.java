/*
 * Reads the extendEditor contributions on first use, creates one instance from each class
 * attribute, caches them in a static list, and dispatches view and document lifecycle stages to
 * them. Each public stage method passes its stage number to call, which runs every cached
 * extension inside SafeRunner. View stages reach every extension; document stages reach only
 * extensions that also implement IExtendEditor2.
 */
package com.ibm.productivity.tools.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.ui.IViewPart;

/**
 * Calls the editor extensions (IExtendEditor, IExtendEditor2) contributed to extension point
 * com.ibm.productivity.tools.service.extendEditor around the life of the document views: the view
 * calls the method of each stage, and every extension is told in the order of the registry. One
 * extension failing does not keep the others from being told.
 */
public class ExtendEditors {

	public static final String EXTENSION_POINT = "extendEditor"; //$NON-NLS-1$

	private static final int PRE_VIEW_OPEN = 0, POST_VIEW_OPEN = 1, PRE_VIEW_CLOSE = 2, POST_VIEW_CLOSE = 3,
			PRE_DOCUMENT_OPEN = 4, POST_DOCUMENT_OPEN = 5, PRE_DOCUMENT_CLOSE = 6, POST_DOCUMENT_CLOSE = 7;

	/**
	 * Filled once under the class lock and never cleared, so contributions added to the registry
	 * after the first call are not seen.
	 */
	private static List extensions;

	/** The contributed extensions, created once. */
	public static synchronized IExtendEditor[] getExtensions() {
		if (extensions == null) {
			extensions = new ArrayList();
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
					"com.ibm.productivity.tools.service", EXTENSION_POINT); //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				try {
					// A contribution whose class cannot be created is logged and skipped, so the
					// cache can hold fewer entries than there are elements.
					extensions.add(elements[i].createExecutableExtension("class")); //$NON-NLS-1$
				} catch (CoreException e) {
					Platform.getLog(ExtendEditors.class).log(e.getStatus());
				}
			}
		}
		// Each call returns a new array, so callers cannot change the cached list through it.
		return (IExtendEditor[]) extensions.toArray(new IExtendEditor[extensions.size()]);
	}

	public static void preViewOpen(IViewPart part) {
		call(PRE_VIEW_OPEN, part);
	}

	public static void postViewOpen(IViewPart part) {
		call(POST_VIEW_OPEN, part);
	}

	public static void preViewClose(IViewPart part) {
		call(PRE_VIEW_CLOSE, part);
	}

	public static void postViewClose(IViewPart part) {
		call(POST_VIEW_CLOSE, part);
	}

	public static void preDocumentOpen(IViewPart part) {
		call(PRE_DOCUMENT_OPEN, part);
	}

	public static void postDocumentOpen(IViewPart part) {
		call(POST_DOCUMENT_OPEN, part);
	}

	public static void preDocumentClose(IViewPart part) {
		call(PRE_DOCUMENT_CLOSE, part);
	}

	public static void postDocumentClose(IViewPart part) {
		call(POST_DOCUMENT_CLOSE, part);
	}

	private static void call(final int stage, final IViewPart part) {
		IExtendEditor[] all = getExtensions();
		for (int i = 0; i < all.length; i++) {
			final IExtendEditor extension = all[i];
			// Depends on the numbering: every stage from PRE_DOCUMENT_OPEN (4) upward is a
			// document stage, so stage 5 with a plain IExtendEditor is skipped.
			if (stage >= PRE_DOCUMENT_OPEN && !(extension instanceof IExtendEditor2))
				continue;
			// SafeRunner catches anything the extension throws, and the loop goes on to the next
			// extension.
			SafeRunner.run(new ISafeRunnable() {
				public void run() {
					switch (stage) {
					case PRE_VIEW_OPEN:
						extension.preViewOpen(part);
						break;
					case POST_VIEW_OPEN:
						extension.postViewOpen(part);
						break;
					case PRE_VIEW_CLOSE:
						extension.preViewClose(part);
						break;
					case POST_VIEW_CLOSE:
						extension.postViewClose(part);
						break;
					case PRE_DOCUMENT_OPEN:
						((IExtendEditor2) extension).preDocumentOpen(part);
						break;
					case POST_DOCUMENT_OPEN:
						((IExtendEditor2) extension).postDocumentOpen(part);
						break;
					case PRE_DOCUMENT_CLOSE:
						((IExtendEditor2) extension).preDocumentClose(part);
						break;
					// The default branch covers POST_DOCUMENT_CLOSE (7); only stages 0 to 7 are
					// ever passed in, and the cast is safe because the filter above has already
					// skipped every extension that is not IExtendEditor2.
					default:
						((IExtendEditor2) extension).postDocumentClose(part);
					}
				}

				public void handleException(Throwable exception) {
					// logged by the SafeRunner; the other extensions are still told
				}
			});
		}
	}
}
