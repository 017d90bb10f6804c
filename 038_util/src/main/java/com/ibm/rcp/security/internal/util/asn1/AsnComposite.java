package com.ibm.rcp.security.internal.util.asn1;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides the support for all internal composite objects (i.e. objects
 * composed of other objects). The AsnSequence, AsnSet, and AsnChoice objects all
 * use this class. Algorithms which apply to
 * the vast majority of such objects generally belong at
 * this level.
 */
public abstract class AsnComposite extends AsnObject {
	/**
	 * List order is the encoding order used by putValue.
	 */
	protected ArrayList children = new ArrayList();
	private boolean valueValid = false;
	/** Whether this composite object allows emptiness.
	 * Which means, whether it is "valueValid" if all
	 * of its constituents (if any) are still unset.
	 * This is on by default, except for special
	 * cases (explicits for example)
	 */
	protected boolean emptyPermitted = true;

	/**
	 * constructor
	 */
	public AsnComposite(int classtype, int tagtype) {
		super(classtype, tagtype);
		setConstructed(true); 
	}
	/**
	 * constructor
	 */
	protected AsnComposite() {
		super();
		setConstructed(true); 
	}

	/**
	 * Add a new child to this composite object. There is no
	 * restriction on which order children may be added,
	 * it is up to the elements which derive from this to implement
	 * the required restrictions.
	 * @param component The component to be added.
	 */
	public void registerChild(AsnObject component) {
		children.add(component);
		// The parent link carries validity changes upward.
		component.parent = this;
		invalidateEncoding(true);
		// A new child may be required and unset, so validity is recomputed.
		checkValueValid();
	}

	/**
	 * Add a new child at the front of this composite object.
	 * @param component The component to be added.
	 */
	public void registerChildBefore(AsnObject component) {
		children.add(0, component);
		component.parent = this;
		invalidateEncoding(true);
		checkValueValid();
	}

	/**
	 * Remove the specified component from the list of children of this
	 * composite object.
	 * <p>
	 * Note that if an object is removed from a sequence or set, and the
	 * constraint that some components of a composite object are required to
	 * exist is broken, then the isValueValid() flag will be cleared.
	 * @param component The component to be removed.
	 */
	protected void unregisterChild(AsnObject component) {
		// Remove this child if it was found. 
		children.remove(component);
		component.parent = null;
		invalidateEncoding(true);
		checkValueValid();
	}
	
	public int childCount() {
		return children.size();
	}
	public AsnObject child(int childno) {
		return (AsnObject)children.get(childno);
	}
	
	/**
	 * Set if the object allows emptiness (ie if you can have an empty
	 * SEQUENCE / SET.
	 * @param allowed Whether this is allowed.
	 */
	public void setEmptyPermitted(boolean allowed) {
		emptyPermitted = allowed;
		checkValueValid();
	}
	
/**
 * Write the encoding of the value of this object.
 * <br>This version builds the value by combining the encoding of each of the children.
 * @param iob The stream to write to.
 * @return Returns the number of bytes written
 */
	protected int putValue(OutputStream iob) throws AsnValueNotSetException {
		// The result is the sum of the children's encoded lengths; children of 3 and 5 bytes give
		// 8.
		int sofar = 0;
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			AsnObject omp = (AsnObject)iter.next();
			sofar += omp.getEncoding(iob);
		}
		return sofar;
	}
	
	/**
	 * Empties the structure below this without rebuilding the local
	 * level. Typically, you call this, then immediately fill it in with
	 * new values again. Only does the body of the structure, not the tag.
	 */
	protected void emptyNoRefresh() {
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			AsnObject omp = (AsnObject)iter.next();
			omp.emptyNoRefresh();
		}
	}
	
	/**
	 * Decides if the value is valid or not, by checking children.
	 * A required child without a valid value, or no valid child at all
	 * when emptiness is not permitted, makes this object invalid.
	 * @return Returns true if the value is valid.
	 */
	protected boolean checkValueValid() {
		int ivalid = 0;
		isValueValid();
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			AsnObject omp = (AsnObject)iter.next();
			// Unset optional children are skipped. A single unset required child makes the whole
			// object invalid.
			if (omp.isValueValid() == false) {
				if (omp.valueRequired() == true) {
					invalidateValue();
					return false;
				}
			}
			else {
				ivalid++;
			}
		}
		/* If there are NO valid items, and we don't permit
		 * an empty thing, then we are not valid */
		if ((ivalid == 0) && (!emptyPermitted)) {
			invalidateValue();
			return false;
		}
		setValueValid();
		return true;
	}
	
	/**
	 * Set the value valid flag. If the flag already had this value,
	 * the parent is asked to check its own validity again.
	 * @param nvalid True or false.
	 */
	public void setValueValid(boolean nvalid) {
		// An unchanged flag still asks the parent to recheck. setValueValid() and
		// invalidateValue() propagate real changes themselves.
		boolean unchanged = (valueValid == nvalid);
		valueValid = nvalid;
		if (unchanged && (parent != null)) {
			parent.checkValueValid();
		}
	}
	public void setValueValid() {
		// The parent is rechecked only on a change from invalid to valid.
		boolean oldvalid = isValueValid();
		setValueValid(true);
		if ((oldvalid == true) || (parent == null)) {
			/* Nought to do */
		}
		else {
			parent.checkValueValid();
		}
	}
	public void invalidateValue() {
		boolean oldvalid = isValueValid();
		setValueValid(false);
		// The encoding is dropped only when a valid value becomes invalid.
		if (oldvalid) {
			invalidateEncoding(false);
		}
		if ((oldvalid == false) || (parent == null)) {
			/* Nought to do */
		}
		else {
			parent.checkValueValid();
		}
	}
	
	/**
	 * Find out if value is valid or not.
	 * @return True if so.
	 */
	public boolean isValueValid() {
		return valueValid;
	}
	
	/**
	 * Normalize any constituent objects of this one.
	 */
	public void normalize() {
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			AsnObject maob = (AsnObject)iter.next();
			maob.normalize();
		}
	}
	public String showFlags() {
		StringBuffer sb = new StringBuffer(String.valueOf(super.showFlags()));
		sb.append(Messages.getString("_n__childCount___1", new Object[] { new Integer(childCount())})); //$NON-NLS-1$ 
		sb.append(Messages.getString("_n__emptyPermitted___2", new Object[] { new Boolean(emptyPermitted)})); //$NON-NLS-1$ 
		return sb.toString();
	}
}
