/*
 * Serves SEditor URIs from the local file system. Each URI is turned into a File by dropping its
 * scheme, and the display names, input streams and output streams all come from that File. The
 * location given at construction is returned for any URI asked about.
 */
package com.ibm.productivity.tools.content.location;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.spi.AbstractBatchIntrospector;
import com.ibm.content.operations.registry.spi.ContentLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownServiceException;

public class SEditorIntrospector extends AbstractBatchIntrospector {

    ContentLocation _cl = null;
    URI _uri = null;

    public SEditorIntrospector(ContentLocation cl, URI uri) {
        _cl = cl;
        _uri = uri;
    }

    public ContentLocation getContentLocation(URI uri, Context context) {
        return _cl;
    }

    /**
     * No content type is reported for any URI.
     */
    public ContentType getContentType(URI uri, Context context) {
        return null;
    }

    public String getDisplayName(URI uri, Context context) {
        // The display name is the last path element, for example a.odt for SEditor:/tmp/a.odt.
        return convertToFile(uri).getName();
    }

    public InputStream getInputStream(URI uri, Context context) throws IOException, UnknownServiceException {
        File f = convertToFile(uri);
        // A missing file is first created empty, so a new path gives an empty stream instead of a
        // FileNotFoundException, as long as its parent directory exists.
        if (!f.exists())
            f.createNewFile();
        InputStream is = new FileInputStream(f);
        return is;
    }

    public OutputStream getOutputStream(URI uri, Context context) throws IOException {
        File f = convertToFile(uri);
        if (!f.exists())
            f.createNewFile();
        // FileOutputStream truncates an existing file, so writing replaces the whole content.
        OutputStream os = new FileOutputStream(f);
        return os;
    }

    private static URL convertToURL(URI uri) {
        String path = uri.toString().substring(uri.toString().indexOf(":") + 1);
        URL url = null;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
    
    // Strips the scheme prefix and treats the rest as a file path
    private static File convertToFile(URI uri) {
        // For SEditor:/tmp/a.odt#p2 the scheme-specific part is /tmp/a.odt and the fragment p2 is
        // added back, giving /tmp/a.odt#p2. Without this, a '#' in a file name would be lost as a
        // URI fragment.
        String path = uri.getSchemeSpecificPart();
        if (uri.getRawFragment() != null)
            path += "#" + uri.getFragment();
        File f = new File(path);
        return f;
    }
}
