/*
 * Shows the settings screen inflated from the preferencias XML. PreferenceActivity saves the
 * choices to the default shared preferences, where the other screens read them.
 */
package com.jallevio.plantasalicante;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Pantalla de preferencias con todas las claves que lee la aplicación.
 */
public class Preferencias extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}

}
