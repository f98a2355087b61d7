/*
 * Shows the details of one plant, named by the "planta" extra, from a database row and an optional
 * photo downloaded from a server. onCreate looks up the row through
 * MainActivity.almacen.PlantaBuscada and builds a photo URL from the name and the screen size
 * class. It starts TareaFoto to download the photo, then waits up to 4 seconds for the result on
 * the UI thread. TareaFoto asks verificaConexion whether a network is up before opening the HTTP
 * connection. Each text field is shown or hidden by its own boolean preference, and the cursor is
 * closed only after every field has been read.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Ver_Planta extends Activity {
	/**
	 * Kept so TareaFoto can pass this activity to verificaConexion from its background thread.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		setContentView(R.layout.activity_ver__planta);
		
		// The same name is used for both the database lookup and the photo file name; Zona sends
		// the list item's toString here.
		String nombre = getIntent().getStringExtra("planta");

		Cursor info = MainActivity.almacen.PlantaBuscada(nombre);

		// Moves to the first matching row, which every getString call below reads; the result is
		// not checked, so the code needs at least one matching row.
		info.moveToNext();
		//Recogida de preferencias
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Every display option below is a boolean preference that defaults to true, so with no
		// saved settings all parts are shown.
		Boolean fotoplanta = pref.getBoolean("fotoplanta", true);
		
		ImageView foto_planta = (ImageView) this.findViewById(R.id.imagenplanta);
		//Información de la planta
		if(fotoplanta){
			/**Buscar una foto de la planta en el servidor, con el tamaño que corresponde
			 * al tamaño de la pantalla.
			 */	
			String nombresinespacios = nombre.trim().replace(" ", "");
			// Spaces are removed and ñ becomes n, so " Caña brava " becomes "Canabrava" and then
			// forms the base URL server + "/plantas/Canabrava".
			nombresinespacios = nombresinespacios.replace("ñ", "n");
			
			//URL PARA LA PRECARGA
			String imageHttpAddress = pref.getString("servidorfotos", "http://www.plantas-server.example")+"/plantas/"+nombresinespacios;
			// The screen size class picks the file suffix: large, xlarge, small, or normal (also
			// used for undefined). On a normal phone, for example, the request is
			// .../plantas/Canabravanormal.jpg; if no case matches, no suffix is added.
			if((getResources().getConfiguration().screenLayout &
					Configuration.SCREENLAYOUT_SIZE_MASK) == 
					Configuration.SCREENLAYOUT_SIZE_LARGE){
				
					imageHttpAddress = imageHttpAddress + "large.jpg";
		
			} else if((getResources().getConfiguration().screenLayout &
						Configuration.SCREENLAYOUT_SIZE_MASK) ==
								Configuration.SCREENLAYOUT_SIZE_XLARGE){
								imageHttpAddress = imageHttpAddress + "xlarge.jpg";
			}
			else if ((getResources().getConfiguration().screenLayout &
						Configuration.SCREENLAYOUT_SIZE_MASK) ==
								Configuration.SCREENLAYOUT_SIZE_SMALL){
								imageHttpAddress = imageHttpAddress + "small.jpg";                      
							} else if((getResources().getConfiguration().screenLayout &
									Configuration.SCREENLAYOUT_SIZE_MASK) ==
											Configuration.SCREENLAYOUT_SIZE_NORMAL ||
													(getResources().getConfiguration().screenLayout &
															Configuration.SCREENLAYOUT_SIZE_MASK) ==
																	Configuration.SCREENLAYOUT_SIZE_UNDEFINED){
												imageHttpAddress = imageHttpAddress + "normal.jpg";
									}
			/**
	    	 * Manejo de Tareas Asincronas.
	    	 * añadimos una nueva tarea asíncrona para que descargue la imagen en segundo plano.
	    	 * dado que no nos podemos descargar archivos desde el ui thread.
	    	 */
	        TareaFoto tf = new TareaFoto();
	        // doInBackground runs on a worker thread, and the get call below blocks onCreate until
	        // it returns or the time limit passes.
	        tf.execute(new String[] {imageHttpAddress});
	        Bitmap loadedImage=null;
	        /**
	         * Delimitamos el tiempo que tarda en cargarse la imagen a 4 segundos
	         */
			try {
				// Waits up to 4 seconds for the download. On timeout, interruption or task
				// failure, loadedImage stays null, the image is hidden and the task is cancelled.
				loadedImage = tf.get(4, TimeUnit.SECONDS);
			} catch (InterruptedException | ExecutionException
					| TimeoutException e) {
				e.printStackTrace();
				// cancel(true) interrupts the worker thread so that a slow download is asked to
				// stop once the result is no longer waited for.
				tf.cancel(true);
			}
	
			// GONE takes the image out of the layout, so the text fields move up instead of
			// leaving an empty gap.
			if(loadedImage==null) foto_planta.setVisibility(ImageView.GONE);
			else foto_planta.setImageBitmap(loadedImage);
		}
		else foto_planta.setVisibility(ImageView.GONE);
		
		// Each block below follows the same pattern: read the preference, find the TextView, then
		// either set a label plus the column of the same name, or hide the view.
		Boolean nombrecomun = pref.getBoolean("nombrecomun", true);                      
	    TextView nombre_comun = (TextView) findViewById(R.id.nombre_comun);                
	    if(nombrecomun){                     
	    	nombre_comun.setText("NOMBRE COMUN: "+
	    			info.getString(info.getColumnIndex("nombre_comun")));           
	    }
	    else nombre_comun.setVisibility(TextView.GONE);
	    
	    Boolean nombrecientifico = pref.getBoolean("nombrecientifico", true);                      
	    TextView nombre_cientifico = (TextView) findViewById(R.id.nombre_cientifico);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("NOMBRE CIENTIFICO: "+
	    			info.getString(info.getColumnIndex("nombre_cientifico")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    // From here the variables nombrecientifico and nombre_cientifico are reused as the flag
	    // and the view for each remaining field. Most preference keys add "planta" to the column
	    // name; for example, "familiaplanta" controls the column "familia".
	    nombrecientifico = pref.getBoolean("familiaplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.familia);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("FAMILIA: "+
	    			info.getString(info.getColumnIndex("familia")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("floracionplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.floracion);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("FLORACION: "+
	    			info.getString(info.getColumnIndex("floracion")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("distribucionplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.distribucion);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("DISTRIBUCION: "+
	    			info.getString(info.getColumnIndex("distribucion")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("ecologiaplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.ecologia);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("ECOLOGIA: "+
	    			info.getString(info.getColumnIndex("ecologia")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("alturaplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.altura);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("ALTURA: "+
	    			info.getString(info.getColumnIndex("altura")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("biotipoplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.biotipo);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("BIOTIPO: "+
	    			info.getString(info.getColumnIndex("biotipo")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("abundanciaplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.abundancia);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("ABUNDANCIA: "+
	    			info.getString(info.getColumnIndex("abundancia")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("uicnplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.uicn);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("UICN: "+
	    			info.getString(info.getColumnIndex("uicn")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    
	    nombrecientifico = pref.getBoolean("descripcionplanta", true);                      
	    nombre_cientifico = (TextView) findViewById(R.id.descripcion);                
	    if(nombrecientifico){                     
	    	nombre_cientifico.setText("DESCRIPCION: "+
	    			info.getString(info.getColumnIndex("descripcion")));           
	    }
	    else nombre_cientifico.setVisibility(TextView.GONE);
	    // The cursor is closed only after the last getString, because reads after close would
	    // fail.
	    info.close();
	}
	
	/**
	 * Returns true if either of the first two entries from getAllNetworkInfo is CONNECTED. Entries
	 * after index 1 are never checked, and an empty array gives false. It is static so the inner
	 * task can call it with a context.
	 */
	public static boolean verificaConexion(Context ctx) {
		boolean bConectado = false;
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No sólo wifi, también GPRS
		NetworkInfo[] redes = connec.getAllNetworkInfo();
		// este bucle debería no ser tan ñapa
		for (int i = 0; i < 2 && i < redes.length; i++) {
			
		    if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				bConectado = true;
			}
		}
		return bConectado;
	}   
	 
	/**
	 * Tarea asincrona para cargar la imagen de la planta.
	 */
	private class TareaFoto extends AsyncTask<String, Void, Bitmap> {
    	@Override
        protected Bitmap doInBackground(String... ruta) {
    		Bitmap bitmap = null;
    		try {
    		// With no connection, no request is made and null is returned, which onCreate handles
    		// the same way as a failed download, by hiding the image.
    		Boolean hayconexion = verificaConexion(context);
				if(hayconexion){
    			URL imageUrl = new URL(ruta[0]);
    			HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
        		conn.connect();
        		// decodeStream gives null when the response is not a decodable image, which also
        		// leads to the photo being hidden.
        		bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        		conn.disconnect();
				}
        	} catch (Exception e) {
        	// Any failure, such as a malformed URL or an HTTP error, is only logged, and bitmap
        	// stays null.
        	Log.e("Plantas","Excepcion:"+e.getMessage(),e);
		
				}
        	return bitmap;
    	}
    	
    }
}
