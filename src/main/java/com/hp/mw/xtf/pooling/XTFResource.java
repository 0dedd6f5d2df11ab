package com.hp.mw.xtf.pooling;

import com.hp.mw.xtf.Transformlet;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.util.xml.DOMUtils;
import com.hp.mw.xtf.xml.TransformationDocHandler;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XTFResource, resource class for
 * the pooling mechanism
 */
public class XTFResource
{
	/**
	 * a hashtable that holds instances of
	 * transformlets
	 */
	private Hashtable m_transformlets = new Hashtable();

	/**
	 * object holding the transformation xml information (the transformation xml file info)
	 */
	private TransformationDocHandler m_transformationDocHandler = null;
	
	/**
	 * path of the transformation xml file
	 */
	private String m_transformationXMLFile = null;
	
	/**
	 * logger for logging of messages
	 */
	private Logger m_logger = null;
	
	/**
	 * Constructor
	 */
	public XTFResource(String transformationXMLFile, Logger logger)
	{
		// Every resource builds its own transformlet instances, so pooled resources never share
		// them.
		m_logger = logger;
		m_transformationXMLFile = transformationXMLFile;
		
		//get handler for the doc that stores the information about the transformations
		DOMUtils domUtils = new DOMUtils();
		// The transformation file is parsed again for each new resource.
		m_transformationDocHandler = new TransformationDocHandler(domUtils.XMLFileToDoc(new File(m_transformationXMLFile)));

		//for each transformlet node
		Hashtable transformletNodes = m_transformationDocHandler.getTransformletNodes();
		Enumeration transformletIds = transformletNodes.keys();
		while(transformletIds.hasMoreElements())
		{
			String transformletId = (String)transformletIds.nextElement();
			Node transformletNode = (Node)transformletNodes.get(transformletId);
			
			//get a new instance of this transformlet
			Transformlet transformlet = newTransformletInstance(transformletNode);
			if (transformlet == null) //its class could not be created: leave it out, steps naming it are logged
			{
				continue;
			}
				
			//init this transformlet
			transformlet.init(transformletNode, m_logger);
			
			//store this transformlet in the hashtable
			m_transformlets.put(transformletId,transformlet);
		}	
		
	}

	/**
	 * getLogger
	 */
	public Logger getLogger()
	{
		return m_logger;
	}	
	
	/**
	 * destroy this XTFResource
	 */
	public void destroy()
	{
		// Only transformlets whose class loaded are in the table, so each entry here is non-null.
		Enumeration transformletIds = m_transformlets.keys();
		while(transformletIds.hasMoreElements())
		{
			String transformletId = (String)transformletIds.nextElement();
			Transformlet currentTransformlet = (Transformlet)m_transformlets.get(transformletId);
			currentTransformlet.destroy();
		}		
	}
	
	private Transformlet newTransformletInstance(Node transformletNode)
	{
		Transformlet transformlet = null;
		// A null node yields null, which the constructor skips.
		if (transformletNode == null)
		{
			return transformlet;
		}

		try
		{
			//get class value
			NamedNodeMap attributes = transformletNode.getAttributes();
			// The "class" attribute names a class with a no-arg constructor. A missing attribute
			// or a class that is not a Transformlet throws outside the three caught exceptions.
			Node transformletTypeNode = attributes.getNamedItem("class");
			String className = transformletTypeNode.getNodeValue();
			
			transformlet = (Transformlet)Class.forName(className).newInstance();
		}
		catch(ClassNotFoundException cnfe)
		{
			System.out.println("Exception: " + cnfe.getMessage());
			cnfe.printStackTrace();
		}
		catch(InstantiationException ie)
		{
			System.out.println("Exception: " + ie.getMessage());
			ie.printStackTrace();
		}
		catch(IllegalAccessException iae)
		{
			System.out.println("Exception: " + iae.getMessage());
			iae.printStackTrace();
		}
		// The result is null when any of the three reflective exceptions occurred.
		return transformlet;
	}	
	
	/**
	 * get the internal Transformlet instances store 
	 * in the XTFResource by the transformlet ID
	 */
	public Transformlet getTransformlet(String transformletId)
	{
		// Returns null for unknown ids and for ids whose class could not be created.
		return (Transformlet)m_transformlets.get(transformletId);
	}
	
	/**
	 * get transformation information
	 */
	public TransformationDocHandler getTransformationDocHandler()
	{
		return m_transformationDocHandler;
	}
	
	/**
	 * return transformation xml file
	 */
	public String getTransformationXMLFile()
	{
		return m_transformationXMLFile;
	}	
}//end class
