/*
 * Holds two fixed integer resource id constants, one set at declaration and one in a static
 * initializer.
 */
package lib.common;

public final class ResourceIds {

    public static final int rgb;

    public static final int shadow = 2130837587;

    static {
        rgb = 2130837586;
    }
}
