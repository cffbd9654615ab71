/*
 * Watches the accelerometer and reports two gestures to a single OverturnListener: a shake, and a
 * flip face up or down followed by a return. init must run before start, because start does
 * nothing while sensorManager is null. start unregisters the old listener, stores the new one and
 * registers for accelerometer events. stop unregisters and clears the listener. The flip-tracking
 * state lives in the anonymous sensor listener, so it carries over between start and stop calls.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welvaren.plugin.assistant.sdk.log.ErrorLog;
import com.welvaren.plugin.assistant.sdk.log.Logger;

/**
 * 监听设备的翻转动作
 */
public class OverturnDetector {
	public static interface OverturnListener {
		void onShake();
		void onOverturnBack();
	}
	
	private static final String TAG = OverturnDetector.class.getSimpleName();
	
	private static OverturnDetector instance = null;
	
	public static OverturnDetector getInstance() {
		if (instance == null) {
			instance = new OverturnDetector();
		}
		return instance;
	}

	private SensorManager sensorManager;
	private OverturnListener listener = null;
	private Context context;
	
	private OverturnDetector() {}
	
	/**
	 * 使用activity的context即可，必须调用该方法初始化
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	/**
	 * 
	 * monitor the physical orientation
	 * 
	 */
	private final float magnitudeLimit = 14.0f;
	/**
	 * The first reading fixes stablePosition from the sign of z. A side becomes current only when
	 * z is above 3 or below -3, so readings in between keep the previous side. While the current
	 * side differs from the stable side, a tilt from the z axis below 35° or above 145° marks a
	 * flip. Coming back to the stable side then fires onOverturnBack once.
	 */
	private SensorEventListener sensorListener = new SensorEventListener() {
		int POSITION_NONE = 0;
		int POSITION_UP = 1;
		int POSITION_DOWN = 2;
		
		int stablePosition = POSITION_NONE;
		int currentPosition = POSITION_NONE;
		int lastPosition = POSITION_NONE;
		long lastChangeTime = 0;
		
		boolean overturned = false;
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			
			if (listener != null) {
				if (sensorType == Sensor.TYPE_ACCELEROMETER) {
					float x = values[0];
					float y = values[1];
					float z = values[2];
					

					float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
					float angle = (float) Math.toDegrees(Math.acos(z / magnitude));
					
					if (stablePosition == POSITION_NONE) {
						if (z > 0) {
							stablePosition = POSITION_UP;
						} else {
							stablePosition = POSITION_DOWN;
						}
					}
					
					if (z > 3) {
						currentPosition = POSITION_UP;
					} else if (z < -3) {
						currentPosition = POSITION_DOWN;
					}
					
					if (currentPosition != stablePosition) {
						if (!overturned) {
							
							if (magnitude < 9.8f) {
								// Below 1 g the angle is scaled up by 9.8 / magnitude; for
								// example, 30° at magnitude 4.9 becomes 60°.
								angle = angle * 9.8f / magnitude;
							}
							if (angle < 35 || angle > 145) {
								overturned = true;
							}
						}
					} else {
						if (overturned) {
							Logger.debug(TAG, "onOverturnAndBack");
							overturned = false;
							listener.onOverturnBack();
						}
					}
					
					// A side held for more than 3 seconds becomes the new stable side and clears
					// any pending flip, so turning back from it counts as a new flip rather than a
					// return.
					if (currentPosition == lastPosition) {
						if (System.currentTimeMillis() - lastChangeTime > 3000) {
							stablePosition = currentPosition;
							overturned = false;
						}
					} else {
						lastPosition = currentPosition;
						lastChangeTime = System.currentTimeMillis();
					}
					
					// Magnitude includes gravity, which is about 9.8 at rest, so a shake needs
					// extra acceleration to pass 14.
					if (magnitude > magnitudeLimit) {
						listener.onShake();
					}
				}
			}
		}
	};
	
	
	private void registerSensor() {
		if (listener != null) {
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	private void unregisterSensor() {
		try{
			if (listener != null) {
				if(this.sensorManager != null) {
					this.sensorManager.unregisterListener(sensorListener);
				}
				// With the listener null, onSensorChanged ignores any events still delivered.
				listener = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			ErrorLog.logException(e);
		}
	}
	
	public void start(OverturnListener listener) {
		try{
			if(this.sensorManager != null) {
				unregisterSensor();
				this.listener = listener;
				
				registerSensor();
			}
		}catch (Exception e) {
			e.printStackTrace();
			ErrorLog.logException(e);
		}
	}
	
	public void stop() {
		unregisterSensor();
	}
	
}
