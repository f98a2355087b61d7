/*
 * Checks on a repeating timer whether the device has moved to a new place and, if it has, posts a
 * notification that opens the Zona screen. onStartCommand reads the settings and, through
 * onHandleIntent, schedules a Timer. The first run is delayed so that runs keep the configured
 * interval since the last time saved in a three-line file on external storage. Each run takes the
 * best last-known fix from the GPS and network providers and compares it with the saved point.
 * When the fix is farther than the set distance, TareaGPS names the place by fetching
 * reverse-geocoding XML, which ManejadorXML parses. Each run ends by overwriting the file, which
 * carries the state between runs and sets the timing of the next start.
 */
package com.jallevio.plantasalicante;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Its fields are shared between the main thread, the Timer thread and the background thread of
 * TareaGPS.
 */
public class ServicioZonaPlantas extends Service{

	
	/**
	 * Every notice uses this one fixed id, so a new-zone notice replaces the previous one instead
	 * of adding another.
	 */
	private static final int ID_NOTIFICACION_CREAR = 3;
	
	private NotificationManager nm = null;
	
	/**
	 * The file holds three lines, always rewritten whole. The first is the save time as
	 * year:month:day:hour:minute:second, with a 1-based month and no zero padding. The second is
	 * the latitude and longitude separated by a space. The third is the place name, with no line
	 * break after it.
	 */
	private String FICHERO = Environment.getExternalStorageDirectory()+"/Android/data/com.jallevio.plantasalicante/files/zonaservicio.txt";
	
	private Calendar calaux;
	
	private String antiguolugar;
	
	/**
	 * Distance threshold in kilometres. onHandleIntent reloads it from the settings before
	 * scheduling, and each run multiplies it by 1000 to compare it with a distance in metres.
	 */
	private int km = 10;
	
	/**
	 * Used inside the TimerTask and TareaGPS, where this would refer to those objects rather than
	 * the service.
	 */
	private Context context = this;

    /**
     * Two minutes in milliseconds, the same unit as Location.getTime.
     */
    private static int DOS_MINUTOS = 2 * 60 * 1000;
    
    private LocationManager manejador;
    
    /**
     * The saved point, rebuilt from the file on every run that finds saved data.
     */
    private Location primeraLocaliz;
    
    /**
     * The best fix of the current run, cleared at the start of each run. TareaGPS reads it from
     * its own thread to build the geocoding query.
     */
    private Location mejorLocaliz;
    
    /**
     * Each new schedule and onDestroy cancel the previous Timer before anything else.
     */
    private Timer timer;
    
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		
		super.onStartCommand(intent,flags, startId);
		
		// Sticky, so that after the system kills the service it starts it again and the timer is
		// set up anew.
		int res = START_STICKY;
		
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		Boolean esGPS = pref.getBoolean("serviciogps",true);
		
