package com.hp.mw.xtf.xml.sax;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * An ImmutableXMLReader that sends the SAX events of a DOM node, a document or
 * an element, namespaces included: as prefix mappings and, unless the
 * namespace-prefixes feature is turned off, as xmlns attributes.
 */
public class NodeReader implements ImmutableXMLReader
{
	public static final String NAMESPACES_FEATURE = "http://xml.org/sax/features/namespaces";
	public static final String NAMESPACE_PREFIXES_FEATURE = "http://xml.org/sax/features/namespace-prefixes";
	public static final String LEXICAL_HANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";
	public static final String DECLARATION_HANDLER_PROPERTY = "http://xml.org/sax/properties/declaration-handler";
	public static final String XMLNS_URIS_FEATURE = "http://xml.org/sax/features/xmlns-uris";
	public static final String XMLNS = "xmlns";

	/** the node whose events are sent */
	private Node m_node = null;

	/** the prefixes in scope, to name the nodes of a DOM made without namespaces */
	private NamespaceSupport m_namespaces = new NamespaceSupport();

	/** the handler of the content events */
	private ContentHandler m_contentHandler = null;

	/** the handler of the DTD events; a DOM walk has none to send */
	private DTDHandler m_dtdHandler = null;

	/** the handler of the comments */
	private LexicalHandler m_lexicalHandler = null;

	/** whether the xmlns attributes are sent among the attributes too, as the serializer and DOM builders need */
	private boolean m_namespacePrefixes = true;

	/**
	 * Creates a reader for the given node.
	 * @param node a document or an element
	 */
	public NodeReader(Node node)
	{
		m_node = node;
	}

	/**
	 * Sets the handler of the content events.
	 */
	public void setContentHandler(ContentHandler handler)
	{
		m_contentHandler = handler;
	}

	/**
	 * Sets the handler of the notation and unparsed entity declarations.
	 */
	public void setDTDHandler(DTDHandler handler)
	{
		m_dtdHandler = handler;
	}

	/**
	 * Sets the namespace-prefixes feature; the namespaces feature is always on.
	 */
	public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		if (NAMESPACE_PREFIXES_FEATURE.equals(name))
		{
			m_namespacePrefixes = value;
		}
		else if (NAMESPACES_FEATURE.equals(name))
		{
			if (!value)
			{
				throw new SAXNotSupportedException(name);
			}
		}
		else
		{
			throw new SAXNotRecognizedException(name);
		}
	}

	/**
	 * Sets the lexical handler; a declaration handler is taken, though a DOM walk has no declarations to send.
	 */
	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		if (LEXICAL_HANDLER_PROPERTY.equals(name))
		{
			m_lexicalHandler = (LexicalHandler) value;
		}
		else if (!DECLARATION_HANDLER_PROPERTY.equals(name))
		{
			throw new SAXNotRecognizedException(name);
		}
	}

	/**
	 * Sends the events of the whole node.
	 */
	public void parse() throws SAXException
	{
		m_contentHandler.startDocument();
		if (m_node.getNodeType() == Node.DOCUMENT_NODE)
		{
			sendChildren(m_node);
		}
		else
		{
			send(m_node);
		}
		m_contentHandler.endDocument();
	}

	/**
	 * Sends the events of the children of the node.
	 */
	private void sendChildren(Node node) throws SAXException
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			send(child);
		}
	}

	/**
	 * Sends the events of the node and those below it.
	 */
	private void send(Node node) throws SAXException
	{
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				sendElement(node);
				break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				char[] text = node.getNodeValue().toCharArray();
				m_contentHandler.characters(text, 0, text.length);
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				m_contentHandler.processingInstruction(node.getNodeName(), node.getNodeValue());
				break;
			case Node.COMMENT_NODE:
				if (m_lexicalHandler != null)
				{
					char[] comment = node.getNodeValue().toCharArray();
					m_lexicalHandler.comment(comment, 0, comment.length);
				}
				break;
			case Node.ENTITY_REFERENCE_NODE:
			case Node.DOCUMENT_FRAGMENT_NODE:
				sendChildren(node);
				break;
		}
	}

	/**
	 * Sends the events of an element: its prefix mappings, the element and its children.
	 */
	private void sendElement(Node element) throws SAXException
	{
		AttributesImpl attributes = new AttributesImpl();
		NamedNodeMap attributeNodes = element.getAttributes();
		Vector prefixes = new Vector();
		m_namespaces.pushContext();
		for (int i = 0; i < attributeNodes.getLength(); i++)
		{
			Node attribute = attributeNodes.item(i);
			String[] name = nameOf(attribute, true);
			if (NamespaceSupport.NSDECL.equals(name[0]))
			{
				String prefix = name[2].equals(XMLNS) ? "" : name[1];
				m_namespaces.declarePrefix(prefix, attribute.getNodeValue());
				m_contentHandler.startPrefixMapping(prefix, attribute.getNodeValue());
				prefixes.add(prefix);
			}
		}
		//the attributes, named once all the prefixes of the element are declared
		for (int i = 0; i < attributeNodes.getLength(); i++)
		{
			Node attribute = attributeNodes.item(i);
			String[] name = nameOf(attribute, true);
			if (m_namespacePrefixes || !NamespaceSupport.NSDECL.equals(name[0]))
			{
				attributes.addAttribute(name[0], name[1], name[2], "CDATA", attribute.getNodeValue());
			}
		}

		String[] name = nameOf(element, false);
		m_contentHandler.startElement(name[0], name[1], name[2], attributes);
		sendChildren(element);
		m_contentHandler.endElement(name[0], name[1], name[2]);

		m_namespaces.popContext();
		for (int i = 0; i < prefixes.size(); i++)
		{
			m_contentHandler.endPrefixMapping((String) prefixes.get(i));
		}
	}

	/**
	 * Returns the namespace URI, local name and qualified name of an element or attribute,
	 * resolving its prefix when the DOM was made without namespaces.
	 */
	private String[] nameOf(Node node, boolean isAttribute)
	{
		String qName = node.getNodeName();
		if (qName.equals(XMLNS) || qName.startsWith(XMLNS + ":"))
		{
			return new String[] { NamespaceSupport.NSDECL, qName.substring(qName.indexOf(':') + 1), qName };
		}
		if (node.getLocalName() != null)
		{
			return new String[] { (node.getNamespaceURI() == null) ? "" : node.getNamespaceURI(), node.getLocalName(), qName };
		}
		String[] name = m_namespaces.processName(qName, new String[3], isAttribute);
		return (name == null) ? new String[] { "", qName, qName } : name;
	}
}
