/*
 * Renders one X509Certificate as display text. Plain fields come straight from the JDK certificate
 * API. Extensions are fetched by OID, unwrapped from their DER OCTET STRING by getBytesToBeParsed,
 * parsed with the package's Asn* classes and walked child by child into localized strings from
 * Messages. Every text-returning extension getter reports an absent extension as a "not defined"
 * message, and most of them fall back to a hex dump from convertOctetToString when parsing fails.
 * The only per-instance state is _cert, which must be set through the constructor or
 * setCertificate before any getter runs. The display-name methods split a DN into components and
 * pick one short attribute value.
 */
package com.ibm.rcp.security.internal.util.asn1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thin view over one certificate: each getter computes its text from _cert on every call and
 * keeps no results between calls.
 */
public class X509CertDetails {

	/**
	 * Null after the no-argument constructor, and every getter dereferences it without a check, so
	 * in that case setCertificate must be called first.
	 */
	X509Certificate _cert = null;
	/**
	 * Resolved once at class load from the message bundle, so the digest name is configuration
	 * rather than code. getThumbprint uses it when passed null, and getThumbprintAlgorithm reports
	 * it.
	 */
	private final static String defaultDigestAlgo = Messages.getString("str.CertificateValue.defaultDigestAlgorithm");
	
	/**
	 * Result codes of isCACertificate; CA_CERTIFICATE is returned only when the basic constraints
	 * extension parses and its cA value is true.
	 */
	public final static int CA_CERTIFICATE = 1;
	public final static int END_USER_CERTIFICATE = 2;
	/**
	 * Returned for a version 1 certificate without basic constraints, or when that extension
	 * cannot be parsed or has no cA value set.
	 */
	public final static int UNDEFINED_CERTIFICATE = 0;
	
	private final static String PKG = X509CertDetails.class.getPackage().getName();
	/**
	 * Named after the package and used only by debugOut, so every parse and digest error surfaces
	 * only at FINE level.
	 */
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Constructor for X509CertDetails.
	 */
	public X509CertDetails(X509Certificate cert) {
		super();
		// The reference is stored as given, and all later getters read this same object.
		_cert = cert;
		
	}

	/**
	 * Constructor for X509CertDetails
	 */
	public X509CertDetails() {

	
	}

	
	/**
	 * Method getVersion.
	 * @return String
	 */
	public String getVersion() {
		// X509Certificate.getVersion yields 1, 2 or 3, and that number is inserted into the
		// VersionPrefix message pattern.
		String version = Messages.getString("str.CertificateValue.VersionPrefix", 
			new Object[] {Integer.toString(_cert.getVersion())});
		
		return version;
	}

	/**
	 * Method getSerialNumber.
	 * @return String
	 */
	public String getSerialNumber() {
		// Only the low 32 bits of the serial number are printed, in hex.
		return Integer.toHexString(_cert.getSerialNumber().intValue()).toUpperCase();
	}

	/**
	 * Method getValidFrom.
	 * @return Date
	 */
	public Date getValidFrom() {
		return _cert.getNotBefore();
	}

	/**
	 * Method getValidTo.
	 * @return Date
	 */
	public Date getValidTo() {
		return _cert.getNotAfter();
	}

	/**
	 * Method getIssuedBy.
	 * @return String
	 */
	public String getIssuedBy() {
		// Uses the provider's Principal toString form. getIssuerDisplayName instead prefers the DN
		// decoded from the TBS bytes and shortens it.
		return _cert.getIssuerDN().toString();
	}

	/**
	 * Method getIssuedTo.
	 * @return String
	 */
	public String getIssuedTo() {
		return _cert.getSubjectDN().toString();
	}

	/**
	 * Method getSignatureAlgorithm.
	 * @return String
	 */
	public String getSignatureAlgorithm() {
		return _cert.getSigAlgName();
	}

	/**
	 * Method getKeyUsage.
	 * @return Vector
	 */
	public Vector getKeyUsage() {
		// The JDK returns null when the key usage extension is absent; otherwise it returns one
		// flag per KeyUsage bit, in RFC 5280 order.
		boolean[] boolAr = _cert.getKeyUsage();
		Vector keyUsage = new Vector();
		
		if (boolAr == null) {
			keyUsage.add(new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return keyUsage;
		}

		// Each set flag adds one message, in bit order: 0 digitalSignature, 1 nonRepudiation, 2
		// keyEncipherment, 3 dataEncipherment, 4 keyAgreement, 5 keyCertSign, 6 cRLSign, 7
		// encipherOnly, 8 decipherOnly. Flags past index 8 match no case and add nothing. Example:
		// {true, false, true} gives the Sign and keyEncipher messages. If no flag is set, the
		// Vector is returned empty, unlike the absent-extension case.
		for (int i = 0; i < boolAr.length; i++) {
			if (boolAr[i]) {
				switch (i) {
					case 0: {
						keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.Sign")));
						break;
					}
					case 1: {
						keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.nonRepudiation")));
						break;
					}
					case 2: {
                        keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.keyEncipher")));
						break;
					}
					case 3: {
						keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.dataEncipher")));
						break;
					}
					case 4: {
						keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.keyAgreement")));
						break;
					}
					case 5: {
                        keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.signCerts")));
						break;
					}
					case 6: {
                        keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.signCRLs")));
						break;
					}
					case 7: {
                        keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.encipherOnly")));
						break;
					}
					case 8: {
						keyUsage.add(new String(Messages.getString("str.CertificateValue.KeyUsage.decipherOnly")));
						break;
					}					
				}
			}
		}
		return keyUsage;
	}

	/**
	 * Method getSubAltNames.
	 * @return Vector
	 */
	public Vector getSubAltNames() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.17" );
		
		Vector altNamesResultV = new Vector();
		if ( expEncoded == null ) {
			altNamesResultV.add(new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return altNamesResultV;
		}

		// Strips the outer OCTET STRING so that the parser sees the GeneralNames SEQUENCE itself.
		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
				
		// OK, now have the bytes of the extension; parse them
		AsnGeneralNames altNames = new AsnGeneralNames();
		try {
			altNames.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.AltName", 
			                            new Object[]{e.getMessage()}), e);
			// Just return the octet
			altNamesResultV.add(new String(convertOctetToString(bytesToBeParsed)));
			return altNamesResultV;
		}

