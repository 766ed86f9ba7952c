/*
 * A static-only helper that ties a button's enabled flag to its alpha; the private constructor
 * prevents instances.
 */
package com.fenvato.smarthome.common.utils;

import android.widget.Button;

/**
 * Enables or disables a button and dims it while it is disabled.
 */
public class ButtonUtils {

    /**
     * Alpha of a disabled button.
     */
    private static final float DISABLED_ALPHA = 0.5f;

    private ButtonUtils() {
    }

    /**
     * Sets the button enabled or disabled; a disabled button is drawn half transparent.
     */
    public static void setButtonEnabled(Button button, boolean enabled) {
        // A null button is ignored, so callers need no null check of their own.
        if (button == null) {
            return;
        }
        button.setEnabled(enabled);
        // Enabled restores full opacity; for example, disabled gives alpha 0.5.
        button.setAlpha(enabled ? 1.0f : DISABLED_ALPHA);
    }

    /**
     * Same as setButtonEnabled (the name the register screen calls).
     */
    public static void setEnabled(Button button, boolean enabled) {
        setButtonEnabled(button, enabled);
    }
}
