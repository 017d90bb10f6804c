/*
 * Can be registered wherever an office status listener is taken; getOid adds an identifying
 * string.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.frame.XStatusListener;

/** A dispatch status listener with an object id of its own. */
public interface XSODCStatusListener extends XStatusListener {

	String getOid();
}
