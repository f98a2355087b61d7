/*
 * Shows a satellite map centred on the best last-known location. It draws a yellow marker for each
 * user point saved in the private file marcas.txt and an icon marker for each place of each plant
 * listed by AlmacenPlantas. A map tap stores the point in loca and opens RutaDialog. asignarmarca
 * saves and draws a marker at the point stored by the latest tap, unless its text is "cancelar".
 * Tapping the info window of a plant marker opens Ver_Planta with the plant's common name, while
 * user markers open nothing.
 */
package com.jallevio.plantasalicante;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class MapaPlantas extends FragmentActivity implements GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener
{

	private GoogleMap mapa;
	private LatLng loca;
	private Vector<String> almacen;
	/**
	 * Two minutes in milliseconds (120000). A newer fix that is older than the best one by more
	 * than this replaces it regardless of accuracy.
	 */
	private static final long DOS_MINUTOS = 1000 * 60 * 2;
	private Location mejorLocaliz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa_plantas);
		mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mapa.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		//Sacamos las preferencias del GPS
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this); 
	    Boolean esGPS = pref.getBoolean("permitirgps",true);
	    LocationManager manejador = (LocationManager) getSystemService(LOCATION_SERVICE);
		// With GPS allowed, the "tipos" preference picks the providers: "0" is GPS only, "1" is
		// network only and "2" is both. GPS is checked first, so a network fix can then replace
		// it.
		if (esGPS)
		{//Checkeamos las preferencias
			String opcion = pref.getString("tipos", "2");
			//Obtenemos la ultima localizacion conocida por red o por GPS si es posible
			if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER) && (opcion.equals("0") || (opcion.equals("2"))))
			{
				actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			}
			if (manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (opcion.equals("1") || opcion.equals("2")))
			{
				actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			}
			if (mejorLocaliz !=null)
			{
				mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mejorLocaliz.getLatitude(),mejorLocaliz.getLongitude()), 15));
			}
			else
			{
				// No last-known fix came from the chosen providers, so the camera falls back to a
				// fixed point at zoom 15.
				mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.42,0.28), 15));
			}
		}
		else
		{
			// GPS is disallowed, so the camera uses the same fixed point but at zoom 17.
			mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.42,0.28), 17));
		}
		mapa.setMyLocationEnabled(true);
		mapa.getUiSettings().setZoomControlsEnabled(true);
		mapa.getUiSettings().setCompassEnabled(true);
	    mapa.setOnMapClickListener(this);
		loadAllPlants();
		mapa.setOnInfoWindowClickListener(this);
	}

  	/**
  	 * Keeps mejorLocaliz as the preferred fix. A non-null fix replaces it when there is none yet,
  	 * when its accuracy radius is under twice the current one (current 20 m, new 35 m: 35 < 40, so
  	 * it is replaced), or when it is more than DOS_MINUTOS newer.
  	 */
  	private void actualizaMejorLocaliz(Location localiz)
	{
		if (localiz != null && (mejorLocaliz == null || 
		      localiz.getAccuracy() < 2*mejorLocaliz.getAccuracy() || 
		      localiz.getTime() - mejorLocaliz.getTime() > DOS_MINUTOS)) 
		{
			mejorLocaliz = localiz;
		}
	}
	
	@Override
	public void onMapClick(LatLng punto)
	{
		// The tapped point is kept in loca because asignarmarca reads it later; the dialog itself
		// is given no coordinates.
		RutaDialog dialog = new RutaDialog();
		loca = punto;
		dialog.show(getSupportFragmentManager(), "dialogo");	
	}

	/**
	 * Requires loca to have been set by onMapClick. The text "cancelar" adds nothing; any other
	 * text is appended as a line "latitude longitude text" and drawn as a yellow marker titled
	 * with it.
	 */
	public void asignarmarca(String texto)
	{
		if (!texto.equals("cancelar"))
		{
			String fichero = "marcas.txt";
			Double latitude = loca.latitude;
			Double longitude = loca.longitude;
			String textin = latitude+" "+longitude+" "+texto+"\r\n";
			Log.e("Plantas",textin);
			try
			{
				// MODE_APPEND keeps earlier markers in the file. The marker is drawn only after
				// the write and close succeed, so the map shows only points that were saved.
				FileOutputStream fos = openFileOutput(fichero, Context.MODE_PRIVATE | Context.MODE_APPEND);
				try
				{
					fos.write(textin.getBytes());
				}
				finally
				{
					fos.close();
				}
				mapa.addMarker(new MarkerOptions().position(loca).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)).title(texto));
			}
			catch (FileNotFoundException e1)
			{
				Log.e("Plantas Alicante", e1.getMessage(),e1);
			}
			catch (IOException e1) 
			{
				Log.e("Plantas Alicante", e1.getMessage(),e1);
			}
		}
	}

	/**
	 * Draws the user markers from marcas.txt first, then the plant markers. A missing file is only
	 * logged, and plant loading still runs because it comes after the catch blocks.
	 */
	private void loadAllPlants() 
	{
		try 
		{
			String fichero = "marcas.txt";
			FileInputStream fis = openFileInput(fichero);
			if (fis!=null)
			{
				String linea;
				BufferedReader entrada =new BufferedReader(new InputStreamReader(fis));
				do
				{
					linea= entrada.readLine();
					if (linea!=null)
					{
						// Splits at the first two spaces, so the text may itself contain spaces:
						// "38.1 -0.5 Mi sitio" gives pos 4 and pos2 4, so latitude is "38.1",
						// longitude is "-0.5" and the text is "Mi sitio" from index 10.
						int pos = linea.indexOf(" ");
						int pos2 = linea.substring(pos+1).indexOf(" ");
						String latitude = linea.substring(0,pos);
						String longitude = linea.substring(pos+1,pos+1+pos2);
						String textin = linea.substring(pos+2+pos2);
						Double dlatitude = 0.0;
						Double dlongitude = 0.0;
						// A line whose coordinates don't parse is logged and skipped.
						try
						{	
							dlatitude = Double.parseDouble(latitude);
							dlongitude = Double.parseDouble(longitude);
							LatLng lot = new LatLng(dlatitude, dlongitude);
							// User markers get no snippet, which is how onInfoWindowClick tells
							// them apart from plant markers.
							mapa.addMarker(new MarkerOptions().position(lot).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)).title(textin));
						}
						catch (Exception e)
						{
							Log.e("Plantas", e.getMessage(),e);
						}
					}
				}
				while(linea!=null);
				fis.close();
			}
		}
		catch (FileNotFoundException e1) 
		{
			Log.e("Plantas Alicante", e1.getMessage(),e1);
		}
		catch (IOException e1) 
		{
			Log.e("Plantas Alicante", e1.getMessage(),e1);
		}
		// Each record reads "common****scientific;lat,lon,,lat,lon;tipo". For "Pino****Pinus
		// halepensis;38.3,-0.5,,38.4,-0.6;arbol", pos is at the first ';' after the scientific
		// name, the places split on ",," into two pairs, and tipo "arbol" is taken from after the
		// second ';'.
		almacen  = new AlmacenPlantas(this).listaPlantasZonas();
		for (int i=0;i<almacen.size();i++)
		{	
			String aux = almacen.get(i);
			int pos= aux.indexOf(";");
			int pos2= aux.indexOf("****");
			int posfinal = aux.substring(pos+1).indexOf(";");
			String[] unilugares= aux.substring(pos+1,pos+1+posfinal).split(",,");
			String nombre_comun= aux.substring(0, pos2);
			String nombre_cientifico= aux.substring(pos2+4,pos);
			String tipo= aux.substring(pos+2+posfinal);
			Log.e("Plantas","Tipo "+nombre_comun+" "+tipo);
			for (int indice=0;indice<unilugares.length;indice++)
			{
				String[] lugarmirar = unilugares[indice].split(",");
				double latitude;
				double longitude;
				try
				{
					latitude = Double.parseDouble(lugarmirar[0]);
					longitude = Double.parseDouble(lugarmirar[1]);
				}
				catch(Exception e)
				{
					// A place whose pair won't parse, or that has no comma, is skipped instead of
					// being drawn at a default spot.
					continue;
				}
				Bitmap flor = BitmapFactory.decodeResource(this.getResources(),R.drawable.florin);
				Bitmap arbol = BitmapFactory.decodeResource(this.getResources(),R.drawable.arbolin);
				Bitmap hierba = BitmapFactory.decodeResource(this.getResources(),R.drawable.hierba);
				Bitmap mata = BitmapFactory.decodeResource(this.getResources(),R.drawable.mata);
				Bitmap arbusto = BitmapFactory.decodeResource(this.getResources(),R.drawable.arbustin);
				Bitmap plantafinal;
				// The icon depends on tipo: flor, arbol, mata and arbusto each have their own, and
				// any other value gets the hierba icon.
				if (tipo.equals("flor"))
					plantafinal = flor;
				else
				{
					if (tipo.equals("arbol"))
						plantafinal= arbol;
					else
					{
						if (tipo.equals("mata"))
							plantafinal= mata;
						else
						{
							if (tipo.equals("arbusto"))
								plantafinal= arbusto;
							else
								plantafinal= hierba;
						}
					}
				}
				// Plant markers carry the common name as title and the scientific name as snippet.
				mapa.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(plantafinal)).title(nombre_comun).snippet(nombre_cientifico));
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// Only plant markers have a snippet, so tapping a user marker's window does nothing. The
		// title, which is the common name, is sent as the "planta" extra.
		if (marker.getSnippet() != null)
		{
			Intent intent= new Intent(this,Ver_Planta.class);
			intent.putExtra("planta", marker.getTitle());
			startActivity(intent);
		}
	}
}
