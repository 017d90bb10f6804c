/*
 * Describes the content location for SEditor URIs to the content registry and builds one
 * SEditorIntrospector per URI, each holding a reference back to this location.
 */
package com.ibm.productivity.tools.content.location;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.Introspector;

import java.net.URI;
import java.util.Properties;

public class SEditorContentLocation implements ContentLocation {
    String _locationId = "SEditorLocation";

    public SEditorContentLocation(String locationId) {
    }

    /**
     * The type matches the value SEditorURISchemeLocationTypeAssociator returns for the SEditor
     * scheme.
     */
    public String getType() {
        return "SEditorLocation";
    }

    public String getId() {
        return _locationId;
    }

    public Properties getAttributes() {
        return null;
    }

    /**
     * A new introspector is built on every call; none is cached.
     */
    public Introspector getIntrospector(URI uri) {
        return new SEditorIntrospector(this, uri);
    }

    /**
     * One introspector is returned per input URI, in the same order, and an empty array gives an
     * empty result.
     */
    public Introspector[] getIntrospectors(URI[] uris) {
        Introspector[] introspectors = new Introspector[uris.length];
        for (int i = 0; i < uris.length; i++) {
            introspectors[i] = getIntrospector(uris[i]);
        }
        return introspectors;
    }
}
