/*
 * Runs a repeating check for a newer app version. Each start reads the interval in minutes from
 * the ubicar preference and the last check time from a text file on external storage, then
 * schedules a Timer whose first run waits out the rest of that interval. Each run saves the
 * current time to the file and starts a thread that fetches a version string from the server in
 * the servidoractualizacion preference, compares it with the installed versionName, and shows or
 * clears one notification. The timer field is cancelled on each restart and on destroy.
 */
package com.jallevio.plantasalicante;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ServicioActualizacion extends Service {
	
	private Calendar calaux;   
	private NotificationManager nm = null;
	/**
	 * Holds one line year:month:day:hour:minute:second with a 1-based month, written by the timer
	 * task and read back at the next start.
	 */
	private String FICHERO = Environment.getExternalStorageDirectory() + "/Android/data/com.jallevio.plantasalicante/files/tiemposervicio.txt";
	private final static int ID_NOTIFICACION_CREAR=1;
    /**
     * The service itself, used as the context inside the timer task and the network thread.
     */
    private Context context=this;
    private Timer timer;
	 
    @Override
    public int onStartCommand(Intent intent, int flags, int idArranque) {
      super.onStartCommand(intent,flags,idArranque);
      
      // Every start command schedules the checks again, in place of the earlier ones.
      onHandleIntent(intent);
      // START_STICKY asks the system to recreate the service after it is killed, which runs this
      // scheduling again.
      return START_STICKY;
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	protected void onHandleIntent(Intent intent) {
		int min = 0;
		String stadoSD = Environment.getExternalStorageState();  
	     int delayed=0;
	     if(stadoSD.equals(Environment.MEDIA_MOUNTED))
		    {	 
			    	File ruta = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.jallevio.plantasalicante/files/");
			    	if(!ruta.exists()){    		
			    		ruta.mkdirs();
			    	}
			    	
			  	    //Se calcula el retardo a partir de la última comprobación guardada y el intervalo definido
	  	    		calaux = Calendar.getInstance();
	  	    		
	  	    		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	  	    		// The default of 1440 minutes means one check per day; a value that is not an
	  	    		// integer leaves min at 0.
	  	    		String minutos = pref.getString("ubicar", "1440");
	  	    		try{
	  	    			min = Integer.parseInt(minutos);
	  	    		}
	  	    		catch(Exception e){
	  	    		}
	  	    		
	            	long mili1 = Calendar.getInstance().getTimeInMillis();
	            	long mili2 = 0;
	            	Calendar cal2 = Calendar.getInstance();
	            	try{
	            		FileInputStream fis = new FileInputStream(FICHERO);
						BufferedReader entrada = new BufferedReader(new InputStreamReader (fis));			
			            String[] fecha = entrada.readLine().split(":");
			            
			            try{
			            	// The stored month is 1-based, so one is subtracted for Calendar's
			            	// 0-based months.
			            	cal2.set(Integer.parseInt(fecha[0]), Integer.parseInt(fecha[1]) - 1, Integer.parseInt(fecha[2]), Integer.parseInt(fecha[3]), Integer.parseInt(fecha[4]), Integer.parseInt(fecha[5]));
			            	mili2 = cal2.getTimeInMillis();	
			            }
			            catch(Exception e){
			            	mili2 = mili1;
			            }
			            entrada.close();
	            	}
	            	catch(Exception ex){
    	            	// A missing or unreadable file makes mili2 equal mili1, which keeps
    	            	// delayed at 0 so the first check runs at once.
    	            	mili2 = mili1;
    	            }
	            	
	            	
	            	if(mili2 != mili1){
		            	// Example: min 1440 and a last check 10 hours ago give 86,400,000 + mili2
		            	// - mili1 = 50,400,000 ms, so the next check comes 14 hours later; an
		            	// overdue check leaves delayed at 0.
		            	if (min*60*1000 + mili2 > mili1)
		            	{
		            		delayed = (int)(min*60*1000 + mili2 - mili1);
		            	}            	
	            	}
	    }
	     
	     // Zero disables checks, and so does storage that is not mounted, which leaves min at 0.
	     // Returning here also keeps a zero period away from Timer, which rejects it.
	     if(min == 0)
	     {
	     	return;
	     }
	     
		//EL CRONOMETRO
		
		if(timer != null) timer.cancel();
		// Cancelling any earlier Timer first keeps one schedule when the service is started again.
		timer = new Timer();
		TimerTask task = new TimerTask(){
		 @Override
		 public void run() {
			 calaux = Calendar.getInstance();
	  	    	String year = calaux.get(Calendar.YEAR)+"";
	  	    	String month = (calaux.get(Calendar.MONTH)+1)+"";
	  	    	String day = calaux.get(Calendar.DAY_OF_MONTH)+"";
	  	    	String hour = calaux.get(Calendar.HOUR_OF_DAY)+"";
	  	    	String minute = calaux.get(Calendar.MINUTE)+"";
	  	    	String second = calaux.get(Calendar.SECOND)+"";	  	    	
	  	    	
	  	    	String cadena = year + ":" + month + ":" + day + ":" + hour + ":" + minute + ":" + second;
	  	    	
	  	    	try{
	  	    		// The time is saved before the network check, so a failed or slow check still
	  	    		// counts as done for the next start's delay.
	  	    		FileOutputStream fos = new FileOutputStream(FICHERO, false);
	  	    		fos.write(cadena.getBytes());  	    			    		
		    		fos.close();
	  	    	}
	  	    	catch(Exception e){}	  	    	
			 
			 //Aqui creamos el hilo para comprobar las diferentes versiones, la anterior y la publicada
	        final Thread mThread;
	        mThread = new Thread(new Runnable() {

	   
	            public void run() {
	            	try{
	            		// The server base is read from preferences on each run, so a changed
	            		// setting applies from the next check.
	            		URL url = new URL(PreferenceManager.getDefaultSharedPreferences(context).getString("servidoractualizacion", "http://www.plantas-actualizaciones.example")+"/android/version");
						URLConnection yc = url.openConnection();						
						BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
						String inputLine;
	
						// Only the first line of the response is taken as the published version.
						inputLine = in.readLine();
						in.close();
					
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				        String version = pInfo.versionName;
									            			
						//Se comprueba que la versión actual sea menor que la disponible
						double versionweb = 1;
						double versionprograma = 1; 
						try{
							// Both versions are compared as decimal numbers, so a name such as
							// 1.2.3 fails to parse and the run ends without touching the
							// notification.
							versionweb = Double.parseDouble(inputLine);
							versionprograma = Double.parseDouble(version);
						}
						catch(Exception e){
							return;
						}
				            				            	
				        nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				       
				        if(versionweb > versionprograma)
				        {
				        	NotificationCompat.Builder notific=
				        		      new NotificationCompat.Builder(context)
				        		      .setContentTitle("Actualización Disponible")
				        		      .setSmallIcon(R.drawable.ic_launcher)
				        		      .setContentText("Hay una nueva actualizacion de la aplicacion");
				        		    
				        	PendingIntent intencionPendiente;
					
				        		        
				        	intencionPendiente=PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
				  	  	    	  			  Uri.parse("http://www.plantas-actualizaciones.example")) ,0);        		        
				        		        
				        	notific.setContentIntent(intencionPendiente);
				        				        		        
				        	nm.notify(ID_NOTIFICACION_CREAR, notific.build());
				        }
				        else{
				        	// An equal or older published version removes any notification left by
				        	// an earlier run, since both use ID_NOTIFICACION_CREAR.
				        	nm.cancel(ID_NOTIFICACION_CREAR);
				        }
	            	}	catch (Exception e){}
	            	
	                
	            
	            }
	        });
	        mThread.start();	        
		}	  
	 };
	 // First run after delayed ms, then every min minutes at a fixed rate counted from that first
	 // run.
	 timer.scheduleAtFixedRate(task, delayed, min* 60*1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops future runs; a version-check thread already started keeps going.
		if(timer != null) timer.cancel();
	}
}
