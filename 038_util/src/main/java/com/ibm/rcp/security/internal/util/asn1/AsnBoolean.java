package com.ibm.rcp.security.internal.util.asn1;

/** 
 * A Boolean primitive, capable of having
 * states: unset, True or False
*/
public class AsnBoolean extends AsnPrimitive {
	
	/** create an empty object
	 */
	AsnBoolean() {
		super(0, 1);

	}
	
	/** create an object initialised with val
	 */
	AsnBoolean(boolean val) {
		super(0, 1);

		this.setValue(val);
	}

	public int parseValue( AsnObject.InDesc in )
	throws AsnSyntaxException {
		boolean value;

		/* any non-zero byte is read as true */
		try {
			// Any non-zero byte reads as true. Exactly one byte is consumed, which is why 1 is
			// returned. Running out of data becomes a syntax error.
			value =  (in.next() != 0!=false);
		} catch (AsnValueNotSetException e) {
			throw new AsnSyntaxException(e, Messages.getString("Out_of_data_parsing_AsnBoolean_value_1")); //$NON-NLS-1$
		}

		this.value = value;
		this.valueValid = true;
		this.valueChanged();

		return 1;
	}

	protected byte[] getValueBytes() 
	throws AsnValueNotSetException {
		if (!valueValid)
			throw new AsnValueNotSetException(Messages.getString("AsnBoolean_value_not_set_2")); //$NON-NLS-1$

		byte[] ret = new byte[1];

		// True is always encoded as 0xFF.
		if (value)
			ret[0] = (byte)255;		/* if any bit set, it is true */
		else ret[0] = (byte)0;

		return ret;
	}

	private boolean value=false;
	private boolean valueValid=false;

	/** get the boolean value
	 */
	public boolean getValue()
	throws AsnValueNotSetException {
		// An unset value falls back to the default when one exists, and throws otherwise.
		if (!valueValid) {
			if (defaultValue != null) {
				return ((AsnBoolean)defaultValue).getValue();
			} else {
				throw new AsnValueNotSetException(Messages.getString("AsnBoolean_value_not_set_3")); //$NON-NLS-1$
			}
		}

		return value;
	}
	
	/** set the boolean value
	 */
	public void setValue(boolean value) {
		this.value = value;
		valueValid=true;
		valueChanged();
	}

	/**
	 * The default is held as a separate AsnBoolean object.
	 */
	public void setDefaultValue(boolean val) {
		setDefaultValue(new AsnBoolean(val));
	}

	/**
	 * Only the flag is cleared. The old value stays in the field but is no longer reported.
	 */
	protected void emptyNoRefresh() {
		valueValid = false;
	}
	
	public boolean isValueValid() {
		return valueValid;
	}
}
