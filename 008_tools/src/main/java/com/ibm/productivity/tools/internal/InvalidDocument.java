/*
 * Implements Document with no state: every getter returns null, false or 0, and setData keeps
 * nothing, so getData returns null for any key even after a value was set.
 */
package com.ibm.productivity.tools.internal;

import com.ibm.productivity.tools.common.Document;

import java.net.URI;

public class InvalidDocument implements Document {

	public String getFormat() {
		return null;
	}

	public String getName() {
		return null;
	}

	public int getType() {
		return 0;
	}

	public URI getURI() {
		return null;
	}

	public boolean isNew() {
		return false;
	}

	public boolean isReadonly() {
		return false;
	}

	  public Object getData(String strKey)
	  {
	    return null;
	  }
	  
	  public void setData(String strKey, Object strValue)
	  {
	    
	  }
	  
	  public boolean isSavebackable()
	  {
	    return false;
	  }
	  
	  public boolean isNewFromTemplate()
	  {
	    return false;
	  }
}
