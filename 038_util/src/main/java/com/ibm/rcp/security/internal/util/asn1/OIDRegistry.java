/*
 * Keeps one process-wide table that links object identifiers to upper-cased names, attribute short
 * names and descriptions, in both directions. Two static tree maps hold the links: one keyed by
 * name or attribute, one keyed by the identifier's value bytes. getInstance builds the single
 * registry on first use and fills both maps from a built-in list, while registerOid and
 * addAlternateAttribute can add more later. The lookup methods read the maps and return null for
 * anything unknown.
 */
package com.ibm.rcp.security.internal.util.asn1;

import java.util.Map;
import java.util.TreeMap;

public class OIDRegistry {

    /**
     * Keys are upper-cased, so name lookups ignore case; a name and its attribute short name both
     * point to the same descriptor, and a key that is registered again replaces the older entry.
     */
    private static Map<String, OidDesc> nameToOidMap = new TreeMap<String, OidDesc>();

    /**
     * Keyed by the identifier's value bytes wrapped in ByteArray, which supplies the ordering this
     * TreeMap needs.
     */
    private static Map<ByteArray, OidDesc> valToOidMap = new TreeMap<ByteArray, OidDesc>();

    /**
     * Inner, non-static class, so each descriptor needs an enclosing registry; that is why the
     * static code creates them through instance.
     */
    public class OidDesc {
        /**
         * The identifier's value bytes as returned by getValueBytes.
         */
        byte[] oid;

        String name = null;

        String attributeName = null;

        String description = null;
    }

    /**
     * Orders keys with AsnObject.byteArrayCompare; TreeMap uses only compareTo, so two wrappers
     * around equal bytes reach the same entry.
     */
    public class ByteArray implements Comparable {
        byte[] val;

        public ByteArray(byte[] value) {
            // Copies the array so later changes to the caller's array cannot alter a key already
            // stored in the map.
            val = value.clone();
        }

        public int compareTo(Object o) {
            return AsnObject.byteArrayCompare(val, ((ByteArray) o).val);
        }

        public boolean equals(ByteArray o) {
            if (compareTo(o) == 0)
                return true;
            else
                return false;
        }
    }

    /**
     * One row of the built-in table: dotted identifier, description, name, attribute short name
     * and an optional second attribute name, which stays null when the four-argument constructor
     * is used.
     */
    private class OIDStrings {
        String strOID;

        String strDesc;

        String strName;

        String strAttribute;

        String strAltAttribute;

        public OIDStrings(String strOID, String strDesc, String strName, String strAttribute) {
            this.strOID = strOID;
            this.strDesc = strDesc;
            this.strName = strName;
            this.strAttribute = strAttribute;
        }

        public OIDStrings(String strOID, String strDesc, String strName, String strAttribute,
                String strAltAttribute) {
            this.strOID = strOID;
            this.strDesc = strDesc;
            this.strName = strName;
            this.strAttribute = strAttribute;
            this.strAltAttribute = strAltAttribute;
        }
    }

