/*
 * Robolectric tests of the two background services, ServicioActualizacion and ServicioZonaPlantas,
 * started through ServiceController and judged by their effects: the notifications in the shadow
 * NotificationManager, the text files in the app's external files folder, and the timer threads
 * counted by Arranque.temporizadoresNuevos. Every test begins from Arranque.prepararTelefono at
 * Arranque.LATITUD and LONGITUD. The services answer later, so each test polls its condition with
 * Arranque.esperar before asserting it. The zone tests steer the service through the default
 * shared preferences serviciogps and servidorgeocodificacion, and they restore each value they
 * change.
 */
package com.jallevio.plantasalicante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiciosTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow's size() counts the notifications currently posted, which is what the update and
	 * zone tests check.
	 */
	private final NotificationManager avisos = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void telefono() throws Exception {
		Arranque.prepararTelefono(Arranque.LATITUD, Arranque.LONGITUD);
	}

	/**
	 * Builds the path of a file that the services write in the app's folder on external storage,
	 * so the path follows the storage directory that Robolectric reports.
	 */
	private static File fichero(String nombre) {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.jallevio.plantasalicante/files/" + nombre);
	}

	@Test
	public void laActualizacionAvisaDeUnaVersionPublicadaMasNuevaYGuardaLaHora() throws Exception {
		Robolectric.buildService(ServicioActualizacion.class).create().startCommand(0, 1);
		Arranque.esperar(() -> shadowOf(avisos).size() == 1);
		assertEquals("Actualización Disponible", shadowOf(avisos.getActiveNotifications()[0].getNotification()).getContentTitle());
		// The saved time must be six colon-joined numbers, such as 2000:1:1:0:0:0, which is the
		// form comprobarZona also writes.
		assertTrue(new String(Files.readAllBytes(fichero("tiemposervicio.txt").toPath())).matches("\\d+(:\\d+){5}"));
	}

	@Test
	public void laActualizacionQuitaElAvisoSiLaVersionPublicadaNoEsMasNueva() throws Exception {
		// With versionName 1.1 installed, the published version must not count as newer, so the
		// service has to cancel the notification posted just before.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		avisos.notify(1, new Notification());
		Robolectric.buildService(ServicioActualizacion.class).create().startCommand(0, 1);
		Arranque.esperar(() -> shadowOf(avisos).size() == 0);
		assertEquals(0, shadowOf(avisos).size());
	}

	@Test
	public void cadaServicioLlevaUnSoloTemporizadorQueParaConElYNingunoSinTarjeta() throws Exception {
		// The set returned here is the baseline that the later calls receive, so the counts below
		// are only of timer threads added since this point.
		Set<Thread> antes = Arranque.temporizadoresNuevos(new HashSet<Thread>());
		ServiceController<ServicioActualizacion> actualizacion = Robolectric.buildService(ServicioActualizacion.class).create();
		// Two start commands per service must still leave exactly two timers in all, one per
		// service rather than one per command.
		actualizacion.startCommand(0, 1).startCommand(0, 2);
		ServiceController<ServicioZonaPlantas> zona = Robolectric.buildService(ServicioZonaPlantas.class).create();
		zona.startCommand(0, 1).startCommand(0, 2);
		Arranque.esperar(() -> Arranque.temporizadoresNuevos(antes).size() == 2);
		assertEquals(2, Arranque.temporizadoresNuevos(antes).size());
		// Turning serviciogps off and sending one more command must stop the zone timer, and
		// destroy must stop the update timer, leaving none.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("serviciogps", false).commit();
		zona.startCommand(0, 3);
		actualizacion.destroy();
		Arranque.esperar(() -> Arranque.temporizadoresNuevos(antes).isEmpty());
		assertEquals(0, Arranque.temporizadoresNuevos(antes).size());

		// With serviciogps back on, unmounted storage alone must keep both services from starting
		// a timer, although both still return START_STICKY.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("serviciogps", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(Service.START_STICKY, Robolectric.buildService(ServicioActualizacion.class).create().get().onStartCommand(null, 0, 1));
		assertEquals(Service.START_STICKY, Robolectric.buildService(ServicioZonaPlantas.class).create().get().onStartCommand(null, 0, 1));
		assertEquals(0, Arranque.temporizadoresNuevos(antes).size());
	}

	// El primer renglón del fichero es la hora de la última comprobación; se atrasa para no esperar el intervalo
	private static List<String> comprobarZona(double latitud, double longitud) throws Exception {
		File zona = fichero("zonaservicio.txt");
		if (zona.exists()) {
			List<String> renglones = Files.readAllLines(zona.toPath());
			// Keeps the stored position and place as lines two and three; a file with fewer than
			// three lines makes get throw here.
			Files.write(zona.toPath(), ("2000:1:1:0:0:0\r\n" + renglones.get(1) + "\r\n" + renglones.get(2)).getBytes());
		}
		Arranque.situar(latitud, longitud);
		Robolectric.buildService(ServicioZonaPlantas.class).create().startCommand(0, 1);
		// The check is done once the file again has three lines and its first no longer holds the
		// backdated 2000 time; read errors while the file is being written count as not yet done.
		Arranque.esperar(() -> {
			try {
				List<String> renglones = Files.readAllLines(zona.toPath());
				return renglones.size() == 3 && !renglones.get(0).startsWith("2000:");
			} catch (Exception e) {
				return false;
			}
		});
		return Files.readAllLines(zona.toPath());
	}

	@Test
	public void laZonaAvisaLejosEnOtroSitioYNoCerca() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("serviciogps", false).commit();
		// With serviciogps off, the zone service asks not to be restarted.
		assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(ServicioZonaPlantas.class).create().get().onStartCommand(null, 0, 1));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("serviciogps", true).commit();

		assertEquals("Alicante", comprobarZona(Arranque.LATITUD, Arranque.LONGITUD).get(2));
		// Cerca, sin respuesta del servicio de geocodificación, el sitio guardado sigue
		String geocodificacion = PreferenceManager.getDefaultSharedPreferences(app).getString("servidorgeocodificacion", null);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("servidorgeocodificacion", geocodificacion + "/nada").commit();
		assertEquals("Alicante", comprobarZona(38.35, -0.48).get(2));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("servidorgeocodificacion", geocodificacion).commit();
		// A point this close keeps the stored position, written as latitude and longitude joined
		// by a space, and posts no notification.
		List<String> cerca = comprobarZona(38.36, -0.47);
		assertEquals(Arranque.LATITUD + " " + Arranque.LONGITUD, cerca.get(1));
		assertEquals(0, shadowOf(avisos).size());
		// A point far enough away replaces the stored position and place and posts the
		// notification that names the new place.
		List<String> lejos = comprobarZona(38.2669, -0.6983);
		Arranque.esperar(() -> shadowOf(avisos).size() == 1);
		assertEquals("Plantas en Elche", shadowOf(avisos.getActiveNotifications()[0].getNotification()).getContentTitle());
		assertEquals("38.2669 -0.6983", lejos.get(1));
		assertEquals("Elche", lejos.get(2));
	}
}
