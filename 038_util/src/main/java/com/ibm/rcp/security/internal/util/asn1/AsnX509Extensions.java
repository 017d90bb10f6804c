/*
 * Holds a certificate's extension list as a sequence-of whose elements are AsnX509Extension
 * objects, and finds, adds or removes one by object identifier. Every lookup scans the children in
 * order and the first match wins; findOrMakeExtension builds on getExtension and appends only when
 * nothing matches.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509Extensions extends AsnSequenceOf {

    static private Class extensionClass = null;

    AsnX509Extensions() {
        try {
            // The element class is loaded by name once and cached in the static field for all
            // later instances; failures surface as unchecked errors, not checked exceptions.
            if (extensionClass == null) {
                try {
                    extensionClass = Class
                            .forName("com.ibm.rcp.security.internal.util.asn1.AsnX509Extension"); //$NON-NLS-1$
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            setElementType(extensionClass);
        } catch (AsnInvalidValueException e) {
            throw new AsnInternalError(
                    Messages
                            .getString("AsnInvalidValueException_caught_setting_Extension_element-type_1")); //$NON-NLS-1$
        }
    }

    public AsnX509Extension getExtension(AsnObjectIdentifier extension)
            throws AsnValueNotSetException {

        if (!isValueValid())
            return null;

        AsnX509Extension child = null;
        for (int i = 0; i < childCount(); i++) {
            child = (AsnX509Extension) child(i);
            // An extension whose id is unset makes this comparison throw AsnValueNotSetException,
            // which reaches the caller; a list without a valid value gives null at once.
            if (child.getExtnId().equals(extension))
                return child;
        }

        return null;
    }

    public AsnX509Extension findOrMakeExtension(AsnObjectIdentifier extension)
            throws AsnValueNotSetException {
        AsnX509Extension ext;

        if ((ext = getExtension(extension)) != null)
            return ext;

        ext = (AsnX509Extension) addChildObject();
        ext.getExtnId().setValue(extension);
        // Only a newly added extension gets critical set to false; an existing match is returned
        // with its criticality untouched.
        ext.getCritical().setValue(false);
        return ext;
    }

    public void removeExtension(AsnObjectIdentifier extension) {

        if (!isValueValid())
            return;

        AsnX509Extension child = null;
        for (int i = 0; i < childCount(); i++) {
            child = (AsnX509Extension) child(i);
            try {
                if (child.getExtnId().equals(extension)) {
                    // Removes just the first match and returns, so the loop does not go on over
                    // shifted indexes; children with an unset id are passed over by the empty
                    // catch.
                    removeChildObject(child);
                    return;
                }
            } catch (AsnValueNotSetException e) {
            }
        }
    }
}
