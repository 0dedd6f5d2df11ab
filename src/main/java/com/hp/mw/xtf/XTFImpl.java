package com.hp.mw.xtf;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.pooling.XTFResource;
import com.hp.mw.xtf.pooling.XTFResourcePool;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Internal implementation of XTF which runs transformations with
 * resources borrowed from an XTFResourcePool.
 */
public class XTFImpl
       implements XTF
{
  //transformation level attributes; made available to every transformlet
  //by way of the TransformationContext instance used during
  //the transform() method, which contains an accessor to these attributes.
  private HashMap m_transformationAttributes;
  /**
   * A missing bundle throws MissingResourceException when the instance is constructed.
   */
  private ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.XTFImplI18N");

  private XTFResourcePool m_xtfResourcePool = null;

 /**
  * Creates an XTF using the given resource pool.
  *
  *@param xtfResourcePool the pool to borrow transformation resources from
  *
  */
  public XTFImpl( XTFResourcePool xtfResourcePool )
  {
     //init transformation attributes
     m_transformationAttributes = new HashMap();
     // The attribute map is shared by every transform() call on this instance.
     m_xtfResourcePool = xtfResourcePool;
  }




  public Transformable transform( Transformable transformable, String transformationName )
  {

    // A null resource means nothing was borrowed, so there is nothing to return to the pool.
    XTFResource resource = m_xtfResourcePool.borrowObject();
    if( resource == null )
    {
      System.out.println( m_rb.getString("errors.transformation.failedToBorrowResource"));
      return( null );
    }

    //a transformlet or a lookup that throws must not keep the resource from the pool
    try
    {
    Logger logger = resource.getLogger();
    Object[] arr = {resource};
    logger.log(LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.borrowingResource"), arr));

    Object[] arr1 = {transformationName};
    logger.log(LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.name"), arr1));

    //get the transformation element.
    Node transformationNode = resource.getTransformationDocHandler().getTransformationNode(transformationName);

    if( transformationNode == null )
    {
	Object[] arr2 = {transformationName};
	logger.log( LogConstants.LOG_LEVEL_ERROR, MessageFormat.format(m_rb.getString("errors.transformation.failedToFindTransformation"), arr2));

	Object[] arr3 = {resource};
	logger.log( LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.returningResource"), arr3));
	// Every exit path returns the borrowed resource exactly once before leaving.
	m_xtfResourcePool.returnObject(resource);
	return null;
    }

    //get all child nodes - transformlets
    NodeList transformletNodes = transformationNode.getChildNodes();

    // This guards against a DOM that returns no list.
    if( transformletNodes == null )
    {
	Object[] arr2 = {resource};
	logger.log( LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.returningResource"), arr2));
	m_xtfResourcePool.returnObject(resource);
	return null;
    }
  
    int transformlets = transformletNodes.getLength();

    // Each call gets a new context, but all of them use the same attribute map.
    TransformationContext transCtx = new TransformationContext( m_transformationAttributes );

    //Run All transformlets.
    for( int i =0;i<transformlets; i++ )
    {
      // Text, comment and other non-element children are skipped and do not enter the history.
      Node transformlet = transformletNodes.item(i);

      //only check out element nodes (not whitespace, etc), in the transform section
      switch( transformlet.getNodeType() )
      {
        case Node.ELEMENT_NODE:
          {
	    //record the transformable going into this step
            transCtx.addToTransformableHistory( transformable );

            transCtx.setTransformationXMLFileLocation( resource.getTransformationXMLFile() );

            transCtx.setTransformationName( transformationName );

            transCtx.setTransformationStepNode( transformlet );

            // Transformlets are looked up by element name. If none is found, an error is logged,
            // the transformable is left unchanged, and the loop goes on to the next step.
            Transformlet transformletImpl = resource.getTransformlet(transformlet.getNodeName());
            if ( transformletImpl == null )
            {
	      Object[] arr2 = {transformlet.getNodeName()};
              logger.log( LogConstants.LOG_LEVEL_ERROR, MessageFormat.format(m_rb.getString("errors.transformation.failedToFindTransformletClass"), arr2));
            }
	    else
	    {
              transformable = transformletImpl.transform( transformable, transCtx );
            }

	    // A null result from any step ends the whole transformation with null.
	    if( transformable == null )
	    {
	    	Object[] arr2 = {transformletImpl};
		logger.log( LogConstants.LOG_LEVEL_ERROR, MessageFormat.format(m_rb.getString("errors.transformletReturnedNull"), arr2));

		Object[] arr3 = {resource};
		logger.log( LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.returningResource"), arr3));
		m_xtfResourcePool.returnObject(resource);
		return null;
	    }

	    // A transformlet can set this flag on the context to skip the remaining steps and return
	    // its result as it is.
	    if( transCtx.getIgnoreFurtherSteps() )
	    {
		logger.log(LogConstants.LOG_LEVEL_INFO,  m_rb.getString("transformation.endEarlyMessage"));
		Object[] arr2 = {resource};
		logger.log( LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.returningResource"), arr2));
		m_xtfResourcePool.returnObject(resource);
        	//return the transformable as it is, we aren't doing any further steps
        	return( transformable );
    	    }
          }
      }
    }

    Object[] arr2 = {resource};
    logger.log( LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("transformation.returningResource"), arr2));
    m_xtfResourcePool.returnObject(resource);
    return( transformable );
    }
    catch( RuntimeException re )
    {
      // Unchecked exceptions are rethrown after the resource goes back to the pool.
      m_xtfResourcePool.returnObject(resource);
      throw re;
    }
  }



 /**
  * The value reaches every TransformationContext created by later transform() calls.
  */
 public void setTransformationAttribute( String name, Object object )
 {
  m_transformationAttributes.put( name,  object );
 }
}
