/*
 * Shows a static screen built only from the activity_acercade layout, with no logic of its own.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.os.Bundle;

public class AcercaDe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_acercade);
		
	}
	
}
