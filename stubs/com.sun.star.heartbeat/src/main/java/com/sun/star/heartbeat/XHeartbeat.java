// Stand-in for com.sun.star.heartbeat.XHeartbeat, a UNO interface of the original office fork that no office
// release or Maven artifact holds. Written from its callers in com.ibm.productivity.tools.core.service
// (HeartbeatImpl): only the members they call. An office serving the singleton
// /singletons/com.sun.star.heartbeat.theHeartbeat would also need this type in its own type registry.
package com.sun.star.heartbeat;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XHeartbeat extends XInterface {
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo("beat", 0, 0),
			new MethodTypeInfo("isEnableAliveCheck", 1, 0),
			new MethodTypeInfo("setEnableAliveCheck", 2, 0),
			new MethodTypeInfo("euthanatize", 3, 0),
	};

	void beat();
	boolean isEnableAliveCheck();
	void setEnableAliveCheck(boolean enable);
	void euthanatize();
}
