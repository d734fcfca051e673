/*
 * Wraps streams in AES/CBC/PKCS5Padding ciphers that share one process-wide key and one fixed IV.
 * Each decryptingStream or encryptingStream call builds a new Cipher through createCipher, which
 * asks getOrCreateKey for the key. That method, under KEY_LOCK, first tries loadKey from the "sec"
 * file in the app's files directory and, if nothing was read, generates a 128-bit key and writes
 * its encoded bytes back with saveKey. Because the key is cached and persisted, data encrypted in
 * one run can be decrypted in a later run.
 */
package lib.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Used to encrypt and decrypt IO streams like ObjectInputStream and ObjectOutputStream.
 */
public final class CipherStreams {
    /**
     * The IV bytes come from the platform default charset; both modes must use the same bytes for
     * decryption to reproduce what was encrypted.
     */
    private static final AlgorithmParameterSpec IV_SPEC = new IvParameterSpec("5y23grh683t@$#h6".getBytes());

    /**
     * Guards cachedKey so that concurrent first calls load or generate only one key.
     */
    private static final Object KEY_LOCK = new Object();

    /** Holds the key once loaded or generated; null until then. */
    private static final Key[] cachedKey = new Key[] { null };

    /** Gets a stream that will decrypt anything read from it. */
    public static InputStream decryptingStream(Context context, InputStream in) {
        Cipher cipher = createCipher(context, Cipher.DECRYPT_MODE);
        return new CipherInputStream(in, cipher);
    }

    /** Gets a stream that will encrypt anything written to it. */
    public static OutputStream encryptingStream(Context context, OutputStream out) {
        Cipher cipher = createCipher(context, Cipher.ENCRYPT_MODE);
        return new CipherOutputStream(out, cipher);
    }

    /**
     * Returns the cached key, else the one stored on disk, else a newly generated and saved key;
     * returns null after printing the error if AES key generation is unavailable.
     */
    private static Key getOrCreateKey(Context context) {
        synchronized(KEY_LOCK) {
            try {
                if (cachedKey[0] == null) {
                    loadKey(context);
                    // Still null here means the file was missing or unreadable, since loadKey
                    // swallows its errors.
                    if (cachedKey[0] == null) {
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                        keyGenerator.init(128);
                        cachedKey[0] = keyGenerator.generateKey();
                        saveKey(context);
                    }
                }
                return cachedKey[0];
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * On any cipher setup failure the exception is printed and null is returned instead of a
     * Cipher.
     */
    private static Cipher createCipher(Context context, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, getOrCreateKey(context), IV_SPEC);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the key's encoded bytes as one byte-array object to filesDir/sec; an IO failure
     * is only printed, so the key then exists only in memory for this process.
     */
    private static void saveKey(Context context) {
        try {
            File filesDir = context.getFilesDir();
            ObjectOutput out =
                new ObjectOutputStream(new FileOutputStream(new File(filesDir + "/sec")));
            try {
                out.writeObject(cachedKey[0].getEncoded());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the byte array written by saveKey and rebuilds an AES SecretKeySpec from it; any
     * IO or class error leaves cachedKey unchanged.
     */
    private static void loadKey(Context context) {
        try {
            File filesDir = context.getFilesDir();
            ObjectInput in =
                new ObjectInputStream(new FileInputStream(new File(filesDir + "/sec")));
            try {
                byte[] key = (byte[]) in.readObject();
                cachedKey[0] = new SecretKeySpec(key, "AES");
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // ignored
        }
    }

}
