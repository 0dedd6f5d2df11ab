package com.hp.mw.xtf.pooling;

/**
 * PooledObject.
 * wrapper class to easily encapsulate objects in the pool,
 * supports ttl - time-to-live mechanism by having a long variable
 * that is set during the declaration of the pool.
 */
public class PooledObject
{
	/**
	 * last access to the object
	 */
	long m_lastAccessTime = -1;
	
	/**
	 * what is the time to live for this pooled object
	 */
	long m_timeToLive = -1;
	
	/**
	 * is this thing expired?
	 */
	boolean m_expired = false;
	
	/**
	 * the pooled object itself - what we are returning
	 */
	Object m_pooledObject = null;
	
	/**
	 * constructor
	 */
	public PooledObject(Object o, long timeToLive)
	{
		m_pooledObject = o;
		m_timeToLive = timeToLive;
		m_lastAccessTime = System.currentTimeMillis();
	}
	
	/**
	 * return this object
	 */
	public Object getPooledObject()
	{
		if (!hasExpired())
		{
			m_lastAccessTime = System.currentTimeMillis();
		}
		
		return m_pooledObject;
	}
	
	/**
	 * is this thing still alive?
	 */
	public boolean hasExpired()
	{
		if (m_expired)
		{
			return true;
		}
		
		//expired if last access plus time to live is passed in comparison to now
		if ((m_lastAccessTime + m_timeToLive) < System.currentTimeMillis())
		{
			expire();
			return true;
		}
		
		return false;
	}
	
	/**
	 * expire
	 */
	public void expire()
	{
		m_expired = true;
	}

	
}//end class
