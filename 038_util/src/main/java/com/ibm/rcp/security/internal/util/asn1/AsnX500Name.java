package com.ibm.rcp.security.internal.util.asn1;

import java.util.ArrayList;

/**
 * This ASN type represents an X.500 name, for example the name in a certificate.
 *                                                                               */

public class AsnX500Name extends AsnSequenceOf {

  /**
   * Loaded by name on the first construction and then reused by every instance.
   */
  static Class elementClass;

  public AsnX500Name() {
    try {
      if( elementClass == null ) {
        try {
          elementClass = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnRDN");
        }
        catch( ClassNotFoundException e ) {
          // A missing element class surfaces as a linkage error instead of a checked exception.
          throw new NoClassDefFoundError(e.getMessage());
        }
      }
      setElementType( elementClass );
    }
    catch ( AsnInvalidValueException e ) {
      // Shouldn't happen
      throw new AsnInternalError(Messages.getString("AsnInvalidValueException_caught_in_AsnX500Name_constructor_1")); //$NON-NLS-1$
    }
  }

  public AsnRDN addChild() {
    try {
      return (AsnRDN) internalAddChild();
    }
    catch ( AsnValueNotSetException e ) {
      // Can not happen.
      throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_in_AsnX500Name.addChild()_2")); //$NON-NLS-1$
    }
  }

  public AsnRDN addChildBefore() {
    try {
      return (AsnRDN) internalAddChildBefore();
    }
    catch ( AsnValueNotSetException e ) {
      // Can not happen.
      throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_in_AsnX500Name.addChild()_3")); //$NON-NLS-1$
    }
  }

  /*
** setValue()
**
**     Extension to allow setting a value in the standard X500 format e.g.
**     "cn=some.cn, c=UK, l=Winchester.
*/

  public void setValue(String name) throws AsnInvalidValueException {
    // Existing RDNs are dropped first, so each call replaces the name instead of extending it.
    empty();

    // Split the name into fields:
    String[] fields = split(name, ",", '\\');

    // Add each field to the DN sequence:
    for( int i = fields.length - 1; i >= 0; i-- ) {
      // Fields are added last to first, so "cn=a, c=UK" stores c=UK as the first RDN and cn=a as
      // the second; getValue walks back in reverse to restore the text order.
      addChild().setValue(fields[i]);
    }
  }

  /*
** getValue()
**
**     Extension to allow getting a value in the standard X500 format e.g.
**     "CN=some.cn, C=UK, L=Winchester.
*/

  public String getValue() throws AsnValueNotSetException {
    // Check we've got a value:

    if( !isValueValid() ) {
      throw new AsnValueNotSetException(Messages.getString("Value_not_set_in_AsnX500Name.getValue()_5")); //$NON-NLS-1$
    }

    boolean first = true;
    String name = new String();
    // This reverse walk undoes the reversal in setValue, so RDNs come out in the order they were
    // written.
    for( int i = children.size() - 1; i >= 0; i-- ) {
      if( !first ) {
        name += ", "; //$NON-NLS-1$
      }
      first = false;
      name += ((AsnRDN) children.get(i)).getValue();
    }

    return name;
  }

  public String getValueNumeric() throws AsnValueNotSetException {
    // Check we've got a value:

    if( !isValueValid() ) {
      throw new AsnValueNotSetException(Messages.getString("Value_not_set_in_AsnX500Name.getValue()_5")); //$NON-NLS-1$
    }

    boolean first = true;
    String name = new String();
    for( int i = children.size() - 1; i >= 0; i-- ) {
      if( !first ) {
        name += ", "; //$NON-NLS-1$
      }
      first = false;
      // Same layout as getValue, but each part comes from the RDN's getValueNumeric().
      name += ((AsnRDN) children.get(i)).getValueNumeric();
    }

    return name;
  }

///////////////////////////////////////////////////////////////////////////////
//
// Utility to split a string into a list of substrings with some quoting support.
//
// PARAMS
//
//   text          : String to be split.
//
//   sep           : Every character in this string is valid as a separator.
//
//   esc           : A character which can be used to 'escape' members of 'sep',
//                   and have them appear in the returned 'tokens'.
//
// RETURNS
//
//   An array of strings containing the tokens parsed from 'text'.
//
///////////////////////////////////////////////////////////////////////////////

  public static String[] split(String text, String sep, char esc) throws AsnInvalidValueException {

    ArrayList data = new ArrayList();
    StringBuffer cur = new StringBuffer();
    boolean esced = false;

    // Adjacent separators give an empty token, so "a,,b" splits into "a", "" and "b". A leading
    // separator gives an empty first token. A null text or sep throws NullPointerException.
    for( int i = 0; i < text.length(); i++ ) {
      // A "separator" - make a token if appropriate
      if( sep.indexOf(text.charAt(i)) >= 0 && !esced ) {
        // The escape character is kept in the token. For example, o=A\, B, c=UK splits into "o=A\,
        // B" and "c=UK", and callers remove the backslash with unescape.
        data.add(cur.toString().trim());
        cur.setLength(0);
      }
      // Part of a token or an escaped separator char
      else {
        cur.append(text.charAt(i));
        // Any escape character escapes the next character, even one that follows another escape,
        // because a doubled escape leaves esced set.
        esced = (text.charAt(i) == esc);
      }
    }

    // Add the last token to the list, if any
    if( cur.length() > 0 ) {
      // A trailing separator leaves cur empty, so "a," gives only "a". Trailing blanks such as "a,
      // " still add an empty token after trimming.
      data.add(cur.toString().trim());
    }

    // Toss back the array of tokens
    Object[] e = data.toArray();
    String[] rc = new String[e.length];
    for( int i = 0; i < e.length; i++ ) {
      rc[i] = (String) e[i];
    }

    return rc;
  }

//////////////////////////////////////////////////////////////////////////////
//
// Removes every occurrence of 'esc' from a string.
//
// param - a string to unescape
//
// returns - new string with 'esc' removed.
//
/////////////////////////////////////////////////////////////////////////////

  public static String unescape(String str, char esc) {
    StringBuffer out = new StringBuffer();

    // Every occurrence is removed, including doubled ones, so a\\b becomes "ab".
    for( int i = 0; i < str.length(); i++ ) {
      if( str.charAt(i) != esc ) out.append(str.charAt(i));
    }

    return out.toString();
  }
}
