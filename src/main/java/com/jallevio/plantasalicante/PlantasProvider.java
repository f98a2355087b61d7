/*
 * Exposes the Plantas table read-only through content URIs under AUTORIDAD: the plantas path lists
 * rows, and plantas followed by one segment selects rows whose nombre_comun equals that segment.
 * query applies the URI filter and then the caller's projection, selection and order; insert,
 * update and delete change nothing and report no change.
 */
package com.jallevio.plantasalicante;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class PlantasProvider extends ContentProvider {
	public static final String AUTORIDAD = "com.jallevio.plantasalicante";
	public static final String TABLA = "Plantas";
	public static final Uri CONTENT_URI = 
	Uri.parse("content://" + AUTORIDAD + "/plantas");
	public static final int TODOS_LOS_ELEMENTOS = 1;
	public static final int UN_ELEMENTO = 2;
	private static UriMatcher URI_MATCHER = null;
	static {
	URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	URI_MATCHER.addURI(AUTORIDAD, "plantas", TODOS_LOS_ELEMENTOS);
	URI_MATCHER.addURI(AUTORIDAD, "plantas/#", UN_ELEMENTO); 
	// Both patterns map to UN_ELEMENTO, so a numeric segment such as plantas/12 is still matched
	// against nombre_comun as the text 12, not as an _id.
	URI_MATCHER.addURI(AUTORIDAD, "plantas/*", UN_ELEMENTO); 
	}
	private SQLiteDatabase baseDeDatos; 
	@Override
	public boolean onCreate() {
		PlantasSQLiteHelper dbHelper = new PlantasSQLiteHelper(getContext());
		baseDeDatos = dbHelper.getWritableDatabase();
		// Reports failure to the system when the helper yields no open database.
		return (baseDeDatos != null && baseDeDatos.isOpen()) ? true: false;
	}
	@Override
	public int delete(Uri uri, String seleccion, String[] argSeleccion) {
		// No permitimos borrar nada
		return 0;
	}
	@Override
	public String getType(Uri uri) {
	String tipo;
	switch (URI_MATCHER.match(uri)) {
		case TODOS_LOS_ELEMENTOS:
			tipo = "vnd.android.cursor.dir/vnd.com.plantas.planta"; break;
		case UN_ELEMENTO:
			tipo = "vnd.android.cursor.item/vnd.com.plantas.planta"; break;
	default: throw new IllegalArgumentException("URI incorrecta: " + uri);
	}
	return tipo;
	}
	@Override
	public Uri insert(Uri uri, ContentValues valores) {
		// No permitimos insertar nada
		return null;
	}
	@Override
	public Cursor query(Uri uri, String[] proyeccion, String seleccion, 
			String[] argSeleccion, String orden) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TABLA);
		switch (URI_MATCHER.match(uri)) {
			case UN_ELEMENTO:
				// Segment 0 is plantas, so index 1 is the name; appendWhereEscapeString quotes it,
				// and the query builder joins this condition with any caller selection using AND.
				String nombre = uri.getPathSegments().get(1);
				queryBuilder.appendWhere("nombre_comun = ");
				queryBuilder.appendWhereEscapeString(nombre);
				break;
			case TODOS_LOS_ELEMENTOS:
				break;
		default: throw new IllegalArgumentException("URI incorrecta " + uri);
		}
		Cursor c = queryBuilder.query(baseDeDatos, proyeccion, seleccion, 
				argSeleccion, null, null, orden);
		
		return c;
	}
	@Override
	public int update(Uri uri, ContentValues valores, String seleccion, String[] ArgumentosSeleccion) {
		// No permitimos actualizar
		return 0;
	}
}
