/*
 * Wraps a native Windows registry library behind Java methods that read, write, create, enumerate
 * and delete registry keys and values under a given predefined root. A static initializer loads
 * the library when the class is first used. Each public operation then calls one or two private
 * native methods, turns their integer status into a boolean with zero meaning success, and writes
 * a FINEST trace through a shared logger. The Windows version check and the admin check are cached
 * in static fields after their first call. The root key, user policy and debug extension fields
 * are only stored and returned here, because every registry call takes its root as an explicit
 * hKey argument.
 */
package com.ibm.productivity.tools.fileassociation.w32;

import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Date;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WindowsRegisterHelper {
    /**
     * Predefined Windows root key handles, passed as hKey to every registry method;
     * getKeyDescription maps each one back to its name for logging.
     */
    public static final int HKEY_CLASSES_ROOT =         0x80000000;
    public static final int HKEY_CURRENT_USER=          0x80000001;
    public static final int HKEY_LOCAL_MACHINE=         0x80000002;
    public static final int HKEY_USERS =                0x80000003;
    public static final int HKEY_CURRENT_CONFIG =       0x80000005;
    /**
     * Win32 registry value type codes, passed as valueType to setValue; REG_DWORD and
     * REG_DWORD_LITTLE_ENDIAN share the code 4.
     */
    public static final long REG_NONE                    = 0L;         // No value type
    public static final long REG_SZ                      = 1L;         // Unicode nul terminated string
    public static final long REG_EXPAND_SZ               = 2L;         // Unicode nul terminated string
                                                        // (with environment variable references)
    public static final long REG_BINARY                  = 3L;         // Free form binary
    public static final long REG_DWORD                   = 4L;         // 32-bit number
    public static final long REG_DWORD_LITTLE_ENDIAN     = 4L;         // 32-bit number (same as REG_DWORD)
    public static final long REG_DWORD_BIG_ENDIAN        = 5L;         // 32-bit number
    public static final long REG_LINK                    = 6L;         // Symbolic Link (unicode)
    public static final long REG_MULTI_SZ                = 7L;         // Multiple Unicode strings
    public static final long REG_RESOURCE_LIST           = 8L;         // Resource list in the resource map
    public static final long REG_FULL_RESOURCE_DESCRIPTOR= 9L;         // Resource list in the hardware description
    public static final long REG_RESOURCE_REQUIREMENTS_LIST   = 10L;

    /**
     * Kept null; when passed as valueName it reaches the native calls unchanged.
     */
    public static final String DEFAULT_REG_VALUE_NAME = null;

    /**
     * Lazily filled caches shared by all instances; null means the check has not run yet.
     */
    private static Boolean isVistaOrLater = null;
    private static Boolean isCurrentUserAdmin = null;
    /**
     * Shared instance returned by getInstance, created on its first call with HKEY_LOCAL_MACHINE
     * as the root.
     */
    private static WindowsRegisterHelper instance = null;
    private static final String CLAZZ =WindowsRegisterHelper.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");

    /**
     * Stored for callers through getters and setters only; no registry call in this class reads
     * these three fields.
     */
    private int currentRootKey = HKEY_LOCAL_MACHINE;
    private int userPolicy = 4;
    private String debugRegDllExts = null;
    /**
     * Last debug flag sent to the native library, so setDllDebugFlag can skip sending the same
     * value again.
     */
    private boolean isRegDllLogInfo = false;

    //Load registry dll
    static {
        String method = "static{}";
        try {
            // System.loadLibrary searches java.library.path for the given name; if it fails, the
            // catch block below tries an absolute path instead.
            System.loadLibrary("seditorReg.dll");
        } catch (UnsatisfiedLinkError e) {
            // The dll could not be loaded through the OSGi header "Bundle-NativeCode",
            // so try to load it from lib/win32 relative to the code source location
            logger.logp(Level.FINE, CLAZZ, "static{}", "Failed to load registry library by OSGi header 'Bundle-NativeCode'.",e);
            try {
                // Fallback path: the class's code source location, for example a folder
                // /plugins/tools/bin/, has ../lib/win32/seditorReg.dll appended and is then loaded
                // by its absolute OS path.
                ProtectionDomain pd = WindowsRegisterHelper.class.getProtectionDomain();
                CodeSource cs = pd.getCodeSource();
                URL url = cs.getLocation();
                String urlStr = url.getFile();
                IPath path = new Path(urlStr).append("../lib/win32/seditorReg.dll");
                System.load(path.toOSString());
            } catch (UnsatisfiedLinkError e1) {
                // If this attempt also fails, only a warning is logged and the class still loads,
                // but the first native call will then throw UnsatisfiedLinkError.
                logger.logp(Level.WARNING, CLAZZ, "static{}","Failed to load registry library by absolute path.",e1);
            }
        }
    }

    /**
     * Creates the shared instance on first use; setRootKey on it changes the stored root for every
     * caller that uses getInstance.
     */
    public static WindowsRegisterHelper getInstance() {
        if (instance == null) {
            instance = new WindowsRegisterHelper(HKEY_LOCAL_MACHINE);
        }
        return instance;
    }
    
    /**
     * Construction method
     */
    public WindowsRegisterHelper(int rootKey){
        this.currentRootKey = rootKey;
    }

    /**
     * Set up root key
     * @param rootKey
     */
    public void setRootKey(int rootKey){
        this.currentRootKey = rootKey;
    }

    /**
     * Get root key instance
     * @return
     */
    public int getRootKey(){
        return this.currentRootKey;
    }

    /**
     * Get user policy value
     * @return
     */
    public int getUserPolicy() {
        return this.userPolicy;
    }

    /**
     * Set up user policy
     * @param userPolicy
     */
    public void setUserPolicy(int userPolicy) {
        this.userPolicy = userPolicy;
    }

    /**
     * Get debug reg dll extention name
     * @return
     */
    public String getDebugRegDllExts() {
        return debugRegDllExts;
    }

    /**
     * Set dll extention name
     * @param debugRegDllExts
     */
    public void setDebugRegDllExts(String debugRegDllExts) {
        this.debugRegDllExts = debugRegDllExts;
    }

    /**
     * Force Windows System refresh Windows Register
     */
    public void refreshReg() {
        refreshRegistry();
    }

    /**
     * If the logInfo is true, the logs for dll will be loged on
     */
    public boolean setDllDebugFlag(boolean isLogInfo) {
        // Returns true without a native call when the flag is unchanged. Otherwise the field is
        // updated before the native call, so it keeps the new value even when setDebugFlag returns
        // nonzero and this returns false.
        if( isRegDllLogInfo == isLogInfo ) {
            return true;
        }
        isRegDllLogInfo = isLogInfo;
        return setDebugFlag(isRegDllLogInfo) == 0;
    }

    /**
     * True only when the native query returns 0; the trace string is built only when FINEST is
     * enabled.
     */
    public boolean queryKey(int hKey, String keyPath) {
        boolean success = false;
        if( queryRegKey(hKey, keyPath) ==0 ) {
            success = true;
        }
        if( logger.isLoggable(Level.FINEST) ) {
            logp("queryRegKey", hKey, keyPath, null, null, String.valueOf(success));
        }
        return success;
    }

    /**
     * Returns the native result unchanged; null means nothing was read, and is logged as an empty
     * ValueData.
     */
    public String getValue(int hKey, String keyPath, String valueName) {
        String valueData = null;
        String rStr = getRegValue(hKey, keyPath, valueName);
        if( rStr != null ) {
            valueData = rStr;
        }
        if( logger.isLoggable(Level.FINEST) ) {
            logp("getValue", hKey, keyPath, valueName, null , valueData);
        }
        return valueData;
    }

    /**
     * notCreateKey is passed straight to the native call, which decides whether a missing key is
     * created; the result is true only on a status of 0.
     */
    public boolean setValue(int hKey, String keyPath, String valueName, String valData, long valueType, boolean notCreateKey) {
        boolean rt = setRegValue(hKey, keyPath, valueName, valData, valueType, notCreateKey) == 0;
        if( logger.isLoggable(Level.FINEST) ) {
            logp("setValue", hKey, keyPath, valueName, valData, String.valueOf(rt));
        }
        return rt;
    }

    public boolean createKey(int hKey, String keyPath) {
        boolean rt = createRegKey(hKey, keyPath) == 0;
        if( logger.isLoggable(Level.FINEST) ) {
            logp("createRegKey", hKey, keyPath, null, null, String.valueOf(rt));
        }
        return rt;
    }
    
    /**
     * Deleting a key that the query does not find counts as success and returns true; only a real
     * delete attempt can return false.
     */
    public boolean deleteKey(int hKey, String keyPath) {
        boolean rt = true;
        if( queryRegKey(hKey, keyPath) == 0 ) {
            rt = deleteRegKey(hKey, keyPath) == 0;
            if( logger.isLoggable(Level.FINEST) ) {
                logp("deleteKey", hKey, keyPath, null, null, String.valueOf(rt));
            }
        } else {
            if( logger.isLoggable(Level.FINE) ) {
                logger.fine("No such key '" + keyPath + "' could be deleted.");
            }
        }
        return rt;
    }
    
    public boolean deleteValue(int hKey, String keyPath, String valueName) {
        boolean rt = true;
        // A value whose read returns null is treated as absent: nothing is deleted and true is
        // returned.
        if( getRegValue(hKey, keyPath, valueName) != null ) {
            rt = deleteRegValue(hKey, keyPath, valueName) == 0;
            if( logger.isLoggable(Level.FINEST) ) {
                logp("deleteValue", hKey, keyPath, valueName, null, String.valueOf(rt));
            }
        } else {
            if( logger.isLoggable(Level.FINE) ) {
                logger.fine("No such key '" + keyPath + "' and value '" + valueName + "' could be deleted.");
            }
        }
        return rt;
    }

    /**
     * A null native result becomes an empty array so callers can loop without a check; the cast
     * needs the native side to build a real String[], not just an Object[] of strings.
     */
    private String[] getEnumValueDataPairs(int hKey, String keyPath) {
        Object[] objs = getRegEnumValueDataPairs(hKey, keyPath);
        if( objs == null ) {
            return new String[0];
        }
        return (String[])objs;
    }

    public String[][] getValuesAndDatas(int hKey, String keyPath) {
        // Each native pair is "name**::data", so "Path**::C:\app" splits into {"Path", "C:\app"}.
        String splitFlag = "**::";
        String[] pairs = getEnumValueDataPairs(hKey, keyPath);
        String[][]valueDatas = new String[pairs.length][2];
        for(int i = 0; i < pairs.length; i++) {
            // A null pair leaves both cells of that row null, and the row stays in the result.
            if( pairs[i] == null ) {
                continue;
            }
            int index = pairs[i].indexOf(splitFlag);
            // With no separator (-1) or one at the very start (0), the whole string becomes the
            // name and the data is "", so "**::abc" yields {"**::abc", ""}.
            if( index <= 0 ) {
                valueDatas[i][0] = pairs[i];
                valueDatas[i][1] = "";
            } else {
                valueDatas[i][0] = pairs[i].substring(0, index);
                valueDatas[i][1] = pairs[i].substring(index + splitFlag.length());
            }
        }
        return valueDatas;
    }

    public String[] getEnumSubKeys(int hKey, String keyPath) {
        Object []objs = getRegEnumSubKeys(hKey, keyPath);
        if( objs == null ) {
            return new String[0];
        }
        return (String[])objs;
    }
    
    /**
     * The native version check runs once; later calls return the cached Boolean.
     */
    public boolean isVistaOrLaterVersion() {
        if ( isVistaOrLater != null )
            return isVistaOrLater.booleanValue();
        isVistaOrLater = new Boolean(isVistaOrLaterVer());
        return isVistaOrLater.booleanValue();
    }

    public boolean isCurrentUserInAdminsGroup() {
        if ( isCurrentUserAdmin == null ) {
            // Admin rights are detected by trying to create (and remove) a temporary key
            Random ran = new Random(new Date().getTime());
            String keypath = String.valueOf(ran.nextDouble() * 10000d);
            boolean successed = createKey(WindowsRegisterHelper.HKEY_CLASSES_ROOT, keypath);
            if( successed ) {
                // The probe key is removed again; the result of the delete does not change the
                // cached answer.
                deleteKey(WindowsRegisterHelper.HKEY_CLASSES_ROOT, keypath);
            }
            isCurrentUserAdmin = new Boolean(successed);
        }
        return isCurrentUserAdmin.booleanValue();
    }

    /**
     * Builds a multi-line trace; null name, data and result print as empty, while an unknown hKey
     * prints as "null" because StringBuffer appends a null String that way.
     */
    private void logp(String method, int hKey, String keyPath, String valueName, String valData, String rt) {
        StringBuffer buf = new StringBuffer();
        buf.append("Method: "); buf.append(method);
        buf.append("\nKey: "); buf.append(getKeyDescription(hKey));
        buf.append("\nKeyPath: "); buf.append(keyPath);
        buf.append("\nValueName: "); buf.append(valueName == null ? "" : valueName);
        buf.append("\nValueData: "); buf.append(valData == null ? "" : valData);
        buf.append("\nReturnValue: "); buf.append(rt == null ? "" : rt);
        logger.finest(buf.toString());
    }

    /**
     * Returns null for any handle other than the five predefined roots.
     */
    private String getKeyDescription(int hKey) {
        String key = null;
        switch (hKey) {
            case HKEY_CLASSES_ROOT:
                key = "HKEY_CLASSES_ROOT";
                break;
            case HKEY_CURRENT_USER:
                key = "HKEY_CURRENT_USER";
                break;
            case HKEY_LOCAL_MACHINE:
                key = "HKEY_LOCAL_MACHINE";
                break;
            case HKEY_USERS:
                key = "HKEY_USERS";
                break;
            case HKEY_CURRENT_CONFIG:
                key = "HKEY_CURRENT_CONFIG";
                break;
            default:
                key = null;
                break;
        }
        return key;
    }
    
    /**
     * Native entry points in the loaded library; callers treat an int result of 0 as success and
     * any other value as failure.
     */
    private native boolean isVistaOrLaterVer();
    private native boolean isCurUserInAdminsGrp();
    private native void refreshRegistry();
    private native int setDebugFlag(boolean logInfo);
    private native int queryRegKey(int hKey, String keyPath);
    private native String getRegValue(int hKey, String keyPath, String valueName);
    private native int deleteRegKey(int hKey, String keyPath);
    private native int deleteRegValue(int hKey, String keyPath, String valueName);
    private native Object[] getRegEnumValueDataPairs(int hKey, String keyPath);
    private native Object[] getRegEnumSubKeys(int hKey, String keyPath);
    private native int createRegKey(int hKey, String keyPath);
    private native int setRegValue(int hKey, String keyPath, String valueName, String valData, long valueType, boolean notCreateKey);
}
