package com.hp.mw.xtf;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.pooling.XTFResourcePool;

import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * The XTFFactory class is the entry point to get an XTF instance for doing transformations.
 *<br/>
 * Sample usage:
 * <pre><blockquote>
 *   // get instance
 *    XTF xtf =  XTFFactory.getInstance( "<xtf config file name goes here>", "<XTF logger object goes here>" );
 *
 *   // do transformations
 *    // build transformable
 *     DefaultTransformable transformable = new DefaultTransformable( <node, byte array or ImmutableXMLReader goes here> );
 *
 *   // call the transform to run a given transformation
 *     Transformable transformResult = xtf.transform( transformable, "<name of transformation goes here>" );
 *
 *   // get the output
 *    Node resultNode = transformResult.demandNode();
 *    // or if you are converting from a Node object to doc-handler type calls:
 *    // ImmutableXMLReader resultImmutableXMLReader = transformResult.demandImmutableXMLReader();
 *
 * </blockquote></pre>
 *
 */ 
public class XTFFactory
{

	//keep hashtable to <xtfConfig, XTFResourcePool> pairs.
	private static Hashtable m_xtfResourcePools = new Hashtable();
	private final static String CLASS = XTFFactory.class.getName();
	private static ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.XTFFactoryI18N");

	/**
	 * This method gets an <code>XTF</code> object for use in doing
    	 * transformations using a specific transformation definition file.
    	 *@param xtfConfig - name of transformation definition file
    	 *@param logger - the Logger to output messages to.
    	 *@return an XTF for use in transforming transformables.
	 *      returns null if the xtfConfig file can't be read.
    	 */
	public synchronized static XTF getInstance(String xtfConfig,
						   Logger logger )
	{
		//Make sure the xtfConfig file is readable.
		if ( !(new File(xtfConfig).canRead()) )
		{
			Object[] arr = {CLASS, xtfConfig};
			logger.log(LogConstants.LOG_LEVEL_ERROR, MessageFormat.format(m_rb.getString("errors.cannotReadFile"), arr));
			return null;
  		}

		//If resource pool already exists for the passed config then
		//return an instance from the pool. If not then create a
		//pool for the passed config and cache it. Subsequent calls
		//for the same config will return an instance from this pool.
		XTFResourcePool rpool = (XTFResourcePool)m_xtfResourcePools.get(xtfConfig);
		if ( rpool == null ) 
		{
			Object[] arr = {CLASS};
			logger.log(LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("creatingPool"), arr));
			rpool = new XTFResourcePool(xtfConfig, logger);
			m_xtfResourcePools.put(xtfConfig, rpool);
  		}

		rpool.setLogger(logger);
  		return new XTFImpl( rpool );
	}

}
