/*
 * Wraps one configuration element of the standaloneCycle extension point. The id, name and
 * description attributes are read from the element on every call. getWatcher creates the watcher
 * from the "class" attribute on its first successful call and returns that same instance
 * afterwards. When creation fails it logs a warning and returns null; because nothing is cached
 * then, the next call tries again.
 */
package com.ibm.productivity.tools.baseshell.internal;

import com.ibm.productivity.tools.baseshell.StandaloneWatcher;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A watcher contributed to extension point standaloneCycle. The watcher class is created on first use.
 */
public class WatcherDescription implements IWatcherDescription {

	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.baseshell"); //$NON-NLS-1$

	private final IConfigurationElement element;

	/**
	 * Null until createExecutableExtension has succeeded once.
	 */
	private StandaloneWatcher watcher;

	public WatcherDescription(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getName() {
		return element.getAttribute("name"); //$NON-NLS-1$
	}

	public String getDescription() {
		return element.getAttribute("description"); //$NON-NLS-1$
	}

	public StandaloneWatcher getWatcher() {
		if (watcher == null) {
			try {
				watcher = (StandaloneWatcher) element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				logger.log(Level.WARNING, "Cannot create watcher " + getId(), e); //$NON-NLS-1$
			}
		}
		return watcher;
	}
}
