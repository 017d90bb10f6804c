// Stand-in for the platform's content-operations registry: the base class of a location's introspectors.
package com.ibm.content.operations.registry.spi;

public abstract class AbstractBatchIntrospector implements Introspector {
}
