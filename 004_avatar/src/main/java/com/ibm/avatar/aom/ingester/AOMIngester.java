package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.ingester.util.StaticTypeGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates the logic of Knowledge Store ingestion.
 */
public class AOMIngester 
{
	/**
	 * Keeps track of the reserved types that are not implemented through Java classes.
	 * It is necessary to check, for every type, if it is a subtype of AOMObject, 
	 * since this is the top of the hierarchy and also does not actually exist.  
	 */
	protected static LinkedHashMap reservedTypes = new LinkedHashMap();
	
	/**
	 * Stores all of the primitive types supported by the Knowledge Store.  
	 * These must be kept here rather than in AOMType because we need to interact
	 * with them when they have no object stores. 
	 */
	protected static HashSet primitiveTypeIDs;
	
	/**
	 * Stores the different kinds of the KS and a descriptor for each. 
	 */
	protected static HashMap kinds = new HashMap();

	/**
	 * Flag indicating that all of the primitive types and kinds
	 * have been created and catalogued by AOM.
	 */
	protected static boolean initialized = false;
	
	/**
	 * The handle to the Knowledge Store.
	 */
	private AOMBackend backend;
	
	/**
	 * Failure reason for {@link #validSupertype(AOMTypeID, AOMTypeID, HashMap)} and
	 * {@link #checkTypeMembershipValidity(AOMObjectID, AOMTypeID, HashMap)}.
	 */
	private String failureReason = "";
	
	/**
	 * Returns the backend specified for this AOM. 
	 * @return the backend specified for this AOM. 
	 */
	public AOMBackend getBackend ()
	{
		return backend;
	}
	
	/**
	 * Initializes the primitive types of the AOM as reserved types.
	 */
	public static void initializeIngester ()

	{
		if(initialized)
			return;
		_stg = new StaticTypeGenerator ();
		primitiveTypeIDs = _stg.getPrimitiveTypes ();
		kinds = _stg.getKinds ();
		reservedTypes = _stg.getReservedTypes (); 
	}
	
	private static StaticTypeGenerator _stg;
	
	/**
	 * Constructor for subclasses that do not connect to a persistence layer.
	 */
	
	public AOMIngester (){
		if(!initialized){
			initializeIngester ();
		}
	}
	
	/**
	 * Class constructor specifying a backend.
	 * 
	 * @param backend backend to be used by the AOM.
	 */
	public AOMIngester (AOMBackend backend) 
	{
		if(!initialized)
			initializeIngester ();
		// backend may be null here; each ingestion method then throws before doing any work.
		this.backend = backend;
	}

	/**
	 * Shouldn't be used lightly; initializes the AOM without a backend.  The backend can be specified later.
	 * 
	 * @param backend backend to be used by the AOM.
	 */
	public void setBackend (AOMBackend backend)
	{
		this.backend = backend;
	}
	
	/**
	 * Ingests a set of type definitions. For a type to be defined correctly , everything in a
	 * type must exist in the backend already.
	 * 
	 * @param packetset ordered set of type definitions
	 * @throws DataIngestionException 
	 */
	public void ingestTypeSet (Set packetset) 
		throws DataIngestionException 
	{
		ingestTypeSet(packetset, false);
	}
	
