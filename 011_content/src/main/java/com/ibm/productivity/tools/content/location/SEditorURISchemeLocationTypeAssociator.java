/*
 * Maps URIs with the SEditor scheme, in any letter case, to the "SEditorLocation" type that
 * SEditorContentLocation reports; any other scheme maps to null.
 */
package com.ibm.productivity.tools.content.location;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.spi.URISchemeLocationTypeAssociator;

import java.net.URI;

public class SEditorURISchemeLocationTypeAssociator implements URISchemeLocationTypeAssociator {
  public String getContentLocationType(URI uri, Context context) {
    if (uri.getScheme().equalsIgnoreCase("SEditor")) {
      return "SEditorLocation";
    }
    return null;
  }
}
