/*
 * Feeds a list view from parallel vectors of common name, scientific name, type and optionally
 * distance, all indexed by row position. The row count comes from the common-name vector, so the
 * other vectors must be at least as long. opcion 0 uses the elemento_lista row layout and any
 * other value uses elemento_lista_zona. Only opcion 1 also fills a distance field, so it needs the
 * distances constructor or setDistancias.
 */
package com.jallevio.plantasalicante;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class MiAdaptador extends BaseAdapter 
{
	
	//Declaracion de variables	
	private final Activity actividad;
	private Vector<String> nombre_comun;
	private Vector<String> nombre_cientifico;
	private Vector<Integer> distancias;
	private Vector<String> tipo;
	private int opcion;
	
	//Constructor sin distancias
	public MiAdaptador(Activity actividad,Vector<String> nombre_comun,Vector<String> nombre_cientifico,Vector<String> tipo, int opcion)
	{
		super();
		this.actividad = actividad;
		this.nombre_comun = nombre_comun;
		this.nombre_cientifico = nombre_cientifico;
		this.opcion = opcion;
		// Distances are left null here, so this constructor suits only opcion values other than 1,
		// which never read them.
		this.distancias = null;
		this.tipo = tipo;
	}
	
	//Constructor con distancias
	public MiAdaptador(Activity actividad,Vector<String> nombre_comun,Vector<String> nombre_cientifico,Vector<String> tipo,Vector<Integer> distancias, int opcion)
	{
		super();
		this.actividad = actividad;
		this.nombre_comun = nombre_comun;
		this.nombre_cientifico = nombre_cientifico;
		this.opcion = opcion;
		this.distancias = distancias;
		this.tipo = tipo;
	}
	
	//Metodos sobrescritos
	@Override
	public int getCount() 
	{
		return nombre_comun.size();
	}

	@Override
	public Object getItem(int posicion) 
	{
		return nombre_comun.elementAt(posicion);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the row position and is not tied to the plant.
		return position;
	}

	/*
	 * Constructor de las vistas
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//Creamos un nuevo view
		LayoutInflater inflater = actividad.getLayoutInflater();
		// convertView is not reused; a fresh row is inflated on every call.
		View view;
		if (opcion == 0)
		{
			view = inflater.inflate(R.layout.elemento_lista, null, true); 
		}
		else
		{
			view = inflater.inflate(R.layout.elemento_lista_zona, null, true); 
		}
		
		//Creamos el campo Titulo y le asignamos el titulo
		TextView textView = (TextView) view.findViewById(R.id.titulo);
		textView.setText(nombre_comun.elementAt(position));
		
		//Creamos el campo Subtitulo y le asignamos el subtitulo
		TextView textView2 = (TextView) view.findViewById(R.id.subtitulo);
		textView2.setText(nombre_cientifico.elementAt(position));
		
		ImageView imageView = (ImageView) view.findViewById(R.id.icono);
		// The icon depends on type: flor, arbusto, hierba and arbol each have their own, and any
		// other value gets the mata icon.
		if (tipo.elementAt(position).equals("flor"))
		{
			imageView.setImageResource(R.drawable.florin);
		}
		else
		{
			if (tipo.elementAt(position).equals("arbusto"))
			{
				imageView.setImageResource(R.drawable.arbustin);
			}
			else
			{
				if (tipo.elementAt(position).equals("hierba"))
				{
					imageView.setImageResource(R.drawable.hierba);
				}
				else
				{
					if (tipo.elementAt(position).equals("arbol"))
					{
						imageView.setImageResource(R.drawable.arbolin);
					}
					else
					{
						imageView.setImageResource(R.drawable.mata);
					}
				}
			}
		}
		
		//Con la opcion 1 mostramos tambien la distancia
		if(opcion == 1)
		{
			TextView textView3 = (TextView) view.findViewById(R.id.distancia);
			// Values below 1000 are shown with " M". From 1000 up the value is divided by 1000
			// with integer division, so 1500 shows "1 Km" and 999 shows "999 M".
			if (distancias.elementAt(position) < 1000)
			{
				textView3.setText(String.valueOf(distancias.elementAt(position))+" M");
			}
			else
			{
				textView3.setText(String.valueOf(distancias.elementAt(position)/1000)+" Km");
			}
		}
				
		return view;
	}

	/**
	 * The setters only swap the vector reference; nothing here asks the list to redraw.
	 */
	public void setNombreComun(Vector<String> nombre_comun) 
	{
		this.nombre_comun = nombre_comun;
	}

	public void setNombreCientifico(Vector<String> nombre_cientifico) {
		this.nombre_cientifico = nombre_cientifico;
	}
	
	public void setDistancias(Vector<Integer> distancias) {
		this.distancias = distancias;
	}

	public void setTipo(Vector<String> tipo) {
		this.tipo = tipo;
	}

}
