package com.jallevio.plantasalicante;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * El analizador SAX que da SAXParserFactory.newInstance() en el teléfono trata los espacios de
 * nombres y da a los manejadores el nombre local de cada elemento; el de la JVM de Robolectric
 * no. Esta fábrica, puesta en javax.xml.parsers.SAXParserFactory, hace lo mismo que el teléfono.
 */
public class FabricaSAX extends SAXParserFactory {

	private final SAXParserFactory fabrica = SAXParserFactory.newDefaultInstance();

	public FabricaSAX() {
		fabrica.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return fabrica.newSAXParser();
	}

	@Override
	public void setFeature(String nombre, boolean valor)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		fabrica.setFeature(nombre, valor);
	}

	@Override
	public boolean getFeature(String nombre)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return fabrica.getFeature(nombre);
	}
}