    /**
     * Instance field, so it is built, and its Messages lookups are made, when the single registry
     * is constructed. Rows with a null attribute can be reached by name only. Both rows for
     * 0.9.2342.19200300.100.1.1 are loaded, and the second replaces the first under its value key
     * and under USERID and UID, so lookups by any of these give the User Identifier descriptor.
     * The extended-key-usage rows use the same localized text as both description and name.
     */
    private OIDStrings[] KnownOIDs = {
            new OIDStrings("2.5.4.3", "Common Name", "commonName", "CN"),
            new OIDStrings("2.5.4.4", "Surname", "surname", "SN"),
            new OIDStrings("2.5.4.6", "Country Name", "countryName", "C"),
            new OIDStrings("2.5.4.7", "Locality Name", "locality", "L"),
            new OIDStrings("2.5.4.8", "State or Province Name", "stateOrProvince", "ST", "S"),
            new OIDStrings("2.5.4.9", "Street", "street", "street"),
            new OIDStrings("2.5.4.10", "Organization", "organizationName", "O"),
            new OIDStrings("2.5.4.11", "Organizational Unit", "organizationUnitName", "OU"),
            new OIDStrings("2.5.4.12", "Title", "title", "Title"),
            new OIDStrings("2.5.4.36", "User Certificate", "userCertificate", "userCertificate"),
            new OIDStrings("2.5.4.45", "X500 Unique Identifier", "x500UniqueIdentifier",
                    "x500UniqueIdentifier"),
            new OIDStrings("1.2.840.113549.1.9.1", "PKCS#9 E-Mail address", "emailAddress", "EMail"),
            new OIDStrings("0.9.2342.19200300.100.1.1", "User ID", "userId", "uid", "userid"),
            new OIDStrings("0.9.2342.19200300.100.1.1", "User Identifier", "userid", "UID",
                    "userid"),
            new OIDStrings("0.9.2342.19200300.100.1.3", "RFC1274 E-Mail address", "rfc822mailbox",
                    "Mail"),
            new OIDStrings("0.9.2342.19200300.100.1.10", "Manager", "manager", "manager"),
            new OIDStrings("0.9.2342.19200300.100.1.25", "Domain Component", "domainComponent",
                    "DC"),
            new OIDStrings("2.16.840.1.113730.3.1.2", "Department Number", "departmentNumber",
                    "departmentNumber"),
            new OIDStrings("2.16.840.1.113730.3.1.3", "Employee Number", "employeeNumber",
                    "employeeNumber"),
            new OIDStrings("2.16.840.1.113730.3.1.4", "Employee Type", "employeeType",
                    "employeeType"),
            new OIDStrings("2.16.840.1.113730.3.1.40", "User SMIME Certificate",
                    "userSMIMECertificate", "userSMIMECertificate"),

            new OIDStrings("1.2.840.113549.1.1.4", "Algorithm:MD5 with RSA",
                    "md5WithRSA", null),
            new OIDStrings("1.2.840.113549.1.1.5", "Algorithm:Sha-1 with RSA",
                    "SHA1WithRSA", null),

            new OIDStrings(
            // id-kp-serverAuth
                    "1.3.6.1.5.5.7.3.1",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.ServerAuth"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.ServerAuth"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-clientAuth
                    "1.3.6.1.5.5.7.3.2",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.ClientAuth"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.ClientAuth"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-codeSigning
                    "1.3.6.1.5.5.7.3.3",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.CodeSign"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.CodeSign"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-emailProtection
                    "1.3.6.1.5.5.7.3.4",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.EmailProtect"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.EmailProtect"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-ipsecEndSystem
                    "1.3.6.1.5.5.7.3.5",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.IPSECEnd"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.IPSECEnd"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-ipsecTunnel
                    "1.3.6.1.5.5.7.3.6",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.IPSECTunnel"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.IPSECTunnel"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-ipsecUser
                    "1.3.6.1.5.5.7.3.7",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.IPSECUser"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.IPSECUser"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-timeStamping
                    "1.3.6.1.5.5.7.3.8",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.TimeStamp"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.TimeStamp"), //$NON-NLS-1$
                    null),

