/*
 * Robolectric tests of the screens reached from the menu: the zone list, the location-settings
 * dialog, the map with saved marks and plants, the mark-naming dialog, camera zoom by swiping, and
 * the credits. Every test starts with a prepared phone and a started MainActivity, so start-up
 * effects are consumed before each check. Saved marks live in the app-private file marcas.txt as
 * one "lat lon name" line per mark, ending in CRLF.
 */
package com.jallevio.plantasalicante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow lets the tests switch providers on and off and push new fixes.
	 */
	private final LocationManager manejador = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void telefono() throws Exception {
		Arranque.prepararTelefono(Arranque.LATITUD, Arranque.LONGITUD);
		// Starting MainActivity here ends its start-up lookup before each test, so later dialog
		// lookups see only the screen under test.
		Arranque.iniciar();
	}

	@Test
	public void zonaMuestraElSitioYLasPlantasCercanasConSuDistancia() throws Exception {
		// The 5 km radius is set before Zona starts, so the list holds only nearby plants: here
		// just one, shown as 4 Km.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("kilometros", "5").commit();
		Zona zona = Robolectric.buildActivity(Zona.class).setup().get();
		// The fix is pushed after setup so Zona's location listener receives it; idle then runs
		// the update on the main looper.
		shadowOf(manejador).simulateLocation(Arranque.situar(Arranque.LATITUD, Arranque.LONGITUD));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alicante", ((TextView) zona.findViewById(R.id.lazona)).getText().toString());
		ListAdapter lista = zona.getListAdapter();
		assertEquals(1, lista.getCount());
		assertEquals("Pino carrasco", lista.getItem(0));
		assertEquals("4 Km", ((TextView) lista.getView(0, null, zona.getListView()).findViewById(R.id.distancia)).getText().toString());
		// Clicking the row must open Ver_Planta with the plant name in the planta extra.
		shadowOf(zona.getListView()).performItemClick(0);
		assertEquals("Pino carrasco", Arranque.abre(Ver_Planta.class).getStringExtra("planta"));
		// The button handler is called directly with a null view and must open the map.
		zona.vermapa(null);
		Arranque.abre(MapaPlantas.class);
	}

	@Test
	public void sinProveedorZonaOfreceLosAjustesDeLaAplicacionYLosDelSistemaYAlVolverMuestraLasPlantas() throws Exception {
		// With both providers off Zona cannot get a position and shows its dialog on creation.
		shadowOf(manejador).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manejador).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<Zona> zona = Robolectric.buildActivity(Zona.class).setup();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		// The same dialog reference is used for both buttons: positive opens the app's
		// Preferencias, neutral opens the system location settings.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Arranque.abre(Preferencias.class);
		dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(manejador).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// After GPS is switched back on, pause and resume let Zona register for updates again, and
		// the pushed fix must then fill the list.
		zona.pause().resume();
		shadowOf(manejador).simulateLocation(Arranque.situar(Arranque.LATITUD, Arranque.LONGITUD));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(zona.get().getListAdapter().getCount() > 0);
	}

	/**
	 * Returns the map held by the activity's map fragment through the synchronous getMap accessor.
	 */
	private static GoogleMap mapa(MapaPlantas actividad) {
		return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void elMapaSeCentraEnLaPosicionYMuestraLasMarcasYLasPlantas() throws Exception {
		// Writes one saved mark before the map opens, in the same CRLF line format the map writes.
		try (FileOutputStream marcas = app.openFileOutput("marcas.txt", Context.MODE_PRIVATE)) {
			marcas.write("38.5 -0.5 Mi huerto\r\n".getBytes());
		}
		GoogleMap mapa = mapa(Robolectric.buildActivity(MapaPlantas.class).setup().get());
		// The camera must start on the last known position at zoom 15.
		assertEquals(Arranque.LATITUD, mapa.getCameraPosition().target.latitude, 0);
		assertEquals(Arranque.LONGITUD, mapa.getCameraPosition().target.longitude, 0);
		assertEquals(15, mapa.getCameraPosition().zoom, 0);
		List<Marker> marcas = mapa.getMarkers();
		// One saved mark plus 18 plant markers. Saved marks are added first, so index 0 is the
		// mark and index 1 the first plant.
		assertEquals(1 + 18, marcas.size());
		assertEquals("Mi huerto", marcas.get(0).getTitle());
		assertEquals(-0.5, marcas.get(0).getPosition().longitude, 0);
		// A plant marker carries the common name as title and the scientific name as snippet.
		assertEquals("Algarrobo", marcas.get(1).getTitle());
		assertEquals("Ceratonia siliqua", marcas.get(1).getSnippet());
		assertEquals(38.40, marcas.get(1).getPosition().latitude, 0);
	}

	@Test
	public void unToqueEnElMapaGuardaYDibujaLaMarcaNombradaYCancelarNoGuardaNada() throws Exception {
		GoogleMap mapa = mapa(Robolectric.buildActivity(MapaPlantas.class).setup().get());
		// Counted first, so the checks hold whatever number of plant markers is drawn.
		int antes = mapa.getMarkers().size();
		File marcas = new File(app.getFilesDir(), "marcas.txt");
		// A map tap opens the naming dialog; idle lets the fragment appear before it is looked up.
		mapa.performMapClick(new LatLng(38.4, -0.45));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's EditText has no id, so it is found by walking the dialog's view tree.
		buscarTexto(dialogo.getWindow().getDecorView()).setText("Olivo");
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting appends "38.4 -0.45 Olivo" with CRLF and adds one marker at the end of the
		// list.
		assertEquals("38.4 -0.45 Olivo\r\n", new String(Files.readAllBytes(marcas.toPath())));
		assertEquals(antes + 1, mapa.getMarkers().size());
		assertEquals("Olivo", mapa.getMarkers().get(antes).getTitle());

		mapa.performMapClick(new LatLng(38.3, -0.4));
		shadowOf(Looper.getMainLooper()).idle();
		dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		buscarTexto(dialogo.getWindow().getDecorView()).setText("Otra");
		// Cancelling must leave both the file and the markers unchanged, even though a name was
		// typed.
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("38.4 -0.45 Olivo\r\n", new String(Files.readAllBytes(marcas.toPath())));
		assertEquals(antes + 1, mapa.getMarkers().size());
	}

	/**
	 * Depth-first search that returns the first EditText found, or null when the tree has none.
	 */
	private static EditText buscarTexto(View vista) {
		if (vista instanceof EditText) return (EditText) vista;
		for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
			EditText texto = buscarTexto(((ViewGroup) vista).getChildAt(i));
			if (texto != null) return texto;
		}
		return null;
	}

	@Test
	public void unToqueEnLaVentanaDeUnaPlantaAbreSuFichaYEnUnaMarcaNada() throws Exception {
		try (FileOutputStream marcas = app.openFileOutput("marcas.txt", Context.MODE_PRIVATE)) {
			marcas.write("38.5 -0.5 Mi huerto\r\n".getBytes());
		}
		GoogleMap mapa = mapa(Robolectric.buildActivity(MapaPlantas.class).setup().get());
		// The saved mark's info window opens nothing, while a plant's window opens its Ver_Planta
		// with the plant name.
		mapa.performInfoWindowClick(mapa.getMarkers().get(0));
		assertNull(shadowOf(app).getNextStartedActivity());
		mapa.performInfoWindowClick(mapa.getMarkers().get(1));
		assertEquals("Algarrobo", Arranque.abre(Ver_Planta.class).getStringExtra("planta"));
	}

	/**
	 * Sends one vertical swipe at x = 100 from y desde to y hasta, lasting 100 ms.
	 */
	private static void deslizar(Camara camara, float desde, float hasta) {
		long ahora = SystemClock.uptimeMillis();
		camara.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 100, desde, 0));
		camara.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 100, MotionEvent.ACTION_UP, 100, hasta, 0));
	}

	@Test
	public void laLupaMuestraLaCamaraYElDedoCambiaElZoomDentroDeSuRango() {
		ActivityController<Camara> lupa = Robolectric.buildActivity(Camara.class).setup();
		Camara camara = lupa.get();
		assertTrue(((FrameLayout) camara.findViewById(R.id.camera_preview)).getChildAt(0) instanceof ShowCamera);
		Camera camera = ReflectionHelpers.getField(camara, "camera");
		// Zoom support and a maximum of 3 are set through the activity's params before any swipe.
		camara.params.set("zoom-supported", "true");
		camara.params.set("max-zoom", "3");
		// With max-zoom 3, a 100 px upward swipe takes zoom from 0 to 2, and a second one leaves
		// it at 2. A 40 px swipe changes nothing. A 100 px downward swipe brings it back to 0, and
		// a second one keeps it at 0.
		deslizar(camara, 300, 200);
		assertEquals(2, camera.getParameters().getZoom());
		assertTrue(shadowOf(camera).isPreviewing());
		deslizar(camara, 300, 200);
		assertEquals(2, camera.getParameters().getZoom());
		deslizar(camara, 300, 260);
		assertEquals(2, camera.getParameters().getZoom());
		deslizar(camara, 200, 300);
		assertEquals(0, camera.getParameters().getZoom());
		deslizar(camara, 200, 300);
		assertEquals(0, camera.getParameters().getZoom());

		// Al volver a la pantalla la cámara se abre de nuevo
		lupa.pause().resume();
		// Pausing must release the old camera, and resuming must open a new one, which is read
		// again from the field.
		assertTrue(shadowOf(camera).isReleased());
		camera = ReflectionHelpers.getField(camara, "camera");
		assertFalse(shadowOf(camera).isReleased());
		// The settings are repeated because the activity now works with a new camera.
		camara.params.set("zoom-supported", "true");
		camara.params.set("max-zoom", "3");
		deslizar(camara, 300, 200);
		assertEquals(2, camera.getParameters().getZoom());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void losCreditosAvanzanConSuMusicaYSeCierranAlSalir() throws Exception {
		// Snapshot of the Timer threads already alive, so only the credits' own timers are
		// counted.
		Set<Thread> antes = Arranque.temporizadoresNuevos(new HashSet<Thread>());
		ActivityController<CreditosActivity> controlador = Robolectric.buildActivity(CreditosActivity.class).setup();
		Creditos creditos = (Creditos) ((ViewGroup) controlador.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(controlador.get(), "musica")).isPlaying());
		assertEquals(0, (int) ReflectionHelpers.getField(creditos, "fase"));
		// fase must move from 0 to 1 on its own once a timer fires; esperar allows up to about 10
		// s.
		Arranque.esperar(() -> (int) ReflectionHelpers.getField(creditos, "fase") == 1);
		assertEquals(1, (int) ReflectionHelpers.getField(creditos, "fase"));
		// Pausing finishes the activity, yet both timers stay alive until stop and destroy, after
		// which they must all end.
		controlador.pause();
		assertTrue(controlador.get().isFinishing());
		assertEquals(2, Arranque.temporizadoresNuevos(antes).size());
		controlador.stop().destroy();
		Arranque.esperar(() -> Arranque.temporizadoresNuevos(antes).isEmpty());
		assertEquals(0, Arranque.temporizadoresNuevos(antes).size());
	}
}
