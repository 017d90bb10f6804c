package com.ibm.rcp.security.internal.util.asn1;

/** 
 * A BMPString character string
*/
public class AsnBmpString extends AsnCharacterString {
	/** create an empty object
	 */
	public AsnBmpString(int asnClass, int asnNumber) {
		super(asnClass, asnNumber);
	}

	/** create an empty object
	 */
	public AsnBmpString() {
		super();
		try {
			// The codeset has to be permitted before it can be selected. The value is fixed, so a
			// failure here is an internal error.
			this.addPermittedCodeset(30);
			setCodeset(30);
		}
		catch (AsnInvalidValueException e) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_thrown_setting_IA5_codeset_in_AsnIA5String_constructor_1")); //$NON-NLS-1$
		}
	}

}
