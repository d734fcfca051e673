// Stand-in for the support library's ContextCompat (obfuscated as a_2): only the drawable
// lookup the app calls.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Context helpers.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Get a drawable resource.
     *
     * @param context The context whose theme and resources are used
     * @param id The drawable resource id
     * @return The drawable
     */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
