/*
 * Holds fixed integer resource ids for dimension values as public constants, assigned once in a
 * static initializer.
 */
package lib.common;

public final class DimenIds {

    public static final int hue_panel_width;
    public static final int palette_circle_tracker_radius;
    public static final int panel_spacing;

    public static final int preferred_height;

    public static final int rectangle_tracker_offset;

    static {
        // These literals must match the ids in the app's generated resource table, or lookups
        // resolve to a different resource.
        hue_panel_width = 2131296328;
        palette_circle_tracker_radius = 2131296333;
        panel_spacing = 2131296334;
        preferred_height = 2131296335;
        rectangle_tracker_offset = 2131296336;
    }
}
