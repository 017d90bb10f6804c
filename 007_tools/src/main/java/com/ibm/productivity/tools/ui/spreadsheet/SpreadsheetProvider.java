/*
 * Plugs spreadsheets into the generic editor framework: it creates SpreadsheetDocument instances,
 * names the perspective and view to open, supplies a cached tab icon, and decides by file
 * extension or content whether a URI is a spreadsheet.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.views.SEditorProvider;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class SpreadsheetProvider extends SEditorProvider {
	

    public Document createDocument(URI uri, Map initConfig) {
        return new SpreadsheetDocument(uri, initConfig);
    }
    
    public ImageDescriptor getImageDescriptor() {
        return Activator.getImageDescriptor("spreadsheet16.png"); //$NON-NLS-1$
    }
    
    /**
     * Cached in a static field, so the registry is consulted only until an image is found.
     */
    public Image getImage() {
        if (null == img) {
            img = Activator.getDefault().getImageRegistry().get(imgKey);
            // Registers the descriptor under the shared key on first use so that later lookups hit
            // the registry.
            if (null == img && null != getImageDescriptor()) {
                Activator.getDefault().getImageRegistry().put(imgKey, getImageDescriptor());
                img = Activator.getDefault().getImageRegistry().get(imgKey);
            }
        }
        return img;
    }
    
    public String getPerspectiveID() {
        return SpreadsheetPerspective.ID;
    }

    public String getViewID() {
        return CalcView.ID;
    }

    public boolean checkSupported(URI uri) throws IOException {
        boolean bSupported = false;
        String fullname = uri.getPath();
        int idx = fullname.lastIndexOf("."); //$NON-NLS-1$
        // Skips paths with no dot or a trailing dot; for "report.xls" the extension becomes "xls".
        if (idx > -1 && idx != fullname.length()-1) {
            String extension = fullname.substring(idx+1);
            // XML is ambiguous, so the file content is opened and checked for the 2003 XML format
            // instead of trusting the extension.
            if (extension.equalsIgnoreCase("xml")) //$NON-NLS-1$
                bSupported = (1 == FileTypeManager.checkMS2003XMLFormat(uri.toURL().openStream()));
            else
                bSupported = (1 == FileTypeManager.getRoughDocTypeByExtension(extension));
        }
        // The non-short-circuit "|" means the superclass check always runs, even when the
        // extension already matched.
        return bSupported | super.checkSupported(uri);
    }
    
    private static final String imgKey = "Spreadsheet_Tab_Icon"; //$NON-NLS-1$
    private static Image img = null;
}
