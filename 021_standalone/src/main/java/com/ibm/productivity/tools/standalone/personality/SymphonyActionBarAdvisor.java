/*
 * Action bar advisor that keeps the product advisor's behaviour and changes only which action
 * builder is created. initializeActionBuilder supplies a SymphonyActionBuilder for each window, so
 * that window's actions and menus come from that builder.
 */
package com.ibm.productivity.tools.standalone.personality;

import com.ibm.productivity.tools.personality.ProdActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultActionBuilder;
import com.ibm.rcp.platform.personality.IPlatformPersonality;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;

public class SymphonyActionBarAdvisor extends ProdActionBarAdvisor
{

    public SymphonyActionBarAdvisor(IPlatformPersonality parent, IActionBarConfigurer configurer)
    {
        super(parent, configurer);
    }

    protected DefaultActionBuilder initializeActionBuilder(IPlatformPersonality parent, IWorkbenchWindow window)
    {
       return new SymphonyActionBuilder(parent, window);
    }

 
}
