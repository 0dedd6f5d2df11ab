package com.hp.mw.xtf;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * <code>TransformationContext</code> object instances 
 * hold contextual and transformation attribute information
 * relating to a Transformation session.
 *
 * @see Transformlet
 */
public class TransformationContext
{

	//map of transformation attributes; a transformation attribute
	//may be added by any Transformlet in the chain thus far, and will
	//be available to all subsequent Transformlets.
	private HashMap m_transformationAttributes = null;
	private String m_input = null;
	private String m_transformationXMLFile = null;
	
	private String m_transformationName = null;
	private org.w3c.dom.Node m_transformationStepNode = null;
	
	//a simple flag which stops further transformlet execution if set.  Any
	//transformlet in the chain, if deciding to stop further processing, can
	//set this via the public method
	private boolean m_ignoreFurtherSteps;

	private Vector m_transformableHistory = null;


	/**
         * Creates a context that shares the given transformation attributes.
         */
         	public TransformationContext( HashMap transformationAttributes )
	{
	    this.m_transformableHistory = new Vector();	
	     this.m_ignoreFurtherSteps = false;
	     
	 m_transformationAttributes = transformationAttributes;
	 
	}



	public void ignoreFurtherSteps()
	{
		m_ignoreFurtherSteps = true;
	}
	

	
//****************************
// Internal Methods
//***************************

	boolean getIgnoreFurtherSteps()
	{
		return( m_ignoreFurtherSteps );
	}	
	
	//can use to go to any Transformable DIRECTLY BEFORE
	//the currentTransformlet
		
	public Vector getTransformableHistory()
	{
		return( m_transformableHistory );
	}
	
	
	void addToTransformableHistory( Transformable t )
	{
		m_transformableHistory.add(  t );
	}
	

	void setTransformationXMLFileLocation( String location )
	{
		m_transformationXMLFile = location;
	}	
	
	public String getTransformationXMLFileLocation()
	{
		return( m_transformationXMLFile );
	}
	
	
	void setTransformationName( String transformationName )
	{
		m_transformationName = transformationName;
	}
	
	
	public String getTransformationName()
	{
		return( m_transformationName );
	}
	
	
	void setTransformationStepNode( org.w3c.dom.Node transStepNode )
	{
		m_transformationStepNode = transStepNode;
	}
	
	public org.w3c.dom.Node getTransformationStepNode()
	{
		return( m_transformationStepNode );
	}
	

 public void setTransformationAttribute( String name, Object object )
 {
  m_transformationAttributes.put( name,  object );
 }

 public Object getTransformationAttribute( String name )
 {
   return( m_transformationAttributes.get( name ));
 }
 

}
