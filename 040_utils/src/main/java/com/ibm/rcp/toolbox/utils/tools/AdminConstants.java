package com.ibm.rcp.toolbox.utils.tools;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Constants for administration preferences.
 */
public class AdminConstants {
	
	public static final String TOOLBOX_PREFERENCE_NODE_KEY = "com.ibm.rcp.toolbox.admin";
	
	/**
	 * Provider constants are fully qualified class names held as plain strings; renaming those
	 * classes does not update them and nothing checks them at compile time.
	 */
	public static final String GOOGLE_PROVIDER = "com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider";
	public static final String WEB_SERVICE_PROVIDER = "com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider";
	public static final String FEEDS_PROVIDER = "com.ibm.rcp.toolbox.feeds.FeedPalleteProvider";
	public static final String NOTES_PROVIDER = "com.ibm.notes.toolbox.provider.NotesViewPalleteProvider";
	public static final String PROVISIONING_PROVIDER = "com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning";
	
	/**
	 * Comma-separated with no spaces. The same list is the default both for providers supported
	 * for create and for providers supported for install.
	 */
	private static final String DEFAULT_PROVIDER_LIST = GOOGLE_PROVIDER +","
														+WEB_SERVICE_PROVIDER +","
														+FEEDS_PROVIDER +","
														+NOTES_PROVIDER +","
														+PROVISIONING_PROVIDER;
	
	/* Preference key for the catalog categories whose tools are installed. */
	public static final String CATALOG_CATEGORIES_PREFERENCE_KEY = "catalogCategoriesToInstall";
	public static final String DEFAULT_CATEGORIES = "";
	
	/* Defines the set of catalog categories that the end-user is authorized as having access to.  This 
	 * represents the set of end-user authorized catalog categories.
	 */
	public static final String CATALOG_USER_CATEGORIES_PREFERENCE_KEY = "userCatalogCategoriesToInstall";
	
	/* Default set of user catalog categories, empty. */
	public static final String DEFAULT_USER_CATEGORIES = "";
	
	public static final String IS_TOOLBOX_VISIBLE_CHILD_KEY = "toolboxvisibleChild";

	public static final String TOOLBOX_VISIBLE_PREF_ON_SHUTDOWN = "toolboxVisibleOnShutdown";

	/** Is the toolbox visible to begin with **/
	public static final String IS_TOOLBOX_VISIBLE_KEY = "toolboxvisible";
	/** Toolbox is visible by default**/
	public static final boolean DEFAULT_IS_TOOLBOX_VISIBLE = true;
	/** do we allow the user to pick different categories**/
	public static final String DISABLE_USER_CATEGORY_SELECTION_KEY = "disableUserCategorySelection";
	/** user can change the category by default**/
	public static final boolean DEFAULT_DISABLE_USER_CATEGORY_SELECTION = false;
	/** do we hide the category selection**/
	public static final String HIDE_CATEGORY_SELECTION_KEY = "hideCategorySelection";
	/** category selection is shown by default**/
	public static final boolean DEFAULT_HIDE_CATEGORY_SELECTION = false;
	/**Can the user see and set the enablement of recognizers**/
	public static final String ENABLE_RECOGNIZERS_KEY = "toolboxenableRecognizers";
	/**Recognizers are enabled by default**/
	public static final boolean DEFAULT_ENABLE_RECOGNIZERS_KEY = true;
	/**default recognizers enable?  This is per recognizer**/
	public static final String ENABLE_DEFAULT_RECOGNIZERS_KEY = "toolboxEnableDefaultRecognizers";
	/**Default recognizers are enabled by default**/
	public static final boolean DEFAULT_ENABLE_DEFAULT_RECOGNIZERS_KEY = true;
	/** Do we restrict the user from creating tools.**/
	public static final String RESTRICT_CREATE_TOOLS_KEY = "createTool";
	/** Can the user create tools by default.**/
	public static final boolean DEFAULT_RESTRICT_CREATE_TOOLS = false;
	/** Provider IDs that work with Create only.**/
	public static final String PROVIDERS_SUPPROTED_FOR_CREATE_KEY = "createToolProviderIDs";
	/** Default list of provider IDs**/
	public static final String DEFAULT_PROVIDERS_SUPPROTED_FOR_CREATE_KEY = DEFAULT_PROVIDER_LIST;
	/** Do we restrict which providers the user can be installed.**/
	public static final String RESTRICT_PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = "toolboxrestrictProviderIDs";
	/** Default no restrction on proivders **/
	public static final boolean DEFAULT_RESTRICT_PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = false;
	/** Provider IDs that can be installed from the catalog.**/
	public static final String PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = "toolboxinstallProviderIDs";
	/** Default list of provider IDs for Catalog installation**/
	public static final String DEFAULT_PROVIDERS_SUPPROTED_FOR_INSTALL_KEY = DEFAULT_PROVIDER_LIST;
	/** Can the user create actions (contributions) as part of a tool.**/
	public static final String CAN_CREATE_ACTIONS_KEY = "toolboxcreateAction";
	/** Can a user create actions (contributions) as part of a tool by default.**/
	public static final boolean DEFAULT_CAN_CREATE_ACTIONS = true;

