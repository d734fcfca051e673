/*
 * Wraps the default proximity sensor, registering and unregistering this object with the sensor
 * manager and reducing each reading to a near/far flag for the callback. The enabled flag gates
 * start and stop calls, so a disabled listener ignores them.
 */
package com.callanix.always_on_display_like_s7.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ProximitySensorListener implements SensorEventListener
{
    private final SensorManager sensorManager;
    private final Sensor proximitySensor;
    private final ProximityCallback callback;
    private boolean enabled = true;

    public ProximitySensorListener(Context context, ProximityCallback callback)
    {
        this.callback = callback;
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void startListening()
    {
        if(enabled)
        {
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setEnabled(boolean enabled)
    {
        // enabled is forced true first so the startListening or stopListening call below passes
        // its own enabled check. The final value is stored only afterwards, which lets a disable
        // actually unregister.
        this.enabled = true;

        if(enabled)
        {
            startListening();
        }
        else
        {
            stopListening();
        }

        // Stored last, so a later start or stop call is ignored while disabled.
        this.enabled = enabled;
    }

    public void stopListening()
    {
        if(enabled)
        {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Far is reported only when the reading equals the sensor's maximum range; any smaller
        // reading counts as near.
        callback.onProximityChanged(event.values[0] == proximitySensor.getMaximumRange());
    }
}
