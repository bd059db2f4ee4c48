/*
 * Stand-in for kellinwood's zipsigner, which no registry serves: signZip hands the signing on to
 * the JDK's jdk.security.jarsigner, with the key and certificate of a JKS keystore entry. The
 * output is the input zip with a v1 (JAR) signature under META-INF.
 */
package kellinwood.security.zipsigner.optional;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;
import kellinwood.security.zipsigner.ZipSigner;

public class CustomKeySigner {

    public static void signZip(ZipSigner zipSigner, String keystorePath, char[] keystorePw, String certAlias,
                               char[] certPw, String signatureAlgorithm, String inputZipFilename,
                               String outputZipFilename) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystorePath)) {
            keyStore.load(in, keystorePw);
        }
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(certAlias, new KeyStore.PasswordProtection(certPw));
        JarSigner signer = new JarSigner.Builder(entry).signatureAlgorithm(signatureAlgorithm).build();
        try (ZipFile zip = new ZipFile(inputZipFilename); OutputStream out = new FileOutputStream(outputZipFilename)) {
            signer.sign(zip, out);
        }
    }
}
