/*
 * Reads plant records from the app's content provider through the resolver of the activity it was
 * given, and turns them into text for list screens. Both list methods query the same plants URI,
 * sorted by common name, and pack three columns per row into one semicolon-joined string. They
 * return an empty vector when the query yields no cursor. The lookup method instead appends the
 * searched name to the URI and hands the raw cursor back, leaving closing it to the caller.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.Vector;

public class AlmacenPlantas {

    private Activity activity;

    public AlmacenPlantas(Activity activity) {
    	
    	this.activity=activity;
    	
    }

    public Vector<String> listaPlantas() {
    	
        Vector<String> listaplantas= new Vector<String>();

       	Uri uri= Uri.parse("content://com.jallevio.plantasalicante/plantas");
      	       	   
        Cursor cursor= activity.getContentResolver().query(uri, null, null, null, "nombre_comun ASC");

        if(cursor!=null) {

            while(cursor.moveToNext()) {

            	String nombre= cursor.getString(cursor.getColumnIndex("nombre_comun"));
                String cientifico= cursor.getString(cursor.getColumnIndex("nombre_cientifico"));
                String tipo= cursor.getString(cursor.getColumnIndex("tipo"));

                // Each entry has the form common;scientific;type, e.g. "Romero;Rosmarinus
                // officinalis;arbusto"; Indice splits it at the first two semicolons, so those
                // mark the field boundaries.
                listaplantas.add(nombre+";"+cientifico+";"+tipo);
                
            }
            cursor.close();
            return listaplantas;
            
        }else {
        	return listaplantas;
        }
        
    }
    
    public Vector<String> listaPlantasZonas() {

        Vector<String> listaplantas= new Vector<String>();

		Uri uri= Uri.parse("content://com.jallevio.plantasalicante/plantas");

		Cursor cursor= activity.getContentResolver().query(uri, null, null, null, "nombre_comun ASC");

		if(cursor!=null) {

			while(cursor.moveToNext()) {

				// Common and scientific names share the first field joined by four asterisks,
				// giving e.g. "A****B;lugares;tipo", so the first semicolon still ends the name
				// part.
				String nombre= cursor.getString(cursor.getColumnIndex("nombre_comun"))+"****"+cursor.getString(cursor.getColumnIndex("nombre_cientifico"));
				String lugares= cursor.getString(cursor.getColumnIndex("lugares"));
				String tipo= cursor.getString(cursor.getColumnIndex("tipo"));

				listaplantas.add(nombre+";"+lugares+";"+tipo);
				
			}
			cursor.close();

			return listaplantas;
			
		}else {
			return listaplantas;
		}

    }

    public Cursor PlantaBuscada(String nombrebuscado) {               

    	// The searched name is appended unencoded as the last path segment, so the provider
    	// receives it inside the URI rather than as selection arguments.
    	Uri uri= Uri.parse("content://com.jallevio.plantasalicante/plantas/"+nombrebuscado);
        Cursor cursor= activity.getContentResolver().query(uri, null, null, null , null); 

        return cursor;
        
    }

}
