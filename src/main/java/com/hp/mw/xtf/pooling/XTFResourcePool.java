package com.hp.mw.xtf.pooling;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.util.xml.DOMUtils;
import com.hp.mw.xtf.xml.TransformationDocHandler;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.w3c.dom.Document;

/**
 * XTFResourcePool, concrete implementation of
 * pooling mechanism
 */
public class XTFResourcePool extends AbstractObjectPool
{
	/**
	 * default config parameters
	 */
	public static final long TIME_TO_LIVE_DEFAULT = (10 * 60 * 1000);
	/**
	 * Times are in milliseconds: 600000 is 10 minutes and 60000 is 1 minute. initPool replaces the
	 * base class defaults with these or with the file's values.
	 */
	public static final long PURGE_WAIT_DEFAULT = (1 * 60 * 1000);

	/**
	 * DOMUtils instance
	 */
	private static DOMUtils m_domUtils = null;
	
	/**
	 * resourcebundle
	 */
	private ResourceBundle m_rb = null;
	
	/**
	 * the name of the file which says
	 * where the transformations are stored
	 */
	private String m_transformationXMLFilePath = null;
	
	/**
	 * transformationXMLFile
	 */
	private File m_transformationsXMLFile = null;
	
	/**
	 * when you last touched this file?
	 */
	private long m_transformationsXMLFileLastTouch = -1;
	
	/**
	 * logger used for logging
	 */
	private Logger m_logger = null;
	
	/**
	 * Constructor
	 */
	public XTFResourcePool(String transformationXMLFilePath, Logger logger)
	{
		m_logger = logger;
		// The field is static, so each new pool replaces the shared instance.
		m_domUtils = new DOMUtils();
		m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.pooling.XTFResourcePoolI18N");
		
		m_transformationXMLFilePath = transformationXMLFilePath;
		// super() has already started the purge thread. Until this line finishes, destroyAllCheck
		// can see a null file and returns false.
		initPool();
	}	

	/**
	 * set new logger
	 */
	public void setLogger(Logger logger)
	{
		m_logger = logger;
	}
	
	/**
	 * getLogger
	 */
	public Logger getLogger()
	{
		return m_logger;
	}
	
	/**
	 * init the pool
	 */
	synchronized void initPool()
	{
		m_transformationsXMLFile = new File(m_transformationXMLFilePath);
		if (m_transformationsXMLFile == null)
		{
			Object[] args = {this, m_transformationXMLFilePath};
			m_logger.log(LogConstants.LOG_LEVEL_ERROR,MessageFormat.format(m_rb.getString("errors.failedToInitFromXMLFile"), args));
			return;
		}

		Document transformationsXMLFileDoc = m_domUtils.XMLFileToDoc(m_transformationsXMLFile);
		// On a parse failure, the TTL, purge wait and recorded timestamp all keep their earlier
		// values.
		if (transformationsXMLFileDoc == null)
		{
			Object[] args = {this, m_transformationXMLFilePath};
			m_logger.log(LogConstants.LOG_LEVEL_ERROR,MessageFormat.format(m_rb.getString("errors.failedToInitFromXMLFile"), args));
			return;
		}
		
		//start using handler
		TransformationDocHandler tdh = new TransformationDocHandler(transformationsXMLFileDoc);
		
		//TTL: get the ttl parameter, default is 600000(milliseconds) = 10 mins
		//note that this parameter sets the ttl for all XTFResources in this pool
		long ttl = TIME_TO_LIVE_DEFAULT; 
		// Recording the timestamp marks the pool current. outOfDate tests for any difference, so
		// even an older timestamp counts as a change.
		m_transformationsXMLFileLastTouch = m_transformationsXMLFile.lastModified();
		
		try
		{
			// Values above Integer.MAX_VALUE (about 24.8 days in ms) fail to parse, as does a
			// null, and the default is kept.
			ttl = Integer.parseInt(tdh.getTimeToLive());
		}
		catch(NumberFormatException nfe)
		{
			Object[] args = {this,m_transformationXMLFilePath};
			m_logger.log(LogConstants.LOG_LEVEL_ERROR,MessageFormat.format(m_rb.getString("errors.couldNotParseTTL"), args));
		}
		
		//PURGEWAIT: get the purge wait parameter, default is 60000(milliseconds) = 1 min
		long purgeWait = PURGE_WAIT_DEFAULT;
		try
		{
			purgeWait = Integer.parseInt(tdh.getPurgeWait());
		}
		catch(NumberFormatException nfe)
		{
			Object[] args = {this,m_transformationXMLFilePath};
			m_logger.log(LogConstants.LOG_LEVEL_ERROR,MessageFormat.format(m_rb.getString("errors.couldNotParsePurgeWait"), args));
		}
		
		//give values
		super.m_cacheTimeToLive=ttl;
		// The new TTL applies only to objects created later, since existing pooled objects keep
		// theirs. The purge wait takes effect at the next sleep.
		super.m_purgeWait=purgeWait;
	}
	
	/**
	 * create an XTFResource
	 */
	Object create()
	{
		// While the file has changed but is not yet reloaded, creation is refused, so checkOut
		// returns null until the next purge calls initPool.
		if (outOfDate())
		{
			Object[] args = {this};
			m_logger.log(LogConstants.LOG_LEVEL_ERROR,MessageFormat.format(m_rb.getString("errors.failedToCreateResourceObjectDueToOutOfDate"), args));
			return null;
		}
		
		Object[] args = {this};
		m_logger.log(LogConstants.LOG_LEVEL_FLOW,MessageFormat.format(m_rb.getString("createdNewResource"), args));
		
		// Each resource rereads the file from this path.
		return new XTFResource(m_transformationXMLFilePath, m_logger);
	}
		
	/**
	 * destroy an object, this is used to free any
	 * resources this object owns
	 */
	void destroy(Object o)
	{
		Object[] args = {this};
		m_logger.log(LogConstants.LOG_LEVEL_FLOW,MessageFormat.format(m_rb.getString("destroyedResource"), args));
		((XTFResource)o).destroy();
	}	
	
	/**
	 * check if XTFResource pool is out of date
	 * if so, run init and return true
	 */
	boolean destroyAllCheck()
	{
		if (m_transformationsXMLFile == null)
		{
			return false;
		}
		
		// initPool refreshes the timestamp before this returns true. The following expirePool
		// therefore runs on a current pool, and create works again.
		if (outOfDate()) //the conf file has been changed
		{
			initPool();
			return true;
		}
		
		return false;
	}	
	
	/**
	 * check if conf file is out of date
	 */
	private synchronized boolean outOfDate()
	{
		if (m_transformationsXMLFileLastTouch != m_transformationsXMLFile.lastModified())
		{
			//conf file has been modified
			return true;
		}
		
		return false;
	}
	
	/**
	 * check out an object while also printing
	 * pool size to log
	 */
	public synchronized XTFResource borrowObject()
	{
		// The size is taken before the checkout, so it leaves out an object that checkOut creates.
		Object[] args = {this, new Integer(poolSize())};
		m_logger.log(LogConstants.LOG_LEVEL_INFO,MessageFormat.format(m_rb.getString("poolSizeIs"), args));
		return (XTFResource)super.checkOut();
	}
	
	/**
	 * check in an object
	 */
	public synchronized void returnObject(XTFResource xtfResource)
	{
		// This holds the same monitor as the base class methods, so check-in cannot interleave
		// with a purge.
		super.checkIn(xtfResource);
	}	
}//end class
