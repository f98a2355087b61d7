/*
 * Test-side harness that fakes the phone under Robolectric and drives the app. prepararTelefono
 * must run before iniciar, so that location, storage, media and server preferences are in place
 * when MainActivity starts. iniciar, abre and esperar then pump the main looper until the app
 * settles. One ServidorLocal is created per JVM and reused by every test class. main runs only the
 * arrancar test through JUnit and exits with its status.
 */
package com.jallevio.plantasalicante;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import servidor.ServidorLocal;

/**
 * El arranque de la aplicación en Robolectric, que hace de teléfono (no es parte de las pruebas).
 * Hace la parte del teléfono: una última posición conocida (la ciudad de Alicante, o la latitud y
 * longitud que se le den), red, almacenamiento externo montado y datos de los sonidos para
 * MediaPlayer; arranca el servidor local de stubs/ y le apunta
 * las direcciones de las preferencias. Luego abre MainActivity como el lanzador, imprime lo que
 * muestra la pantalla y las actividades que la aplicación abre, y guarda la pantalla en
 * target/pantalla.png. Las pruebas preparan el teléfono con estos mismos métodos.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	/**
	 * Default position used by arrancar and by the prepararTelefono call in every test class.
	 */
	static final double LATITUD = 38.3452, LONGITUD = -0.4810;
	/**
	 * Static, so the server started by the first prepararTelefono is reused by later tests in the
	 * same JVM instead of starting another.
	 */
	private static ServidorLocal servidor;

	public static void main(String[] args) {
		// Exactly two arguments are read as latitude and longitude; any other count keeps the
		// defaults. They travel as system properties because JUnitCore creates the test instance
		// itself.
		if (args.length == 2) {
			System.setProperty("arranque.latitud", args[0]);
			System.setProperty("arranque.longitud", args[1]);
		}
		// Los gráficos nativos de Robolectric, que pintan la pantalla de verdad, donde tiene su biblioteca
		String arquitectura = System.getProperty("os.arch").replace("amd64", "x86_64");
		// Without the library the default graphics mode is kept, and arrancar then skips the
		// screenshot.
		if (Arranque.class.getResource("/native/linux/" + arquitectura + "/librobolectric-nativeruntime.so") != null) {
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		}
		// The exit status is 0 only when the run had no failures, so a calling script can check
		// it.
		Result resultado = JUnitCore.runClasses(Arranque.class);
		resultado.getFailures().forEach(fallo -> System.out.println(fallo.getTrace()));
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void arrancar() throws Exception {
		// Falls back to the constants when main set nothing. An unparsable property throws
		// NumberFormatException and fails the test.
		prepararTelefono(Double.parseDouble(System.getProperty("arranque.latitud", "" + LATITUD)),
				Double.parseDouble(System.getProperty("arranque.longitud", "" + LONGITUD)));
		Activity inicio = iniciar();
		System.out.println("Pantalla: " + inicio.getClass().getSimpleName());
		imprimir(inicio.getWindow().getDecorView());
		Intent siguiente;
		// Drains every activity the app asked to start and prints each short class name, so the
		// queue ends empty.
		while ((siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("Abre: " + siguiente.getComponent().getShortClassName());
		}
		// Returns before drawing when main did not switch on native graphics, as when the class
		// runs as an ordinary test.
		if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
		View pantalla = inicio.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// The target directory must already exist relative to the working directory, or
		// FileOutputStream throws and the test fails.
		try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Imagen: target/pantalla.png");
	}

	static void prepararTelefono(double latitud, double longitud) throws IOException {
		// Reports external storage as mounted, so the app's storage checks pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source gets an empty MediaInfo, so MediaPlayer can prepare whatever sound the
		// app passes instead of failing on unknown data.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
		situar(latitud, longitud);
		if (servidor == null) servidor = new ServidorLocal(new File("stubs/servidor"), 0);
		Application app = RuntimeEnvironment.getApplication();
		// All three server preferences point at the same local server, so geocoding, photo and
		// update requests are answered from the files under stubs. commit writes synchronously,
		// before any activity reads the values.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("servidorgeocodificacion", servidor.getDireccion())
				.putString("servidorfotos", servidor.getDireccion())
				.putString("servidoractualizacion", servidor.getDireccion()).commit();
	}

	static Location situar(double latitud, double longitud) {
		// Builds a GPS fix stamped with the current time and 10 m accuracy and registers it as the
		// last known GPS position. It is returned so tests can also push it through
		// simulateLocation.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitud);
		fix.setLongitude(longitud);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		LocationManager manejador = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manejador).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return fix;
	}

	// MainActivity abierta por el lanzador, tras la búsqueda del sitio
	static MainActivity iniciar() throws InterruptedException {
		// Uses the manifest's launch intent so the activity starts as the launcher would start it;
		// setup runs create, start and resume.
		Application app = RuntimeEnvironment.getApplication();
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
		// Waits up to about ten seconds until no dialog is showing, which marks the end of the
		// place lookup.
		esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return inicio;
	}

	// La siguiente actividad que abre la aplicación, que ha de ser de esa clase
	static Intent abre(Class<?> pantalla) throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Peeks so the wait does not consume the intent. If nothing appears in time,
		// getNextStartedActivity returns null and the assert fails with a null class name.
		esperar(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		assertEquals(pantalla.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	// Los hilos de java.util.Timer que siguen vivos y no estaban en antes
	static Set<Thread> temporizadoresNuevos(Set<Thread> antes) {
		// Finds java.util.Timer threads by their default "Timer-" name prefix; a timer created
		// with its own name is not counted.
		Set<Thread> hilos = new HashSet<Thread>();
		for (Thread hilo : Thread.getAllStackTraces().keySet()) {
			if (hilo.getName().startsWith("Timer-") && !antes.contains(hilo)) hilos.add(hilo);
		}
		return hilos;
	}

	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// Polls up to 200 times, sleeping 50 ms and then running pending main-looper tasks, so it
		// waits at most about 10 s. It returns silently when time runs out and leaves the report
		// to the caller's assert.
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void imprimir(View vista) {
		// A view that is not VISIBLE is skipped together with all its children, so only what the
		// user could see is printed.
		if (vista.getVisibility() != View.VISIBLE) return;
		// Buttons and other TextView subclasses are printed too, each under its own class name.
		if (vista instanceof TextView) System.out.println("  " + vista.getClass().getSimpleName() + ": " + ((TextView) vista).getText());
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
		}
	}
}
