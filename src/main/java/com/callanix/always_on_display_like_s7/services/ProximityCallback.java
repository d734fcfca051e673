/*
 * Callback that receives proximity readings reduced to one flag, true when nothing is near the
 * sensor.
 */
package com.callanix.always_on_display_like_s7.services;

public interface ProximityCallback
{
    void onProximityChanged(boolean isFar);
}
