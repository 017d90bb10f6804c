/*
 * Exercises the ASN.1 classes of this package from a command-line main method, printing each
 * result and writing several encodings to files in the working directory. It first encodes a
 * sequence of integers and round-trips a time value, then builds, encodes, writes and re-parses a
 * certificate with fixed field bytes. Next it parses and re-encodes a certificate read from
 * GAdmin.cer, and creates a self-signed RSA certificate, twice, that the platform's X.509
 * CertificateFactory parses and verifies. Last it encodes a certificate template carrying an email
 * alternative name, parses it into a new object and extracts the email. Most failures print a
 * message and return; the date checks and name printing continue, and file errors in the
 * GAdmin.cer block skip only that block.
 */
package com.ibm.rcp.security.internal.util.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Test class for the ASN1 framework.  It's by no means a comprehensive testing.
 */
public class AsnTest
{
	
	/**
	 * Entry point:  Do basic testing of the ASN 1 API.
	 */
	public static void main(String[] args)
	{	
		// Root sequence for the first test: every integer below is registered under it, and the
		// whole tree is encoded through this one object.
		AsnSequence myRoot = new AsnSequence();
		
		// The values around 0x7F and -0x80 bracket the point where a two's complement integer
		// needs a second content byte: 0x7F and -0x80 each fit in one signed byte, while 0x80
		// (binary 1000 0000) needs a leading zero byte and -0x81 needs a leading 0xFF byte.
		AsnInteger myInt0 = new AsnInteger(42L);
		AsnInteger myInt1 = new AsnInteger(0x7EL);
		AsnInteger myInt2 = new AsnInteger(0x7FL);
		AsnInteger myInt3 = new AsnInteger(0x80L);
		AsnInteger myInt4 = new AsnInteger(-0x7EL);
		AsnInteger myInt5 = new AsnInteger(-0x7FL);
		AsnInteger myInt6 = new AsnInteger(-0x80L);
		AsnInteger myInt7 = new AsnInteger(-0x81L);
		AsnInteger myInt8 = new AsnInteger(1L);
		AsnInteger myInt9 = new AsnInteger(2L);
		AsnInteger myIntA = new AsnInteger(3L);

		// All three get a default of 2: myInt9 holds exactly its default, while myInt8 (1) and
		// myIntA (3) differ from it, so the encoding shows both cases side by side.
		myInt8.setDefaultValue(new AsnInteger(2L));
		myInt9.setDefaultValue(new AsnInteger(2L));
		myIntA.setDefaultValue(new AsnInteger(2L));

		myRoot.registerChild(myInt0);
		myRoot.registerChild(myInt1);
		myRoot.registerChild(myInt2);
		myRoot.registerChild(myInt3);
		myRoot.registerChild(myInt4);
		myRoot.registerChild(myInt5);
		myRoot.registerChild(myInt6);
		myRoot.registerChild(myInt7);
		myRoot.registerChild(myInt8);
		myRoot.registerChild(myInt9);
		myRoot.registerChild(myIntA);
		
		// This buffer is reused by later encodings, so each later use resets it first.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		try
		{
			// Encodes the root and all registered children into outStream; a child with no value
			// set raises AsnValueNotSetException, which ends main.
			myRoot.getEncoding(outStream);
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("Caught_AsnValueNotSetException_1")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		// The message gets the encoded length as a boxed Integer argument.
		System.out.println(Messages.getString("Encoded__2",  //$NON-NLS-1$
				new Object[] { new Integer(outStream.size()) } ));
		
		byte[] tmpBytes = outStream.toByteArray();
		
		// Dumps the encoding as signed decimal bytes, ten per line.
		printBytes(tmpBytes);
		
		System.out.println("Date testing...");
		// Round-trip test of the time type: set it from the current clock, print its value bytes,
		// encode it, parse the encoding into a fresh object and print the same fields again for
		// comparison.
		AsnPkixTime testTime = new AsnPkixTime();
		
		try
		{
			// A failure here is only reported; the following steps still run on testTime.
			testTime.setValueGMT(new Date());
		}
		catch(AsnInvalidValueException err)
		{
			System.err.println("AsnInvalidValueException thrown by AsnPkixTime.setValueGMT()");
			err.printStackTrace();
		}
		
		String theBuffer = null;
		
		try
		{
			// The value bytes are turned into text with the platform default charset so the time
			// string can be printed as is.
			theBuffer = new String(testTime.getValueBytes());
		}
		catch(AsnValueNotSetException err)
		{
			System.err.println("AsnValueNotSetException thrown by AsnPkixTime.getValueBytes()");
			err.printStackTrace();
		}
		
		Date testDate = testTime.getValueGMT();
		
		System.out.println("According to AsnPkixTime, the current date/time is:" + testDate.toString());
		System.out.println("LocaleString: " + testDate.toLocaleString());
		System.out.println("GMTString: " + testDate.toGMTString());
		System.out.println("ASN.1 encoding: " + theBuffer);
		System.out.println();
		
		byte[] testBytes = null;
		
		try
		{
			testBytes = testTime.getEncoding();
		}
		catch(AsnValueNotSetException err)
		{
			System.err.println("AsnValueNotSetException thrown by AsnPkixTime.getEncoding()");
			err.printStackTrace();
		}
		
		// A new object is used so the printed result comes only from the parsed bytes, not from
		// state left over in testTime.
		AsnPkixTime parsedTime = new AsnPkixTime();
		
		try
		{
			parsedTime.parse(testBytes);
		}
		catch(AsnSyntaxException err)
		{
			System.err.println("AsnSyntaxException thrown by AsnPkixTime.parse()");
			err.printStackTrace();
		}
		
		testDate = parsedTime.getValueGMT();
		
		try
		{
			theBuffer = new String(parsedTime.getValueBytes());
		}
		catch(AsnValueNotSetException err)
		{
			System.err.println("AsnValueNotSetException thrown by AsnPkixTime.getValueBytes()");
			err.printStackTrace();
		}
		
		System.out.println("After emitting/parsing, the current date/time is:" + testDate.toString());
		System.out.println("LocaleString: " + testDate.toLocaleString());
		System.out.println("GMTString: " + testDate.toGMTString());
		System.out.println("ASN.1 encoding: " + theBuffer);
		System.out.println();

		// Builds an unsigned certificate whose every field is filled with fixed values, then
		// encodes it, writes it and parses it back.
		System.out.println(Messages.getString("Generating_certificate..._4")); //$NON-NLS-1$
		
		AsnX509Certificate myCert = new AsnX509Certificate();
		
		try
		{
			// Each buffer byte equals its index, for example fakeSerialNo[5] is 5 and
			// keyBuffer[127] is 127, so the bytes are easy to spot in the dump; every index stays
			// below 128 and fits a signed byte.
			byte[] fakeSerialNo = new byte[24];
			for ( int j = 0; j < 24; j ++ ) fakeSerialNo[j] = (byte)j;
			
			byte[] keyBuffer = new byte[128];
			for ( int j = 0; j < 128; j ++ ) keyBuffer[j] = (byte)j;
			
			byte[] sigBuffer = new byte[64];
			for ( int j = 0; j < 64; j ++ ) sigBuffer[j] = (byte)j;
			
			// Dummy object identifier {1,2,3,4,5}, reused for the key algorithm and both signature
			// algorithm fields.
			long[] myOID = new long[] { 1,  2,  3,  4,  5 };
			
			myCert.getTbsCertificate().getSerialNumber().setValue(fakeSerialNo);
			// In the distinguished name string the Java literal yields a backslash before the
			// comma, which escapes it so "Example, Inc." stays one organization value instead of
			// splitting into two attributes.
			myCert.getTbsCertificate().getIssuer().setValue(
					"CN=Foo, OU=Bar, O=Example\\, Inc., C=US");  //$NON-NLS-1$
			myCert.getTbsCertificate().getSubject().setValue(
					"CN=Another Foo, OU=Bar, O=Example\\, Inc., C=US");  //$NON-NLS-1$
			// notBefore and notAfter each take their own new Date(), so the two may differ by a
			// few milliseconds.
			myCert.getTbsCertificate().getValidity().getNotBefore().setValueGMT(new Date());
			myCert.getTbsCertificate().getValidity().getNotAfter().setValueGMT(new Date());
			
			myCert.getTbsCertificate().getSubjectPublicKeyInfo().
				getKeyAlgorithm().getAlgorithm().setValue(myOID);
			myCert.getTbsCertificate().getSubjectPublicKeyInfo().
				getPublicKey().setValue(keyBuffer);
			
			// The signature algorithm is set both inside the TBS part and on the outer
			// certificate; X.509 requires the two fields to carry the same algorithm.
			myCert.getTbsCertificate().getSignatureAlgorithm().getAlgorithm().setValue(myOID);
			myCert.getSignatureAlgorithm().getAlgorithm().setValue(myOID);
			
			// This signature is the fixed 64-byte pattern, not computed over the TBS data, so this
			// certificate can only be encoded and parsed, not verified.
			myCert.getSignature().setValue(sigBuffer);
		}
		catch ( AsnInvalidValueException e )
		{
			System.err.println(Messages.getString("Caught_AsnInvalidValueException_7")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		
		System.out.println("X500Name test");
		String testName = 
			"uid=testadmin,cn=user,l=sometown,st=somestate,c=us,ou=testunit,o=test group,dc=example,dc=example";
		
		try
		{
			System.out.println("Generating X500Name from " + testName + " directly...");
		}
		catch(Exception err)
		{
			err.printStackTrace();
			System.err.println("This code is using an out-of-date (and buggy) pkcs module");
		}
		
		System.out.println(Messages.getString("Encoding_certificate..._8")); //$NON-NLS-1$
		
		try
		{
			// Reset drops the integer-sequence bytes still in the buffer; without it the
			// certificate would be appended after them.
			outStream.reset();
			myCert.getEncoding(outStream);
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("Caught_AsnValueNotSetException_9")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Encoded__10",  //$NON-NLS-1$
				new Object[] { new Integer(outStream.size()) } ));
		
		tmpBytes = outStream.toByteArray();
		
		printBytes(tmpBytes);
		
		try
		{
			// Writes the raw encoding to CERT.BER in the working directory; a write failure ends
			// main.
			FileOutputStream outF = new FileOutputStream("CERT.BER"); //$NON-NLS-1$
			outF.write(tmpBytes);
			outF.close();
		}
		catch (IOException e)
		{
			System.err.println(Messages.getString("Error_writing_cert_file_13")); //$NON-NLS-1$
			return;
		}
		
		System.out.println(Messages.getString("Written_cert_to_file_CERT.BER.__Re-parsing..._14")); //$NON-NLS-1$
		
		AsnX509Certificate parsedCert = new AsnX509Certificate();
		
		try
		{
			// parse returns how many bytes it consumed, printed next to the input length so a
			// short parse shows up as a mismatch.
			int bytesParsed = parsedCert.parse(tmpBytes);
			
			System.out.println(Messages.getString("Parsed__15",  //$NON-NLS-1$
					new Object[] { new Integer(bytesParsed), new Long(tmpBytes.length) }));
		}
		catch ( AsnSyntaxException e )
		{
			System.err.println(Messages.getString("Caught_AsnSyntaxException_during_parse_attempt_17")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		// Try parsing a real cert...
		try
		{
			// Everything in this outer try that throws an unhandled exception, including the
			// rethrown file errors, lands in the catch-all below and lets main go on to the
			// signing test.
			tmpBytes = null;
			
			try
			{
				FileInputStream inF = new FileInputStream("GAdmin.cer");   //$NON-NLS-1$
				// A single read fills at most 4096 bytes, so only that much of the file is parsed.
				// On an empty file read returns -1, the negative array size throws, and the
				// catch-all below handles it.
				byte[] inBuffer = new byte[4096];
				
				int bytesRead = inF.read(inBuffer);
				
				tmpBytes = new byte[bytesRead];
				
				System.arraycopy(inBuffer, 0, tmpBytes, 0, bytesRead);
				try
				{
					// parsedCert is reused: this call refills the object that was parsed from
					// CERT.BER above. A syntax error here returns from main rather than
					// continuing.
					parsedCert.parse(tmpBytes);
				}
				catch(AsnSyntaxException e)
				{
					System.err.println(Messages.getString("AsnSyntaxException_parsing_GAdmin.cer_19")); //$NON-NLS-1$
					e.printHistory(System.err);
					return;
				}
			}
			catch (FileNotFoundException e)
			{
				System.err.println(Messages.getString("File_GAdmin.cer_not_found_20")); //$NON-NLS-1$
				// Rethrowing hands the error to the catch-all, which skips the rest of this block.
				throw e;
			}
			catch (IOException e)
			{
				System.err.println(Messages.getString("IOException_reading_file_GAdmin.cer__21")); //$NON-NLS-1$
				throw e;			
			}
			
			System.out.println(Messages.getString("Parsed_certificate_(_22",  //$NON-NLS-1$
					new Object[] { new Long(tmpBytes.length) }));
			
			System.out.println(Messages.getString("Re-encoding..._24")); //$NON-NLS-1$
			
			byte[] encoding = null;
			
			try
			{
				// Re-encodes the parsed certificate; its size is printed next to the input size.
				encoding = parsedCert.getEncoding();
			}
			catch ( AsnValueNotSetException e )
			{
				System.err.println(Messages.getString("Caught_AsnValueNotSetException_re-encoding_GAcert_25")); //$NON-NLS-1$
				e.printHistory(System.err);
				return;
			}
			
			System.out.println(Messages.getString("Re-encoded_(_26",  //$NON-NLS-1$
					new Object[] { new Long(encoding.length) }));
			
			try
			{
				FileOutputStream outF = new FileOutputStream("GACERT.BER"); //$NON-NLS-1$
				outF.write(encoding);
				outF.close();
			}
			catch (IOException e)
			{
				System.err.println(Messages.getString("Error_writing_cert_file_29")); //$NON-NLS-1$
				throw e;
			}
			
			System.out.println(Messages.getString("Written_cert_to_GACERT.BER_30")); //$NON-NLS-1$
			
			String issuerName = null;
			
			try
			{
				issuerName = parsedCert.getTbsCertificate().getIssuer().getValue();
				// The numeric form is not stored; the call matters only for whether it throws
				// AsnValueNotSetException.
				parsedCert.getTbsCertificate().getIssuer().getValueNumeric();
			}
			catch ( AsnValueNotSetException e )
			{
				System.err.println(Messages.getString("AsnValueNotSetException_caught_getting_issuer_name_31")); //$NON-NLS-1$
				e.printHistory(System.err);
				return;
			}
			System.out.println(Messages.getString("Issuer_____32", new Object[] { issuerName }));  //$NON-NLS-1$
			
			String subjectName = null;
			
			try
			{
				subjectName = parsedCert.getTbsCertificate().getSubject().getValue();
				parsedCert.getTbsCertificate().getSubject().getValueNumeric();
			}
			catch ( AsnValueNotSetException e )
			{
				System.err.println(Messages.getString("AsnValueNotSetException_caught_getting_subject_name_34")); //$NON-NLS-1$
				e.printHistory(System.err);
				return;
			}
			
			System.out.println(Messages.getString("Subject____35", new Object[] { subjectName }));  //$NON-NLS-1$
		}
		catch(Exception e)
		{
			// Both streams are flushed so error and normal output are not interleaved out of order
			// before the next stage.
			System.err.flush();
			System.out.flush();
			System.out.println(Messages.getString("Continuing..._37")); //$NON-NLS-1$
		}
			
		System.err.flush();
		System.out.flush();

		// Now, let's try to make a certificate and sign it, then encode it and parse it with a CertificateFactory.
		System.out.println(Messages.getString("Creating_a_signed_certificate..._38")); //$NON-NLS-1$
		
		KeyPairGenerator kpg = null;
		try
		{
			// The platform's RSA key pair generator; without an RSA provider main ends here.
			kpg = KeyPairGenerator.getInstance("RSA"); //$NON-NLS-1$
		}
		catch (NoSuchAlgorithmException e)
		{
			System.err.println(Messages.getString("Algorithm_RSA_not_found_40")); //$NON-NLS-1$
			return;
		}
		
		// 1024-bit RSA key pair whose private half signs the certificate and whose public half
		// goes into it and later verifies it.
		kpg.initialize(1024);
		KeyPair thisPair = kpg.generateKeyPair();
		
		System.out.println(Messages.getString("Generated_key..._41")); //$NON-NLS-1$
		
		AsnX509Certificate ssCert = new AsnX509Certificate();
		AsnX509TbsCertificate tbsCert = ssCert.getTbsCertificate();
		
		try
		{
			// Issuer and subject are the same name, making this a self-signed certificate; that is
			// why the signature can be verified with the certificate's own key pair.
			tbsCert.getIssuer().setValue("CN=Fred, OU=SMIME Testing, O=Example Workplace, C=US"); //$NON-NLS-1$
			tbsCert.getSubject().setValue("CN=Fred, OU=SMIME Testing, O=Example Workplace, C=US"); //$NON-NLS-1$
			tbsCert.generateSerialNumber();
			// Validity starts at the current time; 172800L is the second argument setValue takes
			// for the validity length.
			tbsCert.getValidity().setValue(new Date(), 172800L);
			try
			{
				// Encodes the generated public key into the subject public key info; a syntax
				// error here ends main.
				tbsCert.getSubjectPublicKeyInfo().setValue(thisPair.getPublic());
			}
			catch(AsnSyntaxException e)
			{
				System.err.println(Messages.getString("Error_setting_keypair_field_44")); //$NON-NLS-1$
				e.printHistory(System.err);
				return;
			}
		}
		catch(AsnInvalidValueException e)
		{
			System.err.println(Messages.getString("Error_setting_certificate_field_45")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Signing_the_certificate..._46")); //$NON-NLS-1$
		
		try
		{
			// Signs with MD5withRSA using the generated private key; every failure kind is
			// reported and ends main.
			ssCert.sign("MD5withRSA", thisPair.getPrivate()); //$NON-NLS-1$
		}
		catch (InvalidKeyException e)
		{
			System.err.println(Messages.getString("InvalidKeyException_48")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (NoSuchAlgorithmException e)
		{
			System.err.println(Messages.getString("NoSuchAlgorithmException_49")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("AsnValueNotSetException_50")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		catch (SignatureException e)
		{
			System.err.println(Messages.getString("SignatureException_51")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Signed_certificate_!_52")); //$NON-NLS-1$
		
		try
		{
			// Prints the subject both as a string and in numeric form; an error here is only
			// reported.
			System.out.println("Subject: " + tbsCert.getSubject().getValue());
			System.out.println("Numeric Subject: " + tbsCert.getSubject().getValueNumeric());
		}
		catch(AsnValueNotSetException err)
		{
			System.err.println("ValueNotSetException getting subject");
			err.printStackTrace();
		}
		
		try
		{
			System.out.println("Issuer: " + tbsCert.getIssuer().getValue());
			System.out.println("Numeric Issuer: " + tbsCert.getIssuer().getValueNumeric());
		}
		catch(AsnValueNotSetException err)
		{
			System.err.println("ValueNotSetException getting subject");
			err.printStackTrace();
		}
		
		
		
		try
		{
			// The signed certificate is encoded after signing so the written bytes include the
			// signature.
			tmpBytes = ssCert.getEncoding();
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("AsnValueNotSetException_emitting_certificate_53")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Certificate_is__54", //$NON-NLS-1$
				new Object[] { new Long(tmpBytes.length) }));
		
		try
		{
			FileOutputStream fOut = new FileOutputStream("SSCERT.CER"); //$NON-NLS-1$
			fOut.write(tmpBytes);
			fOut.close();
		}
		catch (IOException e)
		{
			System.err.println(Messages.getString("Error_writing_cert_file_57")); //$NON-NLS-1$
			return;
		}
		
		System.out.println(Messages.getString("Written_certificate_to_SSCERT.CER_58")); //$NON-NLS-1$
		
		CertificateFactory cf = null;
		
		try
		{
			// The platform's own X.509 certificate factory parses the bytes independently of the
			// ASN.1 classes, checking that the encoding is readable outside this package.
			cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
		}
		catch (CertificateException e)
		{
			System.err.println(Messages.getString("CertificateException_instantiating_CertificateFactory_60")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Got_certificate_factory.__Parsing_certificate..._61")); //$NON-NLS-1$
		
		X509Certificate xCert = null;
		
		try
		{
			xCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(tmpBytes));
		}
		catch (CertificateException e)
		{
			System.err.println(Messages.getString("CertificateException_reading_certificate_62")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Certificate_parsed_63")); //$NON-NLS-1$
		
		try
		{
			// Verifying with the pair's public key checks that the signature matches the TBS bytes
			// as encoded; any failure ends main.
			xCert.verify(thisPair.getPublic());
		}
		catch (InvalidKeyException e)
		{
			System.err.println(Messages.getString("InvalidKey_checking_signature_64")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (CertificateException e)
		{
			System.err.println(Messages.getString("CertificateException_checking_signature_65")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (NoSuchAlgorithmException e)
		{
			System.err.println(Messages.getString("NoSuchAlgorithm_checking_signature_66")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (NoSuchProviderException e)
		{
			System.err.println(Messages.getString("NoSuchProvider_checking_signature_67")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (SignatureException e)
		{
			System.err.println("SignatureException checking signature"); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Signature_OK_!_68")); //$NON-NLS-1$
		
		// Another test of the setKeyUsages() and setBasicConstraints() methods.
		ssCert.getTbsCertificate().setKeyUsages(AsnX509KeyUsage.Usages_digitalSignature);
		// Adding the key usage and basic constraints extensions changes the TBS content, so the
		// signature made above no longer matches it and the certificate must be signed again
		// before encoding.
		ssCert.getTbsCertificate().setBasicConstraints(AsnX509BasicConstraints.Pathlen_unlimited);
		
		System.out.println(Messages.getString("Signing_the_certificate..._69")); //$NON-NLS-1$
				
		try
		{
			// Re-signs with the same key and algorithm so the new signature covers the added
			// extensions; without this the verify call below would fail.
			ssCert.sign("MD5withRSA", thisPair.getPrivate()); //$NON-NLS-1$
		}
		catch (InvalidKeyException e)
		{
			System.err.println(Messages.getString("InvalidKeyException_71")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (NoSuchAlgorithmException e)
		{
			System.err.println(Messages.getString("NoSuchAlgorithmException_72")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("AsnValueNotSetException_73")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		catch (SignatureException e)
		{
			System.err.println(Messages.getString("SignatureException_74")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Signed_certificate_!_75")); //$NON-NLS-1$
	
		try
		{
			tmpBytes = ssCert.getEncoding();
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("AsnValueNotSetException_emitting_certificate_76")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Certificate_is__77", //$NON-NLS-1$
				new Object[] { new Long(tmpBytes.length) }));
		
		try
		{
			// Written to a second file so the certificate without extensions in SSCERT.CER is
			// kept.
			FileOutputStream fOut = new FileOutputStream("SSCERT1.CER"); //$NON-NLS-1$
			fOut.write(tmpBytes);
			fOut.close();
		}
		catch (IOException e)
		{
			System.err.println(Messages.getString("Error_writing_cert_file_80")); //$NON-NLS-1$
			return;
		}
		
		System.out.println(Messages.getString("Written_certificate_to_SSCERT1.CER_81")); //$NON-NLS-1$
		
		try
		{
			// A new factory instance is fetched; cf from the earlier step is replaced.
			cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
		}
		catch (CertificateException e)
		{
			System.err.println(Messages.getString("CertificateException_instantiating_CertificateFactory_83")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Got_certificate_factory.__Parsing_certificate..._84")); //$NON-NLS-1$
		
		try
		{
			xCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(tmpBytes));
		}
		catch (CertificateException e)
		{
			System.err.println(Messages.getString("CertificateException_reading_certificate_85")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Certificate_parsed_86")); //$NON-NLS-1$

		try
		{
			xCert.verify(thisPair.getPublic());
		}
		catch (InvalidKeyException e)
		{
			System.err.println(Messages.getString("InvalidKey_checking_signature_87")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (CertificateException e)
		{
			System.err.println(Messages.getString("CertificateException_checking_signature_88")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (NoSuchAlgorithmException e)
		{
			System.err.println(Messages.getString("NoSuchAlgorithm_checking_signature_89")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (NoSuchProviderException e)
		{
			System.err.println(Messages.getString("NoSuchProvider_checking_signature_90")); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		catch (SignatureException e)
		{
			System.err.println("SignatureException checking signature"); //$NON-NLS-1$
			e.printStackTrace(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Signature_OK_!__Reparsing_with_ASN1_object..._91")); //$NON-NLS-1$
		
		try
		{
			// Parses the extended certificate back with the ASN.1 classes so its extensions can be
			// read out.
			parsedCert.parse(tmpBytes);
		}
		catch ( AsnSyntaxException e )
		{
			System.err.println(Messages.getString("AsnSyntaxException_92")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("Parsed_OK_93")); //$NON-NLS-1$
		
		// -1 is only the starting value; it is overwritten by the getter or main returns on error.
		long bc = -1L;
		
		try
		{
			// Reads the basic constraints value from the parsed extensions; printed as a long.
			bc = parsedCert.getTbsCertificate().getBasicConstraints();
		}
		catch ( AsnSyntaxException e )
		{
			System.err.println(Messages.getString("AsnSyntaxException_getting_basicConstraints_94")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("BasicConstraints___95", new Object[] { new Long(bc) })); //$NON-NLS-1$
		
		int usages = 0;
		
		System.out.println(Messages.getString("KeyUsages__96")); //$NON-NLS-1$
		
		try
		{
			// Returns the key usage bits as an int mask; both a missing value and a syntax error
			// end main.
			usages = parsedCert.getTbsCertificate().getkeyUsages();
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("AsnValueNotSetException_getting_keyUsages_97")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		catch ( AsnSyntaxException e )
		{
			System.err.println(Messages.getString("AsnSyntaxException_getting_keyUsages_98")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		// Each flag is tested on its own, so every bit set in usages prints its name, in this
		// fixed order.
		if ( (usages & AsnX509KeyUsage.Usages_keyEncipherment) != 0)
			System.out.println(Messages.getString("keyEncipherment_99")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_cRLSign) != 0)
			System.out.println(Messages.getString("cRLSign_100")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_dataEncipherment) != 0)
			System.out.println(Messages.getString("dataEncipherment_101")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_decipherOnly) != 0)
			System.out.println(Messages.getString("decipherOnly_102")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_digitalSignature) != 0)
			System.out.println(Messages.getString("digitalSignature_103")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_encipherOnly) != 0)
			System.out.println(Messages.getString("encipherOnly_104")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_keyAgreement) != 0)
			System.out.println(Messages.getString("keyAgreement_105")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_keyCertSign) != 0)
			System.out.println(Messages.getString("keyCertSign_106")); //$NON-NLS-1$
		if ( (usages & AsnX509KeyUsage.Usages_nonRepudiation) != 0)
			System.out.println(Messages.getString("nonRepudiation_107")); //$NON-NLS-1$
		
		System.out.println(Messages.getString("Generating_certTemplate..._108")); //$NON-NLS-1$
		// Certificate template test; the showFlags output is printed after construction, after the
		// serial number, after notAfter and after all fields are set, for the template, its
		// validity and the notAfter field.
		AsnCertTemplate tmplTest = new AsnCertTemplate();
		
		System.out.println(Messages.getString("After_construction___109", new Object[] { tmplTest.showFlags() }));
		System.out.println(tmplTest.getValidity().showFlags());
		// The cast assumes getValidity returns an AsnOptValidity at runtime, which gives access to
		// its taggedNotAfter field; any other type would throw ClassCastException.
		System.out.println(((AsnOptValidity)tmplTest.getValidity()).taggedNotAfter.showFlags());  // DEBUG
		System.out.println(tmplTest.getValidity().getNotAfter().showFlags());
		
		try
		{
			// The same index-valued buffers and dummy identifier as in the certificate test above.
			byte[] fakeSerialNo = new byte[24];
			for ( int j = 0; j < 24; j ++ ) fakeSerialNo[j] = (byte)j;
			
			byte[] keyBuffer = new byte[128];
			for ( int j = 0; j < 128; j ++ ) keyBuffer[j] = (byte)j;
			
			byte[] sigBuffer = new byte[64];
			for ( int j = 0; j < 64; j ++ ) sigBuffer[j] = (byte)j;
			
			long[] myOID = new long[] { 1,  2,  3,  4,  5 };
			
			tmplTest.getSerialNumber().setValue(fakeSerialNo);
			System.out.println(Messages.getString("After_setSerialNumber___110", new Object[] { tmplTest.showFlags() }));
			System.out.println(tmplTest.getValidity().showFlags());
			System.out.println(((AsnOptValidity)tmplTest.getValidity()).taggedNotAfter.showFlags());  // DEBUG
			System.out.println(tmplTest.getValidity().getNotAfter().showFlags());
			tmplTest.getIssuer().setValue(
					"CN=Foo, OU=Bar, O=Example\\, Inc., C=US");  //$NON-NLS-1$
			tmplTest.getSubject().setValue(
					"CN=Another Foo, OU=Bar, O=Example\\, Inc., C=US");  //$NON-NLS-1$
			// Only notAfter is set on the template; notBefore is left unset, unlike in the
			// certificate above.
			tmplTest.getValidity().getNotAfter().setValueGMT(new Date());
			System.out.println(Messages.getString("After_setNotAfter___113", new Object[] { tmplTest.showFlags() }));  //$NON-NLS-1$
			System.out.println(tmplTest.getValidity().showFlags());
			System.out.println(((AsnOptValidity)tmplTest.getValidity()).taggedNotAfter.showFlags());  // DEBUG
			System.out.println(tmplTest.getValidity().getNotAfter().showFlags());
			
			System.out.println(Messages.getString("Setting_SubjectAltName..._114")); //$NON-NLS-1$
			tmplTest.getSubjectPublicKeyInfo().
				getKeyAlgorithm().getAlgorithm().setValue(myOID);
			tmplTest.getSubjectPublicKeyInfo().
				getPublicKey().setValue(keyBuffer);
			
			tmplTest.getSignatureAlgorithm().getAlgorithm().setValue(myOID);
			
			// A raw mask of 3 (binary 11, the two lowest bits) is passed instead of named
			// AsnX509KeyUsage constants.
			tmplTest.setKeyUsages(3);
			
			String email = "foo@bar.example";
			// Builds a one-entry list of alternative names: add a child, select its rfc822Name
			// choice, then set the IA5String under that choice.
			AsnGeneralNames myAltNames = new AsnGeneralNames();
			AsnGeneralName myAltName;
			try
			{
				// addChildObject creates and returns the new list entry, cast here to
				// AsnGeneralName.
				myAltName = (AsnGeneralName)myAltNames.addChildObject();
			}
			catch(AsnValueNotSetException ex)
			{
				System.err.println(Messages.getString("AsnValueNotSetException_adding_child_to_generalNames___116", //$NON-NLS-1$
						new Object[] { ex.getMessage() }));
				return;
			}
			// The choice must be selected before selectedChild is called, or there is no
			// rfc822Name child to fill.
			myAltName.select(AsnGeneralName.TAG_rfc822Name);
			((AsnIA5String)myAltName.selectedChild().getBase()).setValue(email);
			
			try
			{
				// Stores the name list as the template's subject alternative names; a missing
				// value inside it ends main.
				tmplTest.setSubjectAltNames(myAltNames);
			}
			catch(AsnValueNotSetException ex)
			{
				System.err.println(Messages.getString("AsnValueNotSetException_setting_altNames___117",
						new Object[] { ex.getMessage() }));
				return;
			}
			
			System.out.println(Messages.getString("SubjectAltName_set_118")); //$NON-NLS-1$
			
		}
		catch ( AsnInvalidValueException e )
		{
			System.err.println(Messages.getString("Caught_AsnInvalidValueException_119")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		System.out.println(Messages.getString("After_setting_everything___120", new Object[] { tmplTest.showFlags() }));
		System.out.println(tmplTest.getValidity().showFlags());
		System.out.println(((AsnOptValidity)tmplTest.getValidity()).taggedNotAfter.showFlags());  // DEBUG
		System.out.println(tmplTest.getValidity().getNotAfter().showFlags());
		
		System.out.println(Messages.getString("Encoding_certTemplate..._121")); //$NON-NLS-1$
		
		try
		{
			outStream.reset();
			tmplTest.getEncoding(outStream);
		}
		catch ( AsnValueNotSetException e )
		{
			System.err.println(Messages.getString("Caught_AsnValueNotSetException_122")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
		
		// Built by string concatenation around the byte count rather than with a message argument.
		System.out.println(Messages.getString("Encoded__123") + outStream.size() +  //$NON-NLS-1$
				Messages.getString("_bytes__124"));	 //$NON-NLS-1$
		
		tmpBytes = outStream.toByteArray();
		
		printBytes(tmpBytes);
		
		try
		{
			// The template encoding goes to its own file; a write failure ends main.
			FileOutputStream outF = new FileOutputStream("CERTTEMPLATE.BER"); //$NON-NLS-1$
			outF.write(tmpBytes);
			outF.close();
		}
		catch (IOException e)
		{
			System.err.println(Messages.getString("Error_writing_certTemplate_file_126")); //$NON-NLS-1$
			return;
		}
		
		System.out.println(Messages.getString("Written_certTemplate_to_file_CERTTEMPLATE.BER.__Re-parsing..._127"));
		
		// A fresh template receives the parse, so the email found below comes from the encoded
		// bytes only.
		AsnCertTemplate tmplTest1 = new AsnCertTemplate();
		
		try
		{
			int bytesParsed = tmplTest1.parse(tmpBytes);
			
			System.out.println(Messages.getString("Parsed__128",  //$NON-NLS-1$
					new Object[] { new Integer(bytesParsed), new Long(tmpBytes.length) }));
			
			System.out.println(Messages.getString("Extracting_email_from_subjectAltName..._130")); //$NON-NLS-1$
			
			AsnGeneralNames subjectNames;
			AsnGeneralName emailName = null;
			
			try
			{
				subjectNames = tmplTest1.getSubjectAltNames();
				System.out.println(Messages.getString("got_AsnGeneralNames_131")); //$NON-NLS-1$
			}
			catch(AsnValueNotSetException ee)
			{
				System.err.println(Messages.getString("ValueNotSet_getting_subjectNames___132", //$NON-NLS-1$
						new Object[] { ee.getMessage() }));
				return;
			}
			
			// There is no break, so when several entries hold an rfc822Name the last one wins;
			// with entries 0 and 2 both matching, emailName ends as entry 2.
			for(int i = 0; i < subjectNames.childCount(); i ++)
			{
				if(((AsnGeneralName)subjectNames.child(i)).getSelected() == AsnGeneralName.TAG_rfc822Name)
					emailName = (AsnGeneralName)subjectNames.child(i);
			}
			
			// Still null means no entry carried an rfc822Name choice.
			if(emailName == null)
			{
				System.err.println(Messages.getString("Email_address_not_found_!_133")); //$NON-NLS-1$
				return;
			}
			
			System.out.println(Messages.getString("Found_an_AsnGeneralName_that_contains_a_rfc822Name_134")); //$NON-NLS-1$
			
			// Same cast as on the building side: the selected rfc822Name child's base is the
			// IA5String holding the address.
			AsnIA5String email = (AsnIA5String)emailName.selectedChild().getBase();
			
			System.out.println(Messages.getString("Get_the_IA5String_135")); //$NON-NLS-1$
			
			String theEmail;
			
			try
			{
				theEmail = email.getValue();
			}
			catch(AsnValueNotSetException ee)
			{
				System.err.println(Messages.getString("ValueNotSet_getting_emailAddress___136", //$NON-NLS-1$
						new Object[] { ee.getMessage() }));
				return;
			}
				
			System.out.println(Messages.getString("email_address____137", new Object[] { theEmail })); //$NON-NLS-1$
		}
		catch ( AsnSyntaxException e )
		{
			System.err.println(Messages.getString("Caught_AsnSyntaxException_during_parse_attempt_139")); //$NON-NLS-1$
			e.printHistory(System.err);
			return;
		}
	}
	
	/**
	 * Prints each byte as a signed decimal followed by the separator from the message bundle,
	 * breaking the line after every tenth byte (when i % 10 is 9); for 23 bytes the breaks come
	 * after indices 9 and 19, then the final println ends the last partial line.
	 */
	private static void printBytes(byte[] bytes)
	{
		for ( int i = 0; i < bytes.length; i ++ )
		{
			System.out.print(bytes[i]);
			System.out.print(Messages.getString("__140")); //$NON-NLS-1$
			if ( i % 10 == 9 ) System.out.println();
		}
		
		System.out.println();
	}
}
