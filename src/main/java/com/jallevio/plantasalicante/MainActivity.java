package com.jallevio.plantasalicante;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Entry screen. It picks the best last-known location, asks the geocoding service whether that
 * point lies in Alicante, wires the menu buttons, and starts the two background services if they
 * are not already running.
 */
public class MainActivity extends Activity
{
		
		private int sonidoboton;
		private SoundPool sP;
		private ProgressDialog progreso;
		private Location mejorLocaliz;
		/**
		 * Two minutes in milliseconds: 1000 * 60 * 2 = 120000. A fix newer than the stored one by
		 * more than this replaces it, whatever its accuracy.
		 */
		private static int DOS_MINUTOS = 1000 * 60 * 2;
		/**
		 * Static so other screens can reach the store built here. It is replaced on every
		 * onCreate.
		 */
		public static AlmacenPlantas almacen;
		private Context context;
		private MediaPlayer musica;
		private LocationManager manejador;
		
		/*
		 * Metodo que se lanza cuando se crea la aplicacion.
		 * Checkeamos las conexion, el GPS y lanzamos servicios de actualizacion
		 * (non-Javadoc)
		 * @see android.app.Activity#onCreate(android.os.Bundle)
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			almacen = new AlmacenPlantas(this);
			context = this;
			
			//Sacamos las preferencias del GPS
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this); 
		    Boolean esGPS = pref.getBoolean("permitirgps",true);
		    manejador = (LocationManager) getSystemService(LOCATION_SERVICE);
			// The location lookup and address task run only when the user allows GPS and a network
			// is up. Otherwise the menu is still loaded and the GPS-off screen is opened on top of
			// it.
			if (esGPS && verificaConexion(this))
			{//Checkeamos las preferencias y la conexion
				// "tipos" selects the providers: "0" is GPS only, "1" is network only, and "2"
				// (the default) is both. Any other value reads neither provider.
				String opcion = pref.getString("tipos", "2");
				//Obtenemos la ultima localizacion conocida por red o por GPS si es posible
				if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) && (opcion.equals("0") || (opcion.equals("2"))))
				{
					// GPS is read first, and the network fix may still replace it under the rules
					// in actualizaMejorLocaliz.
					actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER));
				}
				if (manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (opcion.equals("1") || opcion.equals("2")))
				{
					actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
				}
			    
				//Lanzamos la tarea que conecta con Google y obtiene la direccion
			    TareaGPS tg = new TareaGPS();
				// Started only after both fixes are read, because the task uses mejorLocaliz.
				tg.execute(1);
				//cargamos sonido y animacion para botones.
				cargaViewYBotones();
			}
			else
			{
				Log.e("Plantas","GPS Desactivado");
				// The layout is loaded here as well, so the menu is ready when the user comes back
				// from the GPS-off screen.
				cargaViewYBotones();
				Intent e= new Intent(this, GPS_Desactivado.class);
				startActivity(e);
			}
			
			//Lanzamos los servicios si es necesario.
			if (!isMyServiceRunning(ServicioActualizacion.class)) 
			{//Servicio que actualiza la informacion de plantas
				Log.e("Plantas", "El servicio no estaba activo, arrancandolo");
				startService(new Intent(this, ServicioActualizacion.class));
			}
			if (!isMyServiceRunning(ServicioZonaPlantas.class)) 
			{//Servicio que actualiza donde estas y si estas cerca de alguna planta
				Log.e("Plantas", "El servicio no estaba activo, arrancandolo");
				startService(new Intent(this, ServicioZonaPlantas.class));
			}
		}
		
		//Asigna los botones y el sonido de los botones.
		private void cargaViewYBotones()
		{
			// This may run more than once, and each call sets the layout and builds a new
			// SoundPool in place of the previous one, which is released.
			this.setContentView(R.layout.activity_main);
			findViewById(R.id.button5).setBackgroundResource(R.drawable.degradadoboton);
			findViewById(R.id.button4).setBackgroundResource(R.drawable.degradadoboton);
			findViewById(R.id.button3).setBackgroundResource(R.drawable.degradadoboton);
			findViewById(R.id.button2).setBackgroundResource(R.drawable.degradadoboton);
			findViewById(R.id.button1).setBackgroundResource(R.drawable.degradadoboton);
    
			sonidoboton = -1;
			if (sP != null) sP.release();
			// Up to 20 streams at once on the music stream, so quick repeated clicks overlap
			// instead of cutting each other off.
			sP = new SoundPool(20, AudioManager.STREAM_MUSIC,0);
			sonidoboton = sP.load(this, R.raw.botonclick, 1);
		}
		
		//Metodo que verifica que estamos conectados
		public static boolean verificaConexion(Context ctx) 
		{
			// Stays false when the device reports no networks at all.
			boolean bConectado = false;
			ConnectivityManager connec = (ConnectivityManager)
					ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No sólo wifi, también GPRS
			NetworkInfo[] redes = connec.getAllNetworkInfo();
			// Miramos como mucho las dos primeras redes
			for (int i = 0; i < 2 && i < redes.length; i++)
			{
				// ¿Tenemos conexión? ponemos a true
				if (redes[i].getState() == NetworkInfo.State.CONNECTED)
				{
					// There is no break, so either of the first two networks being connected is
					// enough.
					bConectado = true;
				}
			}
			return bConectado;
		}
		
		@Override
		protected void onResume() 
		{
			super.onResume();
			Boolean esmusica =PreferenceManager.getDefaultSharedPreferences(this).getBoolean("musica", true);
			if (esmusica)
			{
				// A new player is created on every resume and stopped and released in onPause under
				// the same preference.
				musica =MediaPlayer.create(this, R.raw.relajante);
				musica.start();
	    	
			}
		}
		
		@Override
		protected void onPause() 
		{
			super.onPause();
			Boolean esmusica =PreferenceManager.getDefaultSharedPreferences(this).getBoolean("musica", true);
			if (esmusica)
			{
				musica.stop();
				musica.release();
			}
		}
		
		@Override
		protected void onDestroy() 
		{
			super.onDestroy();
			sP.release();
		}
		
		//Metodo para comprobar que tenemos la ultima mejor localizacion
		private void actualizaMejorLocaliz(Location localiz)
		{
			// A fix is accepted when none is stored yet, when its accuracy radius is under twice
			// the stored one, or when it is more than two minutes newer. For example, 30 m
			// replaces a stored 20 m but 40 m does not. A null fix leaves the stored one
			// unchanged.
			if (localiz != null && (mejorLocaliz == null || 
			      localiz.getAccuracy() < 2*mejorLocaliz.getAccuracy() || 
			      localiz.getTime() - mejorLocaliz.getTime() > DOS_MINUTOS)) 
			{
				mejorLocaliz = localiz;
			}
		}

	  	//Ir al menu de creditos
	  	public void iraCreditos(View v)
        {
	  		cargarSonidoBoton();
        	Log.e("CREDITOS","CREDITOS");
        	animarBoton((Button)findViewById(R.id.button2));
            // The launch is delayed on a separate thread so the click sound and the animation play
            // first.
            NuevaTarea td = new NuevaTarea(CreditosActivity.class);
    	    td.start();
        }

	  	//Ir al menu de busqueda por clave
	  	public void iraBuscaClave(View v)
	  	{
	  		cargarSonidoBoton();
	  		animarBoton((Button)findViewById(R.id.button1));
	  		NuevaTarea td = new NuevaTarea(Clave.class);
	  		td.start();
	  	}
	  	//Ir al menu de busqueda por zona
	  	public void iraBuscaZona(View v)
	  	{
	  		cargarSonidoBoton();
	  		animarBoton((Button)findViewById(R.id.button3));
	  		NuevaTarea td = new NuevaTarea(Zona.class);
	  		td.start();
	  	}
	  	//Ir al menu de busqueda en indice
	  	public void iraBusquedaIndice(View v)
	  	{
	  		cargarSonidoBoton();
	  		animarBoton((Button)findViewById(R.id.button4));
	  		NuevaTarea td = new NuevaTarea(Indice.class);
	  		td.start();
	  	}
	  	//Lanzar actividad de preferencias
	  	public void lanzarconfigurar(View v)
	  	{
	  		cargarSonidoBoton();
	  		animarBoton((Button)findViewById(R.id.button5));
	  		NuevaTarea td = new NuevaTarea(Preferencias.class);
	  		td.start();
	  	}
	  	
	  	//Si el sonido esta activado emitir el boton.
	  	private void cargarSonidoBoton()
	  	{
	  		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this); 
			Boolean esSonido = pref.getBoolean("sonido",true);
					
			if (esSonido)
				sP.play(sonidoboton, 1, 1, 1, 0, 1);
	  	}
	  	
	  	//Animacion para el boton
	  	private void animarBoton(Button boton)
	  	{
	  		Animation animacion = AnimationUtils.loadAnimation(this, R.anim.animacion);
	  		boton.startAnimation(animacion);
	  	}
	  	
	  	/*
	  	 * Metodo para lanzar una actividad.
	  	 */
	  	public void lanzaractividad(@SuppressWarnings("rawtypes") Class clase)
	  	{
	  		// Takes a raw Class so NuevaTarea can pass its raw field straight through.
	  		Intent e= new Intent(this, clase);
	  		startActivity(e);
	  	}
	  	
