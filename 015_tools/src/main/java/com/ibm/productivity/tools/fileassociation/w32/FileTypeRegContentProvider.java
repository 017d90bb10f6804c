package com.ibm.productivity.tools.fileassociation.w32;

import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.filetype.IXMLReader;
import com.ibm.productivity.tools.filetype.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is file association registers content provider. Aim to organize
 * file's registers contents. Every register sub key is supplied as a node.
 * Every sub entry is supplied as an attribute which separated "${attrsep}",
 * the last attribute of every node is followed by "${entrySep}". For example:
 * "id=fileId${attrsep}actionFlag=createKey${attrsep}key=reg key1${attrsep}valueData=//root${attrsep}valueType=REG_SZ${entrySep}
 * id=fileId${attrsep}actionFlag=createValueData${attrsep}key=reg key1${attrsep}valueData=//root${attrsep}valueType=REG_SZ${entrySep}"
 */

public class FileTypeRegContentProvider {

    /*
     * According to the Register sequence, Registers are divided into following
     * groups
     */
    public final static String COMMON_REG_GROUP_ID = "common.reg.group.id";

    public final static String APP_REG_GROUP_ID = "common.reg.group.id";

    public final static String ASSO_REG_GROUP_ID = "asso.reg.group.id";

    public final static String CONTEXT_NEW_REG_GROUP_ID = "context.new.reg.group.id";
    
    public final static String CHECK_ASSO_GROUP_ID = "check.asso.group.id";

    public final static String UNASSO_REG_GROUP_ID = "unasso.reg.group.id";

    public final static String CLEAR_COMMON_REG_GROUP_ID = "clear.common.reg.group.id";
    
    public final static String CLEAR_APP_REG_GROUP_ID = "clear.app.reg.group.id";

    /**
     * Used as the source class name in log records.
     */
    private final static String CLAZZ = FileTypeRegContentProvider.class
            .getName();

    private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");

    private static final String attrSep = "${attrsep}";

    private static final String entrySep = "${entrySep}";

    /**
     * Written in place of an attribute the XML node lacks, so every entry keeps exactly
     * attrs.length fields. getRegEntries skips it, and the entry keeps its default for that field.
     */
    private static final String nullHolder = "${null}";

    /**
     * Fixed order of fields in each serialized entry. The last name is always closed by entrySep
     * and the others by attrSep, so appending a name changes which field ends an entry.
     */
    private static String[] attrs = { "id", "actionFlag", "key", "valueName",
            "valueData", "forTemplate", "forAssociating", "valueType" };

    /*
     * Each row in registriesGrps variable is a register group, first element
     * composed by the group node name in xml file, its value is comprised by
     * xml file. The second element is each register's content format string.
     * The third element is the id for every register group.
     */
    private Object[][] registriesGrps = {
            { "commonRegistriesGroup", null, COMMON_REG_GROUP_ID },
            { "associationRegistiesGroup", null, ASSO_REG_GROUP_ID },
            { "contextNewRegistriesGroup", null, CONTEXT_NEW_REG_GROUP_ID },
            { "checkAssociationRegistriesGroup", null, CHECK_ASSO_GROUP_ID},
            { "unAssociationRegistriesGroup", null, UNASSO_REG_GROUP_ID },
            { "clearCommonRegisriesGroup", null, CLEAR_COMMON_REG_GROUP_ID }};

    /*
     * this variable aims to store all string modifiers. These modifiers should
     * be replaced with real strings. Every row holds a modifier and the real
     * string that replaces it.
     */
    private String[][] strHolders = null;

    // the file extension name
    private String fExt = "";

    // the file extension supported application executive file path.
    private String appPath = "";

    // the file extension supported application name
    private String appName = "";

    // the file extension supported application executive file name.
    private String execName = "";

    // the file extension supported application file type default description
    private String fileTypeDesc = "";

    // the file extension context menu new file associated file path in launcher
    // bundle.
    private String contextFile = "";

    // the file extension support launcher bundle's path
    private String launcherPath = "";

    // the file extension support application type icon index in
    // executive file
    private String iconIndex = "0";

    // the configuration which related to the file extension
    private Configuration configuration;

    // program id string
    private static String programId = null;

