package com.ibm.rcp.security.internal.util.asn1;

import java.io.OutputStream;

/**
 * The AsnChoice class implements the ASN.1 CHOICE internal constructor. A choice is an
 * "internal" object composed of several other ASN.1 objects within this one object. The
 * child ASN.1 objects within a choice can be any primitive ASN.1 objects,
 * sequences, sets, or other choice objects.
 * <p>
 * The term selector is used to select which child has the
 * correct type/class for this CHOICE object, and is
 * the index of the first matching child.
 */
public class AsnChoice extends AsnComposite {
	/**
	 * Index into children. It starts at 0 and becomes -1 after a checkType call that matches no
	 * child.
	 */
	protected int selected = 0;
	
	/**
	 * Return the index of the selected child, or <code>-1</code> if the last
	 * type check found no matching child.
	 * @return The index.
	 */
	public int getSelected() {
		return selected;
	}
	
	/**
	 * Explicitly set which child is selected.
	 * @param index The index of the child to be selected.
	 * @throws AsnInvalidValueException If the index is out of range.
	 */
	public void select(int index) throws AsnInvalidValueException {
		// Valid indexes run from 0 to childCount() - 1.
		if (index < 0 || index >= childCount()) {
			throw new AsnInvalidValueException(Messages
					.getString("Selector_out_of_range_(_1", new Object[] { new Integer(index)})); //$NON-NLS-1$ 
		}
		selected = index;
		valueChanged();
	}
	
	/**
	 * Return the currently selected element.
	 * @return The selected child.
	 */
	public AsnObject selectedChild() {
		// While selected is -1, this lookup fails. getAsnClass, getAsnType, isConstructed,
		// putValue and parseValue all go through it.
		return child(selected);
	}
	
	/**
	 * This operation is not permitted on a CHOICE object.
	 */
	public void implicitlyTag(int atag, int aclass) {
		// An implicit tag would replace the selected alternative's own tag, which is what
		// identifies the alternative.
		throw new AsnInternalError(Messages
				.getString("Attempt_to_implicitly_tag_AsnChoice_(CHOICE_objects_must_use_EXPLICIT_tagging)_3")); //$NON-NLS-1$
	}
	
	/**
	 * Checks to see if the value of this object are valid. CHOICE objects
	 * are permitted to have valid values only if the chosen object is
	 * itself valid.
	 */
	public boolean isValueValid() {
		// -1 means no alternative matched the last type check.
		if (selected < 0) {
			return false;
		}
		else {
			return child(selected).isValueValid();
		}
	}

	/**
	 * Checks to see if an object with the specified type can be assigned
	 * to this object.
	 * <p>
	 * This returns <code>true</code> if and only if an
	 * object of the specified type can be assigned to one of the children
	 * of this object. If the specified object type can be assigned to more
	 * than one child, the first child is used for this object.
	 * @param aclass The class to test.
	 * @param atag The tag to test for.
	 */
	protected boolean checkType(int aclass, int atag) {
		// The first matching child wins, so registration order decides between overlapping
		// alternatives. A match also copies that child's type, class and constructed flag to this
		// object.
		for (int ind1 = 0; ind1 < childCount(); ind1++) {
			if (child(ind1).checkType(aclass, atag)) {
				selected = ind1;
				setAsnType(child(ind1).getAsnType());
				setAsnClass(child(ind1).getAsnClass());
				setConstructed(child(ind1).isConstructed());
				return true;
			}
		}
		// A failed check also clears the previous selection.
		selected = -1;
		return false;
	}

	/**
	 * Create the encoding for this AsnChoice object. 
	 * This routine simply invokes the appropriate putValue routine for the selected child.
	 */
	protected int putValue(OutputStream iob) throws AsnValueNotSetException {
		return selectedChild().putValue(iob);
	}

	/**
	 * Perform parsing for this object by delegating to the selected child.
	 * @return Returns the length used for parsing
	 */
	public int parseValue(InDesc in) throws AsnSyntaxException {
		return selectedChild().parseValue(in);
	}
	
	/**
	 * @return The class flag for the chosen child.
	 */
	public int getAsnClass() {
		return selectedChild().getAsnClass();
	}
	
	/**
	 * @return The tag for the chosen child. 
	 */
	public int getAsnType() {
		return selectedChild().getAsnType();
	}
	
	/**
	 * @return <code>true</code> if the chosen child is constructed.
	 */
	protected boolean isConstructed() {
		return selectedChild().isConstructed();
	}

}
