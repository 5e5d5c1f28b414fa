/*
 * On a tap, listens to the ambient temperature sensor and takes the first reading. It then stops
 * listening and shows the reading in a toast, in the unit the settings choose.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Toast;

import com.ixvadex.weatherriseclock.R;

/**
 * Reads the device's ambient temperature sensor once and shows the reading.
 */
public class AmbientButtonClickListener implements View.OnClickListener, SensorEventListener {

	private final FragmentBigIcon fragment;
	private final Activity activity;

	public AmbientButtonClickListener(FragmentBigIcon fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	private SensorManager getSensorManager() {
		return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onClick(View view) {
		// The listener stays registered until the first reading arrives.
		getSensorManager().registerListener(this,
				getSensorManager().getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Unregistering first keeps this to one reading per tap.
		getSensorManager().unregisterListener(this);
		float celsius = event.values[0];
		// Fahrenheit is celsius * 9 / 5 + 32, then rounded, so 21.5 gives 71 (from 70.7), while
		// Celsius mode gives 22.
		String temperature = (AppSettings.isCelsius(activity) ? Math.round(celsius)
				: Math.round(celsius * 9 / 5 + 32)) + "\u00b0";
		// The toast appears only while the fragment is still attached; otherwise the reading is
		// dropped.
		if (fragment.isAdded()) {
			Toast.makeText(activity, activity.getString(R.string.ambient_temperature, temperature),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// The reading is shown whatever its accuracy.
	}
}
