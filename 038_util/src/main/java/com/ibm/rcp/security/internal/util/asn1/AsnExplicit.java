package com.ibm.rcp.security.internal.util.asn1;

/**
 * The AsnExplicit class extends AsnSequence, but is designed to have a single
 * child. Its purpose is to preserve the tagging required for this object when
 * it appears in a structure.
 */
public class AsnExplicit extends AsnSequence {
	/**
	 * The base is set by the constructor to whatever type
	 * is specified to the constructor.
	 */
	private AsnObject base = null;
	public AsnObject getBase() {
		// Resolves through nested tags to the innermost base. base must already be set.
		return base.getBase();
	}

	/**
	 * Construct an object representing an explicit tag.
	 * @param base The base type which will be tagged. The AsnExplicit object will delegate
	 * certain functions directly to this object.
	 * @param aclass The class of the explicit object.
	 * @param atag The tag of the explicit object.
	 */
	public AsnExplicit(AsnObject base, int aclass, int atag) {
		super(aclass, atag);
		this.base = base;
		// The base becomes the only child, so the encoding of this object wraps the base's full
		// encoding.
		super.registerChild(this.base);
		/* An explicit must have something to cover, so it cannot be
		 * emptied, and so setEmptyPermitted is false */
		setEmptyPermitted(false);
	}
	
		/**
	 * Protected constructor for derived objects, which supply the base
	 * later through {@link #setBase(AsnObject)}.
	 * @param aclass The class of the explicit object.
	 * @param atag The tag of the explicit object. 
 	 */
	protected AsnExplicit(int aclass, int atag) {
		super(aclass, atag);
		// Stays invalid until setBase supplies a base that holds a valid value.
		setEmptyPermitted(false);
	}
		
	/**
	 * Internal routine, used to fill in the base value for a tag later.
	 * @param base The base value for the tag. */
	protected void setBase(AsnObject base) {
		this.base = base;
		super.registerChild(this.base);		
	}
	
	/**
	 * Adding children is not supported: the only child is the base,
	 * which is supplied to the constructor.
	 * @param child The child of this object. 
	 */
	public void addChild(AsnObject child) {
		// The only child is the base; this method always throws.
		throw new AsnOperationUnsupportedException(Messages
				.getString("Cannot_add_children_to_a_tag_1")); //$NON-NLS-1$
	}
	
	// Parsing an explicit tag parses the base object inside its body.
	public int parseValue(InDesc emp) throws AsnSyntaxException {
		if (base == null) {
			throw new AsnOperationUnsupportedException(Messages
					.getString("Error_-_AsnExplicit_has_no_base_type_defined_2")); //$NON-NLS-1$
		}
		// Uses parse, not parseValue, so the base reads its own tag and length inside this body.
		return base.parse(emp);
	}
}
