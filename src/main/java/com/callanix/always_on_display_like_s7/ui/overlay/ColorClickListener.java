/*
 * Opens a ColorPalette seeded with the item's current value when the color button is clicked. The
 * fields are kept so that ColorPickCallback can update the item, repaint the button and save the
 * state.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.content.Context;
import android.view.View;

import com.callanix.always_on_display_like_s7.AodApplication;

import lib.common.ui.colorpicker.ColorButton;
import lib.common.ui.colorpicker.ColorPalette;

final class ColorClickListener implements View.OnClickListener {

   final Context context;
   final ValueItem item;
   final ColorButton button;
   final AodApplication app;

   ColorClickListener(Context context, ValueItem item, ColorButton button, AodApplication app) {
      this.context = context;
      this.item = item;
      this.button = button;
      this.app = app;
   }

   @Override
   public void onClick(View view) {
      ColorPalette palette = new ColorPalette(context, item.getValue(), new ColorPickCallback(this));
      palette.show();
   }
}
