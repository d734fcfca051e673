/*
 * Checks that CipherStreams' encrypting and decrypting streams, built from the same context,
 * round-trip data and write whole padded blocks.
 */
package lib.common;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CipherStreamsTest {
    @Test
    public void roundTripAcrossBlockSizes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sizes around the 16-byte block: 0 and 15 give 16 cipher bytes, 16 and 17 give 32, 1000
        // gives 1008.
        for (int size : new int[] { 0, 15, 16, 17, 1000 }) {
            byte[] plain = new byte[size];
            Arrays.fill(plain, (byte) 'a');
            ByteArrayOutputStream sealed = new ByteArrayOutputStream();
            // The stream is closed before sealed is read, since the length check counts the final
            // padded block.
            try (OutputStream out = CipherStreams.encryptingStream(context, sealed)) {
                out.write(plain);
            }
            byte[] cipher = sealed.toByteArray();
            // AES/CBC with PKCS5 padding: always at least one byte of padding, whole blocks.
            assertEquals(size / 16 * 16 + 16, cipher.length);
            // The size > 0 guard is needed because an empty copy always equals an empty plain
            // array.
            assertFalse(size > 0 && Arrays.equals(plain, Arrays.copyOf(cipher, size)));
            ByteArrayOutputStream opened = new ByteArrayOutputStream();
            try (InputStream in = CipherStreams.decryptingStream(context, new ByteArrayInputStream(cipher))) {
                in.transferTo(opened);
            }
            assertArrayEquals(plain, opened.toByteArray());
        }
    }
}
