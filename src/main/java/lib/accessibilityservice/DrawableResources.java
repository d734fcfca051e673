package lib.accessibilityservice;

/**
 * Placeholders for drawables.
 *
 */
public final class DrawableResources {
    /* Do not edit below this line */
    public static final int as1;
    public static final int as2;
    public static final int as3;

    static {
        as1 = 0x7f020000;
        as2 = 0x7f020001;
        as3 = 0x7f020002;
    }
}
