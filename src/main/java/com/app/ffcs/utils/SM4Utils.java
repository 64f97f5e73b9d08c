/*
 * Encrypts and decrypts UTF-8 text with SM4, taking the key from secretKey as UTF-8 bytes or, when
 * hexString is set, as hex.
 */
package com.app.ffcs.utils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// SM4 ECB, PKCS7 填充, 密文为 Base64
public class SM4Utils {
    public String secretKey = "";
    public boolean hexString = false;

    public String EncryptData_ECB(String plainText) {
        return Base64.toBase64String(crypt(true, plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public String DecryptData_ECB(String cipherText) {
        return new String(crypt(false, Base64.decode(cipherText)), StandardCharsets.UTF_8);
    }

    private byte[] crypt(boolean encrypt, byte[] input) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        // SM4 needs a 16-byte key: 16 ASCII characters, or 32 hex digits when hexString is set.
        cipher.init(encrypt, new KeyParameter(hexString ? Hex.decode(secretKey) : secretKey.getBytes(StandardCharsets.UTF_8)));
        // When encrypting 5 bytes, processBytes buffers them and returns 0, then doFinal pads the
        // block and writes 16, so length is 16. Decrypting those 16 bytes ends at 5, and copyOf
        // trims off the unused space.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        try {
            length += cipher.doFinal(output, length);
        } catch (InvalidCipherTextException e) {
            // A wrong key or damaged text fails the padding check here.
            throw new IllegalArgumentException(e);
        }
        return Arrays.copyOf(output, length);
    }
}
