/*
 * Stand-in for the app's three outside servers, on 127.0.0.1 at the port it is given (0: any free
 * one): the geocoding service's reverse lookup (the nearest place of lugares.txt, answered as the
 * geocoding XML; a place with no province is open sea, with no results), and the plant photos and
 * the published version, served by path from ficheros/.
 * The tests and the README's start run it; settings point the app's addresses at getDireccion().
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ServidorLocal {

	private final File carpeta;
	private final List<String[]> lugares = new ArrayList<String[]>();
	private final HttpServer servidor;

	/** carpeta holds lugares.txt (town;province;latitude;longitude a line) and ficheros/. */
	public ServidorLocal(File carpeta, int puerto) throws IOException {
		this.carpeta = carpeta;
		for (String linea : Files.readAllLines(new File(carpeta, "lugares.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!linea.isEmpty()) lugares.add(linea.split(";"));
		}
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/maps/api/geocode/xml", this::geocodificar);
		servidor.createContext("/", this::fichero);
		servidor.start();
	}

	public String getDireccion() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	// latlng=lat,lng: the nearest place, as address components with long_name before type
	private void geocodificar(HttpExchange peticion) throws IOException {
		// Reads only latlng and ignores every other query parameter that the real geocoding
		// service takes.
		String[] latlng = peticion.getRequestURI().getQuery().replaceAll("(^|.*&)latlng=([^&]*).*", "$2").split(",");
		double lat = Double.parseDouble(latlng[0]);
		double lng = Double.parseDouble(latlng[1]);
		String[] cercano = null;
		double menor = Double.MAX_VALUE;
		// Picks the nearest listed place by flat distance, with longitude scaled by cos(latitude),
		// instead of using real boundaries.
		for (String[] lugar : lugares) {
			double dlat = lat - Double.parseDouble(lugar[2]);
			double dlng = (lng - Double.parseDouble(lugar[3])) * Math.cos(Math.toRadians(lat));
			if (dlat * dlat + dlng * dlng < menor) {
				menor = dlat * dlat + dlng * dlng;
				cercano = lugar;
			}
		}
		// Returns one result with just two components, town then province, where the real service
		// returns several results with many components.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n"
				+ (cercano[1].isEmpty() ? " <status>ZERO_RESULTS</status>\n" : " <status>OK</status>\n <result>\n"
				+ componente(cercano[0], "administrative_area_level_4")
				+ componente(cercano[1], "administrative_area_level_2")
				+ " </result>\n") + "</GeocodeResponse>\n";
		responder(peticion, 200, xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String componente(String nombre, String tipo) {
		return "  <address_component>\n   <long_name>" + nombre + "</long_name>\n   <short_name>" + nombre
				+ "</short_name>\n   <type>" + tipo + "</type>\n   <type>political</type>\n  </address_component>\n";
	}

	private void fichero(HttpExchange peticion) throws IOException {
		File fichero = new File(new File(carpeta, "ficheros"), peticion.getRequestURI().getPath());
		if (fichero.isFile()) responder(peticion, 200, Files.readAllBytes(fichero.toPath()));
		else responder(peticion, 404, new byte[0]);
	}

	private static void responder(HttpExchange peticion, int codigo, byte[] cuerpo) throws IOException {
		peticion.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		OutputStream salida = peticion.getResponseBody();
		salida.write(cuerpo);
		salida.close();
	}
}
