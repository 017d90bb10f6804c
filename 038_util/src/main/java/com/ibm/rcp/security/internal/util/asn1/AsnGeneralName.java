/*
 * A CHOICE with nine alternatives, each wrapped in a tag whose number comes from the matching TAG_
 * constant. Only directoryName uses an explicit tag; every other alternative is tagged implicitly.
 * Because the children are registered in tag order, from 0 to 8, the index returned by getSelected
 * equals the tag number. For example, a dNSName is child 2 and has TAG_dNSName 2.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnGeneralName extends AsnChoice {
	private AsnInvalidChoice otherName = new AsnInvalidChoice();
	private AsnIA5String rfc822Name = new AsnIA5String();
	private AsnIA5String dNSName = new AsnIA5String();
	private AsnInvalidChoice x400Address = new AsnInvalidChoice();
	private AsnX500Name directoryName = new AsnX500Name();
	private AsnInvalidChoice ediPartyName = new AsnInvalidChoice();
	private AsnIA5String uniformResourceIdentifier = new AsnIA5String();
	private AsnOctetString iPAddress = new AsnOctetString();
	private AsnObjectIdentifier registeredID = new AsnObjectIdentifier();
	public static int TAG_otherName =0;
	public static int TAG_rfc822Name = 1;
	public static int TAG_dNSName = 2;
	public static int TAG_x400Address = 3;
	public static int TAG_directoryName = 4;
	public static int TAG_ediPartyName = 5;
	public static int TAG_uniformResourceIdentifier= 6;
	public static int TAG_iPAddress = 7;
	public static int TAG_registeredID = 8;
	
	public AsnGeneralName() {
		// Changing this registration order would break the match between child index and TAG_
		// value.
		registerChild(new AsnImplicit(otherName, 2, TAG_otherName));
		registerChild(new AsnImplicit(rfc822Name, 2, TAG_rfc822Name));
		registerChild(new AsnImplicit(dNSName, 2, TAG_dNSName));
		registerChild(new AsnImplicit(x400Address, 2, TAG_x400Address));
		registerChild(new AsnExplicit(directoryName, 2, TAG_directoryName));
		registerChild(new AsnImplicit(ediPartyName, 2, TAG_ediPartyName));
		registerChild(new AsnImplicit(uniformResourceIdentifier, 2, TAG_uniformResourceIdentifier));
		registerChild(new AsnImplicit(iPAddress, 2, TAG_iPAddress));
		registerChild(new AsnImplicit(registeredID, 2, TAG_registeredID));
	}
}
