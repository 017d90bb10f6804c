package com.ibm.rcp.security.internal.util.asn1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

public 
class AsnSubjectPublicKeyInfo extends AsnSequence
{      
  /**
   * Selector values for getKeyId; any value other than keyIdSHA64 gives the full digest.
   */
  public static int keyIdSHA160 = 0;
  public static int keyIdSHA64 = 1;

  private AsnAlgorithmIdentifier	keyAlgorithm;
  private AsnBitString			publicKey;
  
  public AsnAlgorithmIdentifier getKeyAlgorithm() { return keyAlgorithm; }
  public AsnBitString getPublicKey() { return publicKey; }

  
  public AsnSubjectPublicKeyInfo()
  {
    keyAlgorithm = new AsnAlgorithmIdentifier();
    publicKey = new AsnBitString();    
    registerChild(keyAlgorithm);
    registerChild(publicKey);
  }

  /**
   * Complete the object's data from a PublicKey object
   */
  public void
  setValue(PublicKey inPK)
  throws AsnSyntaxException
    {
      // Fills both fields by parsing the key's encoded form, which must be a SubjectPublicKeyInfo
      // sequence.
      this.parse(inPK.getEncoded());
    }

  /**
   * Calculate a key identifer from our public key
   */
  public byte[]    
  getKeyId(int type)
    throws AsnValueNotSetException, NoSuchAlgorithmException
  {
    byte[] keyEnc = getPublicKey().getEncoding();
 
    if (type == keyIdSHA64)
      {      
        // "SHA" selects SHA-1, whose digest is 20 bytes.
        MessageDigest md = MessageDigest.getInstance("SHA");   //$NON-NLS-1$
        
        // the first octet of the public key encoding is not hashed
        md.update(keyEnc, 1, keyEnc.length-1);
        byte[] dig = md.digest();
        byte[] rc = new byte[8];
        
        // Keeps the last 8 of the 20 digest bytes.
        System.arraycopy(dig, dig.length-8, rc, 0, 8);
        
        // The top four bits become 1000 and the low four are kept; 0x5A becomes 0x8A.
        rc[0] = (byte) (0x80 | (rc[0] & 0x0F));
        
        return rc;
      }
    
    MessageDigest md = MessageDigest.getInstance("SHA");   //$NON-NLS-1$
   
    // skip the first octet as above
    md.update(keyEnc, 1, keyEnc.length-1);
    
    // The full 20-byte digest is returned for keyIdSHA160 or any other type value.
    return md.digest();
  }
}
