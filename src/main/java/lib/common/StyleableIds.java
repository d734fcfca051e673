/*
 * Holds attribute id arrays for four styleable groups, each paired with index constants that point
 * into its array; the arrays are filled in a static initializer.
 */
package lib.common;

public final class StyleableIds {
    public static final int[] AutoSizedTextUniformSizeUtil;
    public static final int AutoSizedTextUniformSizeUtil_autoSizedTextViewArray = 0;

    public static final int[] AutoSizedTextView;
    /**
     * Each index must equal the attribute's position in its array:
     * AutoSizedTextView_android_gravity is 0 because android.R.attr.gravity is first in
     * AutoSizedTextView, so reordering an array without updating its indices reads the wrong
     * attribute.
     */
    public static final int AutoSizedTextView_android_gravity = 0;
    public static final int AutoSizedTextView_isBold = 2;
    public static final int AutoSizedTextView_isItalic = 3;
    public static final int AutoSizedTextView_text = 1;

    public static final int[] ButtonLayout;
    public static final int ButtonLayout_backgroundColor = 0;

    public static final int[] ColorButton;
    /**
     * ButtonLayout and ColorButton both begin with the same attribute id, so backgroundColor is
     * index 0 in each.
     */
    public static final int ColorButton_backgroundColor = 0;
    public static final int ColorButton_borderSize = 2;
    public static final int ColorButton_text = 1;

    static {
        AutoSizedTextUniformSizeUtil = new int[] { 2130772121 };
        AutoSizedTextView = new int[] { android.R.attr.gravity, 2130771972, 2130772122, 2130772123 };
        ButtonLayout = new int[] { 2130771968 };
        ColorButton = new int[] { 2130771968, 2130771972, 2130772125 };
    }
}