    /**
     * Builds the placeholder table for one extension and serializes each group of the
     * configuration's registries XML. The launcher path, the supported application and its exec
     * are dereferenced without null checks.
     */
    public FileTypeRegContentProvider(FileExtension fileExt, Configuration conf) {
        configuration = conf;
        launcherPath = configuration.getLauncherBundlePath();
        launcherPath = launcherPath.replace('/', '\\');
        // Ensures exactly one trailing backslash. For example, "lb/" becomes "lb\", and
        // contextFile for extension id xyz becomes "lb\initialFiles\init.xyz".
        if (!launcherPath.endsWith("\\"))
            launcherPath = launcherPath.concat("\\");
        appName = fileExt.getSupportedApp().getName();
        // Without an application type, the icon index stays "0".
        if (fileExt.getApplicationType() != null)
            iconIndex = String.valueOf(fileExt.getSupportedApp().getTypeIconIndex(fileExt.getApplicationType()));
        execName = fileExt.getSupportedApp().getExecName();
        fExt = fileExt.getId();
        // Forward slashes become backslashes and ".exe" is always appended, so an exec of "a/b"
        // yields "a\b.exe".
        appPath = fileExt.getSupportedApp().getExec().replace('/', '\\')
                + ".exe";
        fileTypeDesc = Message.getMessage(fileExt.getName());
        contextFile = new StringBuilder().append(launcherPath).append(
                "initialFiles\\init").append(".").append(fExt).toString();
        // programId is static. It is read once from the "program" child of the first instance's
        // configuration and then shared by every later instance, even one built with another
        // configuration.
        if (programId == null) {
            IXMLReader reader = configuration.getRootRegistries()
                    .getChild("program");
            programId = reader.getString("id");
        }
        // Each placeholder is replaced in row order when getRegEntries resolves a group string.
        strHolders = new String[][] { { "${fileExt}", fExt },
                { "${progIdName}", programId }, { "${appPath}", appPath },
                { "${appName}", appName }, { "${iconIndex}", iconIndex },
                { "${execName}", execName },
                { "${fileTypeDesc}", fileTypeDesc },
                { "${contextMenuNew}", Message.getMessage(Message.CONTEXT_NEW_MENU)},
                { "${contextMenuOpen}", Message.getMessage(Message.CONTEXT_OPEN_MENU)},
                { "${contextMenuEdit}", Message.getMessage(Message.CONTEXT_EDIT_MENU)},
                { "${contextFile}", contextFile } };

        // get the register groups' register strings
        for (int i = 0; i < registriesGrps.length; i++) {
            // Each group is serialized once per instance. If getEntriesStrs returns null, the slot
            // stays null, and getRegEntries returns an empty array for that group id.
            if (registriesGrps[i][1] == null) {
                registriesGrps[i][1] = getEntriesStrs((String) registriesGrps[i][0]);
            }
        }
    }

    /**
     * Returns the entries of the first group whose id equals groupId, with placeholders resolved.
     * An unknown id yields an empty array. Every call parses the group string again.
     */
    public WindowsRegEntry[] getRegEntries(String groupId) {
        // prepare list of all entries
        List regEntries = new ArrayList();
        // prepare string buffer to hold all entries.
        StringBuffer sbEntries = null;

        // get the register string buffer from all register groups' string
        for (int i = 0; i < registriesGrps.length; i++) {
            if (registriesGrps[i][1] != null
                    && registriesGrps[i][2].equals(groupId)) {
                sbEntries = new StringBuffer(registriesGrps[i][1].toString());
                break;
            }
        }
        if (sbEntries != null) {
            // replace string holders to real string.
            for (int i = 0; i < strHolders.length; i++) {
                sbEntries = replaceAll(sbEntries, strHolders[i][0],
                        strHolders[i][1]);
            }
        } else
            return new WindowsRegEntry[0];
        // string array all register entries
        String[] entries = tokenizerString(sbEntries.toString(), entrySep);
        for (int i = 0; i < entries.length; i++) {
            String[] attrs = tokenizerString(entries[i], attrSep);
            WindowsRegEntry wRegEntry = new WindowsRegEntry();
            for (int j = 0; j < attrs.length; j++) {
                String attr = attrs[j];
                // Filler for a missing attribute carries no name or value.
                if (attr.equals(nullHolder))
                    continue;
                // Splits at the first '=' only, so a value may itself contain '='.
                int idx = attr.indexOf("=");
                if (idx != -1) {
                    String attrName = attr.substring(0, idx).trim();
                    String attrVal = attr.substring(idx + 1).trim();
                    // if the string value is "null" value, then use an
                    // empty string value.
                    if (attrVal.equals("null"))
                        attrVal = "";
                    if (attrName.equals("id")) {
                        wRegEntry.setId(attrVal);
                    } else if (attrName.equals("key")) {
                        wRegEntry.setSubKey(attrVal);
                    } else if (attrName.equals("valueName")) {
                        wRegEntry.setValueName(attrVal);
                    } else if (attrName.equals("valueData")) {
                        wRegEntry.setValueData(attrVal);
                    } else if (attrName.equals("forTemplate")) {
                        // Only "true", in any case, gives true. Any other value gives false.
                        wRegEntry.setForTemplate(new Boolean(attrVal)
                                .booleanValue());
                    } else if (attrName.equals("forAssociating")) {
                        wRegEntry.setForAssociating(new Boolean(attrVal)
                                .booleanValue());
                    } else if (attrName.equals("valueType")) {
                        // valueType ends up 0 or 1 here; see getRegType.
                        wRegEntry.setValueType(getRegType(attrVal));
                    }
                }
            }
            // An entry is added even when none of its fields matched, so each serialized entry
            // maps to exactly one WindowsRegEntry.
            regEntries.add(wRegEntry);
        }
        return (WindowsRegEntry[]) regEntries
                .toArray(new WindowsRegEntry[regEntries.size()]);
    }

