/*
 * Checks signed purchase data against its Play signature. The Base64 public key is decoded into an
 * X.509 RSA key, and the signature is verified with SHA1withRSA over the UTF-8 bytes of
 * signedData. Missing input, or a signature that fails or cannot be decoded, returns false. A key
 * that cannot be decoded or parsed throws IOException instead, which separates a key problem from
 * a rejected purchase.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 校验 Google Play 用应用公钥(Base64)签名的购买数据 (SHA1withRSA).
 */
class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";

    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            LogHelper.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        try {
            // android.util.Base64.decode throws IllegalArgumentException on bad input, which is
            // caught here together with key-spec errors.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            // A signature that is not valid Base64 also ends up as false through the
            // IllegalArgumentException catch below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogHelper.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
