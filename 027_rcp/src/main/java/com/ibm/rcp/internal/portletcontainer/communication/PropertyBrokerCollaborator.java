/*
 * Links portlets through a property broker from inside the portlet container's collaborator chain.
 * After a portlet's action runs, the values its action produced are read back from the request,
 * the session or the render parameters. Those values are matched against wires whose source is the
 * portlet's window, and each active target action is invoked on its own window with the values
 * injected. On the target, doAction runs again, and preDoAction with modifyAction binds the
 * carried values to the target's declared parameters before the chain continues. A per-request map
 * of loop counters, passed along as a request attribute, limits how often one action is re-entered
 * through wires, and each action and render publishes an OSGi event for the window through
 * EventAdmin.
 */
package com.ibm.rcp.internal.portletcontainer.communication;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.rcp.internal.portletcontainer.wrappers.ActionRequestWrapper;
import com.ibm.rcp.internal.portletcontainer.wrappers.ActionResponseWrapper;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerService;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.ws.portletcontainer.PortletContainerServices;
import com.ibm.ws.portletcontainer.core.CoreUtils;
import com.ibm.ws.portletcontainer.core.InternalActionResponse;
import com.ibm.ws.portletcontainer.core.impl.ActionResponseImpl;
import com.ibm.ws.portletcontainer.factory.PortletObjectAccess;
import com.ibm.ws.portletcontainer.invoker.PortletInvoker;
import com.ibm.ws.portletcontainer.invoker.PortletInvokerAccess;
import com.ibm.ws.portletcontainer.om.OMAccess;
import com.ibm.ws.portletcontainer.om.window.PortletWindow;
import com.ibm.ws.portletcontainer.portletserving.core.ObjectIDFactory;
import com.ibm.ws.portletcontainer.portletserving.core.PortletWindowIdentifier;
import com.ibm.ws.portletcontainer.portletserving.core.PortletWindowIdentifierImpl;
import com.ibm.ws.portletcontainer.portletserving.services.title.DynamicTitleServiceImpl;
import com.ibm.wsspi.portletcontainer.IdentifierNamespace;
import com.ibm.wsspi.portletcontainer.collaborator.PortletServletCollaborator;
import com.ibm.wsspi.portletcontainer.collaborator.PortletServletCollaboratorChain;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.util.tracker.ServiceTracker;

