package com.callanix.always_on_display_like_s7;

import android.view.View;

/**
 * Keeps the application to call back into. The visibility value passed in is ignored, and the full
 * flag set is re-applied each time.
 */
class AodSystemUiListener implements View.OnSystemUiVisibilityChangeListener{

    final AodApplication application;

    AodSystemUiListener(AodApplication application) {
        this.application = application;
    }

    // re-applies the overlay's system UI flags whenever the system bars change
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        this.application.applySystemUiFlags();
    }
}