	  	//El metodo para ver si un servicio esta activo
	  	private boolean isMyServiceRunning(Class<?> serviceClass) 
	  	{
	  		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	  		// Integer.MAX_VALUE asks for every running service. The match is on the fully
	  		// qualified class name.
	  		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	  		{
	  			if (serviceClass.getName().equals(service.service.getClassName())) 
	  			{
	  				return true;
	  			}
	  		}
	  	    return false;
	  	}

	  	//Menu de Alicante
    	@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
	 	   // Inflate the menu; this adds items to the action bar if it is present.
	 	    getMenuInflater().inflate(R.menu.menu, menu);
	 	    return true;
		}
    	
	  	@Override
		public boolean onOptionsItemSelected(MenuItem item)
	  	{
	  		// Every item, handled or not, is reported as consumed.
	  		switch (item.getItemId())
	  		{
	  			case R.id.config: startActivity(new Intent(this,Preferencias.class));
	            break;
	  			case R.id.acercaDe: startActivity(new Intent(this, AcercaDe.class));
	            break;
	  			case R.id.mapa: startActivity(new Intent(this, MapaPlantas.class));
	            break;
	  			case R.id.usarLupa: startActivity(new Intent(this, Camara.class));
	            break;
	  		}
	  		return true;
	  	}    
	  	
	  	/*
	  	 * Tarea que se ejecuta de forma asincrona para obtener la direccion del usuario
	  	 * a traves de la ultima mejor localizacion conocida
	  	 */
		private class TareaGPS extends AsyncTask<Integer, Void, String>
		{
	        @Override
	        protected void onPreExecute()
	        {//Mensaje informativo
	        	progreso = new ProgressDialog(MainActivity.this);
	        	progreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	progreso.setMessage("Localizando sitio.... Por favor espere");
	        	// Not cancelable, so the user waits until doInBackground dismisses it; every
	        	// branch calls dismiss.
	        	progreso.setCancelable(false);
	        	progreso.show(); 
	        }
	        
	        @Override
	        protected String doInBackground(Integer... cantidad) 
	        {
	        	String result = null;
		    	Boolean hayconexion = verificaConexion(context);
		    	//Miramos que haya conexion
		    	if (hayconexion && (mejorLocaliz !=null))
		    	{//Obtenemos LATITUD y LONGITUD de la ultima mejor localizacion
		    		try 
		    		{//Conexion con base de datos de geoposicionamiento
		    			// Coordinates are written with Double's toString, e.g. 38.42 and 0.28 give
		    			// latlng=38.42,0.28.
		    			URL url = new URL(PreferenceManager.getDefaultSharedPreferences(context).getString("servidorgeocodificacion", "https://maps.googleapis.com")+"/maps/api/geocode/xml?latlng="+ mejorLocaliz.getLatitude() +","+ mejorLocaliz.getLongitude()+"&sensor=true");
		    			SAXParserFactory fabrica = SAXParserFactory.newInstance();
		    			// Los manejadores comparan el nombre local de cada elemento
		    			fabrica.setNamespaceAware(true);
		    		    SAXParser parser = fabrica.newSAXParser(); 
		    		    XMLReader lector = parser.getXMLReader();
		    		    //No se resuelven entidades externas
		    		    lector.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    		    lector.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    		    //Seleccion del handler
		    		    ManejadorXML manejadorXML = new ManejadorXML();
		    		    lector.setContentHandler(manejadorXML);
		    		    InputStream flujo = url.openStream();
		    		    try
		    		    {
		    		    	lector.parse(new InputSource(flujo));
		    		    }
		    		    finally
		    		    {
		    		    	flujo.close();
		    		    }
		    		    // Null when the response held no type element equal to
		    		    // administrative_area_level_2.
		    		    String lugar = manejadorXML.getTotalResults();
		    	
		    		    progreso.dismiss();
		    		    //Si lo encontro comprobamos provincia
		    		    if (lugar!=null)
		    		    {
		    		    	// "Otro" means the matched name was anything other than exactly
		    		    	// "Alicante".
		    		    	if (lugar.equals("Otro")){ //Si no es Alicante avisamos
		    		    		Intent e= new Intent(MainActivity.this, NoAlicante.class);
		    		    		startActivity(e);
		    		    	}
		    		    	else
		    		    	{//Si es Alicante seguimos
		    		    		Log.e("Plantas","Estamos en alicante todo OK");
		    		    	}	
		    		    }
		    		    else
		    		    {
		    		    	Log.e("Plantas","No encontrado el sitio, se ignora");
		    		    	// Las vistas solo se cambian desde el hilo principal
		    		    	runOnUiThread(new Runnable()
		    		    	{
		    		    		public void run()
		    		    		{
		    		    			cargaViewYBotones();
		    		    		}
		    		    	});
		    		    }
		    		    result = manejadorXML.getTotalResults();
		    	
		    		} 
		    		catch (Exception e) 
		    		{
		    		    Log.e("Plantas","Excepcion:" + e.getMessage(),e);
		    		    progreso.dismiss();
		    		    progreso.dismiss();
		    		}
		    	}
		    	else
		    	{
		    		progreso.dismiss();
		    		result = null;
		    	}
	    	
	    	return result;
	    	
	        }
	     
		}
		
		/*
		 * Handler que se ejecutara en el SAX
		 */
		public class ManejadorXML extends DefaultHandler {
		    //Cadena para acumular el texto de cada elemento
		    private StringBuilder cadena = new StringBuilder();
		    private String provincia;
		    private String totalResults;
		     
		    //Para devolver el resultado
		    public String getTotalResults()
		    {
		      return totalResults;
		    }
		     
		    
		    //Al empezar a leer el elemento
		    @Override
		    public void startElement(String uri, String nombreLocal,
		            String nombreCualif, Attributes atributos)
		            throws SAXException {
		        // Reset at each element start so the buffer holds only the current element's text,
		        // since characters may be called several times per element.
		        cadena.setLength(0);
		    }
		     
		    //Para ir leyendo y acumulandolo en la cadena
		    @Override
		    public void characters(char[] ch, int comienzo, int lon) {
		        cadena.append(ch, comienzo, lon);
		    }
		       
		    @Override
		    public void endElement(String uri, String nombreLocal,
		    String nombreCualif) throws SAXException 
		    {
		    	// Only a type inside an address_component counts, with that component's long_name.
		    	if (nombreLocal.equals("type") && cadena.toString().equals("administrative_area_level_2") && provincia != null)
		    	{
		    		    // Exact, case-sensitive comparison.
		    		    if (provincia.equals("Alicante"))
		    		    {
		    		    	this.totalResults = "Alicante"; 	
		    		    }   
		    		    else
		    		    {
		    		    	this.totalResults = "Otro";
		    		    }
		    	}
		    	else
		    	{
			    	if (nombreLocal.equals("long_name"))
			    	{
			    		this.provincia = cadena.toString();   	
			    	}
			    	else if (nombreLocal.equals("address_component"))
			    	{
			    		this.provincia = null;
			    	}
		    	}
		    }
		   }
		
		// Hilo que espera un segundo antes de lanzar la actividad
		private class NuevaTarea extends Thread 
		{
			
		   private Class clase;
		   
		   //Constructor
		   public NuevaTarea(Class clase)
		   {
			   this.clase = clase;
		   }
		   
		   //Ejecucion de la tarea
		   public void run() 
		   {
		       try 
		       {
		           // One-second pause before launching. An interruption is only printed, and the
		           // activity is launched anyway.
		           Thread.sleep(1000);
		       } 
		       catch (InterruptedException e) 
		       {
		           e.printStackTrace();
		       }
		       lanzaractividad(clase);
		   }
		}
}
