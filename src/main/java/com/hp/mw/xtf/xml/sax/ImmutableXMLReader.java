package com.hp.mw.xtf.xml.sax;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * A SAX reader that stands for one fixed document. Each call to parse()
 * sends the events of the whole document to the handlers set.
 */
public interface ImmutableXMLReader
{
	/**
	 * Sets the handler of the document's content events.
	 * @param handler the content handler
	 */
	void setContentHandler(ContentHandler handler);

	/**
	 * Sets the handler of the document's notation and unparsed entity declarations.
	 * @param handler the DTD handler
	 */
	void setDTDHandler(DTDHandler handler);

	/**
	 * Sets a SAX feature of the reader.
	 * @param name the feature's URI
	 * @param value the feature's value
	 */
	void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException;

	/**
	 * Sets a SAX property of the reader.
	 * @param name the property's URI
	 * @param value the property's value
	 */
	void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException;

	/**
	 * Sends the events of the document to the handlers set.
	 */
	void parse() throws IOException, SAXException;
}
