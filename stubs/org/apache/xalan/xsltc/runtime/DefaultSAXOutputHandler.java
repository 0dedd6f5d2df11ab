/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc.runtime;

import java.io.Writer;

import org.apache.xalan.serialize.SerializerToXML;

/**
 * A SAX handler that writes the events it gets as XML text.
 */
public class DefaultSAXOutputHandler extends SerializerToXML
{
	/**
	 * Creates the handler writing to the given writer.
	 */
	public DefaultSAXOutputHandler(Writer writer)
	{
		setWriter(writer);
	}
}
