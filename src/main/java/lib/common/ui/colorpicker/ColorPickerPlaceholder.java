/*
 * Declares an empty package-private class with no fields or methods.
 */
package lib.common.ui.colorpicker;

class ColorPickerPlaceholder {
}
