/*
 * Creates and versions the local plant database. On first open it builds the Plantas table and
 * fills it by running the datosplantas resource through PlantasClaveSQL.leerDatos. Any version
 * change throws everything away and repeats that same load.
 */
package com.jallevio.plantasalicante;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base de datos "plantas" con la tabla Plantas, cargada desde el recurso datosplantas
 * (una sentencia SQL por línea).
 */
public class PlantasSQLiteHelper extends SQLiteOpenHelper {
	String sqlCreate = "CREATE TABLE Plantas (_id INTEGER PRIMARY KEY, " +
			" nombre_comun TEXT, nombre_cientifico TEXT, tipo TEXT, lugares TEXT, " +
			" familia TEXT, floracion TEXT, distribucion TEXT, ecologia TEXT, altura TEXT, " +
			" biotipo TEXT, abundancia TEXT, uicn TEXT, descripcion TEXT)";

	private final Context context;

	public PlantasSQLiteHelper(Context context){
		super(context, "plantas", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has to exist before leerDatos runs, because the statements it loads are
		// applied to Plantas right after.
		db.execSQL(sqlCreate);
		PlantasClaveSQL.leerDatos(context, db, R.raw.datosplantas);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped rather than migrated, so after an upgrade the rows come only from
		// the resource.
		db.execSQL("DROP TABLE IF EXISTS Plantas");
		onCreate(db);
	}
}
