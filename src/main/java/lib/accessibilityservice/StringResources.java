package lib.accessibilityservice;

/**
 * Placeholders for strings.
 *
 */
public final class StringResources {
    /* Do not edit below this line */
    public static final int accessibility_instruction_1;
    public static final int accessibility_instruction_2;
    public static final int accessibility_instruction_3;

    static {
        accessibility_instruction_1 = 0x7f0a0000;
        accessibility_instruction_2 = 0x7f0a0001;
        accessibility_instruction_3 = 0x7f0a0002;
    }
}
