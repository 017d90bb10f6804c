// Stand-in for the platform's com.ibm.rcp.content.actions.ContentActionsRegistry: the content types that have
// actions contributed for them.
package com.ibm.rcp.content.actions;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;

import java.util.ArrayList;
import java.util.List;

public class ContentActionsRegistry {

	private static final ContentActionsRegistry DEFAULT = new ContentActionsRegistry();

	public static ContentActionsRegistry getDefault() {
		return DEFAULT;
	}

	public IContentType[] getActionableContentTypes() {
		List<IContentType> found = new ArrayList<>();
		for (ContentType type : ContentTypeRegistry.getDefault().getContentTypes())
			if (type.isActionable())
				found.add(type);
		return found.toArray(new IContentType[0]);
	}
}
