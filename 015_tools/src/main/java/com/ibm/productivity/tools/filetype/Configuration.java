/*
 * Loads and caches application, file extension and registry settings from three XML resources
 * whose streams a subclass supplies through getConfiguration. The caches are static, so every
 * Configuration object shares them, and each set is loaded by the first call that needs it, using
 * that caller's subclass methods, then kept for the life of the class. Loading extensions first
 * makes sure applications are loaded. Lookups by ID scan the cached lists in load order and return
 * the first match or null.
 */
package com.ibm.productivity.tools.filetype;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Configuration {
    /**
     * Resource names handed to getConfiguration.
     */
    protected static final String appsConfiguration = "applicationsConfig.xml";
    protected static final String fileExtsConfiguration = "fileExtensionsConfig.xml";
    protected static final String registriesConfiguration = "windowsRegisterConfig.xml";
    private static final String CLAZZ = Configuration.class.getName();

    private static Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");
    /**
     * Static lists shared across every instance and subclass; they are filled once and never
     * cleared.
     */
    private static List applications = new ArrayList();
    private static List extensions = new ArrayList();
    private static List xmlRegistries = new ArrayList();
    
    /**
     * Load flags; each one turns TRUE after its load has run, even if that load produced nothing.
     */
    private static Boolean extInitialized = Boolean.FALSE;
    private static Boolean appInitialized = Boolean.FALSE;
    private static Boolean regInitialized = Boolean.FALSE;
    
    /**
     * The constructor
     */
    public Configuration() {
        
    }

    public abstract boolean isShared();
    public abstract String getLauncherBundlePath();
    protected abstract InputStream getConfiguration(String configName) throws IOException;
    
    /**
     * A failed or empty load still sets the flag, so the load is not retried.
     */
    private void appInitialize() {
        synchronized(appInitialized) {
            if( !appInitialized.booleanValue() ) {
                loadApplications();
                appInitialized = Boolean.TRUE;
            }
        }
    }
    
    private void extInitialize() {
        synchronized(extInitialized) {
            if( !extInitialized.booleanValue() ) {
                // Applications are loaded before extensions whenever extensions are needed.
                appInitialize();
                loadFileExtensions();
                extInitialized = Boolean.TRUE;
            }
        }
    }
    
    private void regInitialize() {
        synchronized(regInitialized) {
            if( !regInitialized.booleanValue() ) {
                loadRegRootEntry();
                regInitialized = Boolean.TRUE;
            }
        }
    }
    
    /**
     * Get all application instances
     * @return
     */
    public Application[] getApplications() {
        appInitialize();
        // Returns a new array on each call, but its elements are the cached Application objects.
        return (Application[]) applications.toArray(new Application[applications
                .size()]);
    }
    
    /**
     * Get all extension instances
     * @return
     */
    public FileExtension[] getFileExtensions() {
        extInitialize();
        return (FileExtension[]) extensions.toArray(new FileExtension[extensions
                .size()]);
    }
    
    public IXMLReader getRootRegistries() {
        regInitialize();
        // Null when the registry XML could not be opened or parsed; otherwise its root element.
        if( xmlRegistries.size() == 0 ) {
            return null;
        } else {
            return (IXMLReader)xmlRegistries.get(0);
        }
    }
    /**
     * Get special application by id(application), return null when there is no such element.
     * @param id
     * @return
     */
    public Application getApplication(String id) {
        appInitialize();
        Iterator iter = applications.iterator();
        Application app = null;
        // A null ID returns null without scanning.
        if( id == null ) {
            return app;
        }
        Application temp;
        while(iter.hasNext()) {
            temp = (Application) iter.next();
            if(id.equals(temp.getId())) {
                app = temp;
                break;
            }
        }
        return app;
    }
    
    /**
     * Get special extension by extension id, return null when there is no such element.
     * @param ext
     * @return
     */
    public FileExtension getExtension(String ext) {
        extInitialize();
        FileExtension extension = null;
        if (ext == null) {
            return extension;
        }
        Iterator iter = extensions.iterator();
        FileExtension e;
        while (iter.hasNext()) {
            e = (FileExtension) iter.next();
            if (ext.equals(e.getId())) {
                extension = e;
                break;
            }
        }
        return extension;
    }
    
    private void loadFileExtensions() {
        List extConfs = loadResources(fileExtsConfiguration, "fileExtension");
        Iterator iter = extConfs.iterator();
        FileExtension ext;
        while(iter.hasNext()) {
            try {
                ext = FileExtension.loadFromXEntry((IXMLReader) iter.next(), this);
                // Null results from FileExtension.loadFromXEntry are skipped rather than stored.
                if( ext != null ) {
                    extensions.add(ext);
                }
            } catch (IOException e) {
                logger.logp(Level.WARNING, CLAZZ, "loadFileExtensions",
                        "Can't load extension file resource.",e);
            }
        }
    }
    
    private void loadApplications() {
        List appConfs = loadResources(appsConfiguration, "application");
        Iterator iter = appConfs.iterator();
        Application app;
        while(iter.hasNext()) {
            try {
                app = Application.loadFromXEntry((IXMLReader) iter.next(), this);
                // An entry that throws IOException or IllegalArgumentException is logged and
                // skipped, and the loop goes on with the next entry.
                applications.add(app);
            } catch (IOException e) {
                logger.logp(Level.WARNING, CLAZZ, "loadApplications",
                        "Can't load application file resource.",e);
            } catch (IllegalArgumentException e) {
                logger.logp(Level.WARNING, CLAZZ, "loadApplications",
                        "Can't create application instance with illegal arguments.",e);
            }
        }
    }
    
    private void loadRegRootEntry() {
        // An empty sub-element name makes getEntries return the parsed root element itself.
        xmlRegistries = loadResources(Configuration.registriesConfiguration, "");
    }
    
    List loadResources(String extsConfig, String subElement) {
        InputStream in = null;
        try {
            in = getConfiguration(extsConfig);
        } catch (IOException e2) {
            // After a failure the stream stays null, so getEntries returns an empty list.
            logger.logp(Level.WARNING, CLAZZ, "loadResources",
                    "Can't load resource xml config file named '" + extsConfig + "'", e2);
        }
        List elements = getEntries(in, subElement);
        return elements;
    }
    
    private List getEntries(InputStream is, String subNodeName) {
        List sElements = new ArrayList();
        // No stream or no node name yields an empty list.
        if( is == null || subNodeName == null ) {
            return sElements;
        }
        try {
            // InputStreamReader decodes the stream with the platform default charset.
            IXMLReader xRoot = XMLReader.createReadRoot(new InputStreamReader(is));
            if (xRoot == null) {
                return sElements;
            }
            // An empty name asks for the root element instead of its children.
            if (subNodeName.equals("")) {
                sElements.add(xRoot);
                return sElements;
            }
            IXMLReader[] xSubElements = xRoot.getChildren(subNodeName);
            if( xSubElements == null ) {
                return sElements;
            }
            for (int i = 0; i < xSubElements.length; i++) {
                sElements.add(xSubElements[i]);
            }
        } catch (XMLReaderException xe) {
            // A parse failure is logged and whatever was collected, usually nothing, is returned.
            logger.logp(Level.WARNING, CLAZZ, "getEntries",
                    "Can't get Entries for sub node '" + subNodeName + "'", xe);
        } finally {
            try {
                // The stream is always closed here, and any error from close is ignored.
                is.close();
            } catch (IOException e) {
            }
        }
        return sElements;
    }
}
