package com.ibm.avatar.aom.ingester;

/**
 * API interface for AOM objects.
 */
public interface AOMObject extends AOMPacket {
    /**
     * Retrieve the type that will physically support this AOM
     * interface implementation.
     * 
     * @return the ID of the type of this object
     */
    public AOMTypeID getTypeID();
}
