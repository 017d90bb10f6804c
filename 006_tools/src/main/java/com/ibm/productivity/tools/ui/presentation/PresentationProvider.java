/*
 * Connects the presentation editor pieces: it creates PresentationDocument objects, names the
 * perspective and view to use, lazily loads the tab icon, and decides by file extension or content
 * which URIs it accepts.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.views.SEditorProvider;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/*
 * The provider for the presentation editor.
 */
public class PresentationProvider extends SEditorProvider {
	/**
	 * Static, so one cached icon is shared by all providers once it has been loaded from the
	 * activator's image registry.
	 */
	private static Image img = null;
	private static final String imgKey = "Presentation_Tab_Icon";

	public Document createDocument(URI uri, Map files) {
		return new PresentationDocument(uri, files);
	}

	public ImageDescriptor getImageDescriptor() {
		return Activator.getImageDescriptor("presentation16.png");
	}

	public Image getImage() {
		// On first use, looks the icon up under imgKey and registers the descriptor if it is
		// absent, so the registry owns the image; if the descriptor is null, img stays null and
		// the lookup repeats on the next call.
		if (null == img) {
			img = Activator.getDefault().getImageRegistry().get(imgKey);

			if (null == img) {
				if (null != getImageDescriptor()) {
					Activator.getDefault().getImageRegistry().put(imgKey,
							getImageDescriptor());
					img = Activator.getDefault().getImageRegistry().get(imgKey);
				}
			}
		}
		return img;
	}

	public String getPerspectiveID() {
		return PresentationPerspective.ID;
	}

	public String getViewID() {
		return ImpressView.ID;
	}

	/**
	 * For "name.abc" the extension "abc" is checked against type 3, while ".xml" files are opened
	 * and their content inspected; a path with no dot or one ending in a dot skips both tests. The
	 * non-short-circuit | means super.checkSupported is always called and can still accept the
	 * URI.
	 */
	public boolean checkSupported(URI uri) throws IOException {
		boolean bSupported = false;
		String fullname = uri.getPath();
		int idx = fullname.lastIndexOf(".");
		if (idx > -1 && idx != fullname.length() - 1) {
			String extension = fullname.substring(idx + 1);
			if (extension.equalsIgnoreCase("xml")) {
				bSupported = 3 == FileTypeManager
						.checkMS2003XMLFormat(uri.toURL().openStream());
			} else {
				bSupported = (3 == FileTypeManager
						.getRoughDocTypeByExtension(extension));
			}
		}
		return bSupported | super.checkSupported(uri);
	}
}
