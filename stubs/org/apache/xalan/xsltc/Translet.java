/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc;

import org.apache.xalan.xsltc.dom.DOMImpl;
import org.apache.xalan.xsltc.runtime.TextOutput;

/**
 * A compiled stylesheet.
 */
public interface Translet
{
	/**
	 * Returns the encoding of the stylesheet's xsl:output, or null when it names none.
	 */
	String getOutputEncoding();

	/**
	 * Transforms the document and writes the result to the output.
	 */
	void transform(DOMImpl document, TextOutput output) throws TransletException;
}