		if(esGPS){
			onHandleIntent(intent);
		} else {
			// With "serviciogps" off nothing is scheduled, the earlier checks stop, and the system
			// is told not to restart the service.
			if(timer != null) timer.cancel();
			res = START_NOT_STICKY;
		}
	
		
		return res;
	}
	
		/**
		 * Works out intervalo and the delay before the first run, then replaces the timer; the
		 * intent is not read. Example: with a 60 minute interval and a saved time 45 minutes ago,
		 * delayed is 15 minutes in milliseconds, which keeps the hourly spacing. With a saved time
		 * more than 60 minutes ago, delayed is 0 and the first run starts at once.
		 */
		protected void onHandleIntent(Intent intent) {
			
			int intervalo = 0;
			int delayed = 0;
			String stadoSD = Environment.getExternalStorageState();
			
			//Actualizar datos
			if(stadoSD.equals(Environment.MEDIA_MOUNTED)){
				// Creates the directory so that the runs have somewhere to write the file.
				File ruta = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.jallevio.plantasalicante/files/");
				if(!ruta.exists()){
				  ruta.mkdirs();
				}
				
				calaux = Calendar.getInstance();
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				String minutos = pref.getString("avisozonatiempo", "60");
				
				Log.e("Plantas","Programado en "+minutos);
				
				// An unparsable interval leaves intervalo at 0, which the check below treats as
				// turned off.
				try {
					intervalo = Integer.parseInt(minutos);
				}catch(Exception e){}
				
				minutos = pref.getString("kilometrosdiferencia", "10");
				
				Log.e("Plantas","Programado en distancia "+minutos);
				try {
					km = Integer.parseInt(minutos);
				}catch(Exception e){
					km = 10;
				}
				
				// If the file is missing or its first line does not parse, mili2 is set equal to
				// mili1. The delay then stays 0 and the first run happens at once.
				long mili1 = Calendar.getInstance().getTimeInMillis();
				long mili2;
				
				Calendar cal2 = Calendar.getInstance();
				
				try {
					FileInputStream fis = new FileInputStream(FICHERO);
					BufferedReader entrada = new BufferedReader(
		               	 new InputStreamReader(fis));
					
					String datos = entrada.readLine();
				    String[] cad = datos.split(":");
				    try {
				    	// The month is stored 1-based while Calendar months start at 0, hence the
				    	// minus one. The milliseconds are left over from getInstance.
				    	cal2.set(Integer.parseInt(cad[0]),Integer.parseInt(cad[1])-1,Integer.parseInt(cad[2]),
				    			Integer.parseInt(cad[3]),Integer.parseInt(cad[4]),Integer.parseInt(cad[5]));	 
				    	mili2 = cal2.getTimeInMillis();
				    } catch(Exception e){
				    	Log.e("Plantas","Error al leer de fichero");
				    	mili2 = mili1;
				    }
					entrada.close();
					
				}catch(Exception e){
					mili2 = mili1;
				}
				
				if(mili2 != mili1){
					// A saved time in the future gives a first delay longer than one whole
					// interval.
					if((mili2+intervalo*60*1000)<=mili1){
						delayed = 0;
					} else delayed = (int)((mili2+intervalo*60*1000) - mili1);
				}
			}
			
			// Zero or negative settings stop here and nothing is scheduled; so does storage that is
			// not mounted, which leaves intervalo at 0.
			if(intervalo<=0 || km <=0){
				return;
			}
			
		  // A new start schedules the checks in place of the earlier ones.
		  if(timer != null) timer.cancel();
		  timer = new Timer();
		  // The period is intervalo minutes; the default "60" means one run per hour.
		  timer.scheduleAtFixedRate(new TimerTask() {
				// Runs on the Timer's single thread. The blocking get calls on TareaGPS below hold
				// up only this thread, and the next run waits until this one ends.
				@Override
				public void run() {
			
					Log.e("Plantas","Empieza un nuevo service");
					
					String provincia = null;
					
					String[] coordenadas = null;
					
					String lugarantiguo = null;
					
					try {
						FileInputStream fis = new FileInputStream(FICHERO);
						BufferedReader entrada = new BufferedReader(
			               	 new InputStreamReader(fis));
						// The first line, the saved time, is read only to skip past it.
						String datos = entrada.readLine();
						
						datos = entrada.readLine();
						// If the file has fewer than two lines, readLine returns null and split
						// throws, which the catch turns into no saved data. A missing third line
						// leaves lugarantiguo null, which leads to the same branch below.
						coordenadas = datos.split(" ");
						lugarantiguo = entrada.readLine();
						
						entrada.close();
						
					}catch(Exception e){
						coordenadas = null;
						lugarantiguo = null;
					}

					// Cleared so that actualizaMejorLocaliz chooses only among this run's fixes.
					mejorLocaliz = null;

					
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);			
					Boolean esGPS = pref.getBoolean("permitirgps",true);
		   			
					manejador = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					
					int localizado = 0;
					
					String opcion;
					
					// Location is read only when "permitirgps" is on and a network is connected;
					// otherwise mejorLocaliz stays null. For "tipos", "0" means GPS only, "1"
					// network only and "2" both. GPS is offered first, so a network fix replaces
					// it only under the rules of actualizaMejorLocaliz.
					if(esGPS && verificaConexion(context)){
						opcion = pref.getString("tipos", "2");
						if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) && (opcion.equals("0") || opcion.equals("2"))
								   ) {	        	 
							actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER));
						}
		    		
		    			if(manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (opcion.equals("1") || opcion.equals("2"))
		    					
		    					){
		    				actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		    			}
					}
		    		
					
					
					//Hay que actualizar datos
				    calaux = Calendar.getInstance();
					String anio = ""+calaux.get(Calendar.YEAR);
				    String mes = ""+(calaux.get(Calendar.MONTH)+1);
				    String numdia = ""+calaux.get(Calendar.DAY_OF_MONTH);
				    String hora = ""+calaux.get(Calendar.HOUR_OF_DAY);
				    String minuto = ""+calaux.get(Calendar.MINUTE);
				    String segundo = ""+calaux.get(Calendar.SECOND);
				    
				    // The fields are not zero-padded, which matches how onHandleIntent parses them
				    // back.
				    String cadena=anio+":"+mes+":"+numdia+":"+hora+":"+minuto+":"+segundo;
					
				    
				    if(coordenadas != null && lugarantiguo != null){
				    	
				    	primeraLocaliz = new Location("provider");
				    	
				    	primeraLocaliz.setLatitude(Double.parseDouble(coordenadas[0]));
				    	primeraLocaliz.setLongitude(Double.parseDouble(coordenadas[1]));
				    	
				    	// With no fix in this run, the file gets a new time but keeps the old
				    	// point and place, which pushes back the delay of the next start.
				    	if(mejorLocaliz == null){
				    		try {
				    			FileOutputStream fosaux = new FileOutputStream(FICHERO,false);
				    			cadena += "\r\n";
				    			fosaux.write(cadena.getBytes());
				    			
				    			String loca = primeraLocaliz.getLatitude()+" "+primeraLocaliz.getLongitude()+"\r\n";
				    			
				    			fosaux.write(loca.getBytes());
				    			fosaux.write(lugarantiguo.getBytes());
				    			fosaux.close();
				    		} catch(Exception e){
				    			e.printStackTrace();
				    		}
				    		
				    	} else {
				    		//Comprobar que esta a km de diferencia del punto anterior
				    		int distanciares = (int) primeraLocaliz.distanceTo(mejorLocaliz);
				    		// distanceTo returns metres, so with km = 10 a move of 12345 m passes
				    		// the 10000 m test.
				    		if(distanciares>km*1000){
				    			TareaGPS tg = new TareaGPS();
				    			tg.execute(1);
					    		try {
					    			// Waits up to 10 seconds for the place name. A null result, a
					    			// failure or a timeout all count as "No encontrado".
					    			provincia = tg.get(10, TimeUnit.SECONDS);
					    			if(provincia == null) provincia = "No encontrado";
								} catch (InterruptedException e) {
									provincia = "No encontrado";
								} catch (ExecutionException e) {
									provincia = "No encontrado";
								} catch(TimeoutException e){
									tg.cancel(true);
									provincia="No encontrado";
								}
					    		
					    	
				    			// The notice is posted only when the old place is a known name and
				    			// the new name was found and differs from it. The file then stores
				    			// the new point and name, so later runs measure from there.
				    			if(!lugarantiguo.equals("Lugar No encontrado") && 
				    					!lugarantiguo.equals("No encontrado")){
				    				
				    				if(!lugarantiguo.equals(provincia) && !provincia.equals("No encontrado")){
				    					
				    					Log.e("Plantas","Plantas en nueva zona "+lugarantiguo+" a "+provincia);
				    					
				    					nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);	 

				    			    	@SuppressWarnings("deprecation")
										NotificationCompat.Builder notific = new NotificationCompat.Builder(context)
				    			    	 .setContentTitle("Plantas en "+provincia).setSmallIcon(R.drawable.ic_launcher)
				    			    	 .setContentText("Hay nuevas plantas en la zona donde estas");

				    			    	Intent intencion = new Intent(context,Zona.class);

				    			    	PendingIntent intencionPendiente = PendingIntent.getActivity(context, 0, intencion, 0);

				    			    	notific.setContentIntent(intencionPendiente);

				    			    	nm.notify(ID_NOTIFICACION_CREAR,notific.build());
				    					
				    					antiguolugar = provincia;
				    					
				    					primeraLocaliz = mejorLocaliz;
				    					try {
							    			FileOutputStream fosaux = new FileOutputStream(FICHERO,false);
							    			cadena += "\r\n";
							    			fosaux.write(cadena.getBytes());

							    			String loca = mejorLocaliz.getLatitude()+" "+mejorLocaliz.getLongitude()+"\r\n";

							    			fosaux.write(loca.getBytes());
							    			fosaux.write(provincia.getBytes());
							    			fosaux.close();
				    					} catch(Exception e){
				    						Log.e("Plantas","No se ha podido crear el fichero de salida");
				    					}
				    				} else {
				    					// Same place, or no name found: the old point and name are
				    					// kept, so the next run measures from the same point
				    					// again.
				    					try {
							    			FileOutputStream fosaux = new FileOutputStream(FICHERO,false);
							    			cadena += "\r\n";
							    			fosaux.write(cadena.getBytes());
							    			
							    			String loca = primeraLocaliz.getLatitude()+" "+primeraLocaliz.getLongitude()+"\r\n";
							    			
							    			fosaux.write(loca.getBytes());
							    			fosaux.write(lugarantiguo.getBytes());
							    			fosaux.close();
							    		} catch(Exception e){
							    			e.printStackTrace();
							    		}
				    				}
				    			} else {
				    				// With no known old place, the new name, which may be "No
				    				// encontrado", is stored against the old point. A later move
				    				// can then be compared with a real name.
				    				try {
				    	    			FileOutputStream fosaux = new FileOutputStream(FICHERO,false);
				    	    			cadena += "\r\n";
				    	    			fosaux.write(cadena.getBytes());
				    	    			
				    	    			String loca = primeraLocaliz.getLatitude()+" "+primeraLocaliz.getLongitude()+"\r\n";
				    	    			
				    	    			fosaux.write(loca.getBytes());
				    	    			fosaux.write(provincia.getBytes());
				    	    			fosaux.close();
				    	    		} catch(Exception e){
				    	    			Log.e("Plantas","ERROR AL GUARDAR");
				    	    			e.printStackTrace();
				    	    		}
				    			}
				    		} else {
				    		//Guardar datos como estaban
				    			if(localizado == 0){
				    				// Within the distance, the name is looked up again with a 4
				    				// second wait. A null name keeps the old one, while a failed
				    				// or timed-out lookup stores "No encontrado".
				    				TareaGPS tg = new TareaGPS();
					    			tg.execute(1);
						    		try {
						    			provincia = tg.get(4, TimeUnit.SECONDS);
						    			// With no name found the place is the same as before.
						    			if(provincia == null) provincia = lugarantiguo;
									} catch (InterruptedException e) {
										provincia = "No encontrado";
									} catch (ExecutionException e) {
										provincia = "No encontrado";
									} catch(TimeoutException e){
										tg.cancel(true);
										provincia="No encontrado";
									}
				    			}
				    			try {
					    			FileOutputStream fosaux = new FileOutputStream(FICHERO,false);
					    			cadena+="\r\n";
					    			fosaux.write(cadena.getBytes());
					    			
					    			String loca = primeraLocaliz.getLatitude()+" "+primeraLocaliz.getLongitude()+"\r\n";
					    			
					    			fosaux.write(loca.getBytes());
					    			fosaux.write(provincia.getBytes());
					    			fosaux.close();
					    		} catch(Exception e){
					    			e.printStackTrace();
					    		}
				    			
				    		}
				    	}
				    	
				    	
				    	
				    	
				    } else{
				    //No hay datos
				    	if(localizado == 0){
				    		// With no saved data, the place is looked up for the current fix, and
				    		// the file is written from scratch with that fix and name.
				    		TareaGPS tg = new TareaGPS();
				    		tg.execute(1);
				    		try {
				    			provincia = tg.get(4, TimeUnit.SECONDS);
				    			if(provincia == null) provincia = "No encontrado";
							} catch (InterruptedException e) {
								provincia = "No encontrado";
							} catch (ExecutionException e) {
								provincia = "No encontrado";
							} catch(TimeoutException e){
								tg.cancel(true);
								provincia="No encontrado";
							}
				    	}
				    	    	
				    	try {
			    			FileOutputStream fosaux = new FileOutputStream(FICHERO,false);
			    			cadena+="\r\n";
			    			fosaux.write(cadena.getBytes());
			    			
			    			String loca = mejorLocaliz.getLatitude()+" "+mejorLocaliz.getLongitude()+"\r\n";
			    			
			    			fosaux.write(loca.getBytes());
			    			fosaux.write(provincia.getBytes());
			    			fosaux.close();
			    		} catch(Exception e){
			    			Log.e("Plantas","No se ha podido crear el fichero de salida");
			    		}
			    	
				    }
			    	
				}
			},delayed,60*1000*intervalo); 
		  
	}
	
		/**
		 * Returning null means the service offers nothing to bind to and is used only through
		 * start calls.
		 */
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the pending runs; Timer.cancel does not interrupt a run already in progress.
			if(timer != null) timer.cancel();
		}
		
		/**
		 * Returns true when the first or the second entry from getAllNetworkInfo is connected.
		 * Entries after the second are not checked.
		 */
		public static boolean verificaConexion(Context ctx) {
			boolean bConectado = false;
			ConnectivityManager connec = 
			    (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// No sólo wifi, también GPRS
			NetworkInfo[] redes = connec.getAllNetworkInfo();
			
			for (int i = 0; i < 2 && i < redes.length; i++) {
				// ¿Tenemos conexión? ponemos a true
				if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
					bConectado = true;
				}
			}
		return bConectado;
		}
		
		/**
		 * Keeps the better of the given fix and the current one. A null fix is ignored. A new fix
		 * wins if there is none yet, if its accuracy radius is under twice the current one, or if
		 * it is more than two minutes newer. Example: with a current accuracy of 20 m and a new
		 * one of 35 m, 35 < 40, so the new fix is taken.
		 */
		private void actualizaMejorLocaliz(Location localiz) {
	        if (localiz != null && (mejorLocaliz == null
	                || localiz.getAccuracy() < 2*mejorLocaliz.getAccuracy()
	                || localiz.getTime() - mejorLocaliz.getTime() > DOS_MINUTOS)) {
	            mejorLocaliz = localiz;
	        }
	    }
		
		/**
		 * SAX handler for the geocoding XML. It yields the last long_name read before a type
		 * element whose text is administrative_area_level_4. Later matches overwrite earlier ones,
		 * and with no match getTotalResults returns null.
		 */
		public class ManejadorXML extends DefaultHandler {
			  
			private StringBuilder cadena = new StringBuilder();

			private String provincia;
			private String totalResults;
			  
			public String getTotalResults() {
				return totalResults;
			}
			  
			public void startElement(String uri, String nombreLocal, String nombreCualif, Attributes atributos) 
			  throws SAXException{
			    // Clearing the buffer at every start tag leaves only the innermost element's text
			    // in it when that element ends.
			    cadena.setLength(0);
			}
			  
			public void characters (char ch[], int comienzo, int lon){
			   cadena.append(ch,comienzo,lon);
			}
			  
			public void endElement(String uri, String nombreLocal, String nombreCualif) 
			  throws SAXException{
				  if (nombreLocal.equals("type") && (cadena.toString().equals("administrative_area_level_4")))
				   totalResults = provincia;
				  else {
				  if (nombreLocal.equals("long_name"))
				   provincia = cadena.toString();   
				  }
			}
			
		}
		
		/**
		 * Returns the place name for mejorLocaliz, or null when there is no connection or the
		 * request or the parse fails. Callers wait on it with get and a timeout. The Integer
		 * argument is not read.
		 */
		private class TareaGPS extends AsyncTask<Integer,Void, String> {

			@Override
			protected String doInBackground(Integer... cantidad) {
				
				String result = null;
			    
				Boolean hayconexion = verificaConexion(context);
				
				if(!hayconexion){
					result = null;
				} else {
				
				try {
					// The base address comes from the "servidorgeocodificacion" setting and
					// defaults to the public Google Maps host. Latitude and longitude are appended
					// in Java's default double format.
					URL url = new URL(PreferenceManager.getDefaultSharedPreferences(context).getString("servidorgeocodificacion", "https://maps.googleapis.com")+"/maps/api/geocode/xml?latlng="+mejorLocaliz.getLatitude()+","+mejorLocaliz.getLongitude()+"&sensor=true"); 
				      
				    SAXParserFactory fabrica = SAXParserFactory.newInstance();
				    // Los manejadores comparan el nombre local de cada elemento
				    fabrica.setNamespaceAware(true);
				    SAXParser parser = fabrica.newSAXParser();
				      
				    XMLReader lector = parser.getXMLReader();
				    // Sin entidades externas en la respuesta
				    lector.setFeature("http://xml.org/sax/features/external-general-entities", false);
				    lector.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				    ManejadorXML manejadorXML = new ManejadorXML();
				    lector.setContentHandler(manejadorXML);
				    InputStream flujo = url.openStream();
				    try {
				    	lector.parse(new InputSource(flujo));
				    } finally {
				    	// Closing the stream in finally releases it even when parsing throws.
				    	flujo.close();
				    }
				        
				    result = manejadorXML.getTotalResults();
				    
				} catch (Exception e) {
				    Log.e("Plantas", "Excepcion:" + e.getMessage(), e);
				}    
				}
				
				return result;
			}
				
		}
	
}
