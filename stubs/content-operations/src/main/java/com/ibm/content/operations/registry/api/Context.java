// Stand-in for the platform's content-operations registry: the context a caller may hand along with a URI
// (callers pass null; the registry passes it on to the location's introspector unchanged).
package com.ibm.content.operations.registry.api;

public interface Context {
}
