package com.ibm.avatar.aom.ingester.util;

import com.ibm.avatar.aom.ingester.AOMBackend;
import com.ibm.avatar.aom.ingester.AOMIngester;
import com.ibm.avatar.aom.ingester.AOMTypeID;
import com.ibm.avatar.aom.ingester.AOMTypeInternal;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Creates types through a StaticTypeGenerator and collects those the backend does not know yet
 * until ingestTypes sends them.
 */
public class TypeGenerator {

	private AOMIngester _ingester;

	private AOMTypeInternal _currentType;
	
	private String _docTypeName;
	
	private HashSet _types;
	
	private StaticTypeGenerator _stg;

	/**
	 * Constructor
	 * 
	 * @param ingester
	 *            AOMIngester object to be used
	 */
	public TypeGenerator(AOMIngester ingester) {
		_ingester = ingester;
		// Set before initDoctypeName so the default remains if the backend lists only AOMDocument
		// or the lookup fails.
		_docTypeName = StaticTypeGenerator.AOMDocumentString;
		// Must exist before initDoctypeName, which passes the chosen document type to it.
		_stg = new StaticTypeGenerator();
		initDoctypeName();
		_currentType = null;
		_types = new HashSet();
	}
	
	
	/**
	 * Helper function to initialize the document type name string to the first
	 * not "AOMDocument" type returned by getDocumentTypes. If getDocument types
	 * only returns AOMDocument, or throws an exception on calling it, the
	 * document type name is set to AOMDocument.
	 */
	private void initDoctypeName() {

		try {
			AOMBackend backend = _ingester.getBackend();
			ArrayList documentTypes = backend.getDocumentTypes();
			for (int i = 0 ; i < documentTypes.size(); i++) {
				if (!((String) documentTypes.get(i)).equalsIgnoreCase(StaticTypeGenerator.AOMDocumentString)) {
					_docTypeName = (String) documentTypes.get(i);
					
					AOMTypeID typeId = backend.getTypeIDFromName(_docTypeName);
					_stg.setDocumentType(backend.getTypeFromID(typeId));
					return;
				}
			}
		} catch (Exception e) {
			System.err.println("error in obtaining document type "
					+ e.getMessage());
		}
		
	}


	public void reinitialize() {
		_currentType = null;
	}

	public AOMTypeInternal getType() {
		return _currentType;
	}

	public void createNewAnnotationType(String typeName) {
		_currentType = _stg.createNewAnnotationType(typeName);
		addTypeToInsertList(typeName);
	}
	
	public void createNewType(String typeName, AOMTypeInternal baseType) {
		_currentType = _stg.createNewType(typeName, baseType);
		addTypeToInsertList(typeName);
	}

	private void addTypeToInsertList(String typeName) {
		AOMTypeID id = _ingester.getBackend().getTypeIDFromName(typeName);
		// A type the backend already knows is still made current but is not queued again.
		if (_ingester.getBackend().getTypeFromID(id) == null)
			_types.add(_currentType);
	}

	public void addStringAttribute(String name) {
		// The attribute setters need a create call first, because _currentType starts as null.
		_stg.addStringAttribute(_currentType, name);
	}

	public void addIntAttribute(String name) {

		_stg.addIntAttribute(_currentType, name);
	}

	public void addFloatAttribute(String name) {
		_stg.addFloatAttribute(_currentType, name);
	}

	public void addReferenceAttribute(String name, AOMTypeInternal target) {

		_stg.addReferenceAttribute(_currentType, name, target);
	}

	/*
	 * Sends the types not yet known to the backend to the ingester.
	 */
	public void ingestTypes() {
		// The set is cleared only after a successful send. A failure prints the stack trace and
		// is passed on to the caller.
		if (_types.size() == 0)
			return;
		try {
			_ingester.ingestTypeSet(_types);
		} catch (Exception e) {
			System.out.println("TypeGenerator caught exception: ");
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		_types.clear();
	}

}
