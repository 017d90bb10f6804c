/*
 * Keeps one static table of launch-data maps keyed by launch key. The launcher writes to it before
 * a view is shown and later reads entries back or removes them.
 */
package com.ibm.rcp.internal.applauncher.common;

import java.util.HashMap;
import java.util.Map;

public class NativeAppConfigFactory {

	private static Map _nativeAppConfigMap = new HashMap();

	private NativeAppConfigFactory() {

	}

	public static Map getNativeAppConfigMap(String key) {
		Map map = null;
		if (_nativeAppConfigMap.containsKey(key)) {
			map = (Map) _nativeAppConfigMap.get(key);
		}
		return map;
	}

	public static void setNativeAppConfigMap(String key, Map map) {
		_nativeAppConfigMap.put(key, map);
	}
	
	public static void removeNativeAppConfig(String key) {
		if (_nativeAppConfigMap != null && _nativeAppConfigMap.containsKey(key)) {
			Map appConfig = (HashMap) _nativeAppConfigMap.remove(key);
			// The removed map is also emptied, so any other holder of that same map reference sees
			// it empty.
			appConfig.clear();
		}
	}

}