    // private methods

    /**
     * convert the register entries of the given group to the sub register
     * format string.
     * 
     * @param groupId
     *            the group id in the registries xml file
     * @return the format string buffer, or null if the group is not found
     */
    private StringBuffer getEntriesStrs(String groupId) {
        // An exception midway still returns the partial buffer, not null. Only a missing root,
        // group list or group gives null.
        StringBuffer sBuf = new StringBuffer();

        // On Vista or later, keyForVista replaces key when the node has it; otherwise key is used.
        boolean isVista = WindowsRegisterHelper.getInstance()
                .isVistaOrLaterVersion();

        try {

            // retrieve the register entries of the group under the root
            // registries.
            IXMLReader xRoot = configuration.getRootRegistries();
            if (xRoot == null)
                return null;
            IXMLReader[] xGroups = xRoot.getChildren(WindowsRegEntry.NODE_GROUP);

            if (xGroups == null)
                return null;
            IXMLReader[] xEntries = null;
            for (int i = 0; i < xGroups.length; i++) {
                // The first group whose id matches is used; later groups with the same id are
                // ignored.
                if (xGroups[i].getString("id").equals(groupId)) {
                    xEntries = xGroups[i]
                            .getChildren(WindowsRegEntry.NODE_REG_ENTRY);
                    break;
                }
            }
            if (xEntries == null)
                return null;
            // xml tag node attributes conversion.
            // convert every register xml reader node to the string
            for (int i = 0; i < xEntries.length; i++) {
                String sep = attrSep;
                // convert every register node's attributes to the string
                for (int j = 0; j < attrs.length; j++) {
                    if (j == attrs.length - 1)
                        sep = entrySep;
                    String value = "";
                    if (isVista && attrs[j].equals("key")) {
                        value = xEntries[i].getString("keyForVista");
                        if (value == null)
                            value = xEntries[i].getString(attrs[j]);
                    } else {
                        value = xEntries[i].getString(attrs[j]);
                    }
                    if (value != null)
                        sBuf.append(attrs[j] + "=" + value + sep);
                    else
                        sBuf.append(nullHolder + sep);
                }
            }
        } catch (Exception e) {
            logger.logp(Level.WARNING, CLAZZ,
                    "getEntriesStrs",
                    "Exception thrown by get string buffer for groupId:"
                            + groupId + ".", e);
        }
        return sBuf;
    }

    /**
     * replace all occurrences of strToRep in a copy of the string buffer sBuf
     * with repStr.
     * 
     * @param sBuf
     *            the target string buffer
     * @param strToRep
     *            the string to be replaced
     * @param repStr
     *            the replacement string
     * @return a new string buffer with all replacements done
     */
    public StringBuffer replaceAll(StringBuffer sBuf, String strToRep,
            String repStr) {
        // Works on a copy, so the caller's buffer is left unchanged.
        StringBuffer strBuf = new StringBuffer(sBuf.toString());
        int idx = -1;

        if (strBuf == null)
            return strBuf;
        // replace all strToRep strings with value repStr
        while ((idx = strBuf.indexOf(strToRep)) != -1) {

            // The search restarts from the start after each replacement, so repStr must not
            // contain strToRep or the loop never ends.
            strBuf.replace(idx, idx + strToRep.length(), repStr);
        }
        return strBuf;
    }

    /**
     * Splits on every occurrence of delimStr and trims each piece. Empty pieces between delimiters
     * are kept. The remainder after the last delimiter is kept untrimmed, and only when non-empty.
     * For example, with ";" as delimiter, " a ; ;b" gives ["a", "", "b"] and "a;b;" gives ["a",
     * "b"].
     */
    public String[] tokenizerString(String str, String delimStr) {
        List sList = new ArrayList();
        int idx = -1;
        while ((idx = str.indexOf(delimStr)) != -1) {
            sList.add(str.substring(0, idx).trim());
            str = str.substring(idx + delimStr.length());
        }
        if (!str.equals(""))
            sList.add(str);
        String[] strs = new String[sList.size()];
        sList.toArray(strs);
        return strs;
    }

    /**
     * This method change a String type to Long type
     * 
     * @param type
     *            String type
     * @return long type
     */
    private long getRegType(String type) {
        // Only "REG_NONE" maps to 0. Every other name maps to 1, the same as WindowsRegEntry's
        // default valueType.
        if (type.equals("REG_NONE")) {
            return 0;
        }
        return 1;
    }
}
