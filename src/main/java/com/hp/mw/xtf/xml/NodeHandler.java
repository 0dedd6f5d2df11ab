package com.hp.mw.xtf.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the children and attributes of a node of an XTF XML file.
 */
public class NodeHandler
{
	/** the node handled */
	protected Node m_node = null;

	/**
	 * Creates a handler for the given node.
	 * @param node the node to handle
	 */
	public NodeHandler(Node node)
	{
		m_node = node;
	}

	/**
	 * Returns the first child of the parent with the given node name.
	 * @param parent the node whose children are searched
	 * @param name the node name looked for
	 * @return the child, or null if there is none
	 */
	public Node getChildNode(Node parent, String name)
	{
		if (parent == null)
		{
			return null;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (name.equals(child.getNodeName()))
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns the value of the named attribute of the given node.
	 * @param node the node whose attribute is read
	 * @param name the attribute name
	 * @return the value, or null if the node has no such attribute
	 */
	public String getValueOfNamedAttribute(Node node, String name)
	{
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null)
		{
			return null;
		}
		Node attribute = attributes.getNamedItem(name);
		if (attribute == null)
		{
			return null;
		}
		return attribute.getNodeValue();
	}

	/**
	 * Returns the value of the named attribute of the handled node.
	 * @param name the attribute name
	 * @return the value, or null if the node has no such attribute
	 */
	public String getValueOfNamedAttribute(String name)
	{
		return getValueOfNamedAttribute(m_node, name);
	}
}
