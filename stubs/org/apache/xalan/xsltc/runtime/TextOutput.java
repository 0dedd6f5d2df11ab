/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc.runtime;

import org.apache.xalan.serialize.SerializerToXML;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The output a translet writes its result to: a SAX handler and the output encoding.
 */
public class TextOutput
{
	/** the handler receiving the result */
	ContentHandler m_handler;

	/** the encoding of the output */
	String m_encoding;

	/**
	 * Creates the output over the given handler.
	 */
	public TextOutput(ContentHandler handler, String encoding)
	{
		m_handler = handler;
		m_encoding = encoding;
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
