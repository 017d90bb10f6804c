package com.ibm.rcp.security.internal.util.asn1;

import java.io.OutputStream;

/**
 * Implicit tags. Remember to bind an appropriate base type (e.g. <CODE>AsnInteger</CODE>)
 * if you're defining an implicitly tagged object in terms of another type...
 */
public class AsnImplicit extends AsnSequence {

	private AsnObject base = null;

	/**
	 * Delegates to the base's own getBase, so chained implicit tags resolve to the innermost type;
	 * an unbound base gives NullPointerException.
	 */
	public AsnObject getBase() {
		// reach down & get most basic type
		return base.getBase();
	}

	public AsnImplicit(AsnObject p, int tagClass, int tag) {
		super(tagClass, tag);
		base = p;
		// The base is the only child; addChild always throws, so registerChild here and in setBase
		// is the sole way in.
		super.registerChild(base);
		setEmptyPermitted(false);
	}

	public AsnImplicit() {
		setEmptyPermitted(false);
	}

	protected void setBase(AsnObject o) {
		base = o;
		super.registerChild(base);
	}

	/**
	 * Cannot add children, exception is thrown
	 * 
	 * @exception AsnOperationUnsupportedException
	 * @param o
	 *            AsnObject
	 */
	public void addChild(AsnObject o) {
		throw new AsnOperationUnsupportedException(Messages.getString("Cannot_add_children_to_a_tag_2")); //$NON-NLS-1$
	}

	protected AsnImplicit(int tagClass, int tag) {
		super(tagClass, tag);
		setEmptyPermitted(false);
	}

	public int parseValue(AsnObject.InDesc in) throws AsnSyntaxException {
		if (base == null)
			throw new AsnOperationUnsupportedException(Messages.getString("Error_-_AsnImplicit_has_no_base_type_defined_2")); //$NON-NLS-1$
		// The base decodes the value; this object's tag is used in place of the base's tag.
		return base.parseValue(in);
	}

	protected int putValue(OutputStream o) throws AsnValueNotSetException {
		if (base == null)
			throw new AsnOperationUnsupportedException(Messages.getString("Error_-_AsnImplicit_has_no_base_type_defined_3")); //$NON-NLS-1$
		return base.putValue(o);
	}

	/**
	 * Constructed or primitive form follows the base type, so a base must be bound before this is
	 * called.
	 */
	protected boolean isConstructed() {
		return base.isConstructed();
	}

	protected boolean checkValueValid() {
		return super.checkValueValid();
	}

}
