package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.db.Database;
import com.ibm.avatar.aom.storage.AttrMapping;
import com.ibm.avatar.aom.storage.MappingStore;
import com.ibm.avatar.aom.storage.TypeMapping;
import com.ibm.avatar.aom.storagemapping.MappingConstants;
import com.ibm.avatar.aom.typesys.AttrMeta;
import com.ibm.avatar.aom.typesys.DBConstants;
import com.ibm.avatar.aom.typesys.TypeConstants;
import com.ibm.avatar.aom.typesys.TypeMeta;
import com.ibm.avatar.aom.typesys.TypeStore;
import com.ibm.avatar.util.db.DBException;
import com.ibm.avatar.util.db.SQLUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

public abstract class AOMJDBCBackend implements AOMBackend, DBConstants, TypeConstants {
	private static boolean LOGGING_ENABLED = false;
	private static final String AOMIntArrayTable = "AOMIntArray";
	private static final String AOMFloatArrayTable = "AOMFloatArray";
	private static final String AOMStringArrayTable = "AOMStringArray";
	private static final String AOMObjectArrayTable = "AOMObjectArray";
	private static final String arrayIDCol = "arrayID";
	private static final String elemIDCol = "element";
	private static final String valueCol = "value";
	private static final String typeNameCol = "type";

	/**
	 * Specify this string as the database mode to drop all tables in the database after connecting.
	 */
	public static final String DROP_ALL_TABLES = "AOM:DROP_ALL_TABLES";

	/**
	 * Drop all tables other than the mappings and type information for documents.
	 */
	public static final String DROP_ALL_BUT_DOCS = "AOM:DROP_ALL_BUT_DOCS";

	/**
	 * Name of the database schema in which type tables are created.
	 */
	public static final String AOMDataSchemaPrefix = "AOMData" + ".";

	/**
	 * Name of the database schema in which auxiliary tables used by the generic AOM code are
	 * created.
	 */
	public static final String AOMSchemaPrefix = "AOM" + ".";

	// PUBLIC CONSTANTS

	public static final String AOMArraySuffix = "_Array";

	protected Logger jLogger;
	private Connection con;
	private Database db;
	private MappingStore mStore;
	private TypeStore tStore;
	/**
	 * Number of pending writes allowed before bumpCommitCount commits.
	 */
	private static int commitCount = 100;
	private int waitingForCommit = 0;
	private HashMap highIDs;
	/**
	 * Float values below this, including every negative value, are stored as 0 in both the type
	 * tables and the array tables. For example, 5e-7 and -3.0 both become 0.
	 */
	protected static float threshold = (float) 1e-6;
	private HashMap<String, TypeMeta> typeMetaCache = new HashMap<String, TypeMeta>();
	private HashMap<String, HashMap<String, AttrInfo>> attrInfoCache = new HashMap<String, HashMap<String, AttrInfo>>();

	/*
	 * AOMBackend interface calls
	 */

	/** Create any indexes required by objects of a particular type. */
	public void indexType(AOMTypeID ID) throws Exception {
		// Create a one-column index on the ID column.
		String tablename = getTableNameForType(getTypeFromID(ID));
		TypeMeta tm = this.getTypeMetaFromTypeName(ID.toString());
		// Avatar tables use a special field as their "ID", rather than the
		// database system's
		String idFieldName = tm.id();
		// Index names are the table name with "_id" or "_doc" appended.
		String indexStmt = String.format("create index %s_id on %s(%s)", tablename, tablename,
				idFieldName);
		Statement s;
		s = this.con.createStatement();
		s.executeUpdate(indexStmt);
		// Also create an index on the docid column, if any, to speed up
		// access by document.
		String docidFieldName = tm.doc();
		if (null != docidFieldName) {
			System.err.printf("Doc attribute of type '%s' is '%s'\n", ID, docidFieldName);
			String docIdIndexStmt =
					String.format("create index %s_doc on %s(%s)", tablename, tablename, docidFieldName);
			s.executeUpdate(docIdIndexStmt);
		}
		s.close();
		this.con.commit();

	}