		// If the parsed list is not valid, no names are read and the hex fallback at the end takes
		// over.
		if ( altNames.isValueValid() ) {
			for ( int i = 0; i < altNames.childCount(); i++ ) {
				AsnGeneralName altName = (AsnGeneralName)altNames.child(i);	
				AsnObject obj = null;
				// Each GeneralName choice sits in a tagged container, implicit or explicit; either
				// way the actual value is the container's first child.
				if ( altName.selectedChild() instanceof AsnImplicit )
					obj = ((AsnImplicit)altName.selectedChild()).child(0);
				else
					obj = ((AsnExplicit)altName.selectedChild()).child(0);

				// Separate instanceof tests follow rather than else-if. Each matching type adds
				// one entry, and a failure is only logged, so the remaining names are still read.
				if ( obj != null && obj.isValueValid()) {
					if ( obj instanceof AsnIA5String)  {
						AsnIA5String ia5Str = (AsnIA5String)obj;
						try {
							altNamesResultV.add(new String(ia5Str.getValue()));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.AltName", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
					
					if ( obj instanceof AsnX500Name) {
						AsnX500Name x500N = (AsnX500Name)obj;
						try {
							altNamesResultV.add(new String(x500N.getValue()));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.AltName", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
					
					if ( obj instanceof AsnObjectIdentifier) {
						AsnObjectIdentifier oid = (AsnObjectIdentifier)obj;
						try {
							altNamesResultV.add(new String(oid.getValueString()));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.AltName", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
					
					// The IA5 exclusion stops an IA5 value, already added by the first branch,
					// from being added a second time if it also counts as an AsnOctetString.
					if ( obj instanceof AsnOctetString && !(obj instanceof AsnIA5String)) {
						AsnOctetString ocStr = (AsnOctetString)obj;
						try {
							// The raw bytes are turned into text with the platform default
							// charset.
							altNamesResultV.add(new String(ocStr.getValueBytes()));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.AltName", 
							                            new Object[]{e.getMessage()}), e);
						}
					}					
				}
			}
		}
		// If no name could be extracted, then return the octet
		if (altNamesResultV.size() == 0)
			altNamesResultV.add(new String(convertOctetToString(bytesToBeParsed)));

		return altNamesResultV;					
	}
	      
	/**
	 * Method getNameConstraints.
	 * @return Vector
	 */
	public Vector getNameConstraints() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.30" );
		
		Vector nameConsResultV = new Vector();
		if ( expEncoded == null ) {
			nameConsResultV.add(new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return nameConsResultV;
		}
		
		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
				
		// OK, now have the bytes of the extension; parse them
		AsnX509NameConstraints nameCons = new AsnX509NameConstraints();

		try {
			nameCons.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.NameConstraint", 
			                            new Object[]{e.getMessage()}), e);
			// Just return the octet
			nameConsResultV.add(new String(convertOctetToString(bytesToBeParsed)));
			return nameConsResultV;
		}
		
		// Get permitted subtrees first
		AsnGeneralSubtrees permittedSubTr = nameCons.getPermittedSubtrees();
		// Permitted subtrees are listed before excluded ones, and each kind uses its own message,
		// so callers see all permitted entries first.
		for (int i = 0; i < permittedSubTr.childCount(); i++)	
		{
			AsnGeneralSubtree sTree = (AsnGeneralSubtree)permittedSubTr.child(i);					
			// Assumes each subtree base is held in an explicit container. Only bases whose value
			// is an IA5String, such as DNS, e-mail or URI forms, are reported; other forms are
			// skipped without a message.
			AsnExplicit	explBase = (AsnExplicit)sTree.getGstBase().selectedChild();
				
			// Object is contained in the explicit container
			AsnObject obj = explBase.child( 0 );
			if ( obj instanceof AsnIA5String ) {
				AsnIA5String iaFive = (AsnIA5String)obj;
				if (iaFive == null || iaFive.isValueValid() == false )
					continue;

				try {					
					nameConsResultV.add(new String(Messages.getString("str.CertificateValue.NameConstraints.Permitted", 
					                                                  new Object[] {iaFive.getValue()})));
				} catch (AsnValueNotSetException e) {
					debugOut(Messages.getString("str.CertificateValue.Exception.NameConstraint", 
					                            new Object[]{e.getMessage()}), e);
                    continue;
				}
			}														
		}
		
		// Now excluded subtrees
		AsnGeneralSubtrees excludedSubTr = nameCons.getExcludedSubtrees();
		// Same treatment as the permitted loop. If neither list yields an IA5 base, the Vector is
		// returned empty, with no hex fallback.
		for (int i = 0; i < excludedSubTr.childCount(); i++)	
		{
			AsnGeneralSubtree sTree = (AsnGeneralSubtree)excludedSubTr.child(i);					
			AsnExplicit	explBase = (AsnExplicit)sTree.getGstBase().selectedChild();
				
			// Object is contained in the explicit container
			AsnObject obj = explBase.child( 0 );
			if ( obj instanceof AsnIA5String ) {
				AsnIA5String iaFive = (AsnIA5String)obj;
				if (iaFive == null || iaFive.isValueValid() == false )
					continue;
                try {
                    nameConsResultV.add(new String(Messages.getString("str.CertificateValue.NameConstraints.Excluded",
                        new Object[]{iaFive.getValue()})));
                } catch (AsnValueNotSetException e) {
                    debugOut(Messages.getString("str.CertificateValue.Exception.NameConstraint", 
                                                new Object[]{e.getMessage()}), e);
                    continue;
                 }
			} 																			
		}
				
		return nameConsResultV;
	}
	
	/**
	 * Method getCRLdistributionPoints.
	 * @return Vector
	 */
	public Vector getCRLdistributionPoints() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.31" );
		
		Vector crldpResultV = new Vector();
		if ( expEncoded == null ) {
			crldpResultV.add(new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return crldpResultV;
		}
		
		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		// Sequence of CRL distribution points
		AsnX509CRLDistributionPoints crlPoints = new AsnX509CRLDistributionPoints();
		try {
			crlPoints.parse( bytesToBeParsed );

		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
			                            new Object[]{e.getMessage()}), e);
			// Just return the octet
			crldpResultV.add(new String(convertOctetToString(bytesToBeParsed)));
			return crldpResultV;
		}
				
