/*
 * Creates and fills the SQLite database plantasclave, version 1, with three tables keyed by _id:
 * texts, rows of five integers, and plant names. Both onCreate and onUpgrade build the tables
 * first and then replay three raw resources into them through leerDatos, one SQL statement per
 * line, so the stored rows come from those resources.
 */
package com.jallevio.plantasalicante;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PlantasClaveSQL extends SQLiteOpenHelper {
	String sqlCreate = "CREATE TABLE ClavePlantas (_id INTEGER PRIMARY KEY, " +
			" texto TEXT)";
	String sqlCreate2 = "CREATE TABLE ClavePlantasOpcionRespuesta (_id INTEGER PRIMARY KEY, " +
			" primera INTEGER, " +
			" segunda INTEGER, " +
			" tercera INTEGER, " +
			" cuarta INTEGER, " +
			" quinta INTEGER)";
	String sqlCreate3 = "CREATE TABLE ClavePlantasOpcionPlanta (_id INTEGER PRIMARY KEY, " +
			" planta TEXT)";
	
	private final Context context;
	
	public PlantasClaveSQL(Context context){
		super(context, "plantasclave", null, 1);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreate);
		db.execSQL(sqlCreate2);
		db.execSQL(sqlCreate3);
		
		// The tables must exist before these calls, since the resource lines run against them; a
		// failure in one resource is logged and the next resource still loads.
		leerDatos(context, db, R.raw.datosclave);
		leerDatos(context, db, R.raw.datosopcionrespuesta);
		leerDatos(context, db, R.raw.datosopcionplanta);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards every row and rebuilds the same schema and data that onCreate
		// produces.
		db.execSQL("DROP TABLE IF EXISTS ClavePlantas");
		db.execSQL("DROP TABLE IF EXISTS ClavePlantasOpcionRespuesta");
		db.execSQL("DROP TABLE IF EXISTS ClavePlantasOpcionPlanta");
		db.execSQL(sqlCreate);
		db.execSQL(sqlCreate2);
		db.execSQL(sqlCreate3);
		leerDatos(context, db, R.raw.datosclave);
		leerDatos(context, db, R.raw.datosopcionrespuesta);
		leerDatos(context, db, R.raw.datosopcionplanta);
	}
	
	// Ejecuta cada línea del recurso como una sentencia SQL
	static void leerDatos(Context context, SQLiteDatabase db, int fichero){
		try{
			InputStream f = context.getResources().openRawResource(fichero);
			try{
				BufferedReader entrada = new BufferedReader(new InputStreamReader (f));
				String linea;
				do{
					linea = entrada.readLine();
					// A statement that throws ends this resource at that line; earlier lines stay
					// applied, the stream is still closed, and the error is logged by the catch
					// below.
					if (linea!= null)  db.execSQL(linea); 
				}while (linea != null); 
			}finally{
		    	f.close();
			}
		}
		catch(Exception e){
			Log.e("Plantas", e.getMessage(), e); 
		}		
	}
}