	/**
	 * Iterate through each object of a particular type, in order by the specified attribute.
	 */
	public Iterator<AOMObject> getObjectsOfType(AOMType aomType, String attrname) throws Exception {

		// Figure out what column the attribute is mapped to.
		final AOMType type = aomType;
		if (null == type) {
			throw new IllegalArgumentException("No type specified in " + "getObjectsOfType()");
		}

		final HashMap allAttrInfo = getAllAttrInfoForTypeID(type.getID());
		AttrInfo info = ((AttrInfo) allAttrInfo.get(attrname));
		if (null == info) {
			System.err.printf("Typeinfo has %d elements.\n", allAttrInfo.size());
			for (Object a : allAttrInfo.keySet())
				System.err.printf("Got attr name '%s'\n", a);

			throw new Exception(String.format("Type %s does not have an attribute called '%s'",
					type.getID().toString(), attrname));
		}

		final String colname = info.getColumnName();

		// Find the table for this type.
		String tabname = getTableNameForType(type);
		if (null == tabname) {
			throw new Exception("Don't have table for" + " type " + type);
		}

		// Figure out what field stores the ID.
		final String idfield = getTypeMetaFromTypeID(type.getID()).id();

		// Query the table.
		final String qText =
				String.format("select * from %s where %s != -1 order by %s ", tabname, idfield, colname);

		// Each iterator holds a database connection.
		class itr implements Iterator<AOMObject> {
			Connection qcon;
			Statement stmt;
			ResultSet cursor;
			HashMap<String, AttrInfo> _typeInfo;
			AOMType _type;

			public itr(String qText, AOMType type, HashMap<String, AttrInfo> allAttrInfo)
					throws Exception {
				// Build the query
				_typeInfo = allAttrInfo;
				_type = type;
				// Each iterator opens its own connection from newConnection, separate from the
				// main connection used for writes.
				qcon = newConnection();
				stmt = qcon.createStatement();
				stmt.execute(qText);
				cursor = stmt.getResultSet();
				// Move to the first row here, so hasNext is already accurate before the first call
				// to next().
				advance();
			}

			/**
			 * Release the cursor, statement and connection as soon as the rows run out, so a fully
			 * read iterator holds no connection.
			 */
			void advance() throws SQLException {
				boolean hasnext = cursor.next();
				if (false == hasnext) {
					close();
				}
			}

			public boolean hasNext() {
				// close() nulls the cursor, so this is false after the last row or after remove().
				return (null != cursor);
			}

			public AOMObject next() {
				try {
					AOMObject ret = resultToObj(cursor, (AOMTypeID) this._type.getID(), this._typeInfo);
					this.advance();
					return ret;
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}

			/**
			 * This ends the iteration early and frees its connection. No row is deleted.
			 */
			public void remove() {
				try {
					close();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}

			private void close() throws SQLException {
				if (null != cursor) {
					cursor.close();
				}
				if (null != stmt) {
					stmt.close();
				}
				if (null != qcon) {
					qcon.close();
				}
				qcon = null;
				stmt = null;
				cursor = null;
			}

		}
		;

		return new itr(qText, type, allAttrInfo);

	}

	// Given an AOMType, get the name of our table for objects of that type.
	private String getTableNameForType(AOMType type) {
		return AOMDataSchemaPrefix + MappingConstants.getTypeTableName(type.getID().toString());
	}

	/**
	 * @param allAttrInfo mapping from attribute names to attribute info structs.
	 */
	public AOMObject resultToObj(ResultSet rs, AOMTypeID type, HashMap<String, AttrInfo> allAttrInfo)
			throws SQLException {
		// First do the ID.
		final String idField = getTypeMetaFromTypeName(type.toString()).id();
		AOMObjectInternal obj = new AOMObjectInternal();
		// The ID is read from the type's own ID column, not from any row identity of the database.
		obj.id = new AOMObjectID(type, rs.getInt(idField));

		Collection<AttrInfo> attrInfo = allAttrInfo.values();

		// For each attribute, pull out the answer.
		for (AttrInfo info : attrInfo) {

			AttrMapping mapping = info.map;
			AttrMeta meta = info.meta;

			// Attributes marked internalbuiltin are the companion type columns of references. They
			// are read through their reference and never returned on their own.
			if (mapping == null
					|| "internalbuiltin".equals(meta.get_vals(new String[] { "attrkind" }).get(0))) {
				// No mapping for the text of a document; no need to set it.
				continue;
			}

			// Now attempt to retrieve the value.
			String attrname = mapping.attr();
			String colname = mapping.col();
			AOMAttributeValue attr = new AOMAttributeValue();
			String vtype = (String) meta.get_vals(new String[] { "attrtype" }).get(0);

			// No need to run a separate query to get the "primitive" field back from the db.
			if (AOMIngester.primitiveTypeIDs.contains(new AOMTypeID(vtype))) {
				attr.valueType = vtype;
				attr.primitive = true;
			} else {
				attr.valueType = "AOMLink";
				attr.primitive = false;
			}
			// A column name ending in "_Array" holds an array ID, which is expanded into elements
			// from the matching array table.
			if (colname.endsWith("_Array")) {
				int arrayID = rs.getInt(colname);
				Object[] resolvedArray = resolveArrayLink(arrayID, vtype);
				attr.value = resolvedArray;
				attr.valueType = "AOMArray";
			} else if (vtype.equals("AOMPrimitiveinteger")) {
				attr.value = new Integer(rs.getInt(colname));
			} else if (vtype.equals("AOMPrimitivefloat")) {
				attr.value = new Float(rs.getFloat(colname));
			} else if (vtype.equals("AOMPrimitivestring")) {
				attr.value = rs.getString(colname);
			} else {

				int val = rs.getInt(colname);
				// The referenced object's type name is in the companion column named by this
				// attribute's attrreftype meta. The integer column holds only the ID within that
				// type.
				String refTypeName =
						rs.getString(allAttrInfo.get(meta.get_vals(new String[] { "attrreftype" }).get(0)).map.col());

				AOMTypeID valTID = new AOMTypeID(refTypeName);
				attr.value = new AOMObjectID(valTID, val);

			}
			obj.getAttributeMap().put(attrname, attr);

		}

		return obj;

	}

	/*
	 * GENERAL UTILITY METHODS
	 */

	private static void log(String msg) {
		if (LOGGING_ENABLED)
			System.err.println(msg);
	}

	protected abstract ArrayList<String> getAllTableNames(Database db, String schemaName)
			throws DBException;

	/*
	 * DATABASE MAINTENANCE
	 */

	public AOMJDBCBackend() throws Exception {
		AOMIngester.initializeIngester();
		highIDs = new HashMap();
	}

	protected void connect(String dbMode) throws Exception {

		this.con = newConnection();
		// With autocommit off, writes on this connection stay pending until commit() runs here, in
		// bumpCommitCount, in cleanup or in insertTypeSet.
		this.con.setAutoCommit(false);
		this.con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		db = new Database(con);
		jLogger = Logger.getAnonymousLogger();

		if (dbMode.equals(DROP_ALL_TABLES)) {
			// Strip the trailing '.' to get the bare schema name: "AOMData." becomes "AOMData".
			clearAllTablesOfSchema(db, AOMDataSchemaPrefix.substring(0,
					AOMDataSchemaPrefix.length() - 1));
			clearAllTablesOfSchema(db, AOMSchemaPrefix.substring(0, AOMSchemaPrefix.length() - 1));
		} else if (dbMode.equals(DROP_ALL_BUT_DOCS)) {
			String AOMDataSchemaName = AOMDataSchemaPrefix.substring(0,
					AOMDataSchemaPrefix.length() - 1);
			String AOMSchemaName = AOMSchemaPrefix.substring(0, AOMSchemaPrefix.length() - 1);
			try {
				ArrayList<String> tables = getAllTableNames(db, AOMDataSchemaName);

				for (int i = 0; i < tables.size(); i++) {
					String tableName = AOMDataSchemaPrefix + tables.get(i);
					// In the data schema only the AOMDocument type table survives; every other
					// type table is dropped.
					if (!tableName.equalsIgnoreCase(AOMDataSchemaPrefix
							+ MappingConstants.getTypeTableName("AOMDocument"))) {
						db.drop_table(tableName);
					}
				}

				tables = getAllTableNames(db, AOMSchemaName);

				for (int i = 0; i < tables.size(); i++) {
					String tableName = AOMSchemaPrefix + tables.get(i);
					// The four array tables are dropped whole. Every other AOM table keeps only
					// rows whose type column is AOMDocument.
					if (!tableName.equalsIgnoreCase(AOMSchemaPrefix + "AOMObjectArray")
							&& !tableName.equalsIgnoreCase(AOMSchemaPrefix + "AOMStringArray")
							&& !tableName.equalsIgnoreCase(AOMSchemaPrefix + "AOMFloatArray")
							&& !tableName.equalsIgnoreCase(AOMSchemaPrefix + "AOMIntArray")) {
						// Remove all entries that don't belong to documents.
						String deleteStmt = "DELETE FROM " + tableName + " WHERE TYPE != '" + "AOMDocument"
								+ "'";
						Statement s = this.con.createStatement();
						s.execute(deleteStmt);
						s.close();
					} else {
						// The array tables are dropped.
						db.drop_table(tableName);
					}

				}

			} catch (Exception ex) {
				// Any failure while cleaning ends the process.
				System.err.println("Error while trying to clean database: " + ex);
				System.exit(-1);
			}
		}
		// Commit the drops and deletes before the stores are opened on this connection.
		this.con.commit();

		this.mStore = new MappingStore(this.con, this.jLogger);
		this.tStore = new TypeStore(this.con, this.jLogger);

		// make sure mapping and type tables exist
		if (!db.table_exists("aom.attr")) {
			this.mStore.create_tables();
		}

		if (!db.table_exists("aom.type_repr") || !db.table_exists("aom.type")) {
			this.tStore.create_tables();

		}

		// The string array table stands in for all four array tables. After DROP_ALL_BUT_DOCS it
		// is gone, so all four are created again here.
		if (!db.table_exists(AOMSchemaPrefix + AOMStringArrayTable)) {
			createArrayTables();
		}

		// Reserved types whose table is missing, for instance after a drop, are registered and
		// given their tables again.
		for (AOMTypeID id : (Set<AOMTypeID>) AOMIngester.reservedTypes.keySet()) {
			AOMType t = (AOMType) AOMIngester.reservedTypes.get(id);

			if (!db.table_exists(AOMDataSchemaPrefix + MappingConstants.getTypeTableName(id.toString()))) {
				insertType(t);
			}
		}
	}

	/*
	 * DATABASE MAINTENANCE
	 */

	/**
	 * Drop all tables in the specified "schema".
	 */
	protected void clearAllTablesOfSchema(Database db, String schemaName) throws DBException {
		ArrayList<String> tables = getAllTableNames(db, schemaName);

		for (String tableName : tables) {
			db.drop_table(String.format("%s.%s", schemaName, tableName));
		}
	}

	/**
	 * Create the tables that hold array elements.
	 */
	private void createArrayTables() {
		// One column map is reused and only grows. valueCol is overwritten before each table, and
		// typeNameCol is added last so that only the object array table gets a type column.
		// Reordering these calls changes the table schemas.
		HashMap m = new HashMap();
		m.put(arrayIDCol, "integer");
		m.put(elemIDCol, "integer");
		try {
			m.put(valueCol, "varchar(256)");
			db.create_table(AOMSchemaPrefix + AOMStringArrayTable, m);
			m.put(valueCol, "float");
			db.create_table(AOMSchemaPrefix + AOMFloatArrayTable, m);
			m.put(valueCol, "integer");
			db.create_table(AOMSchemaPrefix + AOMIntArrayTable, m);
			m.put(typeNameCol, "varchar(256)");
			db.create_table(AOMSchemaPrefix + AOMObjectArrayTable, m);
		} catch (Exception e) {
			System.err.println("Exception while trying to create " + "array storage tables: " + e);
			System.exit(-1);
		}
	}

	/*
	 * PERSISTENCE
	 */

	private void bumpCommitCount(int n) {
		waitingForCommit += n;
		if (waitingForCommit > commitCount) {
			try {
				this.con.commit();
			} catch (SQLException e) {
				System.err
						.println("Error while committing " + waitingForCommit + " items in backend: " + e);
				System.exit(-1);
			}
			waitingForCommit = 0;

		}

	}

	public void cleanup() {
		try {
			this.con.commit();
		} catch (SQLException e) {
			System.err.println("Error on committing during cleanup of backend: " + e);
			System.exit(-1);
		}
	}

	/*
	 * TYPE MANIPULATION
	 */

	private TypeMeta getTypeMetaFromTypeName(String typeName) {
		// Caching
		if (typeMetaCache.containsKey(typeName))
			return typeMetaCache.get(typeName);
		// Only hits are cached. An unknown name returns null and scans all type metadata again on
		// the next call. A failure to read the metadata also returns null.
		List l;
		try {
			l = this.tStore.get_all_type_meta();
		} catch (Exception e) {
			System.err.println("Error when trying to get type meta " + "for type " + typeName + ": " + e);
			return null;
		}
		for (Iterator i = l.iterator(); i.hasNext();) {
			TypeMeta tm = (TypeMeta) i.next();
			if (tm.type().equals(typeName)) {
				typeMetaCache.put(typeName, tm);
				return tm;
			}
		}
		return null;
	}

	/**
	 * @return the type metadata corresponding to the specified TypeID
	 */
	private TypeMeta getTypeMetaFromTypeID(AOMID ID) {
		return getTypeMetaFromTypeName(ID.getStringValue());
	}

	public boolean containsID(AOMID id) {
		try {
			if (id instanceof AOMTypeID) {
				AOMTypeID type = (AOMTypeID) id;
				return db
						.table_exists(AOMDataSchemaPrefix + MappingConstants.getTypeTableName(type.getStringValue()));
			} else {
				AOMObjectID oid = (AOMObjectID) id;
				// Temporary IDs are never stored in a table, so they are never found.
				if (oid.isTemp())
					return false;

				TypeMeta tm = getTypeMetaFromTypeName(oid.getTypeID().getStringValue());

				if (tm == null)
					return false;

				String sql =
						"SELECT * FROM " + AOMDataSchemaPrefix
								+ MappingConstants.getTypeTableName(oid.getTypeID().getStringValue()) + " WHERE "
								+ tm.id() + " = ?";
				PreparedStatement ps = con.prepareStatement(sql);
				ps.setInt(1, oid.getIDInType());
				ResultSet rs = ps.executeQuery();
				boolean next = rs.next();
				ps.close();
				return next;
			}
		} catch (Exception e) {
			System.err.println("Exception while checking for id " + id + ": " + e);
			System.exit(-1);
			return false;
		}

	}

	/**
	 * @return a list of AttrMapping objects for the specified type.
	 */
	private List getAllAttrMappingsForType(String typeName) {
		List l = null;
		try {
			l = new ArrayList();
			List al = this.mStore.get_all_attr_mapping();
			for (int i = 0; i < al.size(); i++) {
				AttrMapping am = (AttrMapping) al.get(i);
				if (am.type().equals(typeName))
					l.add(am);
			}
		} catch (Exception e) {
			System.err.println("Exception while getting attribute mappings: " + e);
			System.exit(-1);
		}
		return l;
	}

	/**
	 * Struct to hold AttrMapping and AttrMeta together.
	 */
	private class AttrInfo {

		/**
		 * Trivial constructor to set the fields of the struct.
		 * 
		 * @param amapping mapping info for the attribute
		 * @param ameta metadata info for the attribute
		 */
		public AttrInfo(AttrMapping amapping, AttrMeta ameta) {
			map = amapping;
			meta = ameta;
		}

		public String getColumnName() {
			return map.col();
		}

		public AttrInfo(Map mappingsByAttr, Map metasByAttr, Object fld) {
			map = (AttrMapping) mappingsByAttr.get(fld);
			meta = (AttrMeta) metasByAttr.get(fld);
		}

		/** The attribute's mapping to a column, if any. */
		public AttrMapping map;

		/** Metadata about the attribute, if any. */
		public AttrMeta meta;
	}

	/**
	 * @return a map from attribute name to attribute info
	 */
	private HashMap<String, AttrInfo> getAllAttrInfoForTypeName(String typeName) {
		// Caching
		if (attrInfoCache.containsKey(typeName))
			return attrInfoCache.get(typeName);
		// Merge two sources into one map. An attribute with a mapping but no meta keeps meta null,
		// and one with a meta but no mapping gets map null. The result is cached per type name
		// until invalidateTypeInfoCaches runs.
		List attrMappings = getAllAttrMappingsForType(typeName);
		List attrMetas = getAllAttrMetaForType(typeName);
		// Build an attribute hash.
		HashMap amap = new HashMap();
		for (int i = 0; i < attrMappings.size(); i++) {
			AttrMapping am = (AttrMapping) attrMappings.get(i);
			amap.put(am.attr(), new AttrInfo(am, null));
		}

		// Add any needed attrs from the meta table in as well.
		for (int i = 0; i < attrMetas.size(); i++) {
			AttrMeta meta = (AttrMeta) attrMetas.get(i);
			String attrName = (String) meta.get_vals(new String[] { "attr" }).get(0);
			AttrInfo info = (AttrInfo) amap.get(attrName);
			if (null == info) {
				info = new AttrInfo(null, null);
			}
			info.meta = meta;
			amap.put(attrName, info);
		}
		attrInfoCache.put(typeName, amap);
		return amap;
	}

	/**
	 * @return a map from attribute name to attribute info
	 */
	private HashMap<String, AttrInfo> getAllAttrInfoForTypeID(AOMID type) {
		return getAllAttrInfoForTypeName(((AOMTypeID) type).getStringValue());

	}

	/*
	 * DATA MANIPULATION
	 */

	public AOMObject getObjectFromID(AOMObjectID oid) throws Exception {
		// Check the attributes we know about.
		AOMTypeID type = oid.getTypeID();

		HashMap allAttrInfo = getAllAttrInfoForTypeID(type);

		final AOMObjectInternal obj = new AOMObjectInternal();
		obj.id = oid;
		String querystr =
				"SELECT * FROM " + AOMDataSchemaPrefix
						+ MappingConstants.getTypeTableName(type.toString()) + " WHERE "
						+ getTypeMetaFromTypeName(type.toString()).id() + "=" + oid.getIDInType();
		PreparedStatement ps = con.prepareStatement(querystr);
		ResultSet rs = ps.executeQuery();
		// No row with this ID is an error, not a null result.
		if (!rs.next()) {
			throw new RuntimeException(String.format(
					"No object found for object ID %s (query was '%s')", oid, querystr));
		}
		AOMObject ret = resultToObj(rs, type, allAttrInfo);
		ps.close();
		return ret;

	}

	/**
	 * Resolve a link into the array storage framework by going to the AOMArray table, extracting
	 * the rows for the specified container, and sorting them to recreate the array.
	 * 
	 * @param containerID identifier for the array required.
	 * @param datatype type of data stored in the array; type of data in all tuples.
	 * @return an array of Objects (AOMPrimitives or AOMObjectIDs, as necessary)
	 */
	Object[] resolveArrayLink(int containerID, String datatype) {
		// The table is chosen by element type. Any non-primitive type is read from the object
		// array table, which also holds each element's type name.
		String colName;
		if (datatype.equals("AOMPrimitivefloat")) {
			colName = AOMFloatArrayTable;
		} else if (datatype.equals("AOMPrimitiveinteger")) {
			colName = AOMIntArrayTable;
		} else if (datatype.equals("AOMPrimitivestring")) {
			colName = AOMStringArrayTable;
		} else {
			colName = AOMObjectArrayTable;
		}

		// Rows come back sorted by element position, so the array keeps the order it was written
		// in.
		String queryString =
				"SELECT * FROM " + AOMSchemaPrefix + colName + " WHERE " + arrayIDCol + " = " + containerID
						+ " ORDER BY " + elemIDCol;

		try {
			PreparedStatement ps = this.con.prepareStatement(queryString);
			ResultSet rs = ps.executeQuery();
			ArrayList arrayResults = new ArrayList();
			while (rs.next()) {
				if (datatype.equals("AOMPrimitivefloat")) {
					arrayResults.add(new Float(rs.getFloat(valueCol)));
				} else if (datatype.equals("AOMPrimitiveinteger")) {
					arrayResults.add(new Integer(rs.getInt(valueCol)));
				} else if (datatype.equals("AOMPrimitivestring")) {
					arrayResults.add(rs.getString(valueCol));
				} else {
					arrayResults.add(new AOMObjectID(rs.getString(typeNameCol), rs.getInt(valueCol)));
				}
			}
			ps.close();
			return arrayResults.toArray();

		} catch (Exception e) {
			System.err.println("Error while trying to resolve array " + containerID + " from table "
					+ colName + ": " + e);
			System.exit(-1);
			return null;
		}
	}

	private List getAllAttrMetaForType(String typeName) {
		List rs = null;
		try {
			rs = new ArrayList();
			List al = tStore.get_all_attr_meta();
			for (int i = 0; i < al.size(); i++) {
				AttrMeta am = (AttrMeta) al.get(i);
				if (((String) am.get_vals(new String[] { "type" }).get(0)).equals(typeName)) {
					rs.add(am);
				}
			}
		} catch (Exception e) {
			System.err.println("Exception while getting attribute metas: " + e);
			System.exit(-1);

		}
		return rs;
	}

	public AOMTypeID getTypeIDFromName(String name) {
		return new AOMTypeID(name);
	}

	/**
	 * @return true if the first type is the second type or one of its subtypes.
	 */
	public boolean isSubtypeOf(AOMTypeID subID, AOMTypeID superID) {
		try {
			if (subID.equals(superID))
				return true;

			TypeMeta tm = getTypeMetaFromTypeName(subID.getStringValue());
			if (tm == null)
				return false;

			// Walk up the supertype chain. The search ends on a match, on missing metadata, or at
			// a type that is its own supertype.
			AOMTypeID parentID = new AOMTypeID(tm.super_type());
			// A type that is its own supertype ends the search.
			if (parentID.equals(subID))
				return false;

			return isSubtypeOf(parentID, superID);
		} catch (Exception e) {
			System.err.println("Exception while checking subtyping: " + e);
			System.exit(-1);
			return false;
		}
	}

	/**
	 * @return an AOMType object representing the specified type name, or null if type name is
	 *         invalid.
	 */
	public AOMType getTypeFromID(AOMTypeID id) {
		final TypeMeta tm = getTypeMetaFromTypeName(id.getStringValue());
		if (null == tm) {
			// No such type.
			return null;
		}
		AOMTypeInternal type = new AOMTypeInternal(new AOMTypeID(tm.super_type()), id);

		// Figure out what kind we are.
		if (tm.is_doc()) {
			type.kind = "AOMDocumentKind";
		} else if (tm.is_anno()) {
			type.kind = "AOMAnnotationKind";
		} else {
			type.kind = "AOMEntityKind";
		}

		// Check builtins, based on the kind.
		AOMKind kind = (AOMKind) AOMIngester.kinds.get(type.kind);

		List l = getAllAttrMetaForType(id.getStringValue());
		for (int i = 0; i < l.size(); i++) {
			AttrMeta am = (AttrMeta) l.get(i);

			if (((String) am.get_vals(new String[] { "attrkind" }).get(0)).equals("internalbuiltin")) {
				// Skip internal builtins.
				continue;
			}
			// Collect the attrs.
			String attrname = (String) am.get_vals(new String[] { "attr" }).get(0);
			AOMAttributeValue a = new AOMAttributeValue();
			a.valueType = "AOMLink";
			a.value = new AOMTypeID((String) am.get_vals(new String[] { "attrtype" }).get(0));
			// Check if the field name is the same as the doctype, if so, I am primitive
			if (attrname.equals(tm.doctype())) {
				a.primitive = true;
			}

			if (attrname.endsWith("_Array")) {
				a.valueType = "AOMArray";
				// Drop the suffix from the schema key: "tokens_Array" becomes "tokens".
				attrname = attrname.substring(0, (attrname.length() - "_Array".length()));
			}

			type.schema.put(attrname, a);
		}

		// Start flipping builtin bits based on kind.
		if (kind.attributes.containsKey(AOMKind.aomKind_docid)) {
			type.kindMapping.put(AOMKind.aomKind_docid, tm.doc());
		}
		if (kind.attributes.containsKey(AOMKind.aomKind_doctype)) {
			type.kindMapping.put(AOMKind.aomKind_doctype, tm.doctype());
		}
		if (kind.attributes.containsKey(AOMKind.aomKind_id)) {
			type.kindMapping.put(AOMKind.aomKind_id, tm.id());
		}
		if (kind.attributes.containsKey(AOMKind.aomKind_prob)) {
			type.kindMapping.put(AOMKind.aomKind_prob, tm.prob());
		}
		if (kind.attributes.containsKey(AOMKind.aomKind_text)) {
			type.kindMapping.put(AOMKind.aomKind_text, tm.text());
		}
		if (kind.attributes.containsKey(AOMKind.aomKind_value)) {
			type.kindMapping.put(AOMKind.aomKind_value, tm.value());
		}

		return type;
	}

	/**
	 * @param objID an object of any type.
	 * @param ID of any type.
	 * @return true if the object's type is the specified type or one of that type's supertypes.
	 */
	public boolean inType(AOMObjectID objID, AOMTypeID ID) {
		AOMTypeID objTID = objID.getTypeID();
		if (objTID.equals(ID)) {
			// The type of the object *is* the specified type.
			return true;
		}
		// Check for the type ID in the list of supertypes
		try {
			final TypeMeta tm = getTypeMetaFromTypeName(ID.getStringValue());
			if (null == tm)
				return false;
			final AOMTypeID superID = new AOMTypeID(tm.super_type());
			// A type that is its own supertype ends the walk.
			if (superID.equals(ID))
				return false;
			return inType(objID, superID);
		} catch (Exception e) {
			System.err.println("Error while checking presence of ID " + objID + " in type " + ID + ": "
					+ e);
			System.exit(-1);
			return false;
		}

	}

	/**
	 * Store a single object in the table of its type.
	 */
	public void insertObject(AOMObject object) {

		try {
			HashMap map = new HashMap();
			HashMap attrInfo = this.getAllAttrInfoForTypeID(object.getTypeID());

			for (String attrname : object.getAttributeMap().keySet()) {
				// The doctype attribute has no column of its own and is never written.
				if (attrname.equalsIgnoreCase(AOMKind.aomKind_doctype)) {
					// Don't store doctype.
					continue;
				}

				AttrInfo info = (AttrInfo) attrInfo.get(attrname);
				if (null == info) {
					// Oops; no such attribute for this type.
					AOMType t = getTypeFromID(object.getTypeID());
					throw new IllegalArgumentException(String.format(
							"Object:\n" + "%s\nhas attribute '%s' that is not part of its type:\n%s",
							object, attrname, t));
				}
				AOMAttributeValue value = (AOMAttributeValue) object.getAttributeMap().get(attrname);

				// Handle special cases.
				AttrMapping amap = info.map;
				if (null == amap) {
					throw new IllegalArgumentException(String.format(
							"Object '%s' has no info map for attribute %s", object, attrname));
				}
				String toPut;
				final String col = amap.col();

				if (value.primitive) {
					if (value.valueType.equals("AOMArray")) {
						toPut = handleArray(attrname, value, object.getTypeID());
						map.put(col, toPut);
					}

					// Floats below the threshold are stored as zero.
					else if (value.valueType.equals("AOMPrimitivefloat")
							&& ((Float) value.value).floatValue() < threshold) {
						map.put(col, "0");
					}

					// Else just an ordinary primitive
					else {
						map.put(col, value.value.toString());
					}
				}
				// We have a reference
				else {
					if (value.valueType.equals("AOMArray")) {
						toPut = handleArray(attrname, value, object.getTypeID());
						map.put(col, toPut);
					} else {
						// Write the target's ID within its type to this column and its type name
						// to the companion column. resultToObj reads back this same pair.
						map.put(col, String.valueOf(((AOMObjectID) value.value).getIDInType()));
						map.put(((AttrInfo) attrInfo.get(info.meta.get_vals(new String[] { "attrreftype" })
								.get(0))).map.col(),
								((AOMObjectID) value.value).getTypeID().getStringValue());
					}
				}
			}

			this.db.insert(AOMDataSchemaPrefix
					+ MappingConstants.getTypeTableName(object.getTypeID().getStringValue()), map);

		} catch (Exception e) {
			System.err.println("\nError while inserting object " + object.getID() + ": ");
			e.printStackTrace();
			System.exit(-1);

		}
		bumpCommitCount(1);
	}

	private String handleArray(String attrname, AOMAttributeValue value, Object id) {
		if (!value.valueType.equals("AOMArray"))
			return null;
		// Unless id is a String, this returns null and writes no element rows.
		if (!(id instanceof String))
			return null;
		String typeName = (String) id;
		// Fully qualify the attr name so other types don't overwrite
		String arrayID = typeName + "." + attrname + AOMArraySuffix;
		Object[] arrayVal = (Object[]) value.value;
		String destTableName = null;
		HashMap<String, AttrInfo> info = getAllAttrInfoForTypeName(typeName);
		String attrtype = (String) info.get(attrname).meta.get_vals(new String[] { "attrtype" }).get(0);
		destTableName = AOMObjectArrayTable;
		if (attrtype.equals("AOMPrimitivefloat")) {
			destTableName = AOMFloatArrayTable;
		}
		if (attrtype.equals("AOMPrimitiveinteger")) {
			destTableName = AOMIntArrayTable;
		}
		if (attrtype.equals("AOMPrimitivestring")) {
			destTableName = AOMStringArrayTable;
		}
		processArrayEntries(arrayVal, arrayID, destTableName);
		return arrayID;
	}

	/**
	 * Takes data in the array and inserts into the array storage tables
	 */
	private void processArrayEntries(Object[] arrayVal, String arrayID, String destTableName) {
		// Each element row carries its position i, which resolveArrayLink sorts on to rebuild the
		// order.
		for (int i = 0; i < arrayVal.length; i++) {
			HashMap arrayMap = new HashMap();
			arrayMap.put(arrayIDCol, arrayID);
			arrayMap.put(elemIDCol, new Integer(i).toString());
			Object curArrayVal = arrayVal[i];
			if (destTableName.equals(AOMObjectArrayTable)) {
				AOMAttributeValue curVal = (AOMAttributeValue) curArrayVal;
				// A nested array is stored under the parent ID with "[i]" appended, e.g.
				// "Doc.tokens_Array[2]". The parent still gets a row for position i, with no value
				// set.
				if (!curVal.valueType.equals("AOMArray")) {
					arrayMap.put(valueCol, curVal.value.toString());
				} else {
					// Recurse.
					processArrayEntries((Object[]) curVal.value, arrayID + "[" + i + "]", destTableName);
				}

			} else if (destTableName.equals(AOMIntArrayTable)) {
				arrayMap.put(valueCol, ((Integer) curArrayVal).toString());
			} else if (destTableName.equals(AOMFloatArrayTable)) {
				Float floatVal = (Float) curArrayVal;
				if (floatVal.floatValue() < threshold)
					floatVal = new Float(0);
				arrayMap.put(valueCol, floatVal.toString());
			} else if (destTableName.equals(AOMStringArrayTable)) {
				arrayMap.put(valueCol, (String) curArrayVal);
			}
			try {
				this.db.insert(AOMSchemaPrefix + destTableName, arrayMap);
			} catch (Exception e) {
				System.err.println("Error while inserting array value (" + arrayID + "[" + i + "]"
						+ " = " + curArrayVal.toString() + "): " + e);
				System.exit(-1);

			}
		}
	}

	/**
	 * Returns the SQL type of the specified attribute, or null if it cannot be determined.
	 */
	private String getSQLTypeFromAttr(AOMAttributeValue attr) {
		if (attr.value instanceof AOMTypeID) {
			final AOMTypeID tid = (AOMTypeID) attr.value;

			// In arrays we treat everything as an integer id
			if (tid.getStringValue().equals("AOMArray")) {
				return "integer";
			} else if (tid.getStringValue().equals("AOMPrimitivefloat")) {
				return "float";
			} else if (tid.getStringValue().equals("AOMPrimitivestring")) {
				return "varchar(256)";
			} else
				return "integer";
		} else if (attr.value instanceof AOMObjectID) {

			// Arrays are stored as containers.
			if (attr.valueType.equals("AOMArray"))
				return "integer";

			if (attr.valueType.equals("AOMPrimitivefloat")) {
				return "float";
			}

			if (attr.valueType.equals("AOMPrimitiveinteger")) {
				return "integer";
			}

			return "varchar(256)";
		} else
			return null;
	}

	public void insertType(AOMType type) {
		try {
			// Insert the type information.

			// Insert into mapping store.
			String typeName = type.getID().getStringValue();
			this.mStore.add_type(new TypeMapping(typeName, AOMDataSchemaPrefix
					+ MappingConstants.getTypeTableName(typeName)));

			// Insert into type metadata.
			Map kindMap = type.getKindMap();
			String superType;
			// A type with no supertype is recorded with an empty supertype name.
			if (type.getSupertypeID() == null)
				superType = "";
			else
				superType = type.getSupertypeID().getStringValue();
			// Find the doc type field, if any, in the kind mapping.
			String docTypeAttrName = (String) kindMap.get(AOMKind.aomKind_doctype);
			String docTypeName;
			if (null == docTypeAttrName) {
				docTypeName = null;
			} else {
				docTypeName =
						((AOMTypeID) ((AOMAttributeValue) type.getAttributeMap().get(docTypeAttrName)).value)
								.getStringValue();
			}
			this.tStore.add_type(new TypeMeta(typeName, (String) kindMap.get(AOMKind.aomKind_id),
					(String) kindMap.get(AOMKind.aomKind_docid), docTypeName,
					(String) kindMap.get(AOMKind.aomKind_text), (String) kindMap.get(AOMKind.aomKind_prob),
					(String) kindMap.get(AOMKind.aomKind_value), superType));

			// Create table
			Map attrMap = type.getAttributeMap();
			// Sorted map, so the table's columns are created in name order.
			Map fields = new TreeMap();

			for (Iterator itr = attrMap.keySet().iterator(); itr.hasNext();) {
				String attrname = (String) itr.next();
				AOMAttributeValue av = (AOMAttributeValue) attrMap.get(attrname);
				String colType;
				String arrayStr = "";

				if (av.valueType.equals("AOMArray")) {
					arrayStr = "_Array";
				}

				// The kind's text attribute gets a varchar(15000) column instead of the type
				// derived from its value.
				if (attrname.equals(kindMap.get(AOMKind.aomKind_text))) {
					colType = "varchar(15000)";
				} else {
					colType = getSQLTypeFromAttr(av);
				}

				String attrKind = "userdefined";

				// An attribute named anywhere in the kind map is builtin; every other attribute is
				// userdefined.
				if (type.getKindMap().values().contains(attrname))
					attrKind = "builtin";

				AOMTypeID avType = (AOMTypeID) av.value;
				// An attribute flagged primitive gets no column in the type table and no mapping,
				// only a meta row.
				if (!av.primitive) {
					fields.put(SQLUtils.getNormalizedColumnName(attrname + arrayStr), colType);
				}

				// Primitive-typed attributes always get a meta row. Those not flagged primitive
				// also get a mapping to their own column.
				if (av.primitive || "AOMPrimitivefloat".equals(avType.getStringValue())
						|| "AOMPrimitiveinteger".equals(avType.getStringValue())
						|| "AOMPrimitivestring".equals(avType.getStringValue())) {
					// Set type meta, but not attr mapping
					this.tStore.add_attr(new AttrMeta(typeName, attrname,
							((AOMTypeID) av.value).getStringValue(), attrKind, null));
					if (!av.primitive) {
						this.mStore
								.add_attr(new AttrMapping(typeName, attrname, SQLUtils.getNormalizedColumnName(attrname
										+ arrayStr), colType, null, null));
					}
				}

				// else a reference
				else {

					// 1) Add the type field
					String typeFieldAttrName = MappingConstants.getRefTypeAttrName(attrname);
					// Get the type of the reference
					String refTypeName = ((AOMTypeID) av.value).getStringValue();
					// Add the mapping for the _type field first to type store and mapping store
					this.mStore.add_attr(new AttrMapping(typeName, typeFieldAttrName,
							SQLUtils.getNormalizedColumnName(typeFieldAttrName), "varchar(256)", null, null));
					// A reference takes two columns: a varchar column naming the target type,
					// under the companion attribute from getRefTypeAttrName, and an integer column
					// holding the target's ID. The reference's meta records the companion name as
					// attrreftype.
					this.tStore.add_attr(new AttrMeta(typeName, attrname, refTypeName, attrKind,
							typeFieldAttrName));
					fields.put(SQLUtils.getNormalizedColumnName(typeFieldAttrName), "varchar(256)");
					// Record the fact that we created the _type attribute for this attr.
					this.tStore.add_attr(new AttrMeta(typeName, typeFieldAttrName, "AOMPrimitivestring",
							"internalbuiltin", null));

					// 2) Add the field that stores the reference
					String refColName = "id";
					// The integer column keeps any "_Array" suffix. resultToObj relies on that
					// suffix to read the value as an array ID.
					String col_name = SQLUtils.getNormalizedColumnName(attrname + arrayStr);
					this.mStore.add_attr(new AttrMapping(typeName, attrname, col_name, "integer",
							AOMDataSchemaPrefix + MappingConstants.getTypeTableName(refTypeName), refColName));
				}
			}

			db.create_table(AOMDataSchemaPrefix + MappingConstants.getTypeTableName(typeName), fields);

			// This roughly counts the rows written: type mapping and type meta, plus a meta and a
			// mapping per attribute. For example, three attributes count 8.
			bumpCommitCount(2 + 2 * type.getAttributeMap().size());
			// Insert the "null object" into the new table.
			makeNullObject(AOMDataSchemaPrefix + MappingConstants.getTypeTableName(typeName), fields);
			invalidateTypeInfoCaches();

		} catch (Exception e) {
			System.err.println("Exception while inserting type " + type.getID() + ": ");
			e.printStackTrace();
			System.exit(-1);

		}

	}

	private void invalidateTypeInfoCaches() {
		// Clear both caches after each type insert, so that entries built before the insert cannot
		// hide the new type's metadata and mappings.
		typeMetaCache.clear();
		attrInfoCache.clear();
	}

	// Shove the so-called "null object" into the given table.
	private void makeNullObject(String tableName, Map map)  {
		// Fill every column with a placeholder: an empty string for the two varchar widths and -1
		// for integer and float. Columns of any other SQL type are left out of the row.
		HashMap r = new HashMap();
		for (String key : (Set<String>) map.keySet()) {
			String type = (String) map.get(key);

			if (type.equals("varchar(256)") || type.equals("varchar(15000)")) {
				r.put(key, "");
			} else if (type.equals("integer") || type.equals("float")) {
				r.put(key, "-1");
			}
		}
		try {
			db.insert(tableName, r);
		} catch (Exception e) {
			System.err.println("Error while trying to make null object in table '" + tableName + "': "
					+ e);
			System.exit(-1);
		}
	}

	public void insertTypeSet(Map set) {
		for (Iterator itr = set.values().iterator(); itr.hasNext();) {
			AOMType type = (AOMType) itr.next();
			log("\nBackend received type\n " + type);

			insertType(type);
		}
		// Force a commit after creating all the types
		try {
			// Commit once after all types in the set have been created.
			this.con.commit();
		} catch (SQLException e) {
			System.err.println("Error on committing during cleanup of backend: " + e);
			System.exit(-1);
		}

	}

	public Map<Object, Object> insertObjectSet(Map<AOMObjectID, AOMObject> set) {
		Map tempIDMap = new HashMap();
		// Assign new IDs to all objects
		for (AOMObjectID i : set.keySet()) {
			AOMObject o = set.get(i);
			AOMTypeID type = o.getTypeID();
			// The new ID is one past the highest known for the type. For example, a highest ID of
			// 4 gives 5.
			Integer jtmp = new Integer(1 + getHighestIDOfType(o.getTypeID()).intValue());
			tempIDMap.put(i, new AOMObjectID(type, jtmp.intValue()));
			// Record the new high at once, so the next object of the same type in this set gets 6
			// and not 5 again.
			highIDs.put(type, jtmp);
		}

		// Insert into backend
		for (AOMObject o : set.values()) {
			AOMObjectInternal p = new AOMObjectInternal();
			p.id = (AOMObjectID) tempIDMap.get(o.getID());
			String idField = getTypeMetaFromTypeName(p.id.getTypeID().getStringValue()).id();

			Map attributes = o.getAttributeMap();
			for (Iterator j = attributes.keySet().iterator(); j.hasNext();) {
				String fieldName = (String) j.next();
				AOMAttributeValue av = new AOMAttributeValue();

				AOMAttributeValue temp = (AOMAttributeValue) attributes.get(fieldName);
				av.primitive = temp.primitive;
				av.valueType = temp.valueType;

				// A value that is the temporary ID of another object in this set is replaced by
				// that object's new ID. This keeps links within the set intact.
				if (tempIDMap.containsKey(temp.value))
					av.value = tempIDMap.get(temp.value);
				else {
					// The ID attribute itself takes the newly assigned number, not the temporary
					// one.
					if (idField.equals(fieldName))
						av.value = new Integer(p.id.getIDInType());
					else
						av.value = temp.value;
				}

				p.schema.put(fieldName, av);
			}

			log("\nBackend received object\n " + p);
			insertObject(p);
		}

		// Construct return values
		Map<Object, Object> toReturn = new HashMap<Object, Object>();

		// Map each temporary ID to the string form of its new ID.
		for (Object o : tempIDMap.keySet())
			toReturn.put(o, ((AOMObjectID) tempIDMap.get(o)).getStringValue());

		return toReturn;
	}

	private Integer getHighestIDOfType(AOMTypeID type) {
		if (highIDs.containsKey(type))
			return (Integer) highIDs.get(type);

		String tname = AOMDataSchemaPrefix + MappingConstants.getTypeTableName(type.getStringValue());

		String[] fName = new String[1];
		TypeMeta tm = getTypeMetaFromTypeName(type.getStringValue());
		if (null == tm) {
			throw new RuntimeException(String.format("AOM type %s does not exist", type));
		}
		fName[0] = tm.id();

		List l = null;

		try {
			 l = db.select(tname, fName, new String[0], new String[0]);
	    }
		catch (Exception e) {
			System.err.println("Error while trying to get next ID for type " + tname + ": " + e);
			System.exit(-1);
		}

		// Start below every real ID. The null object row stores -1 in its integer columns, so a
		// type with no real objects yields -1 and its first object gets ID 0.
		int max = -1;
		for (int i =0; i < l.size(); i++ ) {
			int r = Integer.parseInt(((String[]) l.get(i))[0]);
			if ( r > max)
				max = r;
		}
			
		// Cache the highest ID so later calls skip the table scan. insertObjectSet updates this
		// value as it hands out IDs.
		Integer counter = max;
		highIDs.put(type, counter);
		return counter;
	}

	public boolean attributeExistsOnType(String attrName, AOMTypeID tid) {

		// Primitive types have no attributes
		if (AOMIngester.primitiveTypeIDs.contains(tid))
			return false;

		AOMType type = getTypeFromID(tid);
		if (type == null)
			return false;

		// Split a dotted path such as "doc.text". The first part is checked on this type, and the
		// rest is checked against the type that part links to.
		String[] path = attrName.split("\\Q.\\E");
		AOMAttributeValue val = (AOMAttributeValue) type.getAttributeMap().get(path[0]);

		if (val == null)
			return false;

		// Must be attributes that we can traverse to or have a child
		if (val.valueType != "AOMLink")
			return false;

		if (path.length == 1)
			return true;

		return attributeExistsOnType(attrName.substring(attrName.indexOf('.') + 1), new AOMTypeID(
				((AOMTypeID) val.value).getStringValue()));

	}

	/* Methods for generic programs */
	public AOMObjectResults getAOMObjects(AOMTypeID type, AOMObjectID docID) throws Exception {
		AOMType aomType = getTypeFromID(type);
		
		TypeMeta typeMeta = getTypeMetaFromTypeName(type.getStringValue());

		String idStr = Integer.toString(docID.getIDInType());
		// A docID of -1 selects objects of every document. The "> -1" test still excludes the null
		// object row, whose integer doc column holds -1. Any other docID selects that one
		// document's objects.
		idStr = "-1".equals(idStr) ? " > -1" : " = " + idStr;
		String queryString =
				"SELECT * FROM " + AOMDataSchemaPrefix + MappingConstants.getTypeTableName(type.getStringValue())
						+ " WHERE " + typeMeta.doc() + idStr + " ORDER BY " + typeMeta.doc();
		log(String.format("Running query to get %s objects IDs: %s\n", type.getStringValue(),
				queryString));
		AOMObjectResults finalResults;
		ResultSet rs = con.createStatement().executeQuery(queryString);
		AOMResultSetIterator itr =
				new AOMResultSetIterator(rs, aomType, this.getAllAttrMetaForType(aomType.getID()
						.getStringValue()));

		ArrayList retVals = new ArrayList();
		HashMap refedObjs = new HashMap();
		while (itr.hasNext()) {
			AOMObject nextObj = (AOMObject) itr.next();
			retVals.add(nextObj);

			getSubReferencesForObject(nextObj, refedObjs);
		}
		finalResults = new AOMObjectResults(retVals, refedObjs);

		return finalResults;
	}

	public Iterator<AOMObjectID> getDocIDs() {
		// The "!= -1" test skips the null object row of the document table.
		String queryString =
				"SELECT " + AOMKind.aomKind_id + " FROM " + AOMDataSchemaPrefix
						+ MappingConstants.getTypeTableName("AOMDocument") + " WHERE "
						+ AOMKind.aomKind_id + " != -1";

		ResultSet rs = null;
		try {
			rs = con.createStatement().executeQuery(queryString);
		} catch (Exception ex) {
			System.err.println("Exception while attempting to get all documents: " + ex);
			System.exit(-1);
			
		}
		return new DocidIterator(rs);
	}

	public Map getReferencedTypes(AOMTypeID t) {
		Map m = new HashMap();
		getSubReferencesForType(getTypeFromID(t), m);
		return m;
	}

	private void getSubReferencesForType(AOMType t, Map toUpdate) {
		if (null != t) {
			Collection attrvals = t.getAttributeMap().values();

			for (Iterator i = attrvals.iterator(); i.hasNext();) {

				AOMAttributeValue av = (AOMAttributeValue) i.next();

				String tt = ((AOMTypeID) av.value).getStringValue();

				// Types already in the map are not visited again, so types that refer to each
				// other in a cycle do not recurse forever.
				if (!AOMIngester.primitiveTypeIDs.contains(new AOMTypeID(tt)) && !toUpdate.containsKey(tt)) {
					AOMType tobj = getTypeFromID(new AOMTypeID(tt));
					toUpdate.put(tt, tobj);
					getSubReferencesForType(tobj, toUpdate);
				}

			}
		}
	}

	private void getSubReferencesForObject(AOMObject o, Map allRefs) throws Exception {

		Collection attrvals = o.getAttributeMap().values();
		for (Iterator i = attrvals.iterator(); i.hasNext();) {
			AOMAttributeValue av = (AOMAttributeValue) i.next();

			if (!av.primitive) {
				AOMObjectID oid = (AOMObjectID) av.value;
				// Objects already collected, keyed by ID, are not loaded again, which also stops
				// cycles between objects.
				if (!allRefs.containsKey(oid)) {
					AOMObject o2 = getObjectFromID(oid);
					allRefs.put(oid, o2);
					getSubReferencesForObject(o2, allRefs);
				}
			}
		}
	}

	public ArrayList<String> getDocumentTypes() throws Exception {
		ArrayList<String> docTypes = new ArrayList<String>();
		List al = this.tStore.get_all_type_meta();
		for (int i = 0; i < al.size(); i++) {
			TypeMeta tm = (TypeMeta) al.get(i);
			if (tm.is_doc()) {
				docTypes.add(tm.type());
			}
		}
		return docTypes;
	}

	/** Open a new connection to the database. */
	public abstract Connection newConnection() throws Exception;

	/** Method to allow outside access of the database object */
	public Database getDatabase() {
		return db;
	}

}
