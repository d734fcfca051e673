/*
 * Decodes bitmap resources on first request and keeps each one in a static map keyed by resource
 * id, so later calls with the same id return the same Bitmap object.
 */
package lib.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/** Holds all bitmaps. */
public final class BitmapCache {
    // Decoded bitmaps by resource id; entries are never released.
    private static final Map bitmapCache = new HashMap(100);

    public static Bitmap getBitmap(int resId, Resources resources) {
        Bitmap result = (Bitmap) bitmapCache.get(resId);
        // A null from decoding is stored too, so that id is decoded again on every call.
        if (result == null) {
            result = BitmapFactory.decodeResource(resources, resId);
            bitmapCache.put(resId, result);
        }
        return result;
    }

}
