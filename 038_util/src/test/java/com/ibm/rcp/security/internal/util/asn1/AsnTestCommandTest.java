/*
 * Runs AsnTest's main in a separate JVM with the current java.home and class path and a temporary
 * folder as working directory. The files it writes land in that folder, and its console output is
 * captured in out.txt. The checks cover the exit code, expected messages, the absence of
 * unresolved message keys, and the self-signed CA certificate it writes, which the JDK must parse
 * and verify.
 */
package com.ibm.rcp.security.internal.util.asn1;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsnTestCommandTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Runs the AsnTest command in an empty working directory and reads what it wrote. */
	@Test
	public void commandWritesCertificatesAndTemplate() throws Exception {
		File out = new File(dir.getRoot(), "out.txt");
		// redirectErrorStream merges error output into out.txt, so the captured text can serve as
		// the message of each failing assertion.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), AsnTest.class.getName())
				.directory(dir.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
		// waitFor returns false when the process is still running after two minutes, which fails
		// the test rather than hanging it.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertEquals(text, 0, p.exitValue());

		assertTrue(text, text.contains("File GAdmin.cer not found"));
		assertTrue(text, text.contains("E-mail address: foo@bar.example"));
		// An unresolved key shows as a word between exclamation marks, such as !someKey!; the (?s)
		// flag lets .* run across lines.
		assertFalse("a message key is missing:\n" + text, text.matches("(?s).*![^!\\s]+!.*"));
		for (String name : new String[] { "CERT.BER", "SSCERT.CER", "CERTTEMPLATE.BER" })
			assertTrue(name, new File(dir.getRoot(), name).length() > 0);

		X509Certificate ca;
		try (InputStream in = new FileInputStream(new File(dir.getRoot(), "SSCERT1.CER"))) {
			ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		// Verifying with its own public key proves the certificate is self-signed; the JDK reports
		// an unlimited CA path length as Integer.MAX_VALUE, and key usage bit 0 is
		// digitalSignature.
		ca.verify(ca.getPublicKey());
		assertEquals(Integer.MAX_VALUE, ca.getBasicConstraints());
		assertTrue(ca.getKeyUsage()[0]);
	}
}
