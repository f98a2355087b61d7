/*
 * Lists every plant from the store held in MainActivity.almacen as rows of common name, scientific
 * name and type, and opens the plant screen for a tapped row. That static field must be set before
 * this activity starts. onCreate splits each semicolon-joined entry into three parallel vectors
 * for MiAdaptador. The click handler passes the adapter's item as text under the planta key. The
 * options menu opens the same screens as Clave's.
 */
package com.jallevio.plantasalicante;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

public class Indice extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.indice);
		
	    Vector<String> almacen= MainActivity.almacen.listaPlantas();
	    int pos, posaux;
	    
	    Vector<String> nombre_comun= new Vector<String>();
	    Vector<String> nombre_cientifico= new Vector<String>();
	    Vector<String> tipo= new Vector<String>();
	    
	    for(int i=0; i<almacen.size(); i++) {
	    	String aux= almacen.get(i);
	    	// For "Romero;Rosmarinus officinalis;arbusto", pos is 6, giving Romero; posaux is 22
	    	// within the rest, so the scientific name spans 7 to 29 and the type starts at 30.
	    	pos= aux.indexOf(";");
	    	nombre_comun.add(aux.substring(0, pos));	    		
	    	posaux= aux.substring(pos+1).indexOf(";");
	    	nombre_cientifico.add(aux.substring(pos+1, pos+1+posaux));
	    	tipo.add(aux.substring(pos+1+posaux+1));
	    }

	    setListAdapter(new MiAdaptador(this, nombre_comun, nombre_cientifico, tipo, 0));
	    
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) {
		
		super.onListItemClick(l, v, pos, id);
		// getItem returns whatever MiAdaptador holds at that position; its toString is what
		// Ver_Planta receives as the plant name.
		Object o= this.getListAdapter().getItem(pos);

		Intent intent= new Intent(this, Ver_Planta.class);
		intent.putExtra("planta", o.toString());
		startActivity(intent);
		
	}

	/**
	 * Opens an external web page through a generic VIEW intent, so the system chooses the app that
	 * handles it.
	 */
	public void llamarmiprimerrobot(View view) {
		
		Intent i= new Intent("android.intent.action.VIEW", Uri.parse("http://www.app-maker.example"));
		startActivity(i);
		
	}
	
	//BOTONES
	@Override
	public boolean onCreateOptionsMenu(Menu menu){

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		// Same menu handling as Clave: each item starts its screen, and the event is reported as
		// handled even for unknown ids.
		switch(item.getItemId()) {

			case R.id.config:
			     Intent intent1= new Intent(this, Preferencias.class); 
			     startActivity(intent1);
			break;
			
			case R.id.acercaDe:
			     Intent intent2= new Intent(this, AcercaDe.class); 
			     startActivity(intent2);			
			break;

			case R.id.mapa:
				
                Intent intent3= new Intent(this, MapaPlantas.class); 
                startActivity(intent3);
                
			break;
            
			case R.id.usarLupa:
				
				Intent intent4= new Intent(this, Camara.class); 
			    startActivity(intent4);
                
                
			break;
            
		}
		
		return true;
		
	}

}