	/** Can the user create recognizers as part of a tool.**/
	public static final String CAN_CREATE_RECOGNIZER_KEY = "toolboxcreateRecognizer";
	/** Can a user create recognizers as part of a tool by default.**/
	public static final boolean DEFAULT_CAN_CREATE_RECOGNIZER = true;
	/** Can the user send tools from the palette as an email.**/
	public static final String CAN_SEND_TOOL_AS_EMAIL_KEY = "toolboxsendAsEmail";
	/** By default, can the user send an email as a tool.**/
	public static final boolean DEFAULT_CAN_SEND_TOOL_AS_EMAIL = true;
	
	/** Can the user install tools from the palette from email (or other).**/
	public static final String CAN_INSTALL_TOOL_FROM_EMAIL_OTHER_KEY = "toolboxinstallFromOther";
	/** By default, can the user install tools from email or other.**/
	public static final boolean DEFAULT_CAN_INSTALL_TOOL_FROM_EMAIL_OTHER = true;
	
	/** Can the user install tools from the palette from a catalog.**/
	public static final String CAN_INSTALL_TOOL_FROM_CATALOG_KEY = "toolboxinstallFromCatalog";
	/** Can the user install tools from a catalog.**/
	public static final boolean DEFAULT_CAN_INSTALL_TOOL_FROM_CATALOG = true;
	
	/**Can we set the enablement of catalog installation**/
	public static final String CAN_INSTALL_TOOL_FROM_CATALOG_LOCKED_KEY = "toolboxinstallFromCatalogSetFromPolicies";
	/**by default we allow the enablement of catalog installation**/
	public static final boolean DEFAULT_CAN_INSTALL_TOOL_FROM_CATALOG_LOCKED = false;
	
	/** Can the user publish the tool to the catalog.**/
	public static final String CAN_PUBLISH_TOOL_TO_CATALOG_KEY = "toolboxpublishToCatalog";
	/** by default, can the user publish the tool to the catalog.**/
	public static final boolean DEFAULT_CAN_PUBLISH_TOOL_TO_CATALOG = true;
	
	/** Do we restrict what extension points the user install.**/
	public static final String RESTRICT_EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = "toolboxspecifyExtPtIDs";
	/** By default, there is not restriction on extension point contributions.**/
	public static final boolean DEFAULT_RESTRICT_EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = false;
	
	/** Extension point IDs that can be installed.**/
	public static final String EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = "toolboxdynamicExtPtIDs";
	
