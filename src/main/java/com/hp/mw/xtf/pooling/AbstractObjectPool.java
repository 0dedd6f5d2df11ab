package com.hp.mw.xtf.pooling;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * AbstractObjectPool.
 * object pool design pattern implementation.
 * uses ttl - time to live mechanism to invalidate/destroy
 * objects in the pool.
 * 
 */
public abstract class AbstractObjectPool implements Runnable
{
	/**
	 * resourcebundle
	 */
	private ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.pooling.AbstractObjectPoolI18N");
	
	/**
	 * flag
	 */
	private boolean m_active = true;

	/**
	 * vector which marks the checked-out 
	 * resources from the pool
	 */
	private Vector m_locked = new Vector();
	
	/**
	 * vector which marks the checked-in
	 * resources of the pool
	 */
	private Vector m_unlocked = new Vector();
	
	/**
	 * time to live mechanism.
	 * if an object has its last access time, length of ttl
	 * ago, it will be eliminated from the pool. default is
	 * 5 minutes
	 */
	protected long m_cacheTimeToLive = (5 * 60 * 1000);
	
	/**
	 * how long to wait before purging
	 */
	protected long m_purgeWait = (60 * 1000);
	
	/**
	 * create an object (how do we create this object)
	 */
	abstract Object create();

		
	/**
	 * destroy an object, this is used to free any
	 * resources this object owns
	 */
	abstract void destroy(Object o);
	
	/**
	 * destroyAll, when to check if we need to destroy all objects 
	 * does not really fit here, this is just a way to specify this
	 */
	abstract boolean destroyAllCheck();
	
	/**
	 * Constructor, creates a daemon thread for the pool purging mechanism
	 */
	public AbstractObjectPool()
	{
		// The purge thread starts before any subclass constructor body runs. Subclass overrides
		// such as destroyAllCheck must therefore cope with fields that are not yet set.
		Thread thread = new Thread(this);
		thread.setDaemon(true); //the purging must not keep the process alive
		thread.start();
	}
	
	/**
	 * Constructor, creates a daemon thread for the pool purging mechanism
	 */
	public AbstractObjectPool(long timeToLive, long purgeWait)
	{
		// The fields are set before the thread starts, so the first sleep uses these values.
		m_cacheTimeToLive = timeToLive;
		m_purgeWait = purgeWait;
		Thread thread = new Thread(this);
		thread.setDaemon(true); //the purging must not keep the process alive
		thread.start();
	}
	
	/**
	 * invoked when created, attached to 
	 * the thread
	 */
	public void run()
	{
		boolean done = false;
		
		// The loop ends on interrupt or after stopThread. The flag is only checked after a sleep,
		// so a stop can take up to m_purgeWait to take effect.
		while (!done)
		{
			purgePool();
			
			try
			{
				Thread.sleep(m_purgeWait);
			}
			catch(InterruptedException ie)
			{
				System.out.println(ie.getMessage());
				ie.printStackTrace();
				done = true;
			}
			
			// The flag is read under the same lock that stopThread writes it with.
			synchronized(this)
			{
				if (!m_active)
				{
					done = true;
				}
			}
		}
	}
	
	//
	//	************************************************************************
	//			methods for the pooling mechanism - only synchronized methods
	//	************************************************************************
	//
	
	/**
	 * go through the pool and remove all expired objects
	 */
	protected synchronized void purgePool()
	{
		PooledObject po = null;
		
		// This marks every object expired. Idle ones are destroyed by the loop below; checked-out
		// ones are destroyed only after checkIn, at a later purge.
		if (destroyAllCheck())
		{
			expirePool();
		}

		//go through the pool and remove all expired objects
		for(int i=0;i<m_unlocked.size();i++)
		{
			po = (PooledObject)m_unlocked.get(i);
			// Removal shifts later elements down one place, so the index steps back. For example,
			// with expired objects at 2 and 3, the old 3 moves to 2 and is checked next.
			if (po.hasExpired())
			{
				//let the implementation free the object's resources
				destroy(po.getPooledObject());

				//remove from pool
				m_unlocked.removeElementAt(i);
				
				Object[] args = {new Integer(i)};
				System.out.println(MessageFormat.format(m_rb.getString("removedObjectAt"), args));

				//the next object moved into this index, check it too
				i--;
			}
		}
		
	}
	
	/**
	 * checkout an object from the pool
	 */
	synchronized Object checkOut()
	{
		PooledObject po = null;
		Object obj = null;
		
		//if there is an object available
		int size = m_unlocked.size();
		// The size is read once. This holds because the loop returns right after its only removal.
		for(int i=0;i<size;i++)
		{
			po = (PooledObject)m_unlocked.get(i);
			
			if (po.hasExpired()) //expired objects are left for the purging thread
			{
				//ignore it
				continue;
			}
			else
			{
				//remove it from the general pool
				m_unlocked.remove(i);
				//move it to the locked pool
				m_locked.add(po);
				//return the object itself
				return po.getPooledObject();
			}
			
			
		}
		
		//if not obj, try to create
		obj = create();
		// A null from create() goes to the caller and nothing is added to the pool.
		if (obj == null)
		{
			return null;
		}
		else
		{
			// New objects go straight to the checked-out list with a fresh TTL.
			m_locked.add(new PooledObject(obj,m_cacheTimeToLive));
			return obj;
		}
		
	}
	
	/**
	 * handback to pool
	 */
	synchronized void checkIn(Object obj)
	{
		PooledObject po = null;
		
		int size = m_locked.size();
		for(int i=0;i<size;i++)
		{
			po = (PooledObject)m_locked.get(i);
			// Matching is by identity, not equals. An object not checked out from this pool is
			// ignored.
			if (po.getPooledObject()==obj)
			{
				m_locked.removeElementAt(i);
				m_unlocked.addElement(po);
				return;
			}
		}
	}
	
	
	//
	//	************************************************************************
	//			methods for the expiring mechanism
	//	************************************************************************
	//
	
	/**
	 * expire all objects but don't remove!
	 */
	public synchronized void expirePool()
	{
		// This only marks objects. Destruction happens in purgePool.
		System.out.println(m_rb.getString("expiringPool"));
		
		PooledObject po = null;
		
		//go through unlocked pool and make all objects expire
		int size = m_unlocked.size();
		for(int i=0;i<size;i++)
		{
			po = (PooledObject)m_unlocked.get(i);
			po.expire();
		}
		
		//loop through locked pool and make all objects expire
		int lsize = m_locked.size();
		for(int j=0;j<lsize;j++)
		{
			po = (PooledObject)m_locked.get(j);
			po.expire();
		}
		
	}
	
	//
	//	************************************************************************
	//			statistic methods - only synchronized methods
	//	************************************************************************
	//
	
	/**
	 * just about how many object this pool contains
	 */
	synchronized int poolSize()
	{
		// The count covers both checked-out and idle objects.
		return m_locked.size() + m_unlocked.size();
	}
	
	//
	//	************************************************************************
	//			methods for the shutting down mechanism
	//	************************************************************************
	//	
	
	/**
	 * finalize this object, set stopthread active
	 */
	protected void finalize()
	{
		// This only clears the flag; the thread exits after its current sleep.
		stopThread();
	}
	
	/**
	 * to be called from outside client to signal 
	 * this thread to shutdown
	 */
	public synchronized void stopThread()
	{
		m_active = false;
	}
	
}//end class
