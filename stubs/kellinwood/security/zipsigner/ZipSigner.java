/*
 * Stand-in for kellinwood's zipsigner, which no registry serves. The app only creates a ZipSigner
 * and hands it to CustomKeySigner.signZip, where the signing happens; it holds no settings here.
 */
package kellinwood.security.zipsigner;

public class ZipSigner {
}
