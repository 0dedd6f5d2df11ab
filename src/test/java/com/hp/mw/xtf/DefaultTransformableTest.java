/*
 * Checks that DefaultTransformable, whether built from bytes, from a namespace-aware DOM or from
 * an ImmutableXMLReaderImpl, gives back the same document as text, as a node and as a reader. XML
 * carries a prefixed namespace, an attribute, a processing instruction and an empty element, so
 * every form has to keep each of them.
 */
package com.hp.mw.xtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.mw.xtf.util.xml.DOMUtils;
import com.hp.mw.xtf.xml.sax.ImmutableXMLReaderImpl;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A transformable holds its document as bytes, a Node or a reader and hands it out in each form.
 */
public class DefaultTransformableTest
{
	private static final String XML = "<a:doc id=\"1\" xmlns:a=\"urn:a\"><b>text</b><?pi data?><c/></a:doc>";

	private Node parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives the nodes local names and URIs, the same as the forms that are
		// parsed from text.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
	}

	/**
	 * The document's text, without an XML declaration or line ends.
	 */
	private String normal(String xml)
	{
		// For example, a declaration, then a line end, then the document comes out as the document
		// alone.
		return xml.replaceAll("<\\?xml [^>]*>", "").replaceAll("[\r\n]", "");
	}

	@Test
	public void givesTheSameDocumentInEveryForm() throws Exception
	{
		DOMUtils domUtils = new DOMUtils();
		Transformable[] transformables = {
			new DefaultTransformable(XML.getBytes()),
			new DefaultTransformable(parse(XML)),
			new DefaultTransformable(new ImmutableXMLReaderImpl(new InputSource(new ByteArrayInputStream(XML.getBytes())))),
		};
		for (int i = 0; i < transformables.length; i++)
		{
			Transformable transformable = transformables[i];
			assertEquals("form " + i, XML, normal(XTFTestFiles.text(transformable)));
			assertEquals("form " + i, XML, normal(domUtils.NodeToXMLString(transformable.demandNode())));
			// Round trip: a new transformable built from the reader must still give the same text.
			Transformable fromReader = new DefaultTransformable(transformable.demandImmutableXMLReader());
			assertEquals("form " + i, XML, normal(XTFTestFiles.text(fromReader)));
		}
	}

	@Test
	public void parsesAReaderAgainForEachForm() throws Exception
	{
		Transformable transformable = new DefaultTransformable(XML.getBytes());
		// The first reader is taken and then dropped, so the second must still give the whole
		// document from the start.
		transformable.demandImmutableXMLReader();
		Transformable fromReader = new DefaultTransformable(transformable.demandImmutableXMLReader());
		assertEquals(XML, normal(XTFTestFiles.text(fromReader)));
		// The document's first child is a:doc, and its first child is b, whose text is "text".
		assertEquals("text", fromReader.demandNode().getFirstChild().getFirstChild().getTextContent());
	}

	@Test
	public void givesNoNodeForBytesThatAreNotWellFormed()
	{
		// Malformed bytes yield a null node rather than an exception.
		assertNull(new DefaultTransformable("<a><b></a>".getBytes()).demandNode());
	}
}
