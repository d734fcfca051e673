package lib.accessibilityservice;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * An interface for a class that can process accessibility events.
 *
 */
public interface AccessibilityHandler {
    /**
     * Handle a connected accessibility service.
     */
    void handleConnected();

    /**
     * Handle an accessibility event.
     *
     * @param event The event to handle
     */
    void handleEvent(AccessibilityEvent event);

    /**
     * Handle a generated key event.
     *
     * @param event A KeyEvent to be processed
     * @return Whether the event was consumed
     */
    boolean handleKeyEvent(KeyEvent event);
}
