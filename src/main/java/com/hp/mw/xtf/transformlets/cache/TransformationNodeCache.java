package com.hp.mw.xtf.transformlets.cache;

import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.TransformationContext;
import com.hp.mw.xtf.xml.CallerNodeHandler;

import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

/**
 * The cache of one transformation node: the results of the transformation, each
 * kept for the transformable that entered the transformation and the action
 * description it was pushed with.
 */
public class TransformationNodeCache implements TransformationNodeCacheConstants {

    public final static String HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE = "HttpServletResponse";

    /** The cached objects. */
    private Vector m_cachedObjects = new Vector();

    /** How long each object lives after its last access, in milliseconds. */
    private long m_timeToLive = -1L;

    /** How long to wait between two purges of the expired objects, in milliseconds. */
    private long m_purgeWait = -1L;

    /** When the expired objects were last purged. */
    private long m_lastPurgeTime = -1L;

    /**
     * @param timeToLive how long each object lives after its last access, in milliseconds
     * @param purgeWait how long to wait between two purges of the expired objects, in milliseconds
     */
    public TransformationNodeCache( long timeToLive, long purgeWait ) {
        super();
        m_timeToLive = timeToLive;
        m_purgeWait = purgeWait;
        m_lastPurgeTime = System.currentTimeMillis();
    }

    /**
     * Stores the transformable as the result for the transformable that entered the
     * transformation, replacing an entry for the same input and action.
     *
     * @param transformable the result to cache
     * @param cachedAction a string representation of the action
     * @param tranContext the transformation context, whose history holds the input
     */
    public synchronized void cachePush( Transformable transformable, String cachedAction, TransformationContext tranContext ) {
        purgeIfDue();
        Transformable input = (Transformable) tranContext.getTransformableHistory().firstElement();
        CachedObjectReference reference = new CachedObjectReference( input, cachedAction );
        m_cachedObjects.remove( find( reference ) );
        m_cachedObjects.add( new CachedObject( reference, transformable, m_timeToLive ) );
    }

    /**
     * Returns the cached result for the transformable and action, ending the transformation
     * early; without one, returns the transformable unchanged.
     *
     * @param transformable the transformable that was passed to the Cache transformlet
     * @param nodeHandler the calling step, whose content-type is set on a hit
     * @param cachedAction a string representation of the action
     * @param tranContext the transformation context
     * @return the cached transformable, or the given one on a miss
     */
    public synchronized Transformable cachePull( Transformable transformable, CallerNodeHandler nodeHandler,
        String cachedAction, TransformationContext tranContext ) {
        purgeIfDue();
        CachedObject cachedObject = find( new CachedObjectReference( transformable, cachedAction ) );
        Transformable cached = ( cachedObject == null ) ? null : cachedObject.getCachedObject();
        if ( cached == null ) {
            return transformable;
        }

        //
        // Set the content type that the skipped steps would have set.
        //
        HttpServletResponse response = (HttpServletResponse) tranContext.getTransformationAttribute( HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE );
        String contentType = nodeHandler.getValueOfNamedAttribute( CONTENT_TYPE );
        if ( response != null && contentType != null ) {
            response.setContentType( contentType );
        }
        tranContext.ignoreFurtherSteps();
        return cached;
    }

    /**
     * Returns the unexpired cached object with an equal reference, or null.
     */
    private CachedObject find( CachedObjectReference reference ) {
        for ( int i = 0; i < m_cachedObjects.size(); i++ ) {
            CachedObject cachedObject = (CachedObject) m_cachedObjects.get( i );
            if ( reference.equals( cachedObject.getReference() ) ) {
                return cachedObject;
            }
        }
        return null;
    }

    /**
     * Drops the expired objects, when purgeWait has passed since the last purge.
     */
    private void purgeIfDue() {
        long now = System.currentTimeMillis();
        if ( now - m_lastPurgeTime < m_purgeWait ) {
            return;
        }
        m_lastPurgeTime = now;
        for ( int i = m_cachedObjects.size() - 1; i >= 0; i-- ) {
            if ( ( (CachedObject) m_cachedObjects.get( i ) ).hasExpired() ) {
                m_cachedObjects.remove( i );
            }
        }
    }
}
