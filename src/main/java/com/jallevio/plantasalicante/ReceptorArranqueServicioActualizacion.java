/*
 * Starts ServicioActualizacion on any broadcast received, without checking the intent's action.
 */
package com.jallevio.plantasalicante;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceptorArranqueServicioActualizacion extends BroadcastReceiver {

	@Override
	public void onReceive(Context contexto, Intent i) {
		Intent intent = new Intent(contexto, ServicioActualizacion.class);
		
		contexto.startService(intent);
	}
}
