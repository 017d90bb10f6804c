package com.ibm.rcp.editor.addin.cor;

import com.ibm.rcp.editor.addin.addinspi.IAddinContext;

/**
 * COR service contract. The manager asks for it only on content types that are a kind of
 * EAF_EDITOR_TYPE, under the service name EAF_ADDINSERVICE.
 */
public interface IAddinService
{
	/**
	 * EAF left addin service
	 */
	public final static String EAF_ADDINSERVICE = "eaf.addinservice";
	
	/**
	 * EAF left addin content type
	 * currently, addin target editor content type is file and prefix is fixed
	 */
	public final static String EAF_EDITOR_TYPE = "x-application/eaf.addin";
	
	/**
	 * get addin context<br>
	 * Addin context should be constructed everytime when COR service is called by EAF framework.
	 * Addin Provider should never cache addin context as EAF maybe call this service for each addin many times.
	 * @return Addin context
	 */
    public IAddinContext getAddinContext();
}