            new OIDStrings(
            // id-kp-OCSPSigning
                    "1.3.6.1.5.5.7.3.9",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.OCSP"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.OCSP"), //$NON-NLS-1$
                    null),

            new OIDStrings(
                    "1.3.6.1.4.1.311.10.3.1",
                    Messages
                            .getString("str.CertificateValue.ExtendedKeyUsage.MS_KP_CTL_USAGE_SIGNING"), //$NON-NLS-1$
                    Messages
                            .getString("str.CertificateValue.ExtendedKeyUsage.MS_KP_CTL_USAGE_SIGNING"), //$NON-NLS-1$
                    null),

            new OIDStrings(
                    "1.3.6.1.4.1.311.10.3.2",
                    Messages
                            .getString("str.CertificateValue.ExtendedKeyUsage.MS_KP_TIME_STAMP_SIGNING"), //$NON-NLS-1$
                    Messages
                            .getString("str.CertificateValue.ExtendedKeyUsage.MS_KP_TIME_STAMP_SIGNING"), //$NON-NLS-1$
                    null),

            new OIDStrings(
                    "1.3.6.1.4.1.311.10.3.3",
                    Messages
                            .getString("str.CertificateValue.ExtendedKeyUsage.MS_SERVER_GATED_CRYPTO"), //$NON-NLS-1$
                    Messages
                            .getString("str.CertificateValue.ExtendedKeyUsage.MS_SERVER_GATED_CRYPTO"), //$NON-NLS-1$
                    null),

            new OIDStrings("1.3.6.1.4.1.311.10.3.3.1",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_SERIALIZED"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_SERIALIZED"), //$NON-NLS-1$
                    null),

            new OIDStrings(
                    "1.3.6.1.4.1.311.10.3.5",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_WHQL_CRYPTO"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_WHQL_CRYPTO"), //$NON-NLS-1$
                    null),

            new OIDStrings("1.3.6.1.4.1.311.10.3.4", //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_EFS_CRYPTO"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_EFS_CRYPTO"), //$NON-NLS-1$
                    null),

            new OIDStrings("1.3.6.1.4.1.311.10.3.4.1", //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_EFS_RECOVERY"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.MS_EFS_RECOVERY"), //$NON-NLS-1$
                    null),

            new OIDStrings("2.16.840.1.113730.4.1",
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.NS_SERVER_GATED_CRYPTO"), //$NON-NLS-1$
                    Messages.getString("str.CertificateValue.ExtendedKeyUsage.NS_SERVER_GATED_CRYPTO"), //$NON-NLS-1$
                    null)

    };

    // prevent instantiation...
    private OIDRegistry() {
    }

    /**
     * Loads each row of the built-in table; an alternate attribute is added after its row so that
     * it points to the descriptor just made.
     */
    private void initialize() {
        OidDesc theDesc;

        for (int i = 0; i < KnownOIDs.length; i++) {
            try {
                theDesc = internRegisterOid(KnownOIDs[i].strOID, KnownOIDs[i].strDesc,
                        KnownOIDs[i].strName, KnownOIDs[i].strAttribute);

                if (KnownOIDs[i].strAltAttribute != null) {
                    addAlternateAttribute(theDesc, KnownOIDs[i].strAltAttribute);
                }

            } catch (AsnInvalidValueException e) {
                // the built-in OIDs are expected to be valid; an invalid one is skipped
            }
        }
    }

    /**
     * Public way to add an identifier at run time; it holds the registry's lock and passes an
     * invalid dotted string back to the caller as AsnInvalidValueException.
     */
    public synchronized OidDesc registerOid(String rep, String description, String name,
            String attributeName) throws AsnInvalidValueException {
        // If this throws an exception let it be returned to the caller.
        return internRegisterOid(rep, description, name, attributeName);
    }

    private static OidDesc internRegisterOid(String rep, String description, String name,
            String attributeName) throws AsnInvalidValueException {
        AsnObjectIdentifier theOid = new AsnObjectIdentifier();
        // Uses the static instance as the enclosing object, so instance must already be set when
        // this runs.
        OidDesc theDesc = instance.new OidDesc();

        theOid.setValue(rep); // will verify the correctness of 'rep'
        // If there is an exception with the OID then just let it be passed
        // to the caller.

        try {
            // setValue has just succeeded, so an unset value here is treated as an internal error
            // and not as a caller mistake.
            theDesc.oid = theOid.getValueBytes();
        } catch (AsnValueNotSetException e) {
            throw new AsnInternalError(
                    Messages.getString("AsnValueNotSetException_caught_initializing_OID_registry_48")); //$NON-NLS-1$
        }
        theDesc.name = name.toUpperCase();
        if (attributeName != null)
            theDesc.attributeName = attributeName.toUpperCase();
        // The description is kept as given, not upper-cased.
        theDesc.description = description;

        // Entered only after the descriptor is complete; an existing key with the same name or the
        // same bytes is overwritten.
        nameToOidMap.put(name.toUpperCase(), theDesc);
        valToOidMap.put(instance.new ByteArray(theDesc.oid), theDesc);
        if (attributeName != null)
            nameToOidMap.put(attributeName.toUpperCase(), theDesc);

        return theDesc;
    }

    public synchronized OidDesc addAlternateAttribute(OidDesc desc, String alternate) {
        nameToOidMap.put(alternate.toUpperCase(), desc);
        return desc;
    }

    /**
     * Set by getInstance before initialize runs, because internRegisterOid creates inner objects
     * through it.
     */
    private static OIDRegistry instance = null;

    /**
     * Builds the registry lazily under the class lock; the first caller pays for loading the table
     * and later callers get the same object.
     */
    public static synchronized OIDRegistry getInstance() {
        if (instance == null) {
            // Assign first and initialize second: filling the table reads instance, which would
            // still be null in the other order.
            instance = new OIDRegistry();
            instance.initialize();
        }

        return instance;
    }

    /**
     * Returns a new identifier object on each call, so callers can change it without touching the
     * registry; an unknown name gives null, and a null name throws NullPointerException.
     */
    public AsnObjectIdentifier lookup(String name) {
        OidDesc desc = nameToOidMap.get(name.toUpperCase());
        if (desc == null) {
            return null;
        } else {
            AsnObjectIdentifier ident = new AsnObjectIdentifier();
            ident.setValue(desc.oid);
            return ident;
        }
    }

    /**
     * Finds the descriptor by the identifier's value bytes; throws AsnValueNotSetException if oid
     * has no value, and returns null when no descriptor matches.
     */
    public String getDescription(AsnObjectIdentifier oid) throws AsnValueNotSetException {
        OidDesc desc = valToOidMap.get(instance.new ByteArray(oid.getValueBytes()));
        if (desc == null)
            return null;
        else
            return desc.description;
    }

    public String lookup(AsnObjectIdentifier oid) throws AsnValueNotSetException {
        OidDesc desc = valToOidMap.get(instance.new ByteArray(oid.getValueBytes()));
        if (desc == null)
            return null;
        else
            return desc.name;
    }

    public String attributeName(AsnObjectIdentifier oid) throws AsnValueNotSetException {
        OidDesc desc = valToOidMap.get(instance.new ByteArray(oid.getValueBytes()));
        if (desc == null)
            return null;
        else
            return desc.attributeName;
    }
}
