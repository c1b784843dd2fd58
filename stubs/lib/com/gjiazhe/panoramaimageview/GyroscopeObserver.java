// Stand-in for gjiazhe's GyroscopeObserver (not served): integrates the gyroscope into a tilt within ±maxRotateRadian and passes it to its PanoramaImageViews.
package com.gjiazhe.panoramaimageview;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeObserver implements SensorEventListener {
    private static final double NS2S = 1.0 / 1000000000.0;

    private final List<PanoramaImageView> views = new ArrayList<>();
    private SensorManager sensorManager;
    private long lastTimestamp;
    private double rotateX, rotateY;
    private double maxRotateRadian = Math.PI / 9;

    public void register(Activity activity) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
        }
        lastTimestamp = 0;
        rotateX = rotateY = 0;
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void setMaxRotateRadian(double maxRotateRadian) {
        if (maxRotateRadian <= 0 || maxRotateRadian > Math.PI / 2) {
            throw new IllegalArgumentException("maxRotateRadian must be in (0, PI/2]");
        }
        this.maxRotateRadian = maxRotateRadian;
    }

    void addView(PanoramaImageView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            double dt = (event.timestamp - lastTimestamp) * NS2S;
            rotateX = Math.max(-maxRotateRadian, Math.min(maxRotateRadian, rotateX + event.values[0] * dt));
            rotateY = Math.max(-maxRotateRadian, Math.min(maxRotateRadian, rotateY + event.values[1] * dt));
            for (PanoramaImageView view : views) {
                view.updateProgress((float) (rotateY / maxRotateRadian), (float) (rotateX / maxRotateRadian));
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
