/*
 * Eclipse update install handler that, once the feature's base configuration finishes, picks a
 * platform handler from Platform.getOS(). On Windows it runs Win32Handler and on Linux it runs
 * LinuxHandler; on any other OS it does nothing extra. The other overrides only delegate to
 * BaseInstallHandler.
 */
package com.ibm.productivity.tools.mailmerge.standalone.installhandler;

import com.ibm.productivity.tools.mailmerge.standalone.installhandler.linux.LinuxHandler;
import com.ibm.productivity.tools.mailmerge.standalone.installhandler.win32.Win32Handler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeatureContentConsumer;

public class MailMergeInstallHandler extends BaseInstallHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.update.core.BaseInstallHandler#completeInstall(org.eclipse.update.core.IFeatureContentConsumer)
     */
    public void completeInstall(IFeatureContentConsumer consumer)
            throws CoreException
    {
        super.completeInstall(consumer);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.update.core.BaseInstallHandler#installCompleted(boolean)
     */
    public void installCompleted(boolean success) throws CoreException
    {
        super.installCompleted(success);
    }
 
    public void completeConfigure()
    throws CoreException
    {
        // The base configuration runs first, so the properties edit happens after the standard
        // install steps.
        super.completeConfigure();
        
        if (Platform.getOS().equals(Platform.OS_WIN32))
        {
            BaseHandler handler = new Win32Handler();
            handler.configure();
        }
        else if (Platform.getOS().equals(Platform.OS_LINUX))
        {
            BaseHandler handler = new LinuxHandler();
            handler.configure();
        }    
    }
}
