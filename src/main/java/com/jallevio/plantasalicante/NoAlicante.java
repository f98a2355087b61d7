/*
 * Shows the activity_no_alicante layout, which MainActivity opens when geocoding reports a place
 * other than Alicante.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.os.Bundle;

public class NoAlicante extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_alicante);
	}
}
