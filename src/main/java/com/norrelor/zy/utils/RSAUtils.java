package com.norrelor.zy.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding ("RSA/ECB/PKCS1Padding") for the QR payloads. Keys are Base64
 * text: the public key X.509 (SubjectPublicKeyInfo), the private key PKCS#8. Data longer than one
 * block (key bytes - 11) is encrypted block by block; the cipher text is then the blocks (key
 * bytes each) one after another, and decryption splits it the same way.
 */
public class RSAUtils {
    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int PADDING_BYTES = 11;

    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        byte[] encoded = Base64Utils.decode(publicKey);
        return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static PrivateKey loadPrivateKey(String privateKey) throws Exception {
        byte[] encoded = Base64Utils.decode(privateKey);
        return KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return inBlocks(cipher, data, keyBytes(publicKey) - PADDING_BYTES);
    }

    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return inBlocks(cipher, data, keyBytes(privateKey));
    }

    private static int keyBytes(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] inBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
