package com.ibm.rcp.security.internal.util.asn1;

/**
 * This ASN type represents the X.509 basic constraints extension.
 */
public class AsnX509BasicConstraints extends AsnSequence {
	public AsnBoolean getIsCA() {
		return isCA;
	}

	public AsnInteger getPathLenConstraint() {
		return pathLenConstraint;
	}

	private AsnBoolean isCA = new AsnBoolean();
	private AsnInteger pathLenConstraint = new AsnInteger();

	public AsnX509BasicConstraints() {
		// An unset isCA reads as false through this default.
		isCA.setDefaultValue(false);
		pathLenConstraint.setOptional();
		registerChild(isCA);
		registerChild(pathLenConstraint);
	}

	/**
	 * Fails if the sequence as a whole is not valid, even though isCA has a default.
	 */
	boolean isCa() throws AsnValueNotSetException {
		// Check we've got a value:

		if (!isValueValid())
			throw new AsnValueNotSetException(Messages.getString("Value_not_set_in_AsnX509BasicConstraints.isCa()_1")); //$NON-NLS-1$

		return isCA.getValue();
	}

	/**
	 * Make this node represent a CA.
	 */

	public void setCa() {
		isCA.setValue(true);
		valueChanged();
	}

	/**
	 * Set this node to represent a Path length constraint.
	 * 
	 * @param pathLen
	 *            the constraint. -1 means unlimited.
	 */

	public void setPathLen(long pathLen) {
		if (pathLen < 0) {
			pathLenConstraint.empty();
		} else {
			pathLenConstraint.setValue(pathLen);
		}

		// Any pathLen above Pathlen_notCa (-2), including -1 for unlimited, marks a CA. A value of
		// -2 or below clears isCA, and any negative value removes the constraint.
		isCA.setValue(pathLen > Pathlen_notCa);
	}

	public static int Pathlen_unlimited = -1;

	public static int Pathlen_notCa = -2;

	/**
	 * Get this node to representa Path length constraint.
	 * 
	 * @return the constraint. -1 means unlimited.
	 */
	public long getPathLen() {
		// Empty pathLenConstraint means no constraint
		if (!pathLenConstraint.isValueValid())
			return -1;

		// An absent constraint and an out-of-range one both come back as -1, the unlimited value.
		try {
			return pathLenConstraint.getValue();
		} catch (AsnValueOutOfRangeException e) {
			// Value out of range means no constraint
			return -1;
		} catch (AsnValueNotSetException e) {
			// Not set was handled above
			throw new AsnInternalError(
					Messages.getString("AsnValueNotSetException_caught_in_AsnX509BasicConstraints.getPathLen()_2")); //$NON-NLS-1$
		}
	}
}
