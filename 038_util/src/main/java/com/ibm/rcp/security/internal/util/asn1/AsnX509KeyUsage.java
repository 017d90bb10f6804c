/*
 * Names the key-usage bits of a named-bit string: each Usage_ field is a bit position from 0 to 8,
 * and each Usages_ field is the single-bit mask for that position.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509KeyUsage extends AsnNamedBits {
    public AsnX509KeyUsage(int implicitTagClass, int implicitTag) {
        super(implicitTagClass, implicitTag);

    }

    public AsnX509KeyUsage() {
        super();
    }

    public static int Usage_digitalSignature = 0;

    public static int Usage_nonRepudiation = 1;

    public static int Usage_keyEncipherment = 2;

    public static int Usage_dataEncipherment = 3;

    public static int Usage_keyAgreement = 4;

    public static int Usage_keyCertSign = 5;

    public static int Usage_cRLSign = 6;

    public static int Usage_encipherOnly = 7;

    public static int Usage_decipherOnly = 8;

    /**
     * Masks are computed from the positions when the class is initialized, e.g. keyCertSign at
     * position 5 gives 1 << 5 = 32 and decipherOnly at 8 gives 256; masks can be OR-ed, so
     * digitalSignature with keyEncipherment is 1 | 4 = 5.
     */
    public static int Usages_digitalSignature = (1 << Usage_digitalSignature);

    public static int Usages_nonRepudiation = (1 << Usage_nonRepudiation);

    public static int Usages_keyEncipherment = (1 << Usage_keyEncipherment);

    public static int Usages_dataEncipherment = (1 << Usage_dataEncipherment);

    public static int Usages_keyAgreement = (1 << Usage_keyAgreement);

    public static int Usages_keyCertSign = (1 << Usage_keyCertSign);

    public static int Usages_cRLSign = (1 << Usage_cRLSign);

    public static int Usages_encipherOnly = (1 << Usage_encipherOnly);

    public static int Usages_decipherOnly = (1 << Usage_decipherOnly);
}
