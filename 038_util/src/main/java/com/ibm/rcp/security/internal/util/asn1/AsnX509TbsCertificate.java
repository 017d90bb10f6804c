/*
 * Lays out the to-be-signed part of an X.509 certificate by registering the inherited fields, with
 * this class's validity between issuer and subject, and ending with optional extensions.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509TbsCertificate extends AsnCertOrCertTemplate {

    protected AsnValidity validity = new AsnValidity();

    public AsnValidityOrOptValidity getValidity() {
        return validity;
    }

    public AsnX509TbsCertificate() {

        extensions.setOptional();

        registerChild(version);
        registerChild(serialNumber);
        registerChild(signatureAlgorithm);
        registerChild(issuer);
        registerChild(validity);
        registerChild(subject);
        registerChild(subjectPublicKeyInfo);

        // Extensions sit inside an explicit tag 3 of class 2; the wrapper and the inner list are
        // both optional, so an absent list can be left out.
        AsnExplicit taggedExtensions = new AsnExplicit(getExtensions(),
                2, 3);
        taggedExtensions.setOptional();
        registerChild(taggedExtensions);
    }

}
