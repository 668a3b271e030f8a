/*
 * Detects shakes from the accelerometer by measuring each reading's total acceleration in
 * multiples of Earth gravity and reporting it through OnShakeListener when it is above the
 * threshold. The constructor already registers the sensor, so callers use stop() and start() to
 * pause and resume detection.
 */
package com.ixdavo.parking.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过重力的若干倍即算一次摇动，创建后即开始检测
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Measured in g; a phone at rest reads about 1, so only readings above 2.5 times gravity
	 * count.
	 */
	private static final double SHAKE_THRESHOLD = 2.5;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Vector length of the three axes; e.g. (0, 9.81, 24.5) gives about 26.4 / 9.81 ≈ 2.69,
		// which is above the threshold.
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Fires on every qualifying reading with no cooldown, so one shake can call onShake
		// repeatedly until stop() is called.
		if (force > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
