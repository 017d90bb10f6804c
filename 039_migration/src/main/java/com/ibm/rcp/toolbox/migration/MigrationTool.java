/*
 * Holds element and attribute names as string constants, plus a migrate entry point that takes a
 * DOM document and a project name, builds a randomly named XML file path under the system temp
 * directory, and returns null; save takes a path and a document but has an empty body.
 */
package com.ibm.rcp.toolbox.migration;

import java.io.File;
import java.util.Random;

import org.w3c.dom.Document;

public class MigrationTool {

	private static String PALLETE_ITEM = "palleteItem";
	private static String FRAGMENT_INSTANCE = "fragmentInstance";
	private static String CONTRIBUTION = "contribution";
	private static String ACTION = "action";
	private static String DYNAMIC_TAG = "dynamicExtension";
	
	private static String EXTENSION = "extension";
	private static String OBJ_CONTRIB = "objectContribution";
	
	private static String PROVIDER_ID = "providerId";
	private static String CLASS = "class";
	
	private static String ID = "id";
	
	private static String DEFINITION_ID = "definitionId";
	private static String CONTRIBUTOR_ID = "contributorId";
	
	private static String EXTENSION_POINT = "extensionPoint";
	private static String POINT = "point";
	private static String OBJ_CLASS = "objectClass";
	
	public static String migrate(Document doc, String projectName) {
		// Math.abs leaves Integer.MIN_VALUE negative, so in that one case the file name carries a
		// minus sign.
		int random = Math.abs(new Random().nextInt());
		
		// If java.io.tmpdir is unset, String.valueOf turns it into the text "null", which then
		// starts the path.
		String outFile = new StringBuilder(String.valueOf(System.getProperty("java.io.tmpdir")))
								.append(File.separator)
								.append("toolbox_migration_")
								.append(random)
								.append(".xml").toString();
		
		return null;
	}
	
	private static void save(String path, Document doc) {
		
	}
}
