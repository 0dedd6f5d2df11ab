/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc.runtime;

import java.util.Properties;

import javax.xml.transform.OutputKeys;

import org.apache.xalan.serialize.SerializerToXML;
import org.apache.xalan.templates.OutputProperties;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The output a translet writes its result to: a SAX handler.
 */
public class TextOutput
{
	/** the handler receiving the result */
	ContentHandler m_handler;

	/**
	 * Creates the output over the given handler, which declares the given encoding
	 * when it writes XML text.
	 */
	public TextOutput(ContentHandler handler, String encoding)
	{
		m_handler = handler;
		if (m_handler instanceof SerializerToXML)
		{
			// a copy: Xalan hands out its shared defaults, which every later serializer reads
			Properties format = (Properties) OutputProperties.getDefaultMethodProperties("xml").clone();
			format.setProperty(OutputKeys.ENCODING, encoding);
			((SerializerToXML) m_handler).setOutputFormat(format);
		}
	}

	/**
	 * Pushes what the handler holds to its writer.
	 */
	public void flush() throws SAXException
	{
		if (m_handler instanceof SerializerToXML)
		{
			((SerializerToXML) m_handler).flushWriter();
		}
	}
}
