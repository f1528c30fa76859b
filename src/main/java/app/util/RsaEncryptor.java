/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5 padding. The
 * input is split into chunks because RSA can only encrypt a block smaller than its key.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static byte[] encryptWithPublicKey(byte[] content, String keyString) throws Exception {
        byte[] contentEncrypted = null;
        //类型安全的密钥规范(key specification)---X509EncodedKeySpec用于构建公钥的规范
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(Base64Util.decode(keyString));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        //使用生成公钥
        PublicKey publicKey = keyFactory.generatePublic(encodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        //分段加密，每段最多117字节
        int length = content.length;
      // 117 is 128 minus the 11 bytes of PKCS#1 padding, the limit for a 1024-bit key. A 300-byte
      // input is encrypted as 117, 117 and 66 bytes while offSet steps 0, 117, 234 and 351, and
      // the cipher blocks are simply joined.
      int blockSize=117;
        int offSet = 0;
        byte[] cache;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (length - offSet > 0) {
            if (length - offSet > blockSize) {
                cache = cipher.doFinal(content, offSet, blockSize);
            } else {
                cache = cipher.doFinal(content, offSet, length - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * blockSize;
        }
        contentEncrypted = out.toByteArray();
        out.close();
        return contentEncrypted;
    }
}
