/*
 * Turns add-in contexts into toolbar control sets by writing plugin XML and adding it to the
 * Eclipse extension registry at run time. buildToolBar stores the contexts, registers this object
 * as a registry listener, then contributes one hidden control set per add-in. Each control set
 * holds a control for every toolbar action, and each control's class is
 * EAFToolBarContributionItem. When the registry reports the new extension, registryChanged
 * schedules UI jobs that apply the manager's current visibility to each control set and then stops
 * listening. setVisible and registryChanged both rely on buildToolBar having stored the contexts
 * first.
 */
package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.LogMessage;
import com.ibm.rcp.editor.addin.addinspi.AbstractAddinAction;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class EAFToolBarHelper implements IRegistryChangeListener
{
    private static final Logger LOGGER = Logger.getLogger(EAFToolBarHelper.class.toString());
	/**
	 * toolBar extension id
	 */
	private static final String EAFToolBarExtensionId = "com.ibm.rcp.editor.addin.toolbar";

	/**
	 * add-in Contexts
	 */
	private IAddinContext[] addinContexts = null;
	
	/**
	 * single instance
	 */
	private static EAFToolBarHelper instance = null;
	
	/**
	 * constructor
	 */
	private EAFToolBarHelper()
	{
		super();
	}
	
	/**
	 * @return editorToolBarHelper
	 */
	public static synchronized EAFToolBarHelper getInstance()
	{
		// Lazy singleton; synchronized so concurrent first calls get the same instance.
		if(EAFToolBarHelper.instance == null)
		{
			EAFToolBarHelper.instance = new EAFToolBarHelper();
		}
		return EAFToolBarHelper.instance;
	}

	/**
	 * build toolbar upon add-in contexts
	 * @param addinContexts
	 */
	public void buildToolBar(IAddinContext[] addinContexts)
	{
		// Kept for setVisible and registryChanged, which derive each control set id from these
		// contexts.
		this.addinContexts = addinContexts;
		//get registry
		Platform.getExtensionRegistry().addRegistryChangeListener(this);

		//create add-in tool bar contribution
		for (int i = 0; i < addinContexts.length; i++)
		{
			// The listener was registered just before this loop, so the registry changes these
			// contributions cause reach registryChanged.
			createToolBarContribution(addinContexts[i]);
		}
	}

	/**
	 * set toolBar visibility according to visible
	 * @param visible
	 */
	public void setVisible(boolean visible)
	{
		//get application window
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		//iterate add-in contexts
		for (int i = 0; i < this.addinContexts.length; i++)
		{
			//get tool bar id 
			String toolBarId = "com.ibm.rcp.editor.addin.toolbar." + this.addinContexts[i].getId();
			// The id must match the control set id built in createToolBarContribution; for
			// example, add-in id a gives com.ibm.rcp.editor.addin.toolbar.a.
			ControlSetHelper.getInstance().setControlSetVisible(window, toolBarId, visible, true);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime.IRegistryChangeEvent)
	 */
	public void registryChanged(IRegistryChangeEvent event)
	{
		IExtensionDelta [] deltas = event.getExtensionDeltas();
		for(int i=0; i<deltas.length; i++)
		{
			//if the unique extension id is the plug-in namespace plus EAFToolBarExtensionId
			if(("com.ibm.rcp.editor.addin." + EAFToolBarExtensionId).equals(deltas[i].getExtension().getUniqueIdentifier()))
			{	
				// A matching delta schedules one job per add-in, because each add-in has its own
				// control set.
				for(int count = 0; count < this.addinContexts.length; count++)
			    {
    		        //set new toolBar id	
					final String toolBarId = "com.ibm.rcp.editor.addin.toolbar." + this.addinContexts[count].getId();
	                // The work runs in a UIJob so the workbench window is accessed on the UI
	                // thread.
	                UIJob job = new UIJob("EAF Toolbar Builder") 
	                {
	                    public IStatus runInUIThread(IProgressMonitor monitor) 
	                    {
	    	                // Visibility is read when the job runs, not when it is scheduled, so a
	    	                // change made in between is respected; since the control sets were
	    	                // declared hidden, this is what shows them.
	    	                boolean visible = 	EAF.getAddinManager().getVisible();

	    	                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	                		ControlSetHelper.getInstance().setControlSetVisible(window, toolBarId, visible, true);
	                		return Status.OK_STATUS;
	                    }
	                };
            	    job.schedule();		
			    }
				// After the first event with a matching delta the listener is removed, so later
				// registry changes don't schedule the jobs again.
				Platform.getExtensionRegistry().removeRegistryChangeListener(this);
			}
		}
	}

	/**
	 * @param addinContext
	 */
	private void createToolBarContribution(IAddinContext addinContext)
	{
		// Worked example: add-in id a with one toolbar action x yields control set id
		// com.ibm.rcp.editor.addin.toolbar.a and a toolBar group EAF.toolbar.aGroup. It also
		// yields a control with toolbarPath EAF.toolbar.aGroup/a/common and id x.
		final String GroupId = "EAF.toolbar." + addinContext.getId() + "Group";
		final String commonGroup = "common";
		String groupId = encode(GroupId);
		String addinId = encode(addinContext.getId());
		StringBuffer xml = new StringBuffer();
		xml.append("<plugin>");
		xml.append(" <extension point=\"com.ibm.rcp.ui.controlSets\" id=\""
				+ EAFToolBarExtensionId + "\" >");

		xml.append(" <controlSet id=\"").append(EAFToolBarExtensionId + ".").append(encode(addinContext.getId())).append("\"");
		xml.append(" label=\"").append(encode(addinContext.getName())).append("\"");
		// Control sets start hidden; setVisible and the registry listener make them visible later.
		xml.append(" align=\"left\" visible=\"false\">");
		xml.append(" <toolBar path=\"END_GROUP\" id=\"")
				.append(groupId).append("\" >");
		xml.append(" </toolBar>");

		AbstractAddinAction[] eas = addinContext.getActions();
        // With no actions the method returns before anything is added to the registry, so such an
        // add-in gets no control set.
        if(eas == null || eas.length == 0)
        {
        	return;
        }

        for (int j = 0; j < eas.length; j++)
        {
            // Null entries and actions not meant for the toolbar are left out.
            if(eas[j] == null || !eas[j].isToolBarAction())
            {
        	    continue;
            }
			
            String actionId = encode(eas[j].getId());
            // The registry creates this class for each control, and it finds its action again
            // through the id attribute written below.
            String className = "com.ibm.rcp.editor.addin.internal.EAFToolBarContributionItem";
            xml.append("<control ");

			xml.append(" toolbarPath=\"");
			xml.append(groupId).append("/");
			xml.append(addinId).append("/");
			xml.append(commonGroup).append("\"");

			xml.append(" class=\"").append(className).append("\"");
			xml.append(" id=\"").append(actionId).append("\"");
			xml.append("/>");
		}
		xml.append("</controlSet></extension></plugin>");

		/**
		 * Dynamically add the contributed tool bar
		 */
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		// addContribution needs a registry user token; the temporary one comes from the internal
		// ExtensionRegistry class, so this cast depends on that implementation.
		Object token = ((ExtensionRegistry) extensionRegistry)
				.getTemporaryUserToken();
		ByteArrayInputStream is = new ByteArrayInputStream(xml.toString()
				.getBytes(Charset.forName("UTF-8")));
		IContributor contributor = ContributorFactoryOSGi.createContributor(Platform.getBundle("com.ibm.rcp.editor.addin"));
		try
		{
			// The contribution is not persisted, so it exists only while the platform runs; the
			// add-in name labels it.
			extensionRegistry.addContribution(is, contributor, false /*
																	 * don't
																	 * persist the
																	 * contribution
																	 */,
					addinContext.getName(),
					null /* no translation bundle */, token);
		}
		catch (IllegalArgumentException e)
        {
		    // A rejected contribution is logged and only that add-in goes without a toolbar, since
		    // each add-in is contributed separately.
		    LOGGER.log(Level.WARNING, LogMessage.EAFToolBarHelper_Integration_IllegalArgument, e);
        }
	}

	/**
	 * @param before
	 * @return the encoded strings
	 */
	private String encode(String before)
	{
		// Null is returned as is. The five XML special characters are escaped for attribute
		// values, for example a"b<c becomes a&quot;b&lt;c.
		if (before == null)
			return before;
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < before.length(); i++)
		{
			char ch = before.charAt(i);

			switch (ch)
			{
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '&':
					result.append("&amp;");
					break;
				case '\'':
					result.append("&apos;");
					break;
				case '"':
					result.append("&quot;");
					break;

				default:
					result.append(ch);
					break;
			}
		}
		return result.toString();
	}
}
