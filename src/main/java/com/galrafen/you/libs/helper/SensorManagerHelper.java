/*
 * Detects shakes from accelerometer readings. The constructor registers this object for
 * accelerometer events, so readings arrive as soon as it is built. Each reading is compared with
 * the previous one, and the callback set by setOnShakeListener fires when the change per
 * millisecond is large enough. Readings closer than 50 ms apart are dropped, and a shake is
 * ignored if it comes within 1.5 s of the last one.
 */
package com.galrafen.you.libs.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：创建时注册加速度传感器，摇动速度超过阈值时回调
 */
public class SensorManagerHelper implements SensorEventListener {

    /**
     * 速度阈值，越大越难触发
     */
    private static final int SPEED_THRESHOLD = 3000;
    /**
     * 两次检测的时间间隔（毫秒）
     */
    private static final int UPDATE_INTERVAL_TIME = 50;
    /**
     * 两次触发的最小间隔（毫秒），一次摇动只回调一次
     */
    private static final int SHAKE_INTERVAL_TIME = 1500;

    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener onShakeListener;

    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    private long lastShakeTime;

    public SensorManagerHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // A device without an accelerometer simply never reports a shake.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first reading sees lastUpdateTime 0, so the interval is the whole time since boot
        // and the speed comes out near zero. That reading only seeds lastX, lastY and lastZ.
        long currentUpdateTime = SystemClock.elapsedRealtime();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // Worked number: an interval of 50 ms and a change of magnitude 15 give 15 / 50 * 10000 =
        // 3000, which just reaches the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && currentUpdateTime - lastShakeTime > SHAKE_INTERVAL_TIME) {
            // lastShakeTime moves forward even when no listener is set, so the 1.5 s quiet period
            // still applies.
            lastShakeTime = currentUpdateTime;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
