/*
 * Reads an app asset whose name is the caller's file name plus a ".txt" suffix, then decrypts its
 * bytes with AES in CBC mode with PKCS5 padding. The plaintext is returned as an ASCII string.
 * decryptAsset delegates to readEncryptedAsset, which loads the whole asset into memory and hands
 * it to decryptAes. Any failure is logged and turned into an empty string, so callers cannot tell
 * an error from an empty plaintext.
 */
package com.dalvonix.helper;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedAssetReader {

    public static String decryptAsset(Context context, String key, String fileName) {
        return readEncryptedAsset(context, key, fileName);
    }

    private static String decryptAes(final String key, final byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key string is used as raw ASCII bytes, so only a 16-character key gives a valid
        // 16-byte AES key; a 24- or 32-character key returns an empty string before the cipher is
        // created.
        byte[] keyBytes = key.getBytes(Charset.forName("US-ASCII"));
        if (keyBytes.length != 16) {
            return "";
        }
        final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A new 16-byte array is allocated on each call, so every decryption uses the same IV, and
        // the data must have been encrypted with that IV.
        final byte[] iv = new byte[16];
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] text = cipher.doFinal(data);
        return new String(text, Charset.forName("US-ASCII"));
    }

    private static String readEncryptedAsset(Context context, String key, String fileName) {
        String error;
        try {
            final InputStream inputStream = context.getAssets().open(fileName + ".txt");
            // available() sets the buffer size and a single read() fills it, and the whole buffer
            // goes to doFinal as one block.
            final int size = inputStream.available();
            final byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            return decryptAes(key, buffer);

        } catch (IOException exc) {
            error = "File read failed: " + exc.toString();
        } catch (final Exception exc) {
            error = exc.toString();
        }
        Log.e("File", error);
        return "";
    }


}