		for ( int i = 0; i < crlPoints.childCount(); i++ ) {
			AsnX509DistributionPoint crlDP = (AsnX509DistributionPoint)crlPoints.child(i);

			// An invalid or missing point is skipped entirely, including its reasons and its
			// issuer.
			if ( crlDP == null || crlDP.isValueValid() == false )
				continue;
								
			// Get the DP
			AsnX509DistributionPointName dpn = crlDP.getDistributionPointName();
					
			// The DP object itself is optional
			if ( dpn != null ) {
                // The distributionPoint name choice is held in an implicit container. Its first
                // child is either fullName (GeneralNames) or nameRelativeToCRLIssuer (an RDN), and
                // the two tests below handle these cases.
                AsnObject obj = ((AsnImplicit)dpn.selectedChild()).child(0);
				
				// DP name is a General Name
				if ( obj instanceof AsnGeneralNames ) {
					
					AsnGeneralNames gnNames = ( AsnGeneralNames )obj;
					// This is a sequence of general names
					for ( int j = 0; j < gnNames.childCount(); j++ ) {
						AsnGeneralName gnName = (AsnGeneralName)gnNames.child(j);
						AsnObject obj1 = null;
						if ( gnName.selectedChild() instanceof AsnImplicit )
							obj1 = ((AsnImplicit)gnName.selectedChild()).child(0);
						else
							obj1 = ((AsnExplicit)gnName.selectedChild()).child(0);
						
						// At this point should be valid
						if ( obj1.isValueValid() == false )
							continue;
							
						// Name (IA5)
						if ( obj1 instanceof AsnIA5String ) {
							AsnIA5String iaFive = (AsnIA5String) obj1;
							try {
								crldpResultV.add(new String(Messages.getString("str.CertificateValue.CRLDistPoints.Name", 
								                                               new Object[] {iaFive.getValue()})));
							} catch (AsnValueNotSetException e) {
								debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
								                            new Object[]{e.getMessage()}), e);
							}
						}
							
						// Name (X509 Name)
						if ( obj1 instanceof AsnX500Name ) {
							AsnX500Name x500Name = (AsnX500Name) obj1;
							if ( x500Name.isValueValid() ) {
								try {
									crldpResultV.add(new String(Messages.getString("str.CertificateValue.CRLDistPoints.Name", 
									                                               new Object[] {x500Name.getValue()})));
								} catch (AsnValueNotSetException e) {
									debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
									                            new Object[]{e.getMessage()}), e);
								}
							}
						}
					}
				}
				
				// It is possible to reference a DP based on RDN for the CRL Issuer
				if ( obj instanceof AsnRDN ) {
					AsnRDN rdnRef = (AsnRDN) obj;
					if ( rdnRef.isValueValid() ) {
						try {
							crldpResultV.add(new String(Messages.getString("str.CertificateValue.CRLDistPoints.RelationToIssuer", 
							                                               new Object[] {rdnRef.getValue()})));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
				}
			}
			// Get the reasons bits
			AsnX509CRLReasonFlags crlRFlags = crlDP.getReasons();
			
			StringBuffer reasonBuf = new StringBuffer();
			
			// Reason bits follow RFC 5280 ReasonFlags: 0 unused (shown as Unstated), 1
			// keyCompromise, 2 cACompromise, 3 affiliationChanged, 4 superseded, 5
			// cessationOfOperation, 6 certificateHold. Higher bits match no case and are ignored.
			if (crlRFlags != null && crlRFlags.isValueValid() ) {
				try {
					for ( int j = 0; j < crlRFlags.getValueBitCount(); j++ ) {
						boolean bool = crlRFlags.getBit(j);
						switch (j)
						{
							case 0: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.Unstated"));										
								break;											
							}
							case 1: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.keyCompromise"));										
								break;											
							}
							case 2: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.caCompromise"));										
								break;											
							}
							case 3: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.AffiliateChange"));										
								break;											
							}
							case 4: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.Superseded"));										
								break;											
							}
							case 5: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.Cessation"));										
								break;											
							}
							case 6: {
								if ( bool )
									reasonBuf.append(Messages.getString("str.CertificateValue.CRLReason.certHold"));										
								break;											
							}
						}	
					} 
				} catch (AsnValueNotSetException e) {
					debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
					                            new Object[]{e.getMessage()}), e);
				}
				
				// The joined reason text loses its last two characters before it is wrapped in the
				// Prefix message, so each reason message must end with a two-character separator.
				// Example: with keyCompromise and superseded set, both messages are concatenated
				// and the final two characters are cut.
				if ( reasonBuf.length() > 0 )
					crldpResultV.add(Messages.getString("str.CertificateValue.CRLReason.Prefix", 
					                                    new Object[] {reasonBuf.substring(0, reasonBuf.length() - 2)}));								
			}
						
			// Next is possible CRL Issuer
			AsnGeneralNames crlIssuerN = crlDP.getCRLIssuer();
			// cRLIssuer is optional. Each of its names is expected in an explicit container, and
			// each IA5, RDN or X.500 value adds an IssuerPrefix line.
			if ( crlIssuerN != null && crlIssuerN.isValueValid() ) {
				for ( int k = 0; k < crlIssuerN.childCount(); k++ ) {
					AsnGeneralName issuerName = (AsnGeneralName)crlIssuerN.child(k);
					// Must be contained in explicit container
					AsnObject issuerObj = ((AsnExplicit)issuerName.selectedChild()).child(0);
					// At this point should be valid; however, to be extra safe, check again
					if ( issuerObj.isValueValid() == false )
						continue;
																	
					if ( issuerObj instanceof AsnIA5String ) {
						AsnIA5String iaFive = (AsnIA5String) issuerObj;
						try {
							crldpResultV.add(new String(Messages.getString("str.CertificateValue.CRLReason.IssuerPrefix", 
							                                               new Object[] {iaFive.getValue()})));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
											
					if ( issuerObj instanceof AsnRDN ) {
						AsnRDN rdnRef = (AsnRDN) issuerObj;
						try {
							crldpResultV.add(new String(Messages.getString("str.CertificateValue.CRLReason.IssuerPrefix", 
							                                               new Object[] {rdnRef.getValue()})));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
						
					if ( issuerObj instanceof AsnX500Name ) {
						AsnX500Name x500Name = (AsnX500Name) issuerObj;
						try {
							crldpResultV.add(new String(Messages.getString("str.CertificateValue.CRLReason.IssuerPrefix", 
							                                               new Object[] {x500Name.getValue()})));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.CRLDist", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
				}
			}						
		}
		
		return crldpResultV;
	}
		
	/**
	 * Method getCertificatePolicies.
	 * @return Vector
	 */
	public Vector getCertificatePolicies() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.32" );
		
		Vector certPolicyV = new Vector();
		if ( expEncoded == null ) {
			certPolicyV.add(new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return certPolicyV;
		}
		
		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		// OK, now have the bytes of the extension; parse them
		AsnX509CertificatePolicies certPolicies = new AsnX509CertificatePolicies();
		try {
			certPolicies.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
			                            new Object[]{e.getMessage()}), e);
			// Just return the octet
			certPolicyV.add(new String(convertOctetToString(bytesToBeParsed)));
			return certPolicyV;
		}
		
		// Entries are appended in encounter order with no separator between policies, so a caller
		// can tell policies apart only by the IDLabel lines.
		for ( int i = 0; i < certPolicies.childCount(); i++ ) {
			AsnPolicyInformation polInf = (AsnPolicyInformation)certPolicies.child(i);
                        
			// The Policy Identifier
			AsnObjectIdentifier polId = polInf.getPolicyIdentifier();
			
			if (polId != null && polId.isValueValid() ) {
				try {
					certPolicyV.add(new String(Messages.getString("str.CertificateValue.CertPolicy.IDLabel", 
					                                              new Object[]{polId.getValueString()})));
				} catch (AsnValueNotSetException e) {
					debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
					                            new Object[]{e.getMessage()}), e);
				}
			}
			
			// Next: qualifiers (optional)
			AsnPolicyQualifiers policyQuals = polInf.getPolicyQualifiers();

			if ( policyQuals != null ) {
				// This is a sequence of policy qualifiers
				for ( int j = 0; j < policyQuals.childCount(); j++ ) {
					AsnPolicyQualifierInfo polQualifierInfo = (AsnPolicyQualifierInfo)policyQuals.child(j);
					
					// QualifierID
					AsnObjectIdentifier qualifId = polQualifierInfo.getPolicyQualifierId();
					if ( qualifId != null && qualifId.isValueValid() ) {
						try {
							certPolicyV.add(new String(Messages.getString("str.CertificateValue.CertPolicy.QualifieLabel", 
							                                              new Object[]{qualifId.getValueString()})));
						} catch (AsnValueNotSetException e) {
							debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
							                            new Object[]{e.getMessage()}), e);
						}
					}
						
					AsnQualifier qualif = polQualifierInfo.getQualifier();
				
					// A String value
					if ( qualif.selectedChild() instanceof AsnIA5String ) {
						AsnIA5String iaFive = (AsnIA5String)qualif.selectedChild();
						if (iaFive != null && iaFive.isValueValid()) {
							try {
								certPolicyV.add(new String(Messages.getString("str.CertificateValue.CertPolicy.CPSLabel", 
								                                              new Object[]{iaFive.getValue()})));
							} catch (AsnValueNotSetException e) {
								debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
								                            new Object[]{e.getMessage()}), e);
							}
						}
					}
					else if ( qualif.selectedChild() instanceof AsnUserNotice ) {
						AsnUserNotice usNotice = (AsnUserNotice)qualif.selectedChild();
						if (usNotice != null && usNotice.isValueValid()) {
							AsnNoticeReference	noticeRef = usNotice.getNoticeRef();
							
							if ( noticeRef != null && noticeRef.isValueValid() ) {
								// Get organization
								AsnDisplayText orgStr = noticeRef.getOrganization();
																
								if ( orgStr != null && orgStr.selectedChild() instanceof AsnCharacterString ) {
									AsnCharacterString charStr = (AsnCharacterString)orgStr.selectedChild();
									try {
										certPolicyV.add(new String(Messages.getString("str.CertificateValue.OrganizationLabel", 
										                                              new Object[]{charStr.getValue()})));
									} catch (AsnValueNotSetException e) {
										debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
										                            new Object[]{e.getMessage()}), e);
									}
								}
									
								// Notice numbers
								AsnNoticeNumbers notNumbers = noticeRef.getNoticeNumbers();
								if ( notNumbers != null ) {
									for ( int k = 0; k < notNumbers.childCount(); k++ ) {
										// Each notice number is shown as a Long. A number outside
										// long range raises the out-of-range exception and is only
										// logged and skipped.
										AsnInteger notNumber = (AsnInteger)notNumbers.child(k);
										if ( notNumber != null && notNumber.isValueValid() ) {
											try {
												certPolicyV.add(new String(Messages.getString("str.CertificateValue.CertPolicy.NoticeNumberLabel", 
												                                              new Object[]{new Long(notNumber.getValue())})));
											} catch (AsnValueOutOfRangeException e) {
												debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
												                            new Object[]{e.getMessage()}), e);
											} catch (AsnValueNotSetException e) {
												debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
												                            new Object[]{e.getMessage()}), e);
											}
										}
									}
								}
							}
								
							// explicitText is read whether or not a noticeRef was present, and
							// only when its DisplayText choice is a character string type.
							AsnDisplayText explicitTxt = usNotice.getExplicitText();
							if ( explicitTxt != null && explicitTxt.isValueValid() && 
							     explicitTxt.selectedChild() instanceof AsnCharacterString ) {
								AsnCharacterString charStr = (AsnCharacterString)explicitTxt.selectedChild();
								try {
									certPolicyV.add(new String(Messages.getString("str.CertificateValue.CertPolicy.ExplicittextLabel", 
									                                              new Object[]{charStr.getValue()})));
								} catch (AsnValueNotSetException e) {
									debugOut(Messages.getString("str.CertificateValue.Exception.CertPolicy", 
									                            new Object[]{e.getMessage()}), e);
								}
							}					
						}
					}
				}
			}
		}
		
		return certPolicyV;
	}
			

	/**
	 * Method getBasicConstraints.
	 * @return Vector
	 */
	public Vector getBasicConstraints() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.19" );

		Vector retV = new Vector();
		if ( expEncoded == null ) {
			retV.add(0, new String(Messages.getString("str.CertificateValue.General.NotDefined")));		
			return retV;
		}

		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		// OK, now have the bytes of the extension; parse them
		AsnX509BasicConstraints basicCon = new AsnX509BasicConstraints();
		try {
			basicCon.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.BasicConstraints", 
			                            new Object[]{e.getMessage()}), e);
			// Just return the octet
			retV.add(0, new String(convertOctetToString(bytesToBeParsed)));
			return retV;
		}

		try {
			// getValue throws AsnValueNotSetException when the cA value is not set. That case is
			// reported as not defined, just as isCACertificate returns UNDEFINED_CERTIFICATE for
			// it.
			if (basicCon.getIsCA().getValue() == true) {
				retV.add(0, new String(Messages.getString("str.CertificateValue.Constraints.IsCA")));
                // The path length is boxed into a Long for the message pattern and always sits at
                // index 1, after the IsCA entry.
                retV.add(1, new String(Messages.getString("str.CertificateValue.Constraints.pathLength", 
				                                          new Object[] {new Long(basicCon.getPathLen())})));
			}
			else {
                retV.add(0, new String(Messages.getString("str.CertificateValue.Constraints.NotCA")));		
            }
		} catch (AsnValueNotSetException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.BasicConstraints", 
			                            new Object[]{e.getMessage()}), e);
			retV.add(0, new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return retV;
		}		
		
		return retV;
	}
	
	/**
	 * Method getThumbprintAlgorithm.
	 * @return String
	 */
	public String getThumbprintAlgorithm() {
		// Returns only the configured name; getThumbprint(null) digests with this same value.
		return defaultDigestAlgo;		
	}

	/**
	 * Method getThumbprint.
	 * @return String
	 */
	public String getThumbprint(String DigestAlgo) {
		
		// A null name selects the bundle's default algorithm. Any other name must be one that
		// MessageDigest knows; otherwise the method returns null.
		if (DigestAlgo == null)
			DigestAlgo = defaultDigestAlgo;

		// Hash the certificate	
    	MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(DigestAlgo);		
		} catch (NoSuchAlgorithmException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.Thumbprint", 
			                            new Object[]{e.getMessage()}), e);
			return null;
		}
		
		try {
			// The digest covers the full DER encoding of the certificate, signature included, not
			// only the TBS part.
			md.update( _cert.getEncoded() );
		} catch (CertificateEncodingException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.Thumbprint", 
			                            new Object[]{e.getMessage()}), e);
			return null;
		}
		
		byte[] bytes = md.digest();

		byte nextByte;
		int intFrmByte, upperNibble, lowerNibble;
		int numberOfNewLines = 0, rowLength = 0;
		StringBuffer hexStrBuf = new StringBuffer();
		
		for (int i = 0; i < bytes.length; i++) {
			nextByte = bytes[i];

			// The bits are ordered from left to right, hence the left 4 bits are
			// the upper nibble.
			upperNibble = nextByte & 0xf0;
			lowerNibble = nextByte & 0x0f;
			intFrmByte = lowerNibble;			
			hexStrBuf.append(Integer.toHexString(upperNibble >> 4).toUpperCase());
			hexStrBuf.append(Integer.toHexString(lowerNibble).toUpperCase());
			// A space follows every odd index, so the bytes 01 02 03 04 print as "0102 0304 ",
			// with a trailing space whenever the length is even.
			if ((i % 2) != 0) // leave 1 space for every 2 bytes
				hexStrBuf.append(" ");
		}	
		
		return hexStrBuf.toString();	
	}

	/**
	 * Method getPublicKeyInfo.
	 * @return String
	 */
	public String getPublicKeyInfo() {
		// Re-encodes the key as SubjectPublicKeyInfo and dumps only the contents of the
		// subjectPublicKey BIT STRING. An exception here is logged and leaves encodedPubKey null.
		PublicKey pubKey = _cert.getPublicKey();		
				
		AsnSubjectPublicKeyInfo pubKeyASN = new AsnSubjectPublicKeyInfo();
		byte[] encodedPubKey = (byte[])null;
		
		try {
			pubKeyASN.setValue( pubKey );
			encodedPubKey = pubKeyASN.getPublicKey().getValueBytes();
		} catch (Exception e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.PubKey", 
			                            new Object[]{e.getMessage()}), e);
		}
	
		byte nextByte;
		int intFrmByte, upperNibble, lowerNibble;
		int numberOfNewLines = 0, rowLength = 0;
		StringBuffer hexStrBuf = new StringBuffer();
		
		// In DER, the first content byte of a BIT STRING counts the unused trailing bits, so it is
		// not key material.
		for (int i = 1; i < encodedPubKey.length; i++) { //skip the first byte of the bit string
			nextByte = encodedPubKey[i];

			// The bits are ordered from left to right, hence the left 4 bits are
			// the upper nibble.
			upperNibble = nextByte & 0xf0;
			lowerNibble = nextByte & 0x0f;
			intFrmByte = lowerNibble;			
			hexStrBuf.append(Integer.toHexString(upperNibble >> 4).toUpperCase());
			hexStrBuf.append(Integer.toHexString(lowerNibble).toUpperCase());
			// Spaces fall after even indexes because the loop starts at 1. Content bytes x 30 82
			// 01 print as "3082 01", the same two-byte grouping as convertOctetToString.
			if ((i % 2) == 0) // leave 1 space for every 2 bytes
				hexStrBuf.append(" ");
		}	
		
		return hexStrBuf.toString();
	}

	/**
	 * Method getSubjectKeyIdentifier.
	 * @return String
	 */
	public String getSubjectKeyIdentifier() {
		
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.14" );
		if ( expEncoded == null )
			return Messages.getString("str.CertificateValue.General.NotDefined");
		
		// Get the ASN contents of the extension 
		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		// The contents are themselves an OCTET STRING; only its value is the key identifier.
		return convertOctetToString(getBytesToBeParsed( bytesToBeParsed ));
		
	}
	
	/**
	 * Method getPolicyConstraints.
	 * @return String
	 */
	public String getPolicyConstraints() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.36" );
		if ( expEncoded == null )
			return Messages.getString("str.CertificateValue.General.NotDefined");
		
		// Get the ASN contents of the extension 
		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		AsnX509PolicyConstraints policyCon = new AsnX509PolicyConstraints();
		// A syntax error is only logged. The fields are still queried afterwards, and if neither
		// gives a value, the hex dump is returned.
		try {
			policyCon.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.PolicyConstraints", 
			   	                        new Object[]{e.getMessage()}), e);
		}
		
		// Example: with requireExplicitPolicy 0 and inhibitPolicyMapping 1, only the
		// RequiresExplcit message with 0 is shown.
		AsnInteger rExpPolicy = policyCon.getRequireExplicitPolicy();
		if ( rExpPolicy != null && rExpPolicy.isValueValid() ) {
			try {
				return new String(Messages.getString("str.CertificateValue.PolicyConstraints.RequiresExplcit", 
			                                         new Object[]{new Long(rExpPolicy.getValue())}));
			} catch (AsnValueOutOfRangeException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.PolicyConstraints", 
				                            new Object[]{e.getMessage()}), e);
			} catch (AsnValueNotSetException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.PolicyConstraints", 
				                            new Object[]{e.getMessage()}), e);
			}
		}

		AsnInteger pMappings = policyCon.getInhibitPolicyMapping();
		if ( pMappings != null && pMappings.isValueValid() ) {
			try {
				return new String(Messages.getString("str.CertificateValue.PolicyConstraints.Inhibit", 
				                                     new Object[]{new Long(pMappings.getValue())}));
			} catch (AsnValueOutOfRangeException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.PolicyConstraints", 
				                            new Object[]{e.getMessage()}), e);
			} catch (AsnValueNotSetException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.PolicyConstraints", 
				                            new Object[]{e.getMessage()}), e);
			}
		}

		// Return the octet
		return convertOctetToString(bytesToBeParsed);
					
	}
	
	/**
	 * Method convertOctetToString.
	 * @param octet
	 * @return String
	 */
	public String convertOctetToString(byte[] octet) {
		
		// Formats bytes as uppercase hex, two digits per byte, with a space after every second
		// byte; for example {0x0A, 0xFF, 0x10} gives "0AFF 10". The array must not be null, and an
		// empty array gives an empty string.
		byte nextByte;
		int intFrmByte, upperNibble, lowerNibble;
		int numberOfNewLines = 0, rowLength = 0;
		StringBuffer hexStrBuf = new StringBuffer();
		
		for (int i = 0; i < octet.length; i++) {
			nextByte = octet[i];

			// The bits are ordered from left to right, hence the left 4 bits are
			// the upper nibble.
			upperNibble = nextByte & 0xf0;
			lowerNibble = nextByte & 0x0f;
			intFrmByte = lowerNibble;			
			hexStrBuf.append(Integer.toHexString(upperNibble >> 4).toUpperCase());
			hexStrBuf.append(Integer.toHexString(lowerNibble).toUpperCase());
			if ((i % 2) != 0) // leave 1 space for every 2 bytes
				hexStrBuf.append(" ");
		}	
		
		return hexStrBuf.toString();
	}

	/**
	 * Method getAuthorityKeyIdentifier.
	 * @return Vector
	 */
	public Vector getAuthorityKeyIdentifier() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.35" );

		Vector retV = new Vector();		
		
		if ( expEncoded == null ) {
			retV.add(0, new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return retV;
		}

		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		// OK, now have the bytes; parse them
		AsnX509AuthorityKeyIdentifier authKeyObj = new AsnX509AuthorityKeyIdentifier();
		try {
			authKeyObj.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			debugOut(Messages.getString("str.CertificateValue.Exception.AuthKey", 
			                            new Object[]{e.getMessage()}), e);
			// Just return the octet
			retV.add(0, new String(convertOctetToString(bytesToBeParsed)));
			return retV;
		}
		// index counts the entries added so far, so each add lands at the end in field order. It
		// advances only after a successful add.
		int index = 0;
		
		AsnOctetString keyId = authKeyObj.getKeyIdentifier();
		if (keyId != null && keyId.isValueValid()) {
			try {
				retV.add(index,
				         new String(Messages.getString("str.CertificateValue.AuthorityKeyIdentifier.KeyIDLabel", 
				                                       new Object[] {convertOctetToString(keyId.getValueBytes())})));
				index++;
			} catch (AsnValueNotSetException e) {}
		}
		AsnGeneralNames authCertIssuer = authKeyObj.getAuthorityCertIssuer();
		if (authCertIssuer != null && authCertIssuer.isValueValid() ) {
			for (int i = 0; i < authCertIssuer.childCount(); i++) {
				AsnGeneralName altName = (AsnGeneralName)authCertIssuer.child(i);	
				AsnObject obj = null;
				if ( altName.selectedChild() instanceof AsnImplicit )
					obj = ((AsnImplicit)altName.selectedChild()).child(0);
				else
					obj = ((AsnExplicit)altName.selectedChild()).child(0);

				if ( obj instanceof AsnIA5String)  {
					AsnIA5String ia5Str = (AsnIA5String)obj;
					try {
						retV.add(index, new String(ia5Str.getValue()));
						index++;
					} catch (AsnValueNotSetException e) {
						debugOut(Messages.getString("str.CertificateValue.Exception.AuthKey", 
						                            new Object[]{e.getMessage()}), e);
					}
				}
				
				else if ( obj instanceof AsnX500Name) {
					AsnX500Name x500N = (AsnX500Name)obj;
					try {
						retV.add(index, new String(x500N.getValue()));
						index++;
					} catch (AsnValueNotSetException e) {
						debugOut(Messages.getString("str.CertificateValue.Exception.AuthKey", 
						                            new Object[]{e.getMessage()}), e);
					}
				}												
			}
		}
		AsnInteger certSerialNumber = authKeyObj.getAuthorityCertSerialNumber();
		if (certSerialNumber != null &&
		    certSerialNumber.isValueValid() ) {
			try {
				// A serial number beyond long range raises the out-of-range exception, is logged
				// and is left out.
				retV.add(index,
				         new String(Messages.getString("str.CertificateValue.AuthorityKeyIdentifier.certSerialNumber", 
				                                       new Object[] {new Long(certSerialNumber.getValue())})));											
				index++;
			} catch (AsnValueOutOfRangeException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.AuthKey", 
				                            new Object[]{e.getMessage()}), e);
			} catch (AsnValueNotSetException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.AuthKey", 
				                            new Object[]{e.getMessage()}), e);
			}
		}
		 
		return retV;
	}

	/**
	 * Method getExtendedKeyUsage.
	 * @return Vector
	 */
	public Vector getExtendedKeyUsage() {
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.37" );

		Vector retV = new Vector();
				
		if ( expEncoded == null ) {
			retV.add(new String(Messages.getString("str.CertificateValue.General.NotDefined")));
			return retV;
		}

		byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
		// OK, now have the bytes; parse them
		AsnExtendedKeyUsage extKeyUsage = new AsnExtendedKeyUsage();
		try {
			// A syntax error is printed to standard error rather than logged, and the loop below
			// still runs over whatever children the object holds.
			extKeyUsage.parse( bytesToBeParsed );
		} catch (AsnSyntaxException e) {
			e.printStackTrace();
		}
		
		// Known OIDs are shown by their registry description; others appear as the Unknown message
		// directly followed by the dotted OID. If the registry instance is null, no OID adds
		// anything and the Vector comes back empty.
		OIDRegistry oidReg = OIDRegistry.getInstance();
		
		for (int i = 0; i < extKeyUsage.childCount(); i++) {
			AsnObjectIdentifier oid = (AsnObjectIdentifier)extKeyUsage.child(i);
			try {
				if (oidReg != null) {
					String descri = oidReg.getDescription(oid);
					if (descri != null)
						retV.add(descri);
					else
						retV.add(new String(Messages.getString("str.CertificateValue.ExtendedKeyUsage.Unknown") +
						                     oid.getValueString()));
				}
					
			} catch (AsnValueNotSetException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.ExtKey", 
				                            new Object[]{e.getMessage()}), e);
			}
		}		
		 
		return retV;
	}
	
	
	/**
	 * Parses the DER OCTET STRING wrapper that getExtensionValue returns and gives back its
	 * content bytes. Null input, a syntax error or an unset value all yield null, and callers hand
	 * the result straight to their own parsers.
	 */
	private byte[] getBytesToBeParsed( byte[] extBytes ) {
		if (extBytes == null)
			return null;
			
		AsnOctetString ocStr = new AsnOctetString();
		try {
			ocStr.parse( extBytes );
		} catch (AsnSyntaxException e) {
			e.printStackTrace();
			return null;
		}
		
		byte[] valBytes = (byte[])null;
		
		try {
			valBytes = ocStr.getValueBytes();
		} catch (AsnValueNotSetException e) {
			e.printStackTrace();
			return null;
		}
		
		// The content goes into a new array, so the caller's array is separate from the one ocStr
		// holds.
		byte[] copyBytes = new byte[ valBytes.length ];
		System.arraycopy( valBytes , 0, copyBytes, 0, valBytes.length );
		
		return copyBytes;
	}
	
	/*
	 * Returns UNDEFINED_CERTIFICATE if the basic constraints cannot be parsed, or if they are
	 * missing from a certificate below version 3.
	 */
	public int isCACertificate() {
		// Decision order: with no basic constraints extension, a version 1 certificate (getVersion
		// returns 1) gives UNDEFINED and version 2 or 3 gives END_USER. Otherwise the cA value
		// decides, and a syntax error or an unset cA gives UNDEFINED.
		byte[] expEncoded = _cert.getExtensionValue( "2.5.29.19" );
		
		if ( expEncoded == null ) {
			if (_cert.getVersion() < 2)
				return UNDEFINED_CERTIFICATE;
			else
				return END_USER_CERTIFICATE;
		}
		else
		{
			byte[] bytesToBeParsed = getBytesToBeParsed( expEncoded );
		
			// OK, now have the bytes; parse them
			AsnX509BasicConstraints basicCon = new AsnX509BasicConstraints();
			try {
				basicCon.parse( bytesToBeParsed );
				if ( basicCon.getIsCA().getValue() == false )
					return END_USER_CERTIFICATE;
				else
					return CA_CERTIFICATE;
			} catch (AsnSyntaxException e) {
				debugOut(Messages.getString("str.CertificateValue.Exception.BasicConstraints", 
				                            new Object[]{e.getMessage()}), e);
				return UNDEFINED_CERTIFICATE;
			} catch (AsnValueNotSetException e) {
				// An unset cA value is returned without logging, unlike the syntax error above.
				return UNDEFINED_CERTIFICATE;
			}	
		}
	}	
	
	/**
	 * Method getIssuerDisplayName.
	 * @return String
	 */
	public String getIssuerDisplayName() {
		
		String dispName = null;
		
		// The idea is to get CN=..., but default to rest of DN if CN is not available
		String issuer = null;
		
		// Parse the DER encoded TBS certificate
		AsnX509TbsCertificate tbsCert = null;

		// Prefers the issuer DN as decoded by the package's own TBS parser. Any exception there is
		// swallowed, and the provider's getIssuerDN().getName() string is used instead.
		try {
			byte[] bytes = _cert.getTBSCertificate();
			tbsCert = new AsnX509TbsCertificate();
			tbsCert.parse(bytes);
			issuer = tbsCert.getIssuer().getValue();
		} catch (Exception e) {}
		
		if (issuer == null)
		  issuer = _cert.getIssuerDN().getName();
			
		// Reduces the full DN to a single attribute value.
		dispName = getDisplayName(issuer);
		
		return dispName;
	}

	/**
	 * Method getSubjectDisplayName.
	 * @return String
	 */
	public String getSubjectDisplayName() {
		
		String dispName1 = null;
		// The idea is to get CN=..., but default to rest of DN if CN is not available
		String subjectDN = null;
			
		// Parse the DER encoded TBS certificate
		AsnX509TbsCertificate tbsCert = null;
		// Same TBS-first lookup as getIssuerDisplayName, applied to the subject.
		try {
			byte[] bytes = _cert.getTBSCertificate();
			tbsCert = new AsnX509TbsCertificate();
			tbsCert.parse(bytes);
			subjectDN = tbsCert.getSubject().getValue();
		} catch (Exception e) {}
		
		 
		if (subjectDN == null)
		  subjectDN = _cert.getSubjectDN().getName();

		if (subjectDN != null)
		  dispName1=getDisplayName(subjectDN);
              
		// getDisplayName returns null when the DN has no attribute=value component, for example an
		// empty subject. The first subject alternative name entry then stands in. getSubAltNames
		// adds at least one entry before each of its returns, so that entry may be the not-defined
		// message or a hex dump rather than a name.
		if (dispName1== null) {
		  //If the subject lookup failed, then attempt to get it from the first subject alternative name
		  Vector subAltNames  = getSubAltNames();
		  dispName1 = (String) subAltNames.get(0);
		}  
		return dispName1;
	}
	
	/**
	 * Method getDisplayName.
	 * @param dnString
	 * @return String
	 *
	 * The following code attempts to get a string similar to CN=..., the reason for this is
	 * to have a display string that can be use in a user interface, that is much shorter than
	 * a complete DN. If CN, EMAIL, SN, OU and O are all missing from the first group of
	 * attributes, the value of any attribute of that group is returned.
	 */
	private String getDisplayName(String dnString) {

		if (dnString == null)
			return null;
		
		String cnStr = null;

		// result collects groups of attributes. A new group starts at each OU, O or C component,
		// and any other attribute joins the current group. Example: "CN=abc,O=Org,C=DE" gives the
		// groups {CN=abc}, {O=Org} and {C=DE}.
		ArrayList result = new ArrayList();
		Hashtable hash = new Hashtable();		
	
	
		// Capture the O and OU
		ArrayList vect = getRDNCollection(dnString);		

		for (int j=0; j < vect.size();j++) {
		  String aComponent = (String) vect.get(j);
		  // Splitting on '=' cuts a value that itself contains '=' at that character, so "CN=a=b"
		  // stores a. Attribute types are uppercased, so "cn=abc" still matches CN.
		  StringTokenizer st = new StringTokenizer(aComponent,"=");
		  while (st.hasMoreTokens()) {
		    String attr_type = st.nextToken().trim().toUpperCase();
			if (st.hasMoreTokens()) {
				String attr_value = st.nextToken().trim();
				if (attr_type.equalsIgnoreCase("OU") || attr_type.equalsIgnoreCase("O") || attr_type.equalsIgnoreCase("C")) {
					if (hash.size() > 0) {
						result.add(hash);
						hash = new Hashtable();
					}
					hash.put(attr_type, attr_value);
				} else {
				  hash.put(attr_type, attr_value);
				  continue;
				}
			}
		  break;
		  }
		}	
		if (hash.size() > 0)
		  result.add(hash);
		
		if (result.size() == 0)
		  return null;
		// Only the first group is consulted, and the lookups below try CN, EMAIL, SN, OU and O in
		// that order. Example: "OU=Unit,O=Org" gives the groups {OU=Unit} and {O=Org}, so the
		// result is Unit.
		Hashtable result2 = (Hashtable)result.get(0);

		
		//Attempt to get the Common Name
		cnStr = (String)result2.get("CN");

		//If the common name not available, then attempt to get the e-mail address
		if (cnStr ==null)
		  cnStr = (String)result2.get("EMAIL");
				
		//If the common name and e-mail address is not available, then attempt to get the serial number
		if (cnStr ==null)
		  cnStr = (String)result2.get("SN");
				
		//If the serial number is not available, then attempt to get the organization unit name			
		if (cnStr ==null)
		  cnStr = (String)result2.get("OU");
				
		//If the organization unit is not available, then attempt to get the organization name
		if (cnStr ==null)
		  cnStr = (String)result2.get("O");
		
		
		// result2 cannot be empty because only non-empty groups are added, so nextElement finds a
		// key. Which key comes first follows Hashtable's unspecified enumeration order.
		if (cnStr == null) {
				Enumeration en = result2.keys();
				cnStr = (String)result2.get(en.nextElement());		
		}

      return cnStr;
	}

	/**
	 * Method getRDNCollection.
	 * @param dnString
	 * @return ArrayList
	 */
	private ArrayList getRDNCollection(String dnString) {

		// X=Y,A=B e.g. CN=abc,C=DE

		ArrayList result = new ArrayList();
		// Scans the characters once, collecting the current component in temp. A comma splits only
		// while the flag is clear, each finished component is trimmed, and quote and backslash
		// characters are never copied.
		StringBuffer temp = new StringBuffer();
		// Toggled by both quotes and backslashes; while set, commas do not split
		boolean quote=false;

		for (int i = 0; i < dnString.length();i++) {
		  char aChar = dnString.charAt(i);
		  if (aChar == '"')
			if (quote)
			  quote = false;
		    else
			  quote = true;
		  else  
		    if (aChar == '\\') {
			  // A backslash toggles the same flag as a quote, so after "\," later commas also stay
			  // inside the component until another backslash or quote clears the flag. Example:
			  // "CN=a\,b,O=X" comes back as the single component "CN=a,b,O=X".
			  if (quote)
			    quote = false;
		      else
			    quote = true;
			} else
		      if (aChar == ',') {
				if (quote) 
			  	  temp.append(aChar); //Just append to current token
				else {
				  result.add(new String(temp.toString().trim()));
				  temp = new StringBuffer();
				}
				  
			} else
			  if (i == dnString.length()-1) {					
				temp.append(aChar);
				result.add(new String(temp.toString().trim()));
			  }
			  else
			  temp.append(aChar);
			} 		 	
		return result;
	
	}
	
	/**
	 * Logs with the exception attached only when FINE is enabled for the package logger, so every
	 * fallback path stays silent at default levels.
	 */
	private void debugOut(String errMsg, Exception e) {
		if (logger != null)		// Guard against null
			if (logger.isLoggable(Level.FINE) )	// debug level
				logger.log(Level.FINE, errMsg, e);
	}
	
	/**
	 * Returns the certificate.
	 * @return X509Certificate
	 */
	public X509Certificate getCertificate() {
		// Returns the stored reference itself, the same object the getters read.
		return _cert;
	}

	/**
	 * Sets the certificate.
	 * @param cert The certificate to set
	 */
	public void setCertificate(X509Certificate cert) {
		// Takes effect on the next getter call, since no earlier results are kept.
		_cert = cert;
	}

}
