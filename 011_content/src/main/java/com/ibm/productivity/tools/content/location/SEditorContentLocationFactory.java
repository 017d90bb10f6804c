/*
 * Recognises URIs whose scheme is "SEditor" in any letter case and creates an
 * SEditorContentLocation for them; other schemes yield null.
 */
package com.ibm.productivity.tools.content.location;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.ContentLocationFactory;

import java.net.URI;

public class SEditorContentLocationFactory implements ContentLocationFactory {
    public URI findByURI(URI uri) {
        // The comparison ignores case, so "seditor:" and "SEDITOR:" both match.
        if (uri.getScheme().equalsIgnoreCase("SEditor"))
            return uri;
        return null;
    }

    public ContentLocation getContentLocation(URI uri) {
        // The full URI string becomes the location id argument.
        if (findByURI(uri) != null)
            return getContentLocation(uri.toString());
        return null;
    }

    public ContentLocation getContentLocation(String locationId) {
        return new SEditorContentLocation(locationId);
    }

}
