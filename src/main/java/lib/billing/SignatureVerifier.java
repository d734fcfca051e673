package lib.billing;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature Google Play puts on purchase data against the app's public key.
 */
final class SignatureVerifier {
    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the key.
     *
     * @param base64PublicKey The Base-64 encoded X.509 RSA public key
     * @param signedData The data that was signed
     * @param signature The Base-64 encoded signature
     * @return Whether the signature verifies; false for empty or malformed input
     */
    static boolean verify(String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null
                || signature == null || signature.isEmpty()) {
            return false;
        }

        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException
                | java.io.UnsupportedEncodingException e) {
            return false;
        }
    }
}
