/*
 * Declares a public class in the actions package with no members.
 */
package com.ibm.productivity.tools.ui.views.internal.actions;

public class ViewsAction {

}
