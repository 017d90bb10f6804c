package com.ibm.productivity.tools.ui.views;

/**
 * Represent the types of RichDocument, now we support Document, Spreadsheet,
 * Presentation and Envelope.
 * <p>
 * Please be noted, this API is the subset of that from RichDocument ToolKit,if
 * want to find more detail information about the fields and methods defined in
 * this class, please refer to RichDocument Toolkit documents.
 * </p>
 * 
 * @see RichDocument
 * @see RichDocument_Writer
 * @see RichDocument_Spreadsheet
 * @see RichDocument_Presentation
 * @see WriterEnvelope
 * 
 * @see RichDocumentView
 * @see RichDocumentViewFactory
 * @see RichDocumentViewManager
 */
public final class RichDocumentType {
	/**
	 * The document type is not RichDocument type. For example, a document could
	 * be XML, RTF, etc.
	 */
	public static final RichDocumentType BLANK_TYPE = new RichDocumentType(0);

	/** RichDocument_Writer */
	public static final RichDocumentType DOCUMENT_TYPE = new RichDocumentType(2);

	/** WriterEnvelop_Writer */
	public static final RichDocumentType ENVELOPE_TYPE = new RichDocumentType(5);

	/** RichDocument_Spreadsheet */
	public static final RichDocumentType SPREADSHEET_TYPE = new RichDocumentType(
			1);

	/** RichDocument_Presentation */
	public static final RichDocumentType PRESENTATION_TYPE = new RichDocumentType(
			3);

	/**
	 * The int code is the type's only identity. equals and hashCode use it, RichDocumentViewImpl
	 * passes it to load(), and view types 1, 2 and 3 are mapped back to these constants, so the
	 * codes must not change.
	 */
	private int type = 0;

	/**
	 * Constructor of class.
	 * 
	 * @param type
	 */
	private RichDocumentType(int type) {
		this.type = type;
	}

	private int getType() {
		return this.type;
	}

	/**
	 * Check the input object and current one are same or not.
	 * 
	 * @param obj
	 *            the input object.
	 * @return <code>true</code> if two object are same.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality compares codes, not references. The constructor is private, so only the five
		// constants above can exist.
		boolean ret = false;
		if (obj instanceof RichDocumentType) {
			int t = ((RichDocumentType) obj).getType();
			if (this.type == t) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Get type.
	 * 
	 * @return The hash code.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The hash code is the raw type code, e.g. SPREADSHEET_TYPE gives 1. It is also used as
		// the load argument for new documents.
		return this.type;
	}

	/**
	 * Get type convert to String.
	 * 
	 * @return the String mapping a type.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// This prints the numeric code, e.g. PRESENTATION_TYPE gives "3".
		return String.valueOf(this.type);
	}
}
