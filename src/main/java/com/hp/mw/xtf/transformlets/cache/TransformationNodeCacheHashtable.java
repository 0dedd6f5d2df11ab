package com.hp.mw.xtf.transformlets.cache;

import java.util.Hashtable;

/**
 * Holds the caches for transformable objects, one for each transformation node,
 * and counts the Transformlets subscribed to it.
 */
class TransformationNodeCacheHashtable extends Hashtable {

    private int m_numberOfSubscribers = 0;

    public TransformationNodeCacheHashtable() {
        super();
    }

    /** Increment the number of subscribers. */
    public void subscribe() {
        m_numberOfSubscribers++;
    }

    /** Decrement the number of subscribers, clearing all caches when none remain. */
    public void unsubscribe() {
        m_numberOfSubscribers--;
        if ( m_numberOfSubscribers < 1 )
        {
            clear();
        }
    }
}
