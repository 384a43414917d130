/*
 * Hosts the game. onCreate records the activity in SUtility.gCurActivity, lets SSDK set up, makes
 * a GameEngine view the content and shows an SWait loading screen. The engine's Runnable dismisses
 * that screen. Each lifecycle callback, activity result and new intent goes to the matching SSDK
 * method after the framework's own handling. Accelerometer readings reach GameEngine through
 * onSensorChanged only while reqAccSensor(true) is in effect.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import engine.GameEngine;

/**
 * The game's activity: it shows the engine's view, the loading screen while the engine loads,
 * and hands its lifecycle, results and new intents to SSDK.
 */
public class SNativeActivity extends Activity implements SensorEventListener {
	SWait vWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before SSDK and the engine start, because SUtility's helpers reach the
		// activity through this field.
		SUtility.gCurActivity = this;
		SSDK.onCreate(savedInstanceState);
		// The Runnable is the engine's done-loading signal: it closes the wait screen and drops
		// the reference to it.
		setContentView(new GameEngine(this, new Runnable() {
			@Override
			public void run() {
				vWait.dismiss();
				vWait = null;
			}
		}));
		vWait = new SWait(this);
		vWait.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SSDK.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the sensor listener so the destroyed activity gets no more readings.
		reqAccSensor(false);
		SSDK.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SSDK.onNewIntent(intent);
	}

	/** starts or stops handing the accelerometer to the engine */
	public void reqAccSensor(boolean bOn) {
		SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (bOn) {
			sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		} else {
			sensors.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Passes the raw x, y and z accelerations on unchanged.
		GameEngine.accelerometer(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
