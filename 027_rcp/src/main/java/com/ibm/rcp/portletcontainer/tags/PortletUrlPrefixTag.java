package com.ibm.rcp.portletcontainer.tags;

import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;
import com.ibm.rcp.internal.portletcontainer.PortletContainerBundleActivator;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Defines the custom tag and method to get the base url prefix for the portlet and confirm that name/port value is set.
 *
 */
public class PortletUrlPrefixTag extends TagSupport implements HttpSettingListener {

	private static final long serialVersionUID = 5021425625962434008L;
    private String var;

    // set to true when an ip address has been set,
    // when this is false it indicates that no values for http address have
    // been
    // found in the settingsMap
    // this is an optimisation to prevent an unnecessary comparison of values when
    // one settingsAdded call is made without an http.address already existing
    private static boolean validSetting = false;

    // http server configuration
    private static int portNumber = 0; 
    private static String httpAddress;

    private static final String PROPERTY_HTTP_PORT = "http.port";
    private static final String PROPERTY_HTTP_ADDRESS = "http.address";
    
    /**
     * Shared by every tag instance. Each settings key maps to a map of property name to value.
     */
    private static Map settingsMap = new HashMap();

    static Class listenerClassCache; // cached listener class, looked up on first use

    // listener service registered by this tag instance
    private transient ServiceRegistration registration;

    
    /**
     * Tag constructor registers the object as an OSGi service.
     */
    public PortletUrlPrefixTag() {

        // Every new tag instance registers its own listener service until release, and all of
        // them update the same static fields.
        BundleContext context = PortletContainerBundleActivator.getBundleContext();
            
        // The class is looked up once and reused by later instances.
        Class listenerClass = listenerClassCache;
        if (listenerClass == null) {
            try {
                listenerClass = Class.forName("com.ibm.pvc.webcontainer.listeners.HttpSettingListener");

            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            listenerClassCache = listenerClass;
        }

        // registers this tag as an HTTP setting listener service
        registration = context.registerService(listenerClass.getName(), this, null);
    }

    /**
     * Unregisters the listener service of this tag instance.
     */
    public void release() {
        super.release();
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }

    /**
     * Includes the tag body.
     */
    public int doStartTag() throws JspException {

        return EVAL_BODY_INCLUDE;
    }

    /**
     * This method is used to set the String value of the base URL prefix.
     */
    public int doEndTag() throws JspException {

        String urlPrefix = null;

        if(httpAddress != null) {
            StringBuffer buff = new StringBuffer();
            buff.append("http://").append(httpAddress).append(":").append(portNumber).append("/");
            urlPrefix = buff.toString();                      
        }


        if (urlPrefix != null) {
            pageContext.setAttribute(var, urlPrefix);
            
        } else {

            // With no address, var is left unset and the text "null" is written to the page.
            try {
                JspWriter out = pageContext.getOut();
                out.print(urlPrefix);
            } catch (IOException e) {
                throw new JspTagException(e.toString(), e);
            }
        }

        return EVAL_PAGE;
    }

    /**
     * Set the variable name (attribute) of the URL prefix.
     * 
     * @param var variable name.
     */
    public void setVar(String var) {

        this.var = var;
    }

    /**
     * This method is called to handle a new valid entry of an HTTP address and/or port number.
     *
     * @param key representing the particular HTTP service settings.
     * @param dictionary List containing any of the HTTP service values.
     */
    public void settingsAdded(String key, Dictionary dictionary) {
        
        // copy dictionary values into a map
        
        Map values = new HashMap();
        
        // Dictionary keys must be Strings, or the cast throws ClassCastException.
        Enumeration e = dictionary.keys();
        
        while (e.hasMoreElements()) {
            String elementKey = (String)e.nextElement();
            values.put(elementKey, dictionary.get(elementKey));
        }
        
        // add values to the existing map of settings
        settingsMap.put(key, values);
        
        // if we don't already have a valid setting then search the entire set
        if (! validSetting) {
            // Once an address has been found, later additions do not change the chosen
            // values.
            scanSettings();
        }
    }
    
    /**
     * This method is called to handle a modified HTTP address and/or port number.
     * 
     * @param key representing the collection of settings, e.g. default
     * @param dictionary List containing any of the HTTP service values.
     */
    public void settingsModified(String key, Dictionary dictionary) {
        
        // get the existing map of settings
        Map values = (Map)settingsMap.get(key);
        
        // A modification for an unknown key creates a new settings entry.
        if (values == null) {
            values = new HashMap();
        }
        
        Enumeration e = dictionary.keys();
        
        while (e.hasMoreElements()) {
            String elementKey = (String)e.nextElement();
            // Values are merged into the existing entry, so keys absent from the dictionary keep
            // their earlier values.
            values.put(elementKey, dictionary.get(elementKey));
        }
        
        settingsMap.put(key, values);
        
        // always rescan the full set
        scanSettings();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsRemoved(java.lang.String)
     */
    public void settingsRemoved(String key) {
        
        settingsMap.remove(key);
        // The removed set may have supplied the current address, so the remaining sets are
        // searched again.
        scanSettings();
        
    }
    
    /**
     * Searches the set of values representing the HTTP service settings to see if 'http.address'
     * or 'http.port' are present. It is critical to note this does not check the actual values of
     * these parameters.
     */
    private void scanSettings() {
        
        boolean found = false;
        boolean portFound = false;

        Iterator i = settingsMap.keySet().iterator();
        
        // The search stops once an address and a port are found; the address set's own port
        // is preferred. HashMap order is unspecified, so which set wins is not fixed when
        // several qualify.
        while (!(found && portFound) && i.hasNext()) {
            String key = (String)i.next();
            Map values = (Map)settingsMap.get(key);
            
            // confirm the that expected keys exist in the Map
            String address = (String)values.get(PROPERTY_HTTP_ADDRESS);
            if (!found && address != null) {
                httpAddress = address;
                validSetting = true;
                found = true;
            }
            // The port must be stored as an Integer, or the cast throws ClassCastException. A set
            // without a port keeps the previous portNumber.
            Integer port = (Integer)values.get(PROPERTY_HTTP_PORT);
            if (port != null && (!portFound || address != null)) {
                portNumber = port.intValue();
                portFound = true;
            }
        }

        // If no set has an address, the state is reset so the tag stops producing a prefix.
        if (!found) {
            validSetting = false;
            portNumber = 0;
            httpAddress = null;

        }
        
    }
}
