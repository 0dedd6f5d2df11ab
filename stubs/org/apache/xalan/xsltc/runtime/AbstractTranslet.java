/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc.runtime;

import java.io.File;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.xsltc.Translet;
import org.apache.xalan.xsltc.TransletException;
import org.apache.xalan.xsltc.dom.DOMImpl;
import org.apache.xalan.xsltc.dom.DTDMonitor;

/**
 * The superclass of every translet that the executor writes: it carries the path of its
 * stylesheet and runs it through the TrAX processor.
 */
public abstract class AbstractTranslet implements Translet
{
	/** the path of the stylesheet */
	private String m_stylesheet;

	/** the compiled stylesheet, once compiled */
	private Templates m_templates = null;

	/** the number of nodes of the input */
	protected int m_indexSize = 0;

	/** the monitor of the input's DTD */
	protected DTDMonitor m_dtdMonitor = null;

	/**
	 * Creates the translet of the stylesheet at the given path.
	 */
	protected AbstractTranslet(String stylesheet)
	{
		m_stylesheet = stylesheet;
	}

	/**
	 * Sets the number of nodes of the input.
	 */
	public void setIndexSize(int size)
	{
		m_indexSize = size;
	}

	/**
	 * Sets the monitor of the input's DTD.
	 */
	public void setDTDMonitor(DTDMonitor monitor)
	{
		m_dtdMonitor = monitor;
	}

	/**
	 * Returns the encoding of the stylesheet's xsl:output, or null when it names none
	 * or the stylesheet does not compile.
	 */
	public String getOutputEncoding()
	{
		try
		{
			Properties output = getTemplates().getOutputProperties();
			return (String) output.get(OutputKeys.ENCODING);
		}
		catch (TransformerException te)
		{
			return null;
		}
	}

	/**
	 * Runs the stylesheet over the document and sends the result's events to the output's handler.
	 */
	public void transform(DOMImpl document, TextOutput output) throws TransletException
	{
		try
		{
			// An XSLTC translet's templates are compiled bytecode; this stub runs the stylesheet
			// file through TrAX at call time.
			getTemplates().newTransformer().transform(new DOMSource(document.getDocument()),
				new SAXResult(output.m_handler));
		}
		catch (TransformerException te)
		{
			throw new TransletException(te.getMessageAndLocation());
		}
	}

	/**
	 * Compiles the stylesheet on first use.
	 */
	private synchronized Templates getTemplates() throws TransformerException
	{
		if (m_templates == null)
		{
			m_templates = TransformerFactory.newInstance().newTemplates(new StreamSource(new File(m_stylesheet)));
		}
		return m_templates;
	}
}
