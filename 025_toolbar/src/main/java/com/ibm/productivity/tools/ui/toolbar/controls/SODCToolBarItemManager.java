/*
 * Keeps two static registries for toolbar items. One is a cache of images, created once per image
 * descriptor. The other maps an id plus a workbench window to a set of item objects. Callers add,
 * remove and list those items, and overloads without a window use the active window. Helpers read
 * an item id from a control id, read the parent element's id from extension configuration, and
 * reach the current office frame and toolbar controller through BarStatusManager.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SODCToolBarItemManager
{
	// for special ActionImage
	private static Map actionImageMap = new HashMap();

	/**
	 * Creates the image only on the first request for a descriptor. Later requests reuse the
	 * cached value, even when that value is null.
	 */
	private static void addImage(ImageDescriptor imageDescriptor)
	{
		if (!actionImageMap.containsKey(imageDescriptor))
		{
			actionImageMap.put(imageDescriptor, imageDescriptor.createImage());
		}
	}

	public static Image getImage(ImageDescriptor imageDescriptor)
	{
		addImage(imageDescriptor);

		Object obj = actionImageMap.get(imageDescriptor);

		// A null cache entry falls back to a missing-image image, which is created anew on each
		// such call and not cached.
		if (obj == null)
		{
			obj = ImageDescriptor.getMissingImageDescriptor().createImage();
		}

		return (Image) obj;
	}

	private static Map baritemList = null;

	public synchronized static void add(IWorkbenchWindow window, String id, Object item)
	{
		if (baritemList == null) baritemList = new HashMap();

		// The key is plain concatenation, so id "save" with a window hash of 1234 gives
		// "save1234".
		String key = id + window.hashCode();
		HashMap list = (HashMap) baritemList.get(key);
		if (list == null)
		{
			list = new HashMap();
			baritemList.put(key, list);
		}
		// Items are keyed by their hash code as text. Adding the same item twice keeps one entry,
		// and two items with equal hash codes replace each other. A remove only matches if the
		// item's hash code is the same as at add time.
		list.put(String.valueOf(item.hashCode()), item);
	}

	public synchronized static void add(String id, Object item)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) return;
		add(window, id, item);
	}

	public synchronized static void remove(String id, Object item)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) return;
		remove(window, id, item);
	}

	public synchronized static void remove(IWorkbenchWindow window, String id, Object item)
	{
		if (baritemList == null || window == null) return;
		String key = id + window.hashCode();
		HashMap list = (HashMap) baritemList.get(key);
		if (list == null) return;
		list.remove(String.valueOf(item.hashCode()));
		// Dropping the emptied inner map makes getItemList return null, not an empty collection,
		// once the last item is gone.
		if (list.isEmpty())
		{
			baritemList.remove(key);
		}
	}

	public synchronized static Collection getItemList(IWorkbenchWindow window, String id)
	{
		if (baritemList == null || window == null) return null;
		String key = id + window.hashCode();
		HashMap list = (HashMap) baritemList.get(key);
		if (list == null) return null;
		return list.values();
	}

	public synchronized static Collection getItemList(String id)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) return null;
		return getItemList(window, id);
	}

	public static String getItemIdfromControlId(String controlId)
	{
		String id = "";
		if (controlId != null)
		{
			// ex:
			// controlId="com.ibm.rcp.officetoolbar.coolbar.OfficeToolbarControl#sod.remove.impress/sod.remove.impress.drawgroup/sod.remove.impress.Group2Object"
			int i = controlId.lastIndexOf("#");
			// A '#' at index 0 is not taken as a separator, so "#a" is returned whole while "x#a"
			// gives "a". A null id gives an empty string.
			if (i > 0)
			{
				id = controlId.substring(i + 1);
			}
			else
				id = controlId;
		}
		return id;
	}

	public static String getActivityIdfromConfig(IConfigurationElement config)
	{
		String id = "";
		Object parent = config.getParent();
		// Gives an empty string when the parent is not a configuration element.
		if (parent instanceof IConfigurationElement)
		{
			String controlSetId = ((IConfigurationElement) parent).getAttribute("id");
			id = controlSetId;
		}
		return id;
	}

	public static RemoteOfficeFrame getRemoteOfficeFrame()
	{
		SuperODCControl control = BarStatusManager.getSuperODCControl();
		if (control != null)
			return (RemoteOfficeFrame) control.getRichDocument();
		return null;
	}

	public static void noticeSuperODCControl(String id)
	{
		IRichDocumentViewer activeViewer = BarStatusManager.getTargetViewer();
		if (activeViewer != null)
		{
			SuperODCControl control = (SuperODCControl) activeViewer.getControl();
			if (control != null)
			{
				// Nothing is notified when there is no target viewer or no control.
				SODCToolbarManager.getInstance().getToolbarController(control).newBarItemAdded(id);
			}
		}
	}

}
