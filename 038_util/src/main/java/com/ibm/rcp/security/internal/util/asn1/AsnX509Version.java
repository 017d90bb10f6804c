/*
 * Holds a certificate version as an explicitly tagged integer that stores the version minus one,
 * with a default whose stored value 0 means version 1.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509Version extends AsnExplicit {

    static public int VERSION_1 = 1;

    static public int VERSION_2 = 2;

    static public int VERSION_3 = 3;

    public int getValue() throws AsnValueNotSetException {
        long longValue;
        try {
            longValue = ((AsnInteger) getBase()).getValue();
        } catch (AsnValueOutOfRangeException e) {
            return 0; // This should never happen.
        }
        // Maps stored to public numbers: a stored 2 returns 3, the value of VERSION_3, and
        // setValue(3) stores 2.
        return (int) longValue + 1;
    }

    public void setValue(int value) {

        ((AsnInteger) getBase()).setValue(value - 1L);
    }

    private void init() {
        AsnExplicit taggedValue = new AsnExplicit(new AsnInteger(), 2,
                0);

        ((AsnInteger) taggedValue.getBase()).setValue(0L);
        setDefaultValue(taggedValue);
    }

    public AsnX509Version() {

        super(new AsnInteger(), 2, 0);
        init();
    }

    public AsnX509Version(int version) {

        super(new AsnInteger(), 2, 0);
        init();
        setValue(version);

    }
}