	/**
	 * Comma-separated extension point IDs with no spaces, in the same form as
	 * DEFAULT_PROVIDER_LIST.
	 */
	public static final String DEFAULT_EXTENSION_POINTS_SUPPROTED_FOR_INSTALL_KEY = "org.eclipse.ui.popupMenus,com.ibm.rcp.content.contentTypes,com.ibm.rcp.annotation.regex.regexTypes,com.ibm.rcp.ui.shelfViews,org.eclipse.ui.views,org.eclipse.ui.viewActions,com.ibm.rcp.textanalyzer2.Dictionaries,com.ibm.rcp.search.engines.searchEngines,com.ibm.rcp.search.ui.searchBarSets";
	
	/** Do we show the toolbar (implying that we would not switch between different toolbars)**/
	public static final String POLICIES_TOOLBAR_VISIBILITY = "policiesToolbarVisibility";
	
	/**identifier for turning toolbox on and off**/
	public static final String SHOW_TOOLBOX_UI_ACTIVITY = "activity.toolbox.showToolboxUI";

	/**identifier for enabling toolbox prefernces page**/
	public static final String SHOW_TOOLBOX_UI_PREFPAGE_ACTIVITY = "activity.toolbox.showToolboxPrefPage";	
	/**identifier for turning infomation extraction UI on and off**/
	public static final String SHOW_RECOGNIZER_UI_ACTIVITY = "activity.toolbox.showRecognizerUI";
	/**identifier for being able to create actions within a tool**/
	public static final String CAN_CREATE_ACTIONS_ACTIVITY = "activity.toolbox.canCreateActions";
	/**identifier for being able to create recongizers within a tool**/
	public static final String CAN_CREATE_RECOGNIZERS_ACTIVITY = "activity.toolbox.canCreateRecognizers";
	/**identifier for being able to send tools through email**/
	public static final String CAN_SEND_IN_EMAIL_ACTIVITY = "activity.toolbox.canSendInEmail";
	/** can the user publish tools via the auto-install catalog*/
	public static final String CAN_PUBLISH_TO_CATALOG_ACTIVITY = "activity.toolbox.canPublishToCatalog";
	/** can the user install tools from email or from other*/
	public static final String CAN_INSTALL_FROM_EMAIL_OTHER_ACTIVITY = "activity.toolbox.canInstallFromEmailOther";
	/** can the user install tools from the catalog*/
	public static final String CAN_INSTALL_FROM_CATALOG_ACTIVITY = "activity.toolbox.canInstallFromCatalog";
	/** can the user create tools via a create toolbar*/
	public static final String CAN_CREATE_A_TOOL_ACTIVITY = "activity.toolbox.canCreateATool.menu";
	
	public static final String CREATE_ACTIVITY_END = ".createActivity";
	
	//Auto-install catalog provider
	public static final String WIDGET_CATALOG_PROVIDER = "catalog.provider";
	public static final String DEFAULT_WIDGET_CATALOG_PROIVDER = "web.catalog.provider";
	
	/**
	 * A plain Object whose only meaning is its identity; code that matches against it must use
	 * this one shared instance.
	 */
	public static final Object UPDATE_PALLETE_FAMILY = new Object();
	
	/**
	 * A rule that conflicts only with itself: jobs holding it run one at a time but never block,
	 * or are blocked by, jobs with any other rule. Because it contains no other rule, a job
	 * holding it cannot begin a different rule inside it.
	 */
	public static final ISchedulingRule UPDATE_PALLETE_SCHEDULING_RULE = new ISchedulingRule(){

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
		 */
		public boolean contains(ISchedulingRule rule) {
			
			// Compared by identity, not equals, so no other rule object ever counts, even a
			// similar one.
			if (UPDATE_PALLETE_SCHEDULING_RULE == rule) {
				return true;
			}
			else {
				return false;
			}
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			// Same identity test as contains, so this rule conflicts only with itself.
			if (UPDATE_PALLETE_SCHEDULING_RULE == rule) {
				return true;
			}
			else {
				return false;
			}
		}
	};

}