	/**
	 * Ingests a set of type definitions. For a type to be defined correctly , everything in a
	 * type must exist in the backend already.
	 * 
	 * @param packetset ordered set of type definitions
	 * @param skipChecks set to true if the data is guaranteed to be correct, false otherwise.
	 * @throws DataIngestionException
	 */
	public void ingestTypeSet (Set packetset, boolean skipChecks) 
		throws DataIngestionException 
	{
		if(backend == null)
			throw new DataIngestionException ("Error during ingestion: no connection to backend specified.");
		
		// An empty set passes this check. Otherwise every element must be an AOMPacket that passes
		// checkSelf, and this runs before any cast below. A bad packet aborts the batch before the
		// backend is read or written.
		checkAllPacketsForFormat (packetset);
		
		HashMap map = new HashMap ();
		HashSet entries = new HashSet ();
		// All IDs in the batch are collected before any reference is checked. This lets types in
		// one batch refer to each other, as typeA and typeB do.
		getTypeBatchReferences (map, entries, packetset);
		// When skipChecks is true, the null checks on object references still run; only the
		// existence lookups are skipped.
		checkBatchReferences (map, entries, skipChecks);
		
		//verify that every type is indeed a subtype of the purported supertype
		if (!skipChecks)
		{
			// This runs only after every reference is known to resolve, because validSupertype
			// looks up both sides through the batch map and then the backend.
			for (Iterator i = map.keySet ().iterator (); i.hasNext ();)
			{
				AOMTypeID type = (AOMTypeID) i.next ();
				AOMTypeID supertypeid = ((AOMType)map.get (type)).getSupertypeID ();
				if (!validSupertype (type, supertypeid, map))
				{
					throw new DataIngestionException ("Error during ingestion: " + type 
							+ " is not a subtype of " + supertypeid + " as declared. " +
							"\nReason: " + failureReason);
				}
			}
		}

		//everything in this type also exists!  insert.
		backend.insertTypeSet (map);
	}
	
	/**
	 * Ingests a set of objects. Each object must match the schema of the type
	 * that it declares.  Returns a map of temporary ids to actual ids.
	 * 
	 * @param objectSet set of object definitions
	 * @return Map of temporary ids to actual ids
	 * @throws Exception DataIngestionException
	 */
	public Map<Object,Object> ingestObjectSet(Set objectSet) throws DataIngestionException,Exception
	{
		return ingestObjectSet(objectSet,false);
	}

	/**
	 * Ingests a set of objects. Each object must match the schema of the type
	 * that it declares.  Returns a map of temporary ids to actual ids.
	 * 
	 * @param objectSet set of object definitions
	 * @param skipChecks set to false if all checks are to be performed
	 * @return Map of temporary ids to actual ids
	 * @throws Exception DataIngestionException
	 */
	public Map<Object,Object> ingestObjectSet (Set objectSet, boolean skipChecks) 
		throws DataIngestionException, Exception 
	{
		if(backend == null)
			throw new DataIngestionException ("Error during ingestion: no connection to backend specified.");
		
		checkAllPacketsForFormat (objectSet);
		
		HashMap objectMap = new HashMap ();
		HashSet entries = new HashSet ();
		getObjectBatchReferences (objectMap, entries, objectSet);
		checkBatchReferences (objectMap, entries, skipChecks);
		
		if (!skipChecks)
		{
			for (Iterator i = objectMap.keySet ().iterator (); i.hasNext ();)
			{
				AOMObjectID obj = (AOMObjectID) i.next ();
				AOMTypeID type = ((AOMObject) objectMap.get (obj)).getTypeID ();
				if (!checkTypeMembershipValidity (obj, type, objectMap))
				{
					throw new DataIngestionException ("Error during ingestion: " + obj 
							+ " is not of type " + type + " as declared. \n" +
									"Reason: " + failureReason);
				}
			}
		}
		
		return backend.insertObjectSet(objectMap);
	}
	
	//helper method, finds schema objects in the AOMpacket entry and resolves typeID
	private void getObjectBatchReferences (HashMap map, HashSet needs, Set entries) 
		throws DataIngestionException
	{
		for (Iterator i = entries.iterator (); i.hasNext ();)
		{
			AOMPacket p = (AOMPacket) i.next ();
			// A repeated ID within one batch is rejected before the backend is consulted.
			if(map.containsKey (p.getID ()))
				throw new DataIngestionException ("Error during ingestion: batch contained multiple types or objects with the ID " + p.getID ());
			AOMID obj = p.getID ();
			//make sure it's legal to create it
			if(backend.containsID (obj))
				throw new DataIngestionException ("Error during ingestion: " + obj + " is already existent in the system.");
			
			//if everything checks out, acquire it in the mapping.
			map.put (obj, p);
			Map schema = p.getAttributeMap ();
			
			//make sure we know what kind of needs we will have.
			for (Iterator j = schema.keySet ().iterator (); j.hasNext ();)
			{
				String attr = (String) j.next ();
				AOMAttributeValue val = (AOMAttributeValue) schema.get (attr);
				getAttributeReference (attr,val,needs, p.getID());
			}	

		}
	}
	
