/*
 * Robolectric tests of the plant data and the screens that show it: the alphabetical index, the
 * plant sheet with its server photo and per-field toggles, the identification key, the preferences
 * screen and the content provider. They expect the bundled data to hold nine plants. They also
 * expect the local server to have a photo for Romero but none for Tomillo.
 */
package com.jallevio.plantasalicante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlantasTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Paired with VISTAS by index: CLAVES[i] is the boolean preference that shows or hides
	 * VISTAS[i] on the sheet. Adding a sheet field means adding its key and its view at the same
	 * position.
	 */
	private static final String[] CLAVES = {"fotoplanta", "nombrecomun", "nombrecientifico", "familiaplanta", "floracionplanta",
			"distribucionplanta", "ecologiaplanta", "alturaplanta", "biotipoplanta", "abundanciaplanta", "uicnplanta", "descripcionplanta"};
	private static final int[] VISTAS = {R.id.imagenplanta, R.id.nombre_comun, R.id.nombre_cientifico, R.id.familia, R.id.floracion,
			R.id.distribucion, R.id.ecologia, R.id.altura, R.id.biotipo, R.id.abundancia, R.id.uicn, R.id.descripcion};

	/**
	 * Kept so a test can click the menu buttons of the activity started in telefono.
	 */
	private MainActivity inicio;

	@Before
	public void telefono() throws Exception {
		Arranque.prepararTelefono(Arranque.LATITUD, Arranque.LONGITUD);
		inicio = Arranque.iniciar();
	}

	/**
	 * Builds and resumes a Ver_Planta from the given intent, whose planta extra names the plant.
	 */
	private Ver_Planta ficha(Intent intent) {
		return Robolectric.buildActivity(Ver_Planta.class, intent).setup().get();
	}

	private static String texto(android.app.Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	@Test
	public void elIndiceListaLasPlantasPorNombreComunYAbreSuFicha() throws Exception {
		Indice indice = Robolectric.buildActivity(Indice.class).setup().get();
		ListAdapter lista = indice.getListAdapter();
		List<String> nombres = new ArrayList<String>();
		// The items are plain strings holding the common name, expected in alphabetical order.
		for (int i = 0; i < lista.getCount(); i++) nombres.add((String) lista.getItem(i));
		assertEquals(Arrays.asList("Algarrobo", "Azucena de mar", "Carrasca", "Esparto", "Lentisco", "Palmito", "Pino carrasco",
				"Romero", "Tomillo"), nombres);
		View fila = lista.getView(0, null, indice.getListView());
		// Row 0 shows the scientific name as subtitle and the arbolin drawable as icon.
		assertEquals("Ceratonia siliqua", ((TextView) fila.findViewById(R.id.subtitulo)).getText().toString());
		assertEquals(R.drawable.arbolin, shadowOf(((ImageView) fila.findViewById(R.id.icono)).getDrawable()).getCreatedFromResId());

		// Position 7 is Romero in the list above.
		shadowOf(indice.getListView()).performItemClick(7);
		Ver_Planta ficha = ficha(Arranque.abre(Ver_Planta.class));
		assertEquals("NOMBRE COMUN: Romero", texto(ficha, R.id.nombre_comun));
		assertEquals("NOMBRE CIENTIFICO: Rosmarinus officinalis", texto(ficha, R.id.nombre_cientifico));
		assertEquals("FAMILIA: Lamiaceae", texto(ficha, R.id.familia));
		assertEquals("UICN: Preocupación menor (LC)", texto(ficha, R.id.uicn));

		((ViewGroup) indice.getListView().getParent()).getChildAt(1).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void laFichaMuestraLaFotoDelServidorYLaOcultaSiNoHay() {
		// Romero's photo loads 160 px wide and stays visible, while Tomillo has no photo, so its
		// image view is GONE.
		ImageView foto = (ImageView) ficha(new Intent(app, Ver_Planta.class).putExtra("planta", "Romero")).findViewById(R.id.imagenplanta);
		assertEquals(View.VISIBLE, foto.getVisibility());
		assertEquals(160, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
		foto = (ImageView) ficha(new Intent(app, Ver_Planta.class).putExtra("planta", "Tomillo")).findViewById(R.id.imagenplanta);
		assertEquals(View.GONE, foto.getVisibility());
	}

	@Test
	public void laFichaOcultaCadaCampoCuyoInterruptorEstaApagado() {
		for (int i = 0; i < CLAVES.length; i++) {
			// In each round every toggle is on except CLAVES[i], and then only VISTAS[i] may be
			// GONE. For example, i = 1 turns off nombrecomun, and only nombre_comun is hidden.
			for (int k = 0; k < CLAVES.length; k++) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CLAVES[k], k != i).commit();
			// A new sheet is built after each change so that it reads the new toggles.
			Ver_Planta ficha = ficha(new Intent(app, Ver_Planta.class).putExtra("planta", "Romero"));
			for (int j = 0; j < VISTAS.length; j++) {
				assertEquals(CLAVES[i] + " / " + j, i == j ? View.GONE : View.VISIBLE, ficha.findViewById(VISTAS[j]).getVisibility());
			}
		}
	}

	@Test
	public void laClaveLlevaDeLaPrimeraPreguntaAUnaPlanta() throws Exception {
		Clave clave = Robolectric.buildActivity(Clave.class).setup().get();
		// The first question offers only three options, so the fourth is hidden.
		assertTrue(texto(clave, R.id.opcion1).startsWith("Árbol"));
		assertEquals(View.GONE, clave.findViewById(R.id.opcion4).getVisibility());
		// Each answer starts a new Clave carrying the next question number; option 2 of question 1
		// leads to question 2.
		clave.findViewById(R.id.opcion2).performClick();
		Intent siguiente = Arranque.abre(Clave.class);
		assertEquals(2, siguiente.getIntExtra("numpregunta", -1));
		clave = Robolectric.buildActivity(Clave.class, siguiente).setup().get();
		clave.findViewById(R.id.opcion3).performClick();
		clave = Robolectric.buildActivity(Clave.class, Arranque.abre(Clave.class)).setup().get();
		assertTrue(texto(clave, R.id.opcion1).startsWith("Hojas lineares"));
		// Here option 1 reaches a plant, so it opens Romero's sheet instead of another question.
		clave.findViewById(R.id.opcion1).performClick();
		assertEquals("NOMBRE COMUN: Romero", texto(ficha(Arranque.abre(Ver_Planta.class)), R.id.nombre_comun));
		// The handler is called directly with a null view and must open the camera.
		clave.goLupa(null);
		Arranque.abre(Camara.class);
	}

	@Test
	public void lasPreferenciasTienenCadaClaveConSuValorYLaFichaLasLee() throws Exception {
		// Clearing first means the values checked below are the defaults stored once the
		// preferences screen is opened.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		inicio.findViewById(R.id.button5).performClick();
		Preferencias preferencias = Robolectric.buildActivity(Preferencias.class, Arranque.abre(Preferencias.class)).setup().get();
		Map<String, Object> valores = new HashMap<String, Object>();
		for (String clave : CLAVES) valores.put(clave, true);
		for (String clave : new String[] {"permitirgps", "musica", "sonido", "serviciogps"}) valores.put(clave, true);
		valores.put("tipos", "2");
		valores.put("ubicar", "1440");
		valores.put("avisozonatiempo", "60");
		valores.put("kilometrosdiferencia", "10");
		valores.put("kilometros", "10");
		valores.put("servidorgeocodificacion", "https://maps.googleapis.com");
		valores.put("servidorfotos", "http://www.plantas-server.example");
		valores.put("servidoractualizacion", "http://www.plantas-actualizaciones.example");
		// getAll must match exactly, so any added, removed or retyped key fails; the list values
		// are stored as strings.
		assertEquals(valores, PreferenceManager.getDefaultSharedPreferences(app).getAll());

		ListView lista = preferencias.getListView();
		for (int i = 0; i < lista.getCount(); i++) {
			// The nombrecomun row is found by identity because its position depends on the XML.
			// Clicking it flips the stored value from true to false.
			if (lista.getItemAtPosition(i) == preferencias.findPreference("nombrecomun")) shadowOf(lista).performItemClick(i);
		}
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("nombrecomun", true));
		Ver_Planta ficha = ficha(new Intent(app, Ver_Planta.class).putExtra("planta", "Romero"));
		assertEquals(View.GONE, ficha.findViewById(R.id.nombre_comun).getVisibility());
	}

	@Test
	public void elProveedorDaTodasLasPlantasOUnaPorSuNombreYNoCambiaNada() {
		ContentResolver resolver = app.getContentResolver();
		// With no projection or selection the query returns all nine rows.
		Cursor todas = resolver.query(PlantasProvider.CONTENT_URI, null, null, null, null);
		assertEquals(9, todas.getCount());
		// A path segment after the base URI is matched as the common name, and an unknown name
		// gives an empty cursor.
		Cursor una = resolver.query(Uri.withAppendedPath(PlantasProvider.CONTENT_URI, "Pino carrasco"), null, null, null, null);
		assertTrue(una.moveToFirst());
		assertEquals(1, una.getCount());
		assertEquals("Pinus halepensis", una.getString(una.getColumnIndex("nombre_cientifico")));
		assertEquals(0, resolver.query(Uri.withAppendedPath(PlantasProvider.CONTENT_URI, "Ortiga"), null, null, null, null).getCount());
		assertEquals("vnd.android.cursor.dir/vnd.com.plantas.planta", resolver.getType(PlantasProvider.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.com.plantas.planta", resolver.getType(Uri.withAppendedPath(PlantasProvider.CONTENT_URI, "Romero")));
		// A path the provider does not know makes getType throw IllegalArgumentException with a
		// message.
		try {
			resolver.getType(Uri.parse("content://com.jallevio.plantasalicante/otras"));
			fail();
		} catch (IllegalArgumentException e) {
			assertNotNull(e.getMessage());
		}
		// Insert returns null and delete reports zero rows, and afterwards the count is still
		// nine.
		assertEquals(null, resolver.insert(PlantasProvider.CONTENT_URI, null));
		assertEquals(0, resolver.delete(PlantasProvider.CONTENT_URI, null, null));
		assertEquals(9, resolver.query(PlantasProvider.CONTENT_URI, null, null, null, null).getCount());
	}
}
