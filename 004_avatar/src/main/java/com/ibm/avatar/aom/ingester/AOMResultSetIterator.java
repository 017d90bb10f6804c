/*
 * Turns rows of a JDBC ResultSet into AOMObjectInternal objects, one per next call, using an
 * AOMType whose attribute map names the columns to read. refTypes maps each reference attribute to
 * the column holding the name of the referenced type, and those type-name columns are never read
 * as attributes themselves. Every constructor calls advance once so the cursor sits on the first
 * row; next builds an object from that row, then advances again. When the rows run out, the
 * statement is closed.
 */
package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.typesys.AttrMeta;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AOMResultSetIterator implements Iterator {
  /**
   * The cursor; its current row is the one the next call to next reads.
   */
  private ResultSet table;
  private AOMType type;
  /**
   * True while the cursor stands on a row; set by advance.
   */
  private boolean hasNext = true;

  /**
   * Maps an attribute name to the column holding that attribute's referenced type name, for
   * example "author" to "authortype".
   */
  private HashMap refTypes;

  private AOMType enclosingType = null;

  public AOMResultSetIterator(ResultSet table, AOMType type, List attrs) {
    this.table = table;
    this.type = type;


    refTypes = new HashMap();
    // Each AttrMeta contributes one entry: its "attr" value is the key and its "attrreftype" value
    // is the type-name column.
    for (int i = 0; i < attrs.size(); i++) {
      final String NAME_IDX = "attr";
      final String TYPE_IDX = "attrreftype";

      AttrMeta attr = (AttrMeta) attrs.get(i);


      String[] requiredVals = new String[] {NAME_IDX, TYPE_IDX};
      List attrVals = attr.get_vals(requiredVals);

      refTypes.put(attrVals.get(0), attrVals.get(1));
    }

    advance();
  }

  private void advance() {
    try {
      // Closing the statement once next() reports no row releases the cursor without the caller
      // doing it.
      hasNext = table.next();
      if (hasNext == false) {
        table.getStatement().close();
      }
    } catch (Exception e) {
      // Any failure ends iteration instead of propagating, so hasNext becomes false.
      System.err.println("Error while trying to advance AOMResultSetIterator: " + e);
      hasNext = false;
    }
  }

  public AOMResultSetIterator(ResultSet table, AOMType type, HashMap refTypes) {
    this.table = table;
    this.type = type;
    this.refTypes = refTypes;

    advance();
  }

  public AOMResultSetIterator(ResultSet table, HashMap refTypes) {
    this.table = table;
    this.refTypes = refTypes;
    // The type is built from the result set metadata. On error it is null.
    // Reference type columns are read from the current row, so move onto the first row first.
    advance();
    this.type = discoverEnclosingType();
  }


  public boolean hasNext() {
    return hasNext;
  }

  public Object next() {
    AOMObjectInternal obj = new AOMObjectInternal();
    // Columns whose names appear among the refTypes values are type-name columns, so they are
    // skipped.
    for (String attrName : type.getAttributeMap().keySet()) {
      if (refTypes.values().contains(attrName) == false) {
        AOMAttributeValue attrVal = (AOMAttributeValue) type.getAttributeMap().get(attrName);
        // Only non-primitive entries are read; their value is the AOMTypeID naming the column's
        // type.
        if (!attrVal.primitive) {
          AOMAttributeValue newAttrVal = null;
          try {
            AOMTypeID primitiveType = (AOMTypeID) attrVal.value;
            // The three primitive names pick getInt, getFloat or getString. Any other type name is
            // treated as a reference.
            if (primitiveType.getStringValue().equals("AOMPrimitiveinteger")) {
              newAttrVal =
                  new AOMAttributeValue(table.getInt(attrName), true, "AOMPrimitiveinteger");
            } else if (primitiveType.getStringValue().equals("AOMPrimitivefloat")) {
              newAttrVal =
                  new AOMAttributeValue(table.getFloat(attrName), true, "AOMPrimitivefloat");
            } else if (primitiveType.getStringValue().equals("AOMPrimitivestring")) {
              newAttrVal =
                  new AOMAttributeValue(table.getString(attrName), true, "AOMPrimitivestring");
            } else {


              // For a reference, the row gives both the referenced type name and its number. With
              // "author" mapped to "authortype", a row with authortype "Person" and author 12
              // yields the link Person#12.
              String type = (String) refTypes.get(attrName);
              String relTableName = table.getString(type);
              if (null == relTableName)
                throw new IllegalArgumentException(
                    String.format("Database has no type information for "
                        + "reference attribute '%s' (stored in '%s')", attrName, type));

              int id = table.getInt(attrName);
              AOMObjectID objID = new AOMObjectID(relTableName, id);


              newAttrVal = new AOMAttributeValue(objID, false, "AOMLink");
            }
          } catch (Exception e) {
            System.err.println(
                "Exception while trying to get attribute " + attrName + " for type " + type.getID()
                    + ": ");
            e.printStackTrace();
            // A failure reading any column is passed on to the caller.
            throw new RuntimeException("Exception while trying to get attribute " + attrName
                + " for type " + type.getID(), e);
          }
          // When this column is the one the type's kind map assigns to the id kind, its value
          // becomes the object's id. That column must have been read as an integer for the cast to
          // succeed.
          if (attrName.equals(type.getKindMap().get(AOMKind.aomKind_id)))
          {
            obj.id = new AOMObjectID((AOMTypeID) type.getID(), ((Integer) newAttrVal.value).intValue());
          }

          obj.schema.put(attrName, newAttrVal);

        }
      }
    }
    // Moves to the next row only after the object is complete, so hasNext then tells whether
    // another object remains.
    advance();
    return obj;
  }

  public void remove() {
    throw new UnsupportedOperationException(
        "The remove operation is not supported by AOMResultSetIterator.");
  }

  /**
   * Builds a type from the ResultSet metadata: each column that is not a type-name column becomes
   * an attribute.
   */
  private AOMType discoverEnclosingType() {
    try {
      // The third constructor may pass null, in which case an empty map is used.
      if (null == refTypes) {
        refTypes = new HashMap();
      }

      ResultSetMetaData rsmd = table.getMetaData();

      int columnCount = rsmd.getColumnCount();
      AOMTypeInternal enclosingType = new AOMTypeInternal(null, new AOMTypeID(
          "New enclosing type for ResultSet " + table.toString()));

      String columnName;
      for (int i = 1; i <= columnCount; i++) {
        columnName = rsmd.getColumnName(i);
        AOMAttributeValue attrval;
        if (refTypes.values().contains(columnName) == false) {
          attrval = new AOMAttributeValue();
          // A reference column's type is the referenced type name read from the current row.
          if (refTypes.containsKey(columnName)) {
            String foreignType = table.getString((String) refTypes.get(columnName));
            attrval.value = new AOMTypeID(foreignType);
          } else {
            // Column type names are matched exactly: "INT" and "FLOAT" map to integer and float,
            // and anything else, such as "INTEGER" or "VARCHAR", maps to string.
            String primitiveType = rsmd.getColumnTypeName(i);
            if (primitiveType.equals("INT")) {
              attrval.value = new AOMTypeID("AOMPrimitiveinteger");
            } else if (primitiveType.equals("FLOAT")) {
              attrval.value = new AOMTypeID("AOMPrimitivefloat");
            } else {
              attrval.value = new AOMTypeID("AOMPrimitivestring");
            }
          }
          enclosingType.schema.put(columnName, attrval);
        }
      }
      return enclosingType;
    } catch (Exception e) {
      System.err.println("Error while making enclosing type: " + e);

    }
    // Reached only after an exception.
    return null;
  }

}
