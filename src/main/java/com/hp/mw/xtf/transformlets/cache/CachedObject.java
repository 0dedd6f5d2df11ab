package com.hp.mw.xtf.transformlets.cache;

import com.hp.mw.xtf.Transformable;

/**
 * Cached transformable and when it should expire.
 */
public class CachedObject {

    /** Refernece to cached object */
    private CachedObjectReference m_cachedObjectReference = null;

    /** The transformed object when this item was cached */
    private Transformable m_cachedObject = null;

    /** Store the last time the cache had a hit for this object. */
    private long m_lastAccessTime = -1L;

    /** How long this object lives after its last access, in milliseconds. */
    private long m_timeToLive = -1L;


    public CachedObject ( CachedObjectReference cachedObjectReference, Transformable cachedObject, long timeToLive ) {
       super();
       m_cachedObjectReference = cachedObjectReference;
       m_cachedObject = cachedObject;
       m_timeToLive = timeToLive;
       m_lastAccessTime = System.currentTimeMillis();
    }

    public CachedObjectReference getReference() {
        if ( hasExpired() )
        {
            return null;
        }
        else        
        {
            return m_cachedObjectReference;
        }           
    }
    
    public Transformable getCachedObject() { 
        if ( hasExpired() )
        {
            return null;
        }
        else        
        {
            m_lastAccessTime = System.currentTimeMillis();
            return m_cachedObject;
        }            
    }

    /** Should this object be considered for removal from cache. */
    public boolean hasExpired() {
        if ( m_timeToLive + m_lastAccessTime < System.currentTimeMillis() )
        {
            return true;
        }
        return false;
    }
}
