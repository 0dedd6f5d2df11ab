/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc;

/**
 * The failure of a translet.
 */
public class TransletException extends Exception
{
	/**
	 * Creates the exception with its message.
	 */
	public TransletException(String message)
	{
		super(message);
	}
}
