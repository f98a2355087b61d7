/*
 * Shows a static screen built only from the activity_gps__desactivado layout, with no logic.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.os.Bundle;

public class GPS_Desactivado extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps__desactivado);
	}

}