public class PropertyBrokerCollaborator
					implements PortletServletCollaborator {
	/**
	 * Request parameter holding a source window id; when it parses into a window identifier,
	 * doAction skips the portlet's own action.
	 */
	public static final String PORTLET_SOURCE_ENTITY_ID_ATTR_NAME =	"sourceentityid";

	/**
	 * Request parameter naming the parameter or attribute that receives the value read from the
	 * request body.
	 */
	public static final String PORTLET_TARGET_PARAMETER_ATTR_NAME =	"targetparameter";
	
	/**
	 * Request parameter choosing where that value is bound: "request-parameter",
	 * "request-attribute" or "session-attribute".
	 */
	public static final String PORTLET_PROPERTY_BOUND_TO =	"propertyboundto";

	/**
	 * Key under which publishOSGiEvent stores the encoded render parameters in the event
	 * properties.
	 */
	public static final String PORTLET_RENDER_PARAMETERS = "renderparameters";

	/**
	 * If this parameter is present at all on an action request, doAction reads a serialized value
	 * from the request body.
	 */
	public static final String PORTLET_ECLIPSE_COMMUNICATION_ATTR_NAME = "eclipseportletcommunication";
	
	protected static TraceComponent tc = Tr.register(PropertyBrokerCollaborator.class, "Portlet Container", "com.ibm.rcp.portletcontainer.resources.messages");



	/**
	 * Set by getPropertyBrokerService once a lookup returns a broker. While it stays null, every
	 * call goes back to the service tracker.
	 */
	private PropertyBroker broker = null;
	
	static Class collaboratorClass;
	
	/**
	 * These Class objects are resolved by name on first use and shared by every instance. A class
	 * that cannot be found is rethrown as NoClassDefFoundError.
	 */
	static Class eventAdminClass;
	
	static Class dynamicTitleServiceClass;
	
	static Class propertyBrokerServiceClass;
	
	public PropertyBrokerCollaborator() {
		super();
	}

    
    /**
     * Used to intercept the request and response before the servlet Service method is
     * called.
     * 
     * @param request
     * @param response
     * @param chain - The next collaborator or core to call in the chain
     * @throws ServletException
     * @throws IOException
     */
	public void doDispatch(HttpServletRequest request, HttpServletResponse response, PortletServletCollaboratorChain chain) throws ServletException, IOException {
        // No logic is performed ... just pass along 
		chain.doCollaborator(request, response);
	}

    /**
     * Used to intercept the ActionRequest and ActionResponse before the Portlet Service action method is
     * called.
     * @param request
     * @param response
     * @param chain - The next collaborator or core to call in the chain
     * @throws PortletException
     * @throws IOException
     */
	public void doAction(ActionRequest request,
			ActionResponse response,
			PortletServletCollaboratorChain chain)
		throws PortletException,
		IOException
	{
		// The wrapper is needed because modifyAction and processEclipsePortletCommunication call
		// setParameter, which a plain ActionRequest lacks. A request that is already wrapped is
		// reused as it is.
		ActionRequestWrapper actionRequest = null;
		
		if (!(request instanceof ActionRequestWrapper)) {
			//the request is not an ActionRequestWrapper, wrap the original request
			actionRequest =new ActionRequestWrapper((ActionRequest)request);
		}
		else
		{
			actionRequest =  (ActionRequestWrapper)request;
		}
		ActionResponseWrapper actionResponse = null;
		if (!(response instanceof ActionResponseWrapper)) {
			//the response is not an ActionResponseWrapper, wrap the original response
			actionResponse =new ActionResponseWrapper((ActionResponse)response);
		}
		else
		{
			actionResponse =  (ActionResponseWrapper)response;
		}

		// The value of this parameter is never inspected; a null check alone decides whether the
		// body is read.
		String strEclipseComm = request.getParameter(PORTLET_ECLIPSE_COMMUNICATION_ATTR_NAME);
		boolean bIsEclipseComm = false;
		if(strEclipseComm != null){
			bIsEclipseComm = processEclipsePortletCommunication(actionRequest);
		}

		// This runs before the portlet, on the wrapper, so wired values are already bound when the
		// chain continues. A true result means a wired call arrived but none of its values could
		// be bound. In that case the portlet's action, the second session pass, the render event
		// and postDoAction are all skipped.
		boolean preDoAction = preDoAction(actionRequest, actionResponse);
		PortletRequest portletRequest = (PortletRequest) actionRequest.getAttribute("javax.portlet.request");
		PortletWindow portletWindow = CoreUtils.getInternalRequest(portletRequest).getPortletWindow();

		// save HttpSession attribChanges to the PortletSession
		PortletSession portletSession = request.getPortletSession();
		if(bIsEclipseComm){
			// An Eclipse message whose source id resolves to a window also suppresses the
			// portlet's own action. A false Eclipse result never clears a true preDoAction.
			preDoAction = bIsEclipseComm;
		}
		// Session pass 1 runs in every case, before the chain. Pass 2 runs only after the chain
		// has actually called the portlet.
		PortletSessionManager.processPortletSession(portletWindow.getPortletWindowIdentifier().getId(IdentifierNamespace.SESSION), 
				portletSession, 1);

		if(!preDoAction){
			chain.doCollaborator(actionRequest, actionResponse);
			// save HttpSession attribChanges to the PortletSession
			PortletSessionManager.processPortletSession(portletWindow.getPortletWindowIdentifier().getId(IdentifierNamespace.SESSION), 
					portletSession, 2);

			//publish an OSGi event for this portlet window with the render parameters 

			InternalActionResponse internalActionResponse = (InternalActionResponse) response;
			// Only requests without the Eclipse parameter get the "actionRefresh" entry in the
			// published event.
			if(strEclipseComm != null){
			publishOSGiEvent("RENDER_EVENT", (PortletWindowIdentifier) portletWindow.getPortletWindowIdentifier(), portletRequest, internalActionResponse.getRenderParameters(), null);
			}
			else{
				publishOSGiEvent("RENDER_EVENT", (PortletWindowIdentifier) portletWindow.getPortletWindowIdentifier(), portletRequest, internalActionResponse.getRenderParameters(), "actionRefresh");
			}
		}

		// Failures in postDoAction are logged and swallowed, so the portlet's completed action
		// still stands. The parameter map is read from the wrapper after the chain has run.
		try {
			if(!preDoAction)
				postDoAction(request, response, portletWindow, actionRequest.getParameterMap());
		} catch (Throwable t) {
			//Log the error and continue
			Tr.error(tc, "PropertyBrokerCollaborator.Unable_to_process_postdoaction", t);
		}
	}

    /**
     * Used to intercept the RenderRequest and RenderResponse before the Portlet Render method
     * is called.
     * @param request
     * @param response
     * @param chain - The next collaborator or core to call in the chain
     * @throws PortletException
     * @throws IOException
     */
	public void doRender(RenderRequest request,
			RenderResponse response,
			PortletServletCollaboratorChain chain)
		throws PortletException, IOException	{
		// save HttpSession attribChanges to the PortletSession
		PortletSession portletSession = request.getPortletSession();
		// The window registers itself as an owner instance before rendering, so wires addressed to
		// this window id can be resolved to the portlet's actions later.
		PortletRequest portletRequest = (PortletRequest) request.getAttribute("javax.portlet.request");
		PortletWindow portletWindow = CoreUtils.getInternalRequest(portletRequest).getPortletWindow();
		addPortletInstanceToPBActionOwner(portletWindow);
		
		PortletSessionManager.processPortletSession(portletWindow.getPortletWindowIdentifier().getId(IdentifierNamespace.SESSION), 
				portletSession, 1);
		// Session passes 1 and 2 bracket the render. Afterwards a title-update event carries the
		// window's mode, its allowed modes and its dynamic title.
		chain.doCollaborator(request, response);

		// save HttpSession attribChanges to the PortletSession
		PortletSessionManager.processPortletSession(portletWindow.getPortletWindowIdentifier().getId(IdentifierNamespace.SESSION), 
				portletSession, 2);
	
		//publish an OSGi event for this portlet window
		publishOSGiEvent("PORTLET_TITLE_UPDATE_EVENT", (PortletWindowIdentifier) portletWindow.getPortletWindowIdentifier(), portletRequest, null, null);
	}
    
    /**
     * Used to intercept the init(PortletConfig) before its called
     * @param config
     * @param chain - The next collaborator or null if at the end of the chain
     * @throws PortletException
     */
    public void doInit(PortletConfig config, PortletServletCollaboratorChain chain) throws PortletException {
    //  No logic is performed ... just pass along 
    chain.doCollaborator(config);
    }
    
    /**
     * Reads one serialized object from the raw servlet body. If the message names a source window
     * that resolves, it returns true and discards the value. Otherwise it binds the value to the
     * target named by targetparameter, in the place chosen by propertyboundto, and returns false;
     * any other binding leaves the request unchanged. If reading fails, the error is logged and
     * binding still goes ahead with null, which becomes the string "null" for request-parameter.
     */
    private boolean processEclipsePortletCommunication(ActionRequestWrapper request)
	{
		Object objValue = null;
		ActionRequest innerRequest = request.getActionRequest();
		try
		{
			// The wrapped action request must also be an HttpServletRequest. Its body stream is
			// consumed here.
			ObjectInputStream objIp = new ObjectInputStream( new BufferedInputStream( ((HttpServletRequest)innerRequest).getInputStream()));
			// Only plain values (strings, numbers, dates and the JDK's collections of them) are read
			objIp.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;!*"));
			objValue = objIp.readObject();
		}
		catch(Exception e)
		{
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_read_the_value_object_from_inputstream", e);
		}
		String strSourceEntityId = request.getParameter(PORTLET_SOURCE_ENTITY_ID_ATTR_NAME);
		// The source check comes after the body read, so the body is consumed even when the value
		// is then discarded.
		if((strSourceEntityId != null) && (constructPortletWindowIdentifier(strSourceEntityId) != null)){
			return true;
		}
		String strTargetParam = request.getParameter(PORTLET_TARGET_PARAMETER_ATTR_NAME);
		String strPropertyBoundTo = request.getParameter(PORTLET_PROPERTY_BOUND_TO);
		if(strPropertyBoundTo.equalsIgnoreCase("request-parameter")){
			request.setParameter(strTargetParam, ""+objValue);
		}
		else if(strPropertyBoundTo.equalsIgnoreCase("request-attribute")) 
		{
			request.setAttribute(strTargetParam, objValue);
		}
		else if(strPropertyBoundTo.equalsIgnoreCase("session-attribute"))
		{
			request.getPortletSession().setAttribute(strTargetParam, objValue);
		}
		return false;
	}


	/**
	 * Encodes the render parameters, finds EventAdmin and sends a synchronous
	 * "portlet/browserrefreshing" event. The event carries the window's context root, portlet
	 * name, window id, the event type and the encoded parameters. A null attribName adds no
	 * "actionRefresh" entry; a null renderParameters yields an empty encoding.
	 */
	private void publishOSGiEvent(String eventType, PortletWindowIdentifier pwi, PortletRequest request, Map renderParameters, String attribName){
		
		//Use the RenderParameters to publish an OSGi event.
		StringBuffer urlParamBuff = new StringBuffer();
		// Each key becomes "/rparam=" followed by the key, with each value appended after "=". For
		// example, {q: ["a","b"], p: ["x"]} gives "/rparam=q=a=b/rparam=p=x", in the map's
		// iteration order. A key with a null array gives just "/rparam=key".
		if(renderParameters != null){
			Set renderparamKeys = renderParameters.keySet();
			Iterator renderParamIter = renderparamKeys.iterator();
			while(renderParamIter.hasNext()){
				String key = (String)renderParamIter.next();
				String[] values = (String[])renderParameters.get(key);
				String urlPair = "/rparam=" + key; 
				if(values!=null){
					for (int i=0; i < values.length; i++) {
						urlPair = urlPair + "=" + values[i];
					}
				}
				urlParamBuff.append(urlPair);
			}
		}

		Event EthervisionEvent = null;
		EventAdmin eventAdmin = null;
		// EventAdmin is looked up only when starting its bundle reports success. Otherwise
		// eventAdmin stays null and the else branch logs an error.
		if(ServiceTrackers.startEventAdminBundle()){
			ServiceTracker tracker = null;
			//get the EventAdmin Service
			if(eventAdminClass == null)
			{
				try {
						eventAdminClass = Class.forName("org.osgi.service.event.EventAdmin");
					} 
				catch (ClassNotFoundException e) 
					{
						// This error is thrown outside the try below, so it propagates to the
						// action or render caller.
						throw new NoClassDefFoundError(e.getMessage());
				}
			}
			tracker = (ServiceTracker) ServiceTrackers.getTracker(eventAdminClass.getName());
			// getService returns null when no EventAdmin is registered; that case is also logged
			// and no event is sent.
			eventAdmin = (EventAdmin) tracker.getService(); 
		}

		try{
			if(null != eventAdmin)
			{
				// collect the event details
				String contextRoot = pwi.getContextRoot();
				String portletName = pwi.getPortletName();
				String mode = request.getPortletMode().toString();
				String windowId = pwi.getId(IdentifierNamespace.SESSION).toString();
				//WebSphere Session ID check

				String wsSessionId = "default";
				// The window id loses its "portletName_" prefix. For example, portlet "Search"
				// with id "Search_abc" publishes "abc", while an id without the prefix is
				// published whole.
				if((windowId != null) && windowId.startsWith(portletName + "_")){
					wsSessionId =  windowId.substring((portletName + "_").length(), windowId.length());
				}
				else if(windowId != null)
				{
					wsSessionId = windowId;
				}
				// Only the portal's supported modes that this request allows are listed.
				Vector portletModes = new Vector();
				Enumeration enumeration = request.getPortalContext().getSupportedPortletModes();
				while(enumeration.hasMoreElements()){
					PortletMode pm = (PortletMode)enumeration.nextElement();
					if(request.isPortletModeAllowed(pm) == true)
						portletModes.add(pm.toString());
				}

				Hashtable htEventDetails = new Hashtable();
				htEventDetails.put("contextroot",contextRoot);
				htEventDetails.put("portletname",portletName);
				htEventDetails.put("portletwindowid",wsSessionId);
				htEventDetails.put("eventtype",eventType);		
				if(null != attribName)
					htEventDetails.put("actionRefresh",attribName);
				// The buffer is never null, so the render-parameter entry is always added, as an
				// empty string for title events.
				if(null != urlParamBuff)
				htEventDetails.put(PORTLET_RENDER_PARAMETERS,urlParamBuff.toString());					

				
				// Mode, supported modes and the dynamic title are added only for title events, and
				// the title only when the title service returns one.
				if(eventType.equalsIgnoreCase("PORTLET_TITLE_UPDATE_EVENT")){
					htEventDetails.put("currentmode",mode);		
					htEventDetails.put("supportedmodes",portletModes);		
					String portletDynamicTitle = getPortletDynamicTitle(pwi, request);
					if(portletDynamicTitle != null){
						htEventDetails.put("javax.portlet.title",portletDynamicTitle);		
					}
				}

				EthervisionEvent = new Event("portlet/browserrefreshing",htEventDetails);
				eventAdmin.sendEvent(EthervisionEvent);	
			}
			else{Tr.error(tc, "PropertyBrokerCollaborator.Unable_to_get_eventadminservice");}

		}
		catch(Exception e){
			// Any failure while building or sending the event is logged, and that event is lost.
			Tr.error(tc, "PropertyBrokerCollaborator.Error_publishing_osgi_event", e);
		}
	}

	/**
	 * Returns the dynamic title from the container's title service. It returns null when no
	 * service is registered or when pwi is null. The service must be the DynamicTitleServiceImpl
	 * class, and the request must also be an HttpServletRequest, because both are cast.
	 */
	private String getPortletDynamicTitle(PortletWindowIdentifier pwi, PortletRequest request){
		
		String portletTitle = null;
	
		DynamicTitleServiceImpl titleService = null;
			
	    if(dynamicTitleServiceClass == null)
	    {
		    try {
			    dynamicTitleServiceClass = Class.forName("com.ibm.wsspi.portletcontainer.services.title.DynamicTitleService");
		    } catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());
		    }
	    }
		    
		titleService = (DynamicTitleServiceImpl)(Object)PortletContainerServices.get(dynamicTitleServiceClass);
		
		if(titleService != null){
			if(pwi != null){
				portletTitle = titleService.getDynamicTitle(pwi, (HttpServletRequest)request);
			}
		}
		return portletTitle;
	}
    
	/**
	 * check if the action is a WIRED_ACTION
	 * call modifyAction
	 * 
	 * @param actionRequest
	 * @param actionResponse
	 */
	private boolean preDoAction(ActionRequest actionRequest, ActionResponse actionResponse) {
		boolean result = false;

		if (null != actionRequest) {
			String actionName = actionRequest.getParameter("com.ibm.pvc.propertybroker.action");

			// The marker is trimmed before comparison, so " WIRED_ACTION " also counts as wired.
			if ((null != actionName) && (actionName.trim().equals("WIRED_ACTION"))) {
				result = true;

				if (modifyAction(actionRequest, actionResponse)) {
					result = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * this method takes a message and add the parameter values in the request
	 * 
	 * @param actionRequest
	 * @param actionResponse
	 */
	private boolean modifyAction(
            ActionRequest actionRequest, 
            ActionResponse actionResponse)
    {
		
		boolean modified = false; //have we handled the action?

		if((null == actionRequest) || !(actionRequest instanceof ActionRequestWrapper)) {
			return modified;
		}
				
		// Set by dispatchAction on the target request. The array holds every invocation grouped
		// under one target action.
		ActionInvocationData[] actionInvocations = (ActionInvocationData[]) 
			actionRequest.getAttribute("com.ibm.portal.propertybroker.targetAction");

		Action action = null;
		
		if(null != actionInvocations && actionInvocations.length > 0) {
			// Because dispatchTargetActions groups invocations by action, the first entry's action
			// supplies the parameter list and action name for all of them.
			action = actionInvocations[0].getAction();
		}

		if(null == action) {
			return modified;
		}
		
		// Only parameters whose property direction equals code 41 are candidates for binding.
		Parameter[] parameters = getParametersForAction(action, 41);

		String actionNameParam = action.getActionNameParameter();
		String actionName = action.getName();

		if(null == parameters || parameters.length <= 0 || null == actionName || null == actionNameParam) {
			return modified;
		}
		
		for (int x = 0; x < actionInvocations.length; x++) {
			Wire wire = actionInvocations[x].getWire();
			PropertyValue propertyValue = actionInvocations[x].getPropertyValue();

            // The wire's target parameter name is matched against each candidate's property name,
            // exactly and with case. An invocation without a match is skipped.
            String propertyName = wire.getTargetParam();

			Parameter foundParameter = null;
			for(int i=0; i<parameters.length; i++) {
				Parameter parameter = parameters[i];
				if(parameter.getProperty().getName().equals(propertyName)) {
					foundParameter = parameter;
					break;
				}
			}

			if(null == foundParameter) {
				continue;
			}

            Property toType = foundParameter.getProperty();
    		// TypeSupport converts from the source property's type to the target parameter's
    		// property type, and the result may be null.
    		Object value  = TypeSupport.transformValue(
    				propertyValue.getProperty(), 
    				toType, 
    				propertyValue.getValue());
    		
    		// A null converted value is still bound when the parameter is marked present-if-null.
    		// Otherwise the invocation is ignored and does not count as modified.
    		if((null != value) || ((null == value)&&(foundParameter.isPresentIfNullValue()))) {
				modified = true;
                propertyName = foundParameter.getProperty().getName();
    			((ActionRequestWrapper)actionRequest).setParameter(actionNameParam, actionName);
                String boundTo = foundParameter.getBoundTo();
                if(boundTo.equalsIgnoreCase(
                		"request-parameter" ) ) {
                	((ActionRequestWrapper)actionRequest).setParameter(propertyName, (String)value);
                } else if(boundTo.equalsIgnoreCase(
                		"request-attribute")){
                	actionRequest.setAttribute(propertyName, value);
                } else if(boundTo.equalsIgnoreCase(
                		"session-attribute")){
                	((ActionRequestWrapper)actionRequest).getPortletSession().setAttribute(propertyName, value);
                } else if(boundTo.equalsIgnoreCase(
                		"render-parameter")){
                	// render parameters have no effect if a redirect was made inside the action
                	Object actionResponseImpl = 
                	    CoreUtils.getInternalResponse(actionResponse);
                	// The render parameter is written only when the internal response has no
                	// redirect location; after a redirect, the value is dropped.
                	if(((ActionResponseImpl)actionResponseImpl).getRedirectLocation() == null) {
                	    ((ActionResponseWrapper)actionResponse).setRenderParameter(propertyName, (String)value);
                	}
                }
            }
		}

		return modified;
	}

	/**
	 * Runs after the source portlet's action. It finds which owned action was invoked, reads that
	 * action's output parameter values, collects the wires sourced at this window, groups them by
	 * active target action and dispatches them. Finally it reports the changed values to the
	 * broker. Any null or empty step result returns early with nothing dispatched.
	 */
	private void postDoAction(
            ActionRequest request, 
            ActionResponse response,
            PortletWindow portletWindow, Map reqParams) 
	{
		PortletRequest portletRequest = (PortletRequest) request.getAttribute("javax.portlet.request");
		PortletWindow portletWindowInner = CoreUtils.getInternalRequest(portletRequest).getPortletWindow();
		try
		{
			String actionName = getPortletActionName(request, portletWindowInner);
			
			if(null == actionName) {
				return;
			}
			
			Parameter[] params = getOutputParameters(request, portletWindowInner, actionName);
			
			if(null == params || params.length <= 0) {
				return;
			}
			
			PropertyValue[] values = getPropertyValuesFromParams(request, response, params, reqParams);
			
			if(null == values || values.length <= 0) {
				return;
			}
			
			Wire[] wires = getAllWiresForWindow(request, portletWindowInner);

			// The map groups invocation data by target Action and is null when no wire matched an
			// active action.
			Map actionMap = filterWiresAndGetTargetActions(request, wires, values);
			
		    dispatchTargetActions(request, response, actionMap, portletWindow);
	
			// failures of changedProperties are logged on their own
			try
			{
				// The first wire's source id stands for the source window. Every wire here matched
				// the window id, ignoring case.
				PropertyBroker pb = getPropertyBrokerService();
				if(null != wires && wires.length > 0){
					pb.changedProperties(values, wires[0].getSourceEntityId());
				}

			}
			catch(Throwable t)
			{
				Tr.error(tc, "PropertyBrokerCollaborator.Error_to_process_changedproperties", t);

			}
		}
		catch(Exception e)
		{
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_process_changedproperties", e);
		}
	}

/**
 * Turns each action's list of invocations into an array and hands it to dispatchAction. A null map
 * dispatches nothing.
 */
private void dispatchTargetActions(
            ActionRequest request, 
            ActionResponse response,
            Map actionToWires,
            PortletWindow srcWindow)
	{
		if(null == actionToWires) {
			return;
		}
		
		Set actionKeys = actionToWires.keySet();
		
		Iterator actionKeyItr = actionKeys.iterator();
		
		//dispatch each target action with its invocation data
		while(actionKeyItr.hasNext())
		{
			Action action = (Action)actionKeyItr.next();
			ArrayList wirePropList = (ArrayList)actionToWires.get(action);
			ActionInvocationData[] wires = (ActionInvocationData[])wirePropList.toArray(new ActionInvocationData[0]);
			dispatchAction(request, response, action, wires, srcWindow);
		}
	}
	
/**
 * Invokes the target portlet once for each invocation in the array. Each call builds a new request
 * carrying the action's constants, the wired marker, the action name, the shared loop counters and
 * the whole invocation array, which modifyAction later binds on the target. A failure in one
 * invocation is logged and the next one still runs.
 */
private void dispatchAction(ActionRequest request, 
			ActionResponse response,
			Action action,
			ActionInvocationData[] wires,
			PortletWindow srcWindow)
	{
		PortletWindow tWindow = null;
		ActionRequest req =null;
		ActionResponse res = null;

		// The loop limit is checked once per target action, by name, before any invocation. A null
		// result dispatches nothing.
		HashMap loopCtr = testAndGetLoopCounter(request, action.getName());

		if(loopCtr == null) {
			return;
		}
		
		if(null != wires)
		{
			for(int i= 0; i< wires.length; i++)
			{
				ActionInvocationData aid = wires[i];
				Action tAction = aid.getAction();
				String pwiTemp = aid.getWire().getTargetEntityId();
				String strActionParam = tAction.getActionNameParameter();
				String strActionVal = tAction.getName();
				PortletWindowIdentifier pwi = constructPortletWindowIdentifier(pwiTemp);
				ActionInformation acInfo = null;
				PortletInvoker pi = null;

				try
				{
					// A target id that does not parse gives a null pwi. The resulting failure is
					// caught here and that invocation is skipped without logging.
					pi = PortletInvokerAccess.getPortletInvoker(pwi.getInternalPortletDefinition());
				}
				catch(Exception e)
				{
					continue;
				}
				try
				{
					tWindow = OMAccess.createPortletWindow(pwi);
					acInfo = new ActionInformation(tWindow);
					// The source request and its session are reused for the target's event and for
					// session pass 2.
					PortletRequest portletRequest = (PortletRequest) request.getAttribute("javax.portlet.request");
                                        PortletSession req_session = request.getPortletSession();
                    //add the constant parameters of the target action
                    Set constantParams = tAction.getConstantParameters().entrySet();
                    Iterator constantParamItr = (Iterator) constantParams.iterator();
                    while(constantParamItr.hasNext()){
                    		Map.Entry entry = (Map.Entry) constantParamItr.next();
                    		acInfo.setParameter(entry.getKey().toString(), entry.getValue().toString());
                    }

					// The marker makes preDoAction on the target treat this as a wired call. The
					// two action-name parameters let the target's own logic and
					// getPortletActionName find the action.
					acInfo.setParameter("com.ibm.pvc.propertybroker.action", "WIRED_ACTION");
					acInfo.setParameter(strActionParam,strActionVal);
					acInfo.setParameter("com.ibm.portal.propertybroker.action", strActionVal);
																						
					// The source request and response must also be servlet objects, because they
					// are cast to build the target's request.
					req = new ParameterOverrideActionRequestImpl(acInfo.getPortletWindow(),(HttpServletRequest) request,(HttpServletResponse) response,acInfo.getParameters());
					// Storing the shared counter map on the target request lets any dispatch made
					// while handling it read and advance the same counts.
					req.setAttribute("com.ibm.portal.propertybroker.wire.action_invocation_ctr", loopCtr);
					
					req.setAttribute("com.ibm.portal.propertybroker.targetAction", wires);

					res = PortletObjectAccess.getActionResponse(tWindow,(HttpServletRequest) request,(HttpServletResponse) response );
					
					InternalActionResponse internalActionResponse = (InternalActionResponse) res;

					pi.action(req, res);
					
					// Pass 2 uses the target window's session id but the source request's portlet
					// session.
					PortletSessionManager.processPortletSession(pwi.getId(IdentifierNamespace.SESSION), 
							req_session, 2);

      				//publish an OSGi event for this portlet window
					publishOSGiEvent("RENDER_EVENT", pwi, portletRequest, internalActionResponse.getRenderParameters(), null);
				}
				catch(Throwable t)
				{
					Tr.error(tc, "PropertyBrokerCollaborator.Error_to_dispatching_action_to_targetportlet", t);
				}
			}
		}
	}

	/**
	 * Builds the owner id "contextRoot/portletName" and finds the broker actions owned by it. It
	 * then returns the first non-null value from either an owned action's name parameter or the
	 * generic broker action parameter. Anything from the first "?" onward is cut off. Returns null
	 * when the broker is missing, no actions are owned or no name is present; errors are logged
	 * and yield null.
	 */
	private String getPortletActionName(
            ActionRequest request,
            PortletWindow portletWindow)
	{
		String contextRoot = portletWindow.getPortletWindowIdentifier().getContextRoot();
		String portletName = portletWindow.getPortletWindowIdentifier().getPortletName();
		
		StringBuffer propertybrokerWindowIdBuffer = new StringBuffer(String.valueOf(contextRoot));
		propertybrokerWindowIdBuffer.append("/").append(portletName);
		
		String owner = propertybrokerWindowIdBuffer.toString();
		Vector nativeActions = new Vector();

		String actionName = null;
		ActionRequestWrapper actionRequest = new ActionRequestWrapper(request);

		try
		{
			PropertyBroker pb = getPropertyBrokerService();
			if(null != pb)
			{
				Action action = null;
				Action[] actions = pb.getActions();
				for(int i=0; i<actions.length; i++)
				{
					action = actions[i];
					Object ownerString = action.getOwnerId();
					// Owner ids are compared ignoring case, and owners that are not Strings never
					// match.
					if((ownerString instanceof String) && ((String)ownerString).equalsIgnoreCase(owner))
					{
						nativeActions.add(action);
					}
				}

				Iterator iterator = nativeActions.iterator();
				while(iterator.hasNext())
				{
					actionName = actionRequest.getParameter(((Action)iterator.next()).getActionNameParameter());
					if(null == actionName)
					{
						actionName = request.getParameter("com.ibm.portal.propertybroker.action");
					}
					if(null != actionName)
					{
						// For example, "doSearch?x=1" becomes "doSearch". A "?" at index 0 leaves
						// the name whole.
						int index = actionName.indexOf("?");
						if(index > 0)
						{
							actionName = actionName.substring(0, index);
						}
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_getting_actioname", e);

		}
		return actionName;
	}

	/**
	 * Returns the cached broker or looks it up through the service tracker. If no service is
	 * registered, the resulting exception is logged and null is returned, so callers must expect
	 * null.
	 */
	private PropertyBroker getPropertyBrokerService() {
		
		if(null != broker) {
			return broker;
		}
		
		try {
			if(propertyBrokerServiceClass == null)
			{
				try {
						propertyBrokerServiceClass = Class.forName("com.ibm.rcp.propertybroker.service.PropertyBrokerService");
					} 
				catch (ClassNotFoundException e) 
					{
						throw new NoClassDefFoundError(e.getMessage());
				}
			}
			ServiceTracker tracker = (ServiceTracker) ServiceTrackers.getTracker(propertyBrokerServiceClass.getName());
			PropertyBrokerService pbService = (PropertyBrokerService)tracker.getService();
			broker =  pbService.getBroker();
			
			if(null != broker) {
				return broker;
			}
		} catch(Exception e) {
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_getting_propertybrokerservice", e);
		}
		return broker;
	}
	
	/**
	 * Looks up the action by owner "contextRoot/portletName" and returns its parameters with
	 * direction code 42. Any failure, including a missing broker, is logged and gives null.
	 */
	private Parameter[] getOutputParameters(
            ActionRequest request, 
            PortletWindow portletWindow,
            String actionName)
	{
		Parameter[] params = (Parameter[])null;
		try
		{
			String pwiTemp = portletWindow.getPortletWindowIdentifier().getContextRoot() +
							"/" + portletWindow.getPortletWindowIdentifier().getPortletName(); 
			PropertyBroker pb = getPropertyBrokerService();
			Action action = pb.getAction(pwiTemp, actionName);
			
			params = getParametersForAction(action, 42);
	
		}
		catch (Exception e)
		{
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_getting_outputparameters", e);

		}
		return params;
	}

	/**
	 * Keeps the parameters whose property direction equals inOrOut and skips those without a
	 * property. A null action or a null parameter array gives null; otherwise the result may be an
	 * empty array.
	 */
	private Parameter[] getParametersForAction(Action action, int inOrOut) {
		
		Parameter[] params = (Parameter[])null;
		
		if(null == action) {
			return params;
		}
		
		ArrayList parameters = new ArrayList();
		Parameter[] allParameters = action.getParameters();
		
		if(allParameters != null) {
			for(int i=0; i<allParameters.length; i++) {
				Parameter parameter = allParameters[i];
				Property  property  = parameter.getProperty();
				if(null != property) {
					if(property.getDirection() == inOrOut) {
						parameters.add(parameter);
					}
				}
			}

			return (Parameter[])parameters.toArray(new Parameter[0]);
		}
		
		return params;
	}
	
	/**
	 * Collects a PropertyValue for every parameter that has a value. The "NULL_VALUE" marker from
	 * getValueForParam is turned into a real null value, so the property is still reported.
	 * Parameters with no value are left out, and an all-empty result is null rather than an empty
	 * array.
	 */
	private PropertyValue[] getPropertyValuesFromParams(
            ActionRequest request,
            ActionResponse response,
            Parameter[] params,
            Map reqParams)
	{
		PropertyValue[] propertyValues = (PropertyValue[])null;
		
		ArrayList propertyValueArrayList = new ArrayList();
		
		for(int i=0; i<params.length; i++)
		{
			Parameter parameter = params[i];
			Object value = getValueForParam(request, response, parameter, reqParams);
			
			if(value != null) {
				
				if(value.equals("NULL_VALUE")) { 
					value = null;
				}
				
				PropertyValue propertyValue = 
					PropertyFactory.createPropertyValue(
						(Property)(parameter.getProperty()), 
							value);
				
				propertyValueArrayList.add(propertyValue);
			}
		}

		if(!propertyValueArrayList.isEmpty()) {
			propertyValues = (PropertyValue[]) propertyValueArrayList.toArray(new PropertyValue[0]);
		}
		
		return propertyValues;
	}

	/**
	 * Reads the parameter's value from where it is bound. When the value is null, the parameter is
	 * present-if-null and the name is actually listed there, it returns the marker "NULL_VALUE" so
	 * the absence can be told apart from an explicit null. Unknown bindings give null.
	 */
	private Object getValueForParam(ActionRequest request, ActionResponse response, Parameter parameter, Map reqParams)
	{
		Object value = null;
		String paramName = parameter.getProperty().getName();
		String boundTo   = parameter.getBoundTo();

		if(boundTo.equalsIgnoreCase("request-parameter")){
			value = request.getParameter(paramName);
			// For request parameters, a name missing from the request is looked up in the
			// parameter map captured in doAction.
			if((null == value) && (null != reqParams)){
				value = reqParams.get(paramName);
			}
			if((null == value) && parameter.isPresentIfNullValue() && isStringInEnumeration(request.getParameterNames(), paramName)){
				value = "NULL_VALUE";
			}
		} else if(boundTo.equalsIgnoreCase("request-attribute")) {
			value = request.getAttribute(paramName);
			if((null == value)&& parameter.isPresentIfNullValue() && isStringInEnumeration(request.getAttributeNames(), paramName)){
				value = "NULL_VALUE";
			}
		} else if(boundTo.equalsIgnoreCase("session-attribute")) {
			value = request.getPortletSession().getAttribute(paramName);
			if((null == value)&& parameter.isPresentIfNullValue() && isStringInEnumeration(request.getPortletSession().getAttributeNames(), paramName)){
				value = "NULL_VALUE";
			}
		} else if(boundTo.equalsIgnoreCase("render-parameter")) {
			// The response is wrapped when needed so the render parameters set by the action can
			// be read back.
			ActionResponseWrapper responseWrapper = (response instanceof ActionResponseWrapper) ? (ActionResponseWrapper)response : new ActionResponseWrapper(response);
			value = responseWrapper.getRenderParameter(paramName);
			if((null == value)&& parameter.isPresentIfNullValue() && isStringInEnumeration(responseWrapper.getRenderParameterNames(), paramName)){
				value = "NULL_VALUE";
			}

		}
		
		return value;
	}

	/**
	 * Returns the broker wires whose source entity id equals this window's id, ignoring case. It
	 * returns null when none match or lookup fails; failures are logged.
	 */
	private Wire[] getAllWiresForWindow(
            ActionRequest request, 
            PortletWindow portletWindow)
	{
		Wire[] wires = (Wire[])null;
		String portletWindowId = (String)null;
		ArrayList wiresArrayList = new ArrayList();
		String wsSessionId = null;

		try
		{
			PropertyBroker pb = getPropertyBrokerService();
			
			Wire[] allWires = pb.getWires();
			
			if(portletWindow != null)
			{
				String contextRoot = portletWindow.getPortletWindowIdentifier().getContextRoot();
				String portletName = portletWindow.getPortletWindowIdentifier().getPortletName();
				String windowId = portletWindow.getId(IdentifierNamespace.SESSION).toString();
				//WebSphere Session ID check
				
				if((windowId != null) && windowId.startsWith(portletName + "_")){
					wsSessionId =  windowId.substring((portletName + "_").length(), windowId.length());
				}
				else if(windowId != null)
				{
					wsSessionId = windowId;
				}

				
				// For example, context "/app", portlet "Search" and window id "Search_abc" give
				// "/app/Search/abc", the same key form that addPortletInstanceToPBActionOwner
				// registers.
				portletWindowId = contextRoot + "/" + portletName + "/" +
								wsSessionId;
			}

			if(null != allWires)
			{
				Wire wire = null;
				for(int i=0; i<allWires.length; i++)
				{
					wire = allWires[i];
					String ownerPortletWindowId = wire.getSourceEntityId();
					if ((null != ownerPortletWindowId) && (null != portletWindowId) && ownerPortletWindowId.equalsIgnoreCase(portletWindowId))
					{
						wiresArrayList.add(wire); 
					}
				}
			}
		}
		catch(Exception e)
		{
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_filtering_wires", e);
			
		}
		
		if(!wiresArrayList.isEmpty())
		{
			wires = (Wire[]) wiresArrayList.toArray(new Wire[0]);
		}
		return wires;
	} 
	
	/**
	 * For each wire, it finds the first value whose property name equals the wire's source name.
	 * It resolves the target action's owner and keeps the invocation only if the broker reports
	 * that action active. Kept invocations are grouped in a map keyed by the broker's Action. Each
	 * wire contributes at most one invocation, and a failure on one wire is logged and skips only
	 * that wire.
	 */
	private Map filterWiresAndGetTargetActions(
						ActionRequest request, 
						Wire[] wires, 
						PropertyValue[] values)
	{
		Map resultMap = null;
		if(null != wires && wires.length > 0)
		{
			HashMap actionToWires = new HashMap();
			Wire wire = null;

			for(int i= 0; i<wires.length; i++)
			{
				wire = wires[i];
				try
				{
					for(int v=0; v<values.length; v++)
					{
						PropertyValue value = (PropertyValue) values[v];
						if(wire.getSourceName().equals(value.getProperty().getName()))
						{
							String targetAction = wire.getTargetName();
							String targetPortletWindow = wire.getTargetEntityId();
							Object owner = "";

							StringTokenizer strTokens = new StringTokenizer(targetPortletWindow, "/");
							// A target id without "/" is treated as a bare action target, and its
							// owner is taken from the broker's actions of the same name. When
							// several match, the last one wins, and with none the owner stays "".
							if(targetPortletWindow.indexOf("/") == -1)
							{
								//without a window path the owner is taken from the action of that name
								PropertyBroker pb = getPropertyBrokerService();
								Action[] actions = pb.getActions();
								for(int j =0; j<actions.length; j++)
								{
									if(actions[j].getName().equals(wire.getTargetName()) == true)
									{
										owner = actions[j].getOwnerId(); 
									}
								}
							}
							else
							{
								// The first two path tokens form the owner. For example,
								// "/app/Search/abc" and "app/Search/abc" both give "/app/Search".
								if(strTokens !=null && strTokens.hasMoreTokens()){
									owner = "/" + strTokens.nextToken();
								}
								if(strTokens !=null && strTokens.hasMoreTokens()){
									owner = owner + "/" + strTokens.nextToken();
								}
								
							}
							if(getPropertyBrokerService().isActionActive(owner, targetAction))
							{
								Action action = getPropertyBrokerService().getAction(owner, targetAction);
								
								ArrayList wireList = null;
								if(actionToWires.containsKey(action))
									wireList = (ArrayList) actionToWires.get(action);
								else
								{
									wireList = new ArrayList();
									actionToWires.put(action, wireList);
								}
								wireList.add(new ActionInvocationData(action, values[v], wire));
							}
							// After the first matching value, the remaining values are not checked
							// for this wire.
							break;
						}
					}
				}
				catch(Exception e)
				{
					Tr.error(tc, "PropertyBrokerCollaborator.Error_to_filtering_wires", e);
				}
				
			}

			if(!actionToWires.isEmpty())
			{
				resultMap = actionToWires;
			}
		}

		return resultMap;
	}
	
	
	/**
	 * Parses "context/portlet/session" into a window identifier. Empty segments and tokens after
	 * the third are ignored, a missing leading "/" is added to the context, and the object key is
	 * "portlet_session". For example, "app/Search/abc" gives context "/app" and key "Search_abc",
	 * while "/app/Search" or "app/Search/DEFAULT" gives "Search_default". Fewer than two tokens,
	 * or a failing key factory, returns null.
	 */
	private PortletWindowIdentifier constructPortletWindowIdentifier(String strPwi)
	{
		final String PARAM_PORTLET_WINDOW_ID = "default";

		final int STATE_CONTEXT_ROOT = 0;
		final int STATE_PORTLET_NAME = 1;
		final int STATE_SESSION_ID= 2;
		
		String strContext = null;
		String strPortletName = null;
		String strSessionId = null;

		
		if (strPwi != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(strPwi, "/");
			
			int state = STATE_CONTEXT_ROOT;
			
			while(tokenizer.hasMoreTokens() == true)
			{
				switch (state)
				{
					case STATE_CONTEXT_ROOT:
					{
						strContext = tokenizer.nextToken();
						state++;
					}
					break;
					
					case STATE_PORTLET_NAME:
					{
						strPortletName = tokenizer.nextToken();
						state++;
					}
					break;
					
					case STATE_SESSION_ID:
					{
						strSessionId = tokenizer.nextToken();
						state++;
					}
					break;

					default:
					{
						// extra tokens are ignored
						tokenizer.nextToken();
					}
					break;
				}
			}
		}
		
		PortletWindowIdentifierImpl pwi = null;
		
		if((null != strContext)&&(null != strPortletName))
		{
			if(!strContext.startsWith("/"))
			{
				strContext = "/"+strContext;
			}
			
			String portletWindowIdkey = null;
			
			//
			// when the id is "default" we just use a subset of the identifier
			// as a session id.
			if(strSessionId != null && !strSessionId.equalsIgnoreCase(PARAM_PORTLET_WINDOW_ID))
			{
				portletWindowIdkey = strPortletName+"_"+strSessionId;
			}
			else
			{
				portletWindowIdkey = strPortletName+"_default";
			}
			
			try
			{
				Object key = ObjectIDFactory.createObjectID(portletWindowIdkey);
				pwi = new PortletWindowIdentifierImpl(strContext, strPortletName, key);
			}
			catch(Exception e)
			{
				pwi = null; 
			}
		}
		
		return pwi;
	}

	
	/**
	 * Gets the counter map from the request, or starts a new one, and checks the named action. An
	 * action seen for the first time gets a new counter at 0 without a test. Later calls advance
	 * it and return null once it reaches the maximum. With the default maximum of 1, only the
	 * first dispatch runs; with a maximum of 3, three dispatches run and the fourth is refused.
	 */
	private HashMap testAndGetLoopCounter(ActionRequest request, String actionName)
	{
		HashMap loopCtr = null;
		boolean abortCountExceeded = false;
		
		Object value = (Object) null;
		
		value = request.getAttribute("com.ibm.portal.propertybroker.wire.action_invocation_ctr");
		
		
	    HashMap actionInvocationCtrs = null;
	    
	    if(null != value) {
	    	actionInvocationCtrs = (HashMap)value;
	    } else {
	    	actionInvocationCtrs = new HashMap();
	    }
	    
	    if(actionInvocationCtrs.containsKey(actionName)) {
	    	ActionInvocationLoopCounter ctr = 
	    		(ActionInvocationLoopCounter)actionInvocationCtrs.get(actionName);
	    	if(ctr.incrementLoopCounterAndTest() == false) {
	    		abortCountExceeded = true;
	    	}
	    }
	    else {
	    	ActionInvocationLoopCounter ctr = 
	    		(ActionInvocationLoopCounter)this.new ActionInvocationLoopCounter();
	    	
	        // The maximum comes from a request attribute and must be an Integer; it is read only
	        // when a counter is created.
	        value = request.getAttribute("com.ibm.portal.max_wired_invocations");
	        if(value != null) {
	        	ctr.setMaxNumberOfLoops(((Integer)value).intValue());
	        }
	    	
	    	actionInvocationCtrs.put(actionName, ctr);
	    }
	    
	    if(abortCountExceeded == false) {
	    	loopCtr = actionInvocationCtrs;
	    }
	    
	    return loopCtr;
	}

	/**
	 * Returns whether the enumeration contains str exactly, consuming it up to the match. Null
	 * arguments throw IllegalArgumentException, and elements must be Strings.
	 */
	private boolean isStringInEnumeration(Enumeration en, String str) {
		boolean match = false;
		
		if((en == null) || (str ==null)) {
			throw new IllegalArgumentException("A required parameter is missing");
		}
		
		while(en.hasMoreElements()) {
			if(((String)en.nextElement()).equals(str)) {
				match = true;
				break;
			}
		}
		
		return match;
	}

	/**
	 * When the portlet owns any broker actions, it maps two instance keys for this window to the
	 * owner "contextRoot/portletName". The keys are "contextRoot/portletName/windowId" and the
	 * portlet-view key with the window id. Keys already mapped keep their first owner. Failures,
	 * including a missing broker, are logged.
	 */
	private void addPortletInstanceToPBActionOwner(PortletWindow portletWindow) {

		PropertyBroker pb = getPropertyBrokerService();
		String ownerId = portletWindow.getPortletWindowIdentifier().getContextRoot() + "/" + portletWindow.getPortletWindowIdentifier().getPortletName();
		try{
				//build the required portlet instance keys
				Action[] actions = pb.getActions(ownerId);
				if((actions != null) && (actions.length > 0)){
				String contextRoot = portletWindow.getPortletWindowIdentifier().getContextRoot();
				String portletName = portletWindow.getPortletWindowIdentifier().getPortletName();
				String windowId = "default";
				String wsSessionId = portletWindow.getId(IdentifierNamespace.SESSION).toString();
				//WebSphere Session ID check
				
				if((wsSessionId != null) && wsSessionId.startsWith(portletName + "_")){
					// For example, window id "Search_abc" for portlet "Search" gives "abc", so the
					// keys are "/app/Search/abc" and the portlet-view key ending in ":abc".
					windowId =  wsSessionId.substring((portletName + "_").length(), wsSessionId.length());
				}
				else if(wsSessionId != null)
				{
					windowId = wsSessionId;
				}

				//call add instance to owner mapping of end if instance is not mapped
				String key = contextRoot + "/" + portletName + "/" + windowId;
				if(pb.getOwnerByInstance(key) == null){
					pb.addInstanceToOwner(key, ownerId);
				}
				key = "com.ibm.rcp.portletviewer.portletview:" + windowId; 
				if(pb.getOwnerByInstance(key) == null){
					pb.addInstanceToOwner(key, ownerId);
				}
				}
		}
		catch(Exception e){
			Tr.error(tc, "PropertyBrokerCollaborator.Error_to_add_portletinstance_to_propertybroker_owner", e);
		}
	}

	/**
	 * Per-action dispatch counter kept in the request-scoped map shared across a chain of wired
	 * calls.
	 */
	private class ActionInvocationLoopCounter implements Serializable {
		private static final long serialVersionUID = 1L;

		private int loopCtr = 0;
		/**
		 * With the default of 1, any advance fails, so only the first dispatch of an action is
		 * allowed.
		 */
		private int maxNumLoops = 1;
		
		public ActionInvocationLoopCounter() {
			super();
		}

		public void setMaxNumberOfLoops(int val) {
			maxNumLoops = val;
		}
		
		
		/**
		 * Pre-increments the count and passes only while the new count is below the maximum. With
		 * a maximum of 3, counts 1 and 2 pass and 3 fails.
		 */
		public boolean incrementLoopCounterAndTest() {
			boolean passed = true;
			
			
			if((++loopCtr) >= maxNumLoops) {
				passed = false;
			}
			
			return passed;
		}
	}
}
