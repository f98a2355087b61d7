/*
 * Walks a branching identification key stored in a local SQLite database, one question per screen.
 * onCreate takes the question number from the intent and reads its row from
 * ClavePlantasOpcionRespuesta, whose five columns hold option ids. It fills each option view with
 * the text from ClavePlantas, or hides the view when the id is 0. Tapping an option looks its id
 * up in ClavePlantasOpcionPlanta: a match opens the plant screen, otherwise a new instance of this
 * same activity starts with that id as the next question. The menu and the magnifier button open
 * the other screens.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class Clave extends Activity {

	/**
	 * Ids of the current question and of its up to five options; an option id stays 0 when its
	 * slot was hidden, since onCreate only assigns ids that are non-zero.
	 */
	private int numpregunta, numopcion1, numopcion2, numopcion3, numopcion4, numopcion5;
	/**
	 * Static, so each new instance replaces the helper created by the previous one; opcionelegida
	 * depends on onCreate having set it.
	 */
	private static PlantasClaveSQL plantasClaveSQL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_clave);

	    // A missing extra defaults to question 0; if no row has that id, the activity finishes at
	    // once.
	    numpregunta= getIntent().getIntExtra("numpregunta", 0);
	    plantasClaveSQL= new PlantasClaveSQL(this);
	    SQLiteDatabase db= plantasClaveSQL.getReadableDatabase();

		// The id is bound as a string parameter rather than concatenated into the SQL.
		String[] param= {""+numpregunta};            
		Cursor cursor= db.rawQuery("SELECT * FROM ClavePlantasOpcionRespuesta WHERE _id= ? ", param); 
		
		if(!cursor.moveToNext()) {
			finish();
		}else {

	        TextView primera= (TextView) findViewById(R.id.opcion1);
	        // A value of 0 in an option column means that slot has no option, so the view is
	        // hidden instead of filled.
	        if(cursor.getInt(cursor.getColumnIndex("primera"))!=0) {
				
				int num= cursor.getInt(cursor.getColumnIndex("primera"));
				numopcion1= num;

				String[] params= {""+num};
				Cursor doscursor= db.rawQuery("SELECT texto FROM ClavePlantas WHERE _id= ? ", params);
				// If an option's text is missing, the whole screen is closed rather than showing a
				// partial question.
				if(!doscursor.moveToNext()) {
					Log.e("Plantas", "textopregunta no encontrado "+num);
					finish();
					return;
				}
				
				primera.setText(doscursor.getString(doscursor.getColumnIndex("texto")));
				doscursor.close();
			
			}else {
				primera.setVisibility(View.GONE);
			}
	         
	        TextView segunda= (TextView) findViewById(R.id.opcion2);	                  
	        // Slots two to five repeat the first slot's pattern: a non-zero id is stored and its
	        // text looked up, a missing text closes the screen, and a zero id hides the view.
	        if(cursor.getInt(cursor.getColumnIndex("segunda"))!=0) {
				
				int num= cursor.getInt(cursor.getColumnIndex("segunda"));
				numopcion2= num;
				
				String[] params= {""+num};
				Cursor doscursor= db.rawQuery("SELECT texto FROM ClavePlantas WHERE _id= ? ", params);
				if(!doscursor.moveToNext()) {
					finish();
					return;
				}
				segunda.setText(doscursor.getString(doscursor.getColumnIndex("texto")));
				doscursor.close();
			
			}else {
				segunda.setVisibility(View.GONE);
			}
			
			TextView tercera= (TextView) findViewById(R.id.opcion3);
			if(cursor.getInt(cursor.getColumnIndex("tercera"))!=0) {
				
				int num= cursor.getInt(cursor.getColumnIndex("tercera"));
				numopcion3= num;

				String[] params= {""+num};
				Cursor doscursor= db.rawQuery("SELECT texto FROM ClavePlantas WHERE _id= ? ", params);
				if(!doscursor.moveToNext()) {
					finish();
					return;
				}
				tercera.setText(doscursor.getString(doscursor.getColumnIndex("texto")));
				doscursor.close();
			
			}else {
				tercera.setVisibility(View.GONE);
			}

			TextView cuarta= (TextView) findViewById(R.id.opcion4);
			if(cursor.getInt(cursor.getColumnIndex("cuarta"))!=0) {
				
				int num= cursor.getInt(cursor.getColumnIndex("cuarta"));
				numopcion4= num;

				String[] params= {""+num};
				Cursor doscursor= db.rawQuery("SELECT texto FROM ClavePlantas WHERE _id= ? ", params);
				if(!doscursor.moveToNext()) {
					finish();
					return;
				}
				cuarta.setText(doscursor.getString(doscursor.getColumnIndex("texto")));
				doscursor.close();
			
			}else {
				cuarta.setVisibility(View.GONE);
			}

			TextView quinta= (TextView) findViewById(R.id.opcion5);
			if(cursor.getInt(cursor.getColumnIndex("quinta"))!=0) {
				
				int num= cursor.getInt(cursor.getColumnIndex("quinta"));
				numopcion5= num;

				String[] params= {""+num};
				Cursor doscursor= db.rawQuery("SELECT texto FROM ClavePlantas WHERE _id= ? ", params);
				if(!doscursor.moveToNext()) {
					finish();
					return;
				}
				quinta.setText(doscursor.getString(doscursor.getColumnIndex("texto")));
				doscursor.close();
			
			}else {
				quinta.setVisibility(View.GONE);
			}

		}
		// finish() does not return from onCreate, so this close also runs when the question row
		// was missing.
		cursor.close();
		
	}

	public void goLupa(View view) {
		
        Intent intent= new Intent(this, Camara.class);
        startActivity(intent);	    	
        
	}

	public void opcionelegida(View view) {

		// The tapped view's tag, Opcion1 to Opcion5, selects which stored id to follow; any other
		// tag falls back to the first option.
		String opcion= view.getTag().toString();
		
		int proximonum= numopcion1;
		
		if(opcion.equals("Opcion1")) proximonum= numopcion1;
		if(opcion.equals("Opcion2")) proximonum= numopcion2;
		if(opcion.equals("Opcion3")) proximonum= numopcion3;
		if(opcion.equals("Opcion4")) proximonum= numopcion4;
		if(opcion.equals("Opcion5")) proximonum= numopcion5;
		
	    SQLiteDatabase db= plantasClaveSQL.getReadableDatabase();
		
		String[] params= {""+proximonum};
		Cursor cursor= db.rawQuery("SELECT planta FROM ClavePlantasOpcionPlanta WHERE _id= ? ", params);

		// No plant row for this id means it is another question: e.g. choosing an option with id
		// 12 and no row 12 in ClavePlantasOpcionPlanta starts a new Clave on question 12, stacked
		// so Back returns to the previous question.
		if(!cursor.moveToNext()) {

			Intent intent= new Intent(this, Clave.class);
			intent.putExtra("numpregunta",proximonum);
			startActivity(intent);
			
		}else {

			// The plant value is passed under the key planta, the same key Indice uses when a list
			// row is chosen.
			Intent intent= new Intent(this, Ver_Planta.class);
			intent.putExtra("planta", cursor.getString(cursor.getColumnIndex("planta")));
			startActivity(intent);
			
		}
		cursor.close();
        
	}

	//BOTONES
	@Override
	public boolean onCreateOptionsMenu(Menu menu){

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		// Each known item starts its screen; unknown ids are ignored but still reported as handled
		// by returning true.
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
