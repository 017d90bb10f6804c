/*
 * Keeps one shared tray icon. create builds it once, with the branding bundle's image, the product
 * name as tooltip and a quit item; dispose releases the icon and image and allows create to run
 * again. isNeeded limits the tray to Windows.
 */
package com.ibm.productivity.tools.standalone.personality;

import com.ibm.productivity.tools.standalone.actions.QuitAction;
import com.ibm.productivity.tools.standalone.api.INameProvider;
import com.ibm.productivity.tools.standalone.api.NamingFactory;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The product's icon in the system tray, with an Exit item. It is needed on Windows, where the
 * product stays in the tray.
 */
public class SymphonyTray extends Tray {

	/**
	 * The only instance, since the constructor is private.
	 */
	public static final SymphonyTray instance = new SymphonyTray();

	private static final String BRANDING = "com.ibm.productivity.tools.standalone.branding"; //$NON-NLS-1$

	/**
	 * Set only after super.create succeeds and reset by dispose, so a repeated create does
	 * nothing.
	 */
	private boolean created = false;

	private Image trayImage;

	private SymphonyTray() {
	}

	public boolean isNeeded() {
		return Platform.OS_WIN32.equals(Platform.getOS());
	}

	public void create() {
		if (created)
			return;
		// This object owns the image it creates here and disposes it in dispose.
		trayImage = AbstractUIPlugin.imageDescriptorFromPlugin(BRANDING, "icons/tray.png").createImage(); //$NON-NLS-1$
		setImage(trayImage);
		setToolTipText(getProductName());
		// The image, tooltip and quit item are set before super.create runs.
		addContextAction(new ActionContributionItem(new QuitAction()), false);
		super.create();
		created = true;
	}

	public boolean hasCreated() {
		return created;
	}

	/**
	 * Tells the user that the product is running.
	 */
	public void popMessage() {
		popMessage(NLS.bind(Message.S_SYMPHONY_RUNNING, getProductName()));
	}

	public void dispose() {
		super.dispose();
		// Disposed after super.dispose, once the tray no longer uses the image.
		if (trayImage != null)
			trayImage.dispose();
		created = false;
	}

	private String getProductName() {
		INameProvider provider = NamingFactory.getNameProvider();
		// Takes the naming provider's name when a provider exists, otherwise the name of the
		// running Eclipse product.
		return provider != null ? provider.getName(INameProvider.G11N_DNT_PRODUCT_NAME) : Platform.getProduct().getName();
	}
}
