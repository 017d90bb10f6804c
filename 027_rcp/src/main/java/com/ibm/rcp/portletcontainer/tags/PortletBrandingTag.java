/*
 * Publishes a portlet container theme as page-scoped attributes for a JSP. The constructor
 * resolves the branding bundle and the container URL once per tag instance. doEndTag reads each
 * extension of the theme extension point and uses only its first configuration element named
 * "theme". Each stylesheet or icon path that exists as a bundle entry becomes a URL built from
 * serverUrl plus "portletContainerBranding". Color codes are copied unchanged.
 */
package com.ibm.rcp.portletcontainer.tags;

import com.ibm.rcp.internal.portletcontainer.PortletContainerBundleActivator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Defines the custom tag <rcp-portlet:branding> used in the jsp pages to style the portlet container.
 *
 */
public class PortletBrandingTag extends TagSupport{
    
	private static final long serialVersionUID = 180113447779962830L;
	/**
	 * Branding bundle, used to check that a theme's resource paths exist before a URL is
	 * published.
	 */
	Bundle bundle = null;
    String serverUrl = null;	
    /**
     * Each name is both the theme attribute that is read and the page attribute that is set.
     */
    private String[] brandingIcons = {
                                    "maximizeIcon", 
                                    "minimizeIcon",
                                    "restoreIcon",
                                    "editIcon",
                                    "helpIcon",
                                    "aboutIcon",
                                    "configIcon",
                                    "editDefaultsIcon",
                                    "previewIcon",
                                    "printIcon"                                    
                                    };
    
    public PortletBrandingTag(){
        
        bundle = Platform.getBundle("com.ibm.rcp.portletcontainer.branding");
        // Prefix of every published resource URL; it is read once, when the tag is constructed.
        serverUrl = PortletContainerBundleActivator.getPortletContainerUrl();
    }
    
    /**
     * Includes the tag body.
     */
    public int doStartTag() throws JspException{ 
      
        // The body is rendered before doEndTag runs, so attributes set here are visible only to
        // markup after the tag.
        return EVAL_BODY_INCLUDE;
    }
    
    /**
     * This method reads the theme extensions and sets the icon and color values as page scoped attributes.
     */
    public int doEndTag() throws JspException{
        
        IExtensionPoint ep =Platform.getExtensionRegistry().getExtensionPoint("com.ibm.rcp.portletcontainer.branding.theme");
        
        // When the extension point or its extensions are absent, no attributes are set and the
        // page continues normally.
        if (ep!=null){
            IExtension[] extensions = ep.getExtensions();
            if (extensions!=null){
                for (int i=0;i<extensions.length; i++){
                    IExtension extension = extensions[i];
                    IConfigurationElement[] configurationElements = extension.getConfigurationElements();
                    try{
		           // Several theme elements in one extension only produce an error line in the
		           // page output, and processing goes on with the first element.
		           if (configurationElements.length>1){
		               pageContext.getOut().println("ERROR: Cannot define more than 1 theme for the Portlet Container");
		           }
                    }
                    catch(IOException e){
			               // The writer's IOException is wrapped so the failure reaches the JSP as
			               // a tag exception.
			               throw new JspTagException(e.toString(), e);
	                }
                    
                    Object[] attributeList = null;
                    
                    if ("theme".equals(configurationElements[0].getName())){
                        String icon = configurationElements[0].getAttribute("styleSheet");
                        if ( icon != null ){
                            // A leading slash is added so the same string works as a bundle entry
                            // path and as a URL suffix, e.g. "css/t.css" becomes "/css/t.css" and
                            // then serverUrl + "portletContainerBranding/css/t.css".
                            if (!icon.startsWith("/")){
                                icon = "/".concat(icon) ;
                            } 
                            if ( bundle.getEntry(icon) != null){
                                // Scope 1 is PageContext.PAGE_SCOPE; a path that is missing from
                                // the bundle leaves the attribute unset.
                                pageContext.setAttribute("styleSheet", new StringBuffer(String.valueOf(serverUrl)).append("portletContainerBranding").append(icon).toString(), 1);
                            }
                        }
                
                    	
                        // Icons follow the same rule as the stylesheet; when several extensions
                        // match, later ones overwrite earlier values.
                        for (int j=0;j<brandingIcons.length;j++){
                            icon = configurationElements[0].getAttribute(brandingIcons[j]);
                            if ( icon != null ){
                                if (!icon.startsWith("/")){
                                    icon = "/".concat(icon) ;
                                } 
                                if ( bundle.getEntry(icon) != null){
                                    pageContext.setAttribute(brandingIcons[j], new StringBuffer(String.valueOf(serverUrl)).append("portletContainerBranding").append(icon).toString(), 1);
                                }
                            }
                        }
                        
                        String colorCode = configurationElements[0].getAttribute("titleBarColor");
                        if ( colorCode != null ){
                            // Color values are not checked and go to the page exactly as declared.
                            pageContext.setAttribute("titleBarColor", colorCode, 1);
                        }
                        colorCode = configurationElements[0].getAttribute("contentColor");
                        if ( colorCode != null ){
                            pageContext.setAttribute("contentColor", colorCode, 1);
                        }
                      
                    }

                }
            }
        }
       
        return EVAL_PAGE;
    }
}
