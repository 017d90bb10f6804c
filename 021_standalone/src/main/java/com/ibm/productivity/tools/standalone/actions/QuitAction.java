/*
 * A menu action that quits the workbench under the standard quit id, labelled
 * Message.S_EXIT_ACTION unless another text is given.
 */
package com.ibm.productivity.tools.standalone.actions;

import com.ibm.productivity.tools.standalone.personality.Message;
import com.ibm.productivity.tools.standalone.personality.SymphonyTray;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class QuitAction extends Action
{
    private String text;

    public QuitAction() {
        this(Message.S_EXIT_ACTION);
    }

    public QuitAction(String text) {
        this.text = text;
    }

    @Override
    public String getId() {
        return ActionFactory.QUIT.getId();
    }

    @Override
    public void run() {
        // The tray's calloutable flag is cleared before closing and set again only if close
        // returns false, that is, if the shutdown was refused.
        SymphonyTray.instance.setCalloutable(false);
        boolean closed = PlatformUI.getWorkbench().close();
        if (!closed)
        {
            SymphonyTray.instance.setCalloutable(true);
        }
    }

    @Override
    public String getText() {
        return text;
    }
}
