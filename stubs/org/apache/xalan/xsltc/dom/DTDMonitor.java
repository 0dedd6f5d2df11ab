/*
 * Stand-in for the XSLTC runtime of Xalan-Java 2.3, which no package registry
 * serves: only the members that XTF calls. The translets that the stand-in
 * executor (stubs/xsltc) writes hand the transformation to the Xalan TrAX processor.
 */
package org.apache.xalan.xsltc.dom;

import java.util.Vector;

import org.apache.xalan.xsltc.runtime.AbstractTranslet;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.ext.DeclHandler;

/**
 * Watches the input's DTD for the ID attributes, so that the id() function finds their elements.
 */
public class DTDMonitor implements DTDHandler, DeclHandler
{
	/** element and attribute names of the declared ID attributes, in pairs */
	private Vector m_idAttributes = new Vector();

	/**
	 * Marks the declared ID attributes of the document as IDs.
	 */
	public void buildIdIndex(DOMImpl dom, int mask, AbstractTranslet translet)
	{
		for (int i = 0; i < m_idAttributes.size(); i += 2)
		{
			NodeList elements = dom.getDocument().getElementsByTagName((String) m_idAttributes.get(i));
			String attribute = (String) m_idAttributes.get(i + 1);
			for (int j = 0; j < elements.getLength(); j++)
			{
				Element element = (Element) elements.item(j);
				if (element.hasAttribute(attribute))
				{
					element.setIdAttribute(attribute, true);
				}
			}
		}
	}

	/**
	 * Records an attribute declared of type ID.
	 */
	public void attributeDecl(String eName, String aName, String type, String mode, String value)
	{
		if ("ID".equals(type))
		{
			m_idAttributes.add(eName);
			m_idAttributes.add(aName);
		}
	}

	/** Not needed here. */
	public void elementDecl(String name, String model)
	{
	}

	/** Not needed here. */
	public void internalEntityDecl(String name, String value)
	{
	}

	/** Not needed here. */
	public void externalEntityDecl(String name, String publicId, String systemId)
	{
	}

	/** Not needed here. */
	public void notationDecl(String name, String publicId, String systemId)
	{
	}

	/** Not needed here. */
	public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
	{
	}
}