	/**
	 * Helper method for {@link #getObjectBatchReferences(HashMap, HashSet, Set)}.
	 * Records every non-primitive reference of the attribute, descending into arrays.
	 * @param attr
	 * @param val
	 * @param needs
	 * @param id
	 */
	private void getAttributeReference (String attr,
			AOMAttributeValue val, Set needs, AOMID id)
	{
		// Primitive values never become needs. Arrays are expanded per element with positional
		// labels such as "links[0]" or "links[1]", and nested arrays give "links[0][2]".
		if(!val.primitive)
		{
			if(val.value instanceof AOMAttributeValue[])
			{
				AOMAttributeValue[] vals = (AOMAttributeValue[])val.value;
				for(int k=0;k<vals.length;k++)
				{
					getAttributeReference (attr+"["+k+"]",vals[k],needs,id);
				}
			}
				
			else
				needs.add(new NeededEntry (val.value,id,attr));
			
		}
	}

	//helper method, find the type in the AOMPacket entry, as well as typeIDs for attribute values
	private void getTypeBatchReferences (HashMap map, HashSet needs, Set entries) 
		throws DataIngestionException
	{
		for (Iterator i = entries.iterator (); i.hasNext ();)
		{
			AOMPacket p = (AOMPacket) i.next ();
			if(map.containsKey (p.getID ()))
				throw new DataIngestionException ("Error during ingestion: batch contained multiple types or objects with the ID " + p.getID ());
			AOMID type = p.getID ();
			
			//make sure it's legal to create it
			if(reservedTypes.containsKey (type) || primitiveTypeIDs.contains (type) ||
					backend.containsID (type))
				throw new DataIngestionException ("Error during ingestion: " + type + " is already existent in the system.");
			
			//if everything checks out, acquire it in the mapping.
			map.put (type, p);
			Map schema = p.getAttributeMap ();
			
			//make sure we know what kind of needs we will have.
			for (Iterator j = schema.keySet ().iterator (); j.hasNext ();)
			{
				String attr = (String) j.next ();
				AOMAttributeValue val = (AOMAttributeValue) schema.get (attr);
				// Values naming a reserved or primitive type need no lookup. Any other value,
				// including a type in this same batch, is recorded as a need.
				if(!reservedTypes.containsKey (val.value) && !primitiveTypeIDs.contains (val.value))
					needs.add (new NeededEntry (val.value, p.getID (), attr));
			}	

		}
	}
	
	//helper method
	//make sure that all references will be ok after the ingestion
	private void checkBatchReferences (HashMap map, HashSet needs, boolean skipChecks) 
		throws DataIngestionException
	{
		for (Iterator i = needs.iterator (); i.hasNext ();)
		{
			AOMIngester.NeededEntry ne = (AOMIngester.NeededEntry) i.next ();
			
			// These checks run even when skipChecks is true. They throw unchecked exceptions
			// rather than DataIngestionException.
			if (ne.neededEntry instanceof AOMObjectID) {
				AOMObjectID objID = ((AOMObjectID) ne.neededEntry);
				if ( null == objID ) {
					throw new RuntimeException ("Tried to ingest a null ID");
				}
				if ( null == objID.getTypeID () ) {
					throw new RuntimeException ("No type information");
				}
				if ( null == objID.getTypeID ().getStringValue ()) {
					throw new RuntimeException ("Corrupt type information");
				}
			}
			
			// A reference is satisfied by an entry in this batch or by one already stored. The
			// batch is tried first, so mutually referring packets pass together.
			if(!skipChecks && !map.containsKey (ne.neededEntry)
				&& !backend.containsID ((AOMID)ne.neededEntry))
				throw new DataIngestionException ("Error during ingestion: '" + ne.packetID + "' requires '"
						+ ne.neededEntry + "' under the label '" + ne.neededLabel + "' but it is not defined.");
		}
	}
	
