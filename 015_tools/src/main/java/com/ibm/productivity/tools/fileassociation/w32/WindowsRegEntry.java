package com.ibm.productivity.tools.fileassociation.w32;

import com.ibm.productivity.tools.filetype.FileExtension;

/**
 * This class is file association Registry Entry. It includes five parameters to
 * decide the entry;<br>
 * rootKey, It could be HKEY_CLASSES_ROOT, HKEY_CURRENT_USER,
 * HKEY_LOCAL_MACHINE, etc; <br>
 * subKey, which is the default value in rootKey, then is name of subKey;<br>
 * valueName, it can be null, if so, it is the default value in Key.<br>
 * valueData, the content of Key/value;<br>
 * valueType, default REG_SZ, it is the content's data type;<br>
 */

public class WindowsRegEntry {
    /* register entry xml schema node/attribute name */
    public final static String CLAZZ = FileExtension.class.getName();

    /**
     * Node names read from the registries XML.
     */
    public final static String NODE_GROUP = "group";

    public final static String NODE_REG_ENTRY = "registerEntry";

    public final static String NODE_PROGRAM = "program";

    /**
     * Attribute names of a registerEntry node. FileTypeRegContentProvider keeps the same names in
     * its own attrs array, so both must change together.
     */
    public final static String ATT_ID = "id";

    public final static String ATT_ACIONT_FLAG = "actionFlag";

    public final static String ATT_KEY = "key";

    // the key for Vista which replace ATT_KEY
    public final static String ATT_KEY_FOR_VISTA = "keyForVista";

    public final static String ATT_VALUE_NAME = "valueName";

    public final static String ATT_VALUE_DATA = "valueData";

    public final static String ATT_VALUE_TYPE = "valueType";

    public final static String ATT_FOR_ASSO = "forAssociating";

    public final static String ATT_FOR_TEMPLATE = "forTemplate";

    /**
     * Action flag values. An entry's flag defaults to CREATE_VALUE_DATA_FLAG.
     */
    public final static String CREATE_KEY_FLAG = "createKey";

    public final static String CREATE_VALUE_DATA_FLAG = "createValueData";
    
    public final static String CHECK_KEY_FLAG = "checkKey";
    
    public final static String CHECK_VALUE_NAME_FLAG = "checkValueName";
    
    public final static String CHECK_VALUE_DATA_FLAG = "checkValueData";

    public final static String DELETE_KEY_FLAG = "deleteKey";

    public final static String DELETE_VALUE_NAME_FLAG = "deleteValueName";

    // mac name for set value data to null when do unassociating.
    public final static String SET_VALUE_DATA_NULL_FLAG = "setValueDataNull";

    // root key value
    private int rootKey = -2147483645;
    // sub key value
    private String subKey = "";

    // value name string
    private String valueName = null;

    // value data string
    private String valueData = null;

    // value type integer value
    private long valueType = 1L;

    // define whether the entry / register is for associating.
    private boolean isForAssociating = false;
    
    // define whether the entry is for Template.
    private boolean isForTemplate = false;

    // define the entry's action flag
    private String actionFlag = CREATE_VALUE_DATA_FLAG;
    
    //define the entry id
    private String id = "";

    public WindowsRegEntry() {
        new WindowsRegEntry(null, null, null);
    }

    /**
     * A null sKey keeps subKey as the empty string. vName and vData are stored as given, null
     * included.
     */
    public WindowsRegEntry(String sKey, String vName, String vData) {
        if (sKey != null)
            subKey = sKey;
        valueName = vName;
        valueData = vData;
    }
    
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    public int getRootKey() {
        return rootKey;
    }

    public void setRootKey(int rootKey) {
        this.rootKey = rootKey;
    }

    public String getSubKey() {
        return subKey;
    }

    /**
     * Unlike the three-argument constructor, this stores null as given.
     */
    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueData() {
        return valueData;
    }

    public void setValueData(String valueData) {
        this.valueData = valueData;
    }

    public long getValueType() {
        return valueType;
    }

    /**
     * Entries built by FileTypeRegContentProvider get 0 or 1 here.
     */
    public void setValueType(long valueType) {
        this.valueType = valueType;
    }

    public boolean isForAssociating() {
        return isForAssociating;
    }

    public void setForAssociating(boolean isForAssociating) {
        this.isForAssociating = isForAssociating;
    }

    public boolean isForTemplate() {
        return isForTemplate;
    }

    public void setForTemplate(boolean isForTemplate) {
        this.isForTemplate = isForTemplate;
    }

    public String getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }

}
