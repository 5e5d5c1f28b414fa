/*
 * A single screen whose onCreate inflates the layout, asks Google Play services for its license
 * text and puts that text into the layout's one TextView.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ixvadex.weatherriseclock.R;

/**
 * Shows the open source license information of Google Play services.
 */
public class LegalActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.legalactivity);
    String licenses = GoogleApiAvailability.getInstance().getOpenSourceSoftwareLicenseInfo(this);
    TextView textView = (TextView) findViewById(R.id.textView);
    textView.setText(licenses);
  }
}
