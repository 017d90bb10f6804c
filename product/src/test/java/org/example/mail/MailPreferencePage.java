/*
 * Makes a ConfigAdminPreferencePage with "org.example.mail" for both constructor arguments; all
 * behaviour comes from that superclass.
 */
package org.example.mail;

import com.ibm.eswe.preference.ConfigAdminPreferencePage;

/** The example page of 005_preference/README.md, put into the program by PreferencePagesTest. */
public class MailPreferencePage extends ConfigAdminPreferencePage {
	public MailPreferencePage() {
		super("org.example.mail", "org.example.mail");
	}
}
