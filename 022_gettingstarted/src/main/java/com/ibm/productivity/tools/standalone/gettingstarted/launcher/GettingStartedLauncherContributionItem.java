package com.ibm.productivity.tools.standalone.gettingstarted.launcher;

import com.ibm.rcp.jface.launcher.LauncherContributionItem;
import com.ibm.rcp.jface.launcher.LauncherItemParameter;
import com.ibm.rcp.jface.launcher.LauncherManager;
import com.ibm.rcp.jface.launcher.Param;

import java.lang.reflect.Method;
import java.util.Locale;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;

public class GettingStartedLauncherContributionItem extends LauncherContributionItem {

	static String DOCUMENT_TYPE_KEY = "documentType";
	
	private String documentType = "";
	
	
	// This handler will be registered only once
	private static IHandler gettingstartedLauncherItemHandler = null;
	
	
	/**
	 * Constructs an ContributionItem and set up the Launcher
	 */
	public GettingStartedLauncherContributionItem() {

		// The handler is static, so only the first instance that finds a LauncherManager registers
		// it; if the manager is null, a later construction tries again.
		if (gettingstartedLauncherItemHandler==null){	
			LauncherManager launcherManager = LauncherManager.getInstance();
			if (launcherManager!=null){
				// initialize handler
				gettingstartedLauncherItemHandler = new GettingStartedLauncherItemHandler();
				
				launcherManager.setCommandHandler(getClass().getName(), "GettingStartedLaunchCommand",
						"Command for launching stand alone editor getting started page",
						gettingstartedLauncherItemHandler);
			}
		}
	}
	
	/**
	 * Return launcher item's parameters, holding the document type
	 * @return array of Parameterization
	 */
	public Parameterization[] getParameters() {

		Parameterization[] parameters = null;
		
		String docType = getDocumentType();
		// The document type starts as an empty string, so a parameter is built unless null was
		// set, in which case null, not an empty array, is returned.
		if (docType!=null){
			parameters = new Parameterization[1];
			LauncherItemParameter parameter = new LauncherItemParameter(DOCUMENT_TYPE_KEY,"Document Type attribute.");
			parameters[0] = new Parameterization(parameter,docType);
		}

		return parameters;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentType() {
		return documentType;
	}
	


	@Override
	public void setValue(String valueString) {
		// Shares the field with setDocumentType, so either setter replaces the other's value.
		this.documentType = valueString;
	}

	@Override
	public String getValue() {
		return this.documentType;
	}

	/**
	 * This method is called by LauncherManager to set all the attributes of this launcher contribution item
	 * @param  param Param tag
	 */
	public void addAttribute(Param param) {
		// Prepare the setter which should be invoked for this attribute
		
		Class[] argTypes = new Class[1];
		argTypes[0] = String.class;
		Object[] args = new Object[1];
		Class clazz = this.getClass();
		String key = param.getName();
		int keyLength = key.length();
		if (key.length() == 0)
			return;
		
		String methodName = "set";
		try{
			// key must be uppercase if has one char
			if (keyLength == 1) {
				methodName += key.toUpperCase(Locale.US); 
			} else { 
				// Only the first character is uppercased: key "documentType" gives
				// "setDocumentType".
				methodName += key.substring(0,1).toUpperCase(Locale.US) + key.substring(1);
			}
			
			// Only public setters taking one String are found; a missing setter or failing call is
			// printed and the attribute skipped.
			Method setter = clazz.getMethod(methodName, argTypes);
			args[0] = param.getValue();
			setter.invoke( this, args );
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