	//verifies one step of the hierarchy
	/**
	 * Returns true if the given type is a valid subtype of the given supertype,
	 * and false otherwise.
	 * @param subtype type being checked.
	 * @param supertype type serving as the supertype for the checked type.
	 * @return true if the given type is a valid subtype of the given supertype,
	 * and false otherwise.
	 */
	boolean validSupertype (AOMTypeID subtype, AOMTypeID supertype)
	{
		return validSupertype(subtype,supertype,null);
		
	}
	
	/**
	 * Returns true if the given type is a valid subtype of the given supertype,
	 * and false otherwise.
	 * @param subtype type being checked.
	 * @param supertype type serving as the supertype for the checked type.
	 * @param newTypes types of the current batch, looked up before the backend; may be null.
	 * @return true if the given type is a valid subtype of the given supertype,
	 * and false otherwise.
	 */
	boolean validSupertype(AOMTypeID subtype, AOMTypeID supertype, HashMap newTypes)
	{
		// A type counts as its own supertype, and a null supertype sets no constraint. Both cases
		// return true without resolving anything. For example, two attributes typed
		// AOMPrimitiveinteger match here.
		if(subtype.equals (supertype))
			return true;

		//if there's no supertype, there's no extra work to be done.
		if(supertype == null)
			return true;
			
		//the supertype cannot be a primitive type, since it's final.
		if(primitiveTypeIDs.contains (supertype))
		{
			failureReason = "Checked supertype " + supertype.toString() +
					" is a primitive, and so cannot be subclassed.";
			return false;
		}
		
		//get the objects involved in the supertype relationship.
		AOMType sv = resolveTypeID(subtype, newTypes);
		if(null == sv){
			throw new RuntimeException("Error resolving type ID " + subtype);
		}
		AOMType su = resolveTypeID(supertype, newTypes);

		//everything must stay the same...
		Map sumap = su.getAttributeMap ();
		//...for the enforced attributes.
		Map svmap = sv.getAttributeMap ();
		
		Iterator it = sumap.keySet ().iterator ();
		
		//the checked subtype cannot concievably have fewer attributes than the supertype.
		if(svmap.size () < sumap.size ())
		{
			failureReason = "Checked supertype has " + sumap.size () +
					" attributes, while checked subtype has only " + svmap.size () + ".";
			return false;
		}
		
		while(it.hasNext ())
		{
			String s = (String) it.next ();
			AOMAttributeValue sval = (AOMAttributeValue)svmap.get (s);
			
			//the checked subtype lacks a feature present in the supertype.
			if (sval == null)
			{
				failureReason = "Checked subtype lacks the attribute " + s +
						" present in the checked supertype.";
				return false;
			}
			AOMAttributeValue uval = (AOMAttributeValue)sumap.get (s);
			
			//subtype and supertype descriptions don't match
			if(!sval.valueType.equals (uval.valueType))
			{
				failureReason = "The valuetype of the attribute " + s +
						" in the checked subtype is " + sval.valueType + 
						" which does not match the valuetype in the checked supertype of " + uval.valueType;
				return false;
			}
			
			//unless the attribute refers back to the checked type itself
			if (!subtype.equals ((AOMTypeID)sval.value))
			{
				//recurse down the tree
				if(!validSupertype ((AOMTypeID)sval.value, (AOMTypeID)uval.value, newTypes))
					return false;
			}

		}
		
		return true;
	}
	
	AOMType resolveTypeID (AOMTypeID id)
	{
		return resolveTypeID(id,null);
	}
	
	/**
	 * Retrives the AOMType object corresponding to the given {@link AOMTypeID}.
	 * @param id ID of the desired {@link AOMType}.
	 * @return the AOMType object corresponding to the given {@link AOMTypeID}.
	 */
	AOMType resolveTypeID(AOMTypeID id, HashMap newTypes)
	{

		//if the type is already in this set, return it from there first
		AOMType o = null;
		// newTypes may be null. The first non-null result wins; the backend's answer is returned
		// as is, including null.
		if(newTypes!=null){
			o = (AOMType) newTypes.get (id);
		}
		if(o != null)
			return o;
		
		//check to see if it's a reserved type (e.g. AOMEntity).
		o = (AOMType)reservedTypes.get (id);
		
		//check if its into the data store
		if(o != null)
			return o;
		else
			o = o == null? backend.getTypeFromID (id) : o;
		return o;
	}
	
