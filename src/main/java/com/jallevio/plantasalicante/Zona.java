package com.jallevio.plantasalicante;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;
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
 * Plantas Nativas de la provincia de Alicante.
 * <br>Actividad: Lectura de datos GPS.
 */
public class Zona extends ListActivity implements LocationListener{
    private MiAdaptador miadaptador = new MiAdaptador(this,new Vector<String>(),new Vector<String>(),new Vector<String>(),new Vector<Integer>(),1);
    private LocationManager manejador;
    private Location mejorLocaliz;
    /**
     * 1000*60*2 = 120000 ms, compared against Location times in milliseconds.
     */
    private static int DOS_MINUTOS = 1000*60*2;
    private SharedPreferences pref;
    private Context context;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zona);
		// The list is there from the start, so fixes that arrive after a provider is turned on
		// from the dialog below fill it too.
		setListAdapter(miadaptador);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean esGPS = pref.getBoolean("permitirgps", true);
		// Obtener una referencia al LocationManager
		manejador = (LocationManager) 
				getSystemService(Context.LOCATION_SERVICE);

		// "0" uses GPS only, "1" uses network only, "2" (the default) uses both. Any other value
		// enables neither provider.
		String opcion = pref.getString("tipos", "2");

		if(esGPS && (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) 
				|| manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
			// Obtener la mejor y más reciente localizacion disponible
			if(manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) && (opcion.equals("0")||opcion.equals("2")))
				actualizaMejorLocaliz(
						manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			if(manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (opcion.equals("1")||opcion.equals("2")))
				actualizaMejorLocaliz(
						manejador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}else {
			// No provider is usable: the dialog offers the app or system settings instead.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.missinggpstext)
			       .setTitle(R.string.missinggpstitle);
			builder.setPositiveButton(R.string.preferencias, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	 //En caso de que queriamos usar las preferencias de la aplicación.  
	            		   Intent intent = new Intent(context,Preferencias.class);
	            		   startActivity(intent);
			           }
			       });
			builder.setNeutralButton(R.string.preferenciassistema, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	 //En caso de que queriamos usar las preferencias del sistema.
			        	   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			           }
			       }); 
			builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			               dialog.dismiss();
			           }
			       });
			AlertDialog alerta = builder.create();
			alerta.show();
		}
	}
	
	
	private void activarProveedores(){
		Boolean esGPS = pref.getBoolean("permitirgps", true);
		String opcion = pref.getString("tipos", "2");
		if(esGPS && (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) 
				|| manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
			if(manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) && (opcion.equals("0")||opcion.equals("2"))){
				// GPS updates arrive at most every 20000 ms or 5 m of movement. Network updates
				// arrive at most every 10000 ms or 10 m.
				manejador.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					20000, 5, this);
			}
			if(manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (opcion.equals("1")||opcion.equals("2"))){
				manejador.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					10000, 10, this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activarProveedores();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop while paused. onResume registers the providers again.
		manejador.removeUpdates(this);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Only a fix that is accepted as better recomputes the zone. The last-known fixes read in
		// onCreate do not call nuevaZona.
		if(actualizaMejorLocaliz(location))
			nuevaZona();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		activarProveedores();
	}

	@Override
	public void onProviderEnabled(String provider) {
		activarProveedores();
	}

	@Override
	public void onProviderDisabled(String provider) {
		activarProveedores();
	}

	 /**
	   * @param localiz Nueva localización obtenida 
	   * @return indicador de si hemos obtenido una localización mejor
	   */
		private boolean actualizaMejorLocaliz(Location localiz) {
			boolean esnuevo = false;
			// Accepts a fix if there is no previous one, if its accuracy value is under twice the
			// current one, or if it is more than two minutes newer. With a current accuracy of 10
			// m, a new 19 m fix is accepted and a 20 m one is not. Null is ignored.
			if ((localiz!=null) && (mejorLocaliz == null
					|| (localiz.getAccuracy() < 2*mejorLocaliz.getAccuracy())
					|| (localiz.getTime() - mejorLocaliz.getTime() 
							> DOS_MINUTOS))) {
				mejorLocaliz = localiz;
				esnuevo = true;
			}     
			return esnuevo;
   }
	
	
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
	 * Permite manejar un evento de pulsación sobre un elemento de la lista.
	 * Crea una llamada a la actividad para ver el detalle de la planta.
	 * Se pasa como parámetro la planta.
	 */
	protected void onListItemClick (ListView listView, View vista, 
			int posicion, long id){
		super.onListItemClick(listView, vista, posicion, id);
		Object o = this.getListAdapter().getItem(posicion);
		Intent intent = new Intent(this,Ver_Planta.class);
		// Ver_Planta looks the plant up by this string.
		intent.putExtra("planta", o.toString());
		this.startActivity(intent);
	}
	
	public void vermapa(View v){
		startActivity(new Intent(this, MapaPlantas.class));
	}
	
	private void nuevaZona() {
		String lugar;
		
		TareaGPS tg = new TareaGPS();
		tg.execute(new Integer[] {1});
		try {
			// Waits up to 4 seconds for the place name, and a task still running then is
			// cancelled. Every failure shows "No encontrado".
			lugar = tg.get(4, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			 Log.e("Plantas","Interrumpido el hilo para obtener el sitio");
			 lugar="No encontrado";
		} catch (ExecutionException e){
			 Log.e("Plantas","Excepcion encontrada al obtener el sitio");
			 lugar="No encontrado";
		} catch (TimeoutException e){
			Log.e("Plantas","Fin de Tiempo");
			tg.cancel(true);
			lugar="No encontrado";
		}
		// TareaGPS returns null when offline, on an error, or when no administrative_area_level_4
		// was found.
		if(lugar==null) lugar = "No encontrado";
		TextView nt = (TextView)findViewById(R.id.lazona);
		nt.setText(lugar);
		
		AlmacenPlantas almacenplantas = new AlmacenPlantas(this);
		Vector<String> datos = almacenplantas.listaPlantasZonas();
		Vector<String> nombre_comun = new Vector<String>(); Vector<String> nombre_cientifico = new Vector<String>();
		Vector<Integer> lugares = new Vector<Integer>(); Vector<String> tipo = new Vector<String>();
		// A preference value that does not parse keeps the 10 km default.
		String kilometros = pref.getString("kilometros", "10");
		int distancia = 10;
		try{
			distancia = Integer.parseInt(kilometros);
		} catch(Exception e){}
		for(int i=0;i<datos.size();i++){
			String aux = datos.get(i);
			// Each record has the form "common****scientific;lat,lon,,lat,lon;type". "****" must
			// come before the first ";" and a second ";" must follow, or the substrings below
			// fail.
			int pos = aux.indexOf(";");
			int pos2 = aux.indexOf("****");
			int posfinal = aux.substring(pos+1).indexOf(";");
			// This is a 9000 km sentinel. If no place parses, the plant stays beyond any ordinary
			// radius.
			int distanciacalculada=9000000;
			String[] unilugares = aux.substring(pos+1,pos+1+posfinal).split(",,");
			for(int indice=0;indice<unilugares.length;indice++){
				String[] lugarmirar = unilugares[indice].split(",");
				//Recorrer y buscar la menor distancia (a este lugar). Y recorrer la lista para
				//guardar la distancia y para mostrar
				Location newLoc = new Location ( "gps" );
				double latitude;
				double longitude;
				try{
					latitude = Double.parseDouble(lugarmirar[0]);
					longitude = Double.parseDouble(lugarmirar[1]);
				} catch(Exception e){
					// Skips places with a non-numeric or missing coordinate.
					continue;
				}
				newLoc.setLatitude (latitude);
				newLoc.setLongitude (longitude);
				// Distance in metres, truncated to int. mejorLocaliz is set before nuevaZona is
				// ever called.
				int distanciares = (int)newLoc.distanceTo(mejorLocaliz);
				if(distanciares<distanciacalculada){
					distanciacalculada=distanciares;
				}
			}
			Log.e("Distancia plantas",""+distanciacalculada);
			// The radius is in km, so the default 10 allows up to 10000 m.
			if(distanciacalculada<=distancia*1000){
				nombre_comun.add(aux.substring(0,pos2));
				nombre_cientifico.add(aux.substring(pos2+4,pos));
				// Skips the character right after the second ";".
				tipo.add(aux.substring(pos+2+posfinal));
				lugares.add(distanciacalculada);
			}
		}
		miadaptador.setNombreComun(nombre_comun);miadaptador.setNombreCientifico(nombre_cientifico);
		miadaptador.setDistancias(lugares);miadaptador.setTipo(tipo);
		miadaptador.notifyDataSetChanged();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Cargar el XML
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.config:
			startActivity(new Intent(this,Preferencias.class));
			break;
		case R.id.acercaDe:
			startActivity(new Intent(this,AcercaDe.class));
		break;
		case R.id.mapa:
			startActivity(new Intent(this,MapaPlantas.class));
		break;
		case R.id.usarLupa:
			startActivity(new Intent(this,Camara.class));
		break;
		}
		return true;
	}
	
	/**
	 * Tarea asincrona para obtener el nombre del lugar a partir de la localización.
	 */
	private class TareaGPS extends AsyncTask<Integer, Void, String> {
    	@Override
        protected String doInBackground(Integer... cantidad) {
    		String result=null;
    		try {
    			Boolean hayconexion = verificaConexion(context);
				if(!hayconexion){
					result = null;
				}else{
    			URL url = new URL(pref.getString("servidorgeocodificacion", "https://maps.googleapis.com")+"/maps/api/geocode/xml?latlng="+mejorLocaliz.getLatitude()+","+mejorLocaliz.getLongitude()+"&sensor=true");
				//Fabrica de analizadores SAX
				SAXParserFactory fabrica = SAXParserFactory.newInstance();
				// Los manejadores comparan el nombre local de cada elemento
				fabrica.setNamespaceAware(true);
				//Obtenemos un analizador SAX a través de la factoría
				SAXParser parser = fabrica.newSAXParser();
				//Obtenemos el objeto que gestionará el protocolo SAX
				XMLReader lector = parser.getXMLReader();
				//Instalamos nuestro manejador en el objeto
				ManejadorXML manejadorXML = new ManejadorXML();
				lector.setContentHandler(manejadorXML);
				//Indicamos el documento a analizar
				InputStream flujo = url.openStream();
				try {
					lector.parse(new InputSource(flujo));
				} finally {
					flujo.close();
				}
				
				result=manejadorXML.getTotalResults();
				}
        	} catch (Exception e) {
        	Log.e("Plantas","Excepcion:"+e.getMessage(),e);
				}
        	return result;
    	}
    }
	
	/**
	 *Clase interna para manejar eventos de un documento XML
	 */
	public class ManejadorXML extends DefaultHandler {
		private StringBuilder cadena = new StringBuilder ();
		
		private String provincia;
		private String totalResults;
		
		public String getTotalResults(){return totalResults;}
		
		@Override
		public void startElement(String uri, String nombreLocal, 
				String nombreCualif, Attributes atributos) 
				throws SAXException {
			//Reseteamos el almacén de datos
			cadena.setLength(0);
		}
		
		@Override
		public void characters (char[] ch, int comienzo, int lon) {
			//Lo vamos almacenando
			cadena.append (ch, comienzo, lon);
		}
			
		@Override
		public void endElement(String uri, String nombreLocal, String nombreCualif) 
				throws SAXException {
			// The most recent long_name becomes the result when a following "type" element holds
			// administrative_area_level_4. This relies on long_name coming before type within a
			// component, and the last match wins.
			if (nombreLocal.equals("type") && cadena.toString().equals("administrative_area_level_4"))
				totalResults = provincia;
			else if (nombreLocal.equals("long_name"))
				provincia = cadena.toString();
			}
	}
}
