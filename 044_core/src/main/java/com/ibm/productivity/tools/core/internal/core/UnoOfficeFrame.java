/*
 * Has no members but a private constructor, so it is never instantiated.
 */
package com.ibm.productivity.tools.core.internal.core;

/**
 * The UNO side of the office frame; its class names the log of the office frame's toolbar
 * items. The frame itself is RemoteOfficeFrame.
 */
public final class UnoOfficeFrame {

	private UnoOfficeFrame() {
	}
}