	AOMObject resolveObjectID(AOMObjectID id)
		throws Exception
	{
		return resolveObjectID(id,null);
	}
	
	AOMObject resolveObjectID(AOMObjectID id, HashMap newObjects)
		throws Exception
	{
		Object o = null;
			
		//if the object is already in this set, return it from there first
		if(newObjects!=null)
			o = newObjects.get (id);
		if(o != null)
			return (AOMObject) o;

		//check if its into the data store
		//If the object is a temporary object, then
		//we know that it should not be in the AOM repository as yet; only temporary
		//objects in the newObjects map can be searched for.
		if(o == null && ! id.isTemp ())
			o = backend.getObjectFromID (id);
		if(o != null)
			return (AOMObject) o;
		else
			return null;
	}
	
	
	private boolean checkTypeMembershipValidity(AOMObjectID obj, AOMTypeID type)
		throws Exception
	{
		return checkTypeMembershipValidity (obj,type,null);
	}
	
	private boolean checkTypeMembershipValidity(AOMObjectID obj, AOMTypeID type, HashMap newObjects)
		throws Exception
	{
		AOMObject ao = resolveObjectID(obj,newObjects);
		
		// The declared type is resolved without the batch map, so it must be a reserved type or
		// already stored.
		AOMType at = resolveTypeID(type);
			Map amap = at.getAttributeMap ();
			Map omap = ao.getAttributeMap ();
			Iterator it = amap.keySet ().iterator ();
			while(it.hasNext ())
			{

				String attr = (String)it.next ();
				AOMAttributeValue oAttr = (AOMAttributeValue)omap.get (attr);
				AOMAttributeValue aAttr = (AOMAttributeValue)amap.get (attr);
				
				// Attributes that are primitive on the type side are skipped entirely, even when
				// absent from the object.
				if(aAttr.primitive)
				{
					continue;
				}
				if(oAttr == null)
				{
					failureReason = "The object " + ao + " is missing the attribute " + attr + " required in the type.";
					return false;
				}

					
				// Arrays are matched here by valueType alone; their elements are checked further
				// down.
				if(aAttr.valueType.equals ("AOMArray"))
				{
					if(!(oAttr.valueType.equals ("AOMArray")))
					{
						failureReason = "The valuetype of attribute " + attr + " on object '"+obj.toString()+"', " + oAttr.valueType +
								" does not match the valuetype in the type, " + aAttr.valueType;
						return false;
					}
				}
				else if(oAttr.primitive &&
						!oAttr.valueType.equals (((AOMTypeID)aAttr.value).getStringValue ()))
				{
					failureReason = "The valuetype of attribute " + attr + " on object '"+obj.toString()+"', " + oAttr.valueType +
						" does not match the valuetype in the type, " + ((AOMTypeID)aAttr.value).getStringValue ();
					return false;
				}
				
				
				//if not primitive
				if(!oAttr.primitive)
				{
					if(!(oAttr.valueType.equals ("AOMArray")))
					{
						AOMObject rObj = resolveObjectID((AOMObjectID)((AOMAttributeValue)omap.get(attr)).value,newObjects);
						AOMType atype = resolveTypeID((AOMTypeID)aAttr.value);
						if(null == atype){
							failureReason = String.format("Couldn't resolve type '%s' when processing field '%s'", aAttr.value, attr);
							return false;
						}
						
	
						//verify type membership for non-primitive types
						if(!declaredOfType (rObj, atype))
						{
							// This walks from atype upward, testing each type before moving to its
							// supertype. It stops at a type whose supertype ID is its own ID.
							AOMType currentType = atype, superType = backend.getTypeFromID (currentType.getSupertypeID ());
							boolean match = false;
							//walk up the hierarchy until a type is its own supertype
							while(!(currentType.getID ().equals (superType.getID ())))
							{
								if(declaredOfType (rObj, currentType))
								{
									match = true;
								}
								currentType = superType;
								superType = backend.getTypeFromID (currentType.getSupertypeID ());
							}
							
							//only error out if there is no supertype with which the object can be associated.
							if(!match)
							{
								failureReason = "The attribute " + attr + " is declared of type " +
										rObj.getTypeID () + " in the object, as opposed to " +
										atype.getID ().toString () + " in the type.";
								return false;
							} 
						}
					}
					else
					{
						AOMAttributeValue[] values = (AOMAttributeValue[])((AOMAttributeValue)omap.get(attr)).value;
						// Each array element is checked against the attribute's declared type with
						// the same batch map.
						for(int i =0 ; i<values.length; i++)
						{
							if(!checkTypeMembershipValidity((AOMObjectID)
											(values[i].value), (AOMTypeID) aAttr.value,newObjects))
								return false;
						}
					}
				}
			}
		return true;
	}
	
