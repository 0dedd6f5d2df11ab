/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc.dom;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.utils.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

/**
 * The input document of a translet, built from SAX events.
 */
public class DOMImpl
{
	/** the document being built */
	private Document m_document;

	/** the handler that builds the document */
	private DOMBuilder m_builder;

	/**
	 * Creates an empty document.
	 */
	public DOMImpl()
	{
		try
		{
			// XSLTC's DOMImpl keeps nodes in arrays of its own; this stub holds a W3C document.
			m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException pce)
		{
			throw new IllegalStateException(pce.getMessage());
		}
		m_builder = new DOMBuilder(m_document);
	}

	/**
	 * Returns the handler that fills the document with the events it gets.
	 */
	public ContentHandler getBuilder()
	{
		return m_builder;
	}

	/**
	 * Returns the number of nodes in the document.
	 */
	public int getSize()
	{
		return countNodes(m_document);
	}

	/**
	 * Returns the document built.
	 */
	public Document getDocument()
	{
		return m_document;
	}

	/**
	 * Counts the node and the nodes below it.
	 */
	private int countNodes(Node node)
	{
		int count = 1;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			count += countNodes(child);
		}
		return count;
	}
}
