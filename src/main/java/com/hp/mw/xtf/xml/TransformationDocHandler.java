package com.hp.mw.xtf.xml;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads the XTF config file:
 * <pre>
 * &lt;xml-transformation-framework time-to-live="600000" purge-wait="60000"&gt;
 *   &lt;transformlets&gt;
 *     &lt;transformlet name="XSLT" class="..." .../&gt;
 *   &lt;/transformlets&gt;
 *   &lt;transformations&gt;
 *     &lt;transformation name="ngdp"&gt;
 *       &lt;XSLT type="phone"/&gt;
 *     &lt;/transformation&gt;
 *   &lt;/transformations&gt;
 * &lt;/xml-transformation-framework&gt;
 * </pre>
 */
public class TransformationDocHandler extends NodeHandler
{
	public static final String ROOT = "xml-transformation-framework";
	public static final String TRANSFORMLETS = "transformlets";
	public static final String TRANSFORMLET = "transformlet";
	public static final String TRANSFORMATIONS = "transformations";
	public static final String TRANSFORMATION = "transformation";
	public static final String NAME = "name";
	public static final String TIME_TO_LIVE = "time-to-live";
	public static final String PURGE_WAIT = "purge-wait";

	/** the root element of the config file */
	protected Node m_root = null;

	/**
	 * Creates a handler for the given config document.
	 * @param transformationDoc the parsed XTF config file
	 */
	public TransformationDocHandler(Document transformationDoc)
	{
		super(transformationDoc);
		m_root = getChildNode(m_node, ROOT);
	}

	/**
	 * Returns the transformation element of the given name.
	 * @param name the name of the transformation
	 * @return the transformation element, or null if there is none
	 */
	public Node getTransformationNode(String name)
	{
		Node transformations = getChildNode(m_root, TRANSFORMATIONS);
		for (Node child = (transformations == null) ? null : transformations.getFirstChild();
			child != null; child = child.getNextSibling())
		{
			if (TRANSFORMATION.equals(child.getNodeName()) && name != null && name.equals(getValueOfNamedAttribute(child, NAME)))
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns the declared transformlet elements by their names.
	 * @return a Hashtable of transformlet name to transformlet element
	 */
	public Hashtable getTransformletNodes()
	{
		Hashtable transformletNodes = new Hashtable();
		Node transformlets = getChildNode(m_root, TRANSFORMLETS);
		for (Node child = (transformlets == null) ? null : transformlets.getFirstChild();
			child != null; child = child.getNextSibling())
		{
			if (TRANSFORMLET.equals(child.getNodeName()))
			{
				transformletNodes.put(getValueOfNamedAttribute(child, NAME), child);
			}
		}
		return transformletNodes;
	}

	/**
	 * Returns the time-to-live attribute of the root element.
	 * @return the attribute's value, or null if there is none
	 */
	public String getTimeToLive()
	{
		return getValueOfNamedAttribute(m_root, TIME_TO_LIVE);
	}

	/**
	 * Returns the purge-wait attribute of the root element.
	 * @return the attribute's value, or null if there is none
	 */
	public String getPurgeWait()
	{
		return getValueOfNamedAttribute(m_root, PURGE_WAIT);
	}
}