	private boolean declaredOfType(AOMObject oToCheck, AOMType subtype)
	{
		// An object with no declared type matches only a null type. Otherwise the types must be
		// equal, or the backend must report a subtype relation.
		boolean valid = true;
		AOMTypeID declaredType = oToCheck.getTypeID ();
		if(declaredType == null)
			valid = (subtype == null);
		else if(!declaredType.equals (subtype.getID ()))
		{
				valid = this.backend.isSubtypeOf (declaredType, (AOMTypeID)subtype.getID ());
		}
		return valid;
	}
	
	//verify kind information
	private boolean checkKind(AOMType objectType)
	{
		// Every attribute the kind requires must appear in the type under the name given by the
		// kind map, with exactly the required type ID. With the mapping "id" -> "newid", kind
		// attribute id is looked up as schema attribute newid.
		AOMKind base = (AOMKind) kinds.get (objectType.getKind ());
		Map kmap = objectType.getKindMap ();
		for(Iterator i = base.attributes.keySet ().iterator (); i.hasNext ();)
		{
			//get a common key
			String key = (String)i.next();
			//check based on the type
			AOMTypeID type = (AOMTypeID) base.attributes.get (key);
			
			//make sure that the subtype understands the kind
			AOMAttributeValue sub = (AOMAttributeValue)objectType.getAttributeMap ().get (kmap.get (key));
			
			if(sub == null)
			{
				failureReason = "Checked type lacks the necessary kind attribute " + key;
				return false;
			}
			AOMTypeID subtype = (AOMTypeID)sub.value;
			
			if(!type.equals (subtype))
			{
				failureReason = "Checked type has attribute " + kmap.get (key).toString () +
						" as kind attribute " + key + ", but it is of type " +
						subtype.toString () + " when it should be of type " + type.toString () + ".";
				return false;
			}
			
		}
		return true;
	}
	
	/**
	 * One outgoing reference: the referenced ID, the packet holding it, and the attribute label
	 * used in error messages.
	 */
	private class NeededEntry
	{
		Object neededEntry;
		AOMID packetID;
		String neededLabel;

		public NeededEntry(Object ne, AOMID pid, String neededLabel)
		{
			neededEntry = ne;
			this.neededLabel = neededLabel;
			packetID = pid;
		}
	}
	
	/**
	 * As a non-static inner class, it can only be created with an enclosing AOMIngester instance.
	 */
	class DataIngestionException extends Exception
	{
		public DataIngestionException()
		{
			super ();
		}
		public DataIngestionException(String s)
		{
			super (s);
		}
	}
	
	//verify that all of the packet in this set were properly read in.
	private void checkAllPacketsForFormat(Set packeset) throws DataIngestionException
	{
		for(Iterator i = packeset.iterator ();i.hasNext ();)
		{
			Object o = i.next ();
			if(!(o instanceof AOMPacket))
				throw new DataIngestionException (o.toString () + " is not an AOMPacket.");
			AOMPacket p = (AOMPacket)o;
			if(!p.checkSelf ())
			{
				throw new DataIngestionException ("Problem with packet '"+p.getID()+"': " + p.getFailureReason ());
			}
		}
		
	}
	

}
