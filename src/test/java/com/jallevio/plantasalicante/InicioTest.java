/*
 * Robolectric tests of the launch screen, each starting from a phone prepared by Arranque. They
 * check what MainActivity does at start-up: music, the province check on the position, the GPS
 * permission, and starting the services on launch and on boot. They also check that the menu
 * buttons and the options menu open their screens. The private fields musica and sP are read by
 * reflection, so renaming them in MainActivity breaks these tests.
 */
package com.jallevio.plantasalicante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * Robolectric application of the current test, taken anew for each test instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void telefono() throws Exception {
		// Runs before each test, so location, media and server preferences exist before any
		// activity starts.
		Arranque.prepararTelefono(Arranque.LATITUD, Arranque.LONGITUD);
	}

	@Test
	public void cadaBotonDelMenuSuenaSeAnimaYAbreSuPantallaUnSegundoDespues() throws Exception {
		MainActivity inicio = Arranque.iniciar();
		// Music must already be playing as soon as start-up ends.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(inicio, "musica")).isPlaying());
		int[] botones = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
		// Paired with botones by index, so both arrays must keep the same order and length.
		Class<?>[] pantallas = {Clave.class, CreditosActivity.class, Zona.class, Indice.class, Preferencias.class};
		for (int i = 0; i < botones.length; i++) {
			// A click must not open its screen at once. First no activity is queued and an
			// animation is set; then abre waits for the delayed start and checks its class.
			inicio.findViewById(botones[i]).performClick();
			assertNull(shadowOf(app).getNextStartedActivity());
			assertNotNull(inicio.findViewById(botones[i]).getAnimation());
			Arranque.abre(pantallas[i]);
		}
		SoundPool sonido = ReflectionHelpers.getField(inicio, "sP");
		// Checks that the click sound was played at least once across the five clicks.
		assertTrue(shadowOf(sonido).wasResourcePlayed(R.raw.botonclick));

		// A second instance checks the lifecycle. Pausing releases the music player, leaving it in
		// the END state. Resuming creates a new playing player, which is why the field is read
		// again.
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer musica = ReflectionHelpers.getField(menu.get(), "musica");
		menu.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(musica).getState());
		menu.resume();
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(menu.get(), "musica")).isPlaying());
	}

	@Test
	public void fueraDeLaProvinciaAbreNoAlicanteYDentroOSinProvinciaNada() throws Exception {
		// At the default position no activity may be started.
		Arranque.iniciar();
		assertNull(shadowOf(app).getNextStartedActivity());
		// A position outside the province must lead to NoAlicante.
		Arranque.situar(39.4699, -0.3763);
		Arranque.iniciar();
		Arranque.abre(NoAlicante.class);
		// En el mar el servicio no da provincia: el menú sigue ahí
		Arranque.situar(38.42, 0.28);
		MainActivity inicio = Arranque.iniciar();
		// With no province known nothing is opened, and the menu still answers clicks.
		assertNull(shadowOf(app).getNextStartedActivity());
		inicio.findViewById(R.id.button4).performClick();
		Arranque.abre(Indice.class);
	}

	@Test
	public void sinGpsPermitidoAbreGpsDesactivado() throws Exception {
		// With permitirgps off before start-up, the app goes to GPS_Desactivado instead of staying
		// on the menu.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("permitirgps", false).commit();
		Arranque.iniciar();
		Arranque.abre(GPS_Desactivado.class);
	}

	@Test
	public void losServiciosArrancanAlInicioYAlEncenderElTelefono() throws Exception {
		// Compared as sets because the two services may start in either order.
		HashSet<String> servicios = new HashSet<String>(Arrays.asList(ServicioActualizacion.class.getName(), ServicioZonaPlantas.class.getName()));
		Arranque.iniciar();
		assertEquals(servicios, new HashSet<String>(Arrays.asList(shadowOf(app).getNextStartedService().getComponent().getClassName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName())));
		// The boot broadcast must start both services again. The earlier starts were already
		// drained, so the wait ends when two new ones are queued.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Arranque.esperar(() -> shadowOf(app).getAllStartedServices().size() == 2);
		assertEquals(servicios, new HashSet<String>(Arrays.asList(shadowOf(app).getNextStartedService().getComponent().getClassName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName())));
	}

	@Test
	public void elMenuDeOpcionesAbreSusPantallas() throws Exception {
		Arranque.iniciar();
		int[] opciones = {R.id.config, R.id.acercaDe, R.id.mapa, R.id.usarLupa};
		Class<?>[] pantallas = {Preferencias.class, AcercaDe.class, MapaPlantas.class, Camara.class};
		// The same four options must work from each of these activities. Each activity inflates
		// its own options menu into a PopupMenu's menu, and every item is selected in turn.
		for (Class<? extends Activity> clase : Arrays.asList(MainActivity.class, Clave.class, Indice.class, Zona.class)) {
			Activity actividad = Robolectric.buildActivity(clase).setup().get();
			Menu menu = new PopupMenu(actividad, null).getMenu();
			assertTrue(actividad.onCreateOptionsMenu(menu));
			for (int i = 0; i < opciones.length; i++) {
				actividad.onOptionsItemSelected(menu.findItem(opciones[i]));
				Arranque.abre(pantallas[i]);
			}
		}
	}

	@Test
	public void acercaDeMuestraLaAplicacion() {
		AcercaDe acercaDe = Robolectric.buildActivity(AcercaDe.class).setup().get();
		// The first child of the content view is expected to be the TextView holding the
		// application text.
		TextView texto = (TextView) ((ViewGroup) acercaDe.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(texto.getText().toString().startsWith("Plantas Alicante"));
	}
}
