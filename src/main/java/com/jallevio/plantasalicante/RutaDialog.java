/*
 * Builds an alert dialog whose only content is a new EditText. Both buttons call back into the
 * host activity, which must be a MapaPlantas or the cast throws ClassCastException.
 */
package com.jallevio.plantasalicante;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

/**
 * Pide el nombre de una marca del mapa y se lo pasa a MapaPlantas.asignarmarca,
 * o "cancelar" si se cancela.
 */
public class RutaDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText nombre = new EditText(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.nombremarca)
		       .setView(nombre)
		       .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
		           // Passes the text exactly as typed, even when it is empty, and leaves any check
		           // to asignarmarca.
		           public void onClick(DialogInterface dialog, int id) {
		        	   ((MapaPlantas) getActivity()).asignarmarca(nombre.getText().toString());
		           }
		       })
		       .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
		           // The host receives the literal "cancelar" here, the same string it would get
		           // if the user typed that word and accepted.
		           public void onClick(DialogInterface dialog, int id) {
		        	   ((MapaPlantas) getActivity()).asignarmarca("cancelar");
		           }
		       });
		return builder.create();
	}

}
