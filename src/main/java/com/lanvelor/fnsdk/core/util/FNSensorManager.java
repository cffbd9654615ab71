/*
 * Registers for the default accelerometer at most once and keeps the latest three axis values.
 * getSensorXYZValue can read them from any thread as comma-separated text.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the last accelerometer reading; the captcha log reads it as "x,y,z".
 */
public class FNSensorManager implements SensorEventListener {
	private static final FNSensorManager sInstance = new FNSensorManager();
	/**
	 * Volatile, and replaced whole on each event, so a reader never sees values from two different
	 * readings. The values are zeros until the first event arrives.
	 */
	private volatile float[] mValues = {0f, 0f, 0f};
	/**
	 * Set only when registration succeeds, so a failed attempt is retried on the next register
	 * call.
	 */
	private boolean mRegistered;

	public static FNSensorManager getInstance() {
		return sInstance;
	}

	public synchronized void register(Context context) {
		if (mRegistered) return;
		// The application context is used, so the registration does not hold on to the activity
		// passed in.
		SensorManager sm = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) mRegistered = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public String getSensorXYZValue() {
		float[] v = mValues;
		// Example: a reading of 0.1, 9.8, 0.0 gives "0.1,9.8,0.0".
		return v[0] + "," + v[1] + "," + v[2];
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mValues = new float[]{event.values[0], event.values[1], event.values[2]};
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
