package com.hp.mw.xtf.transformlets.cache;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.TransformationContext;
import com.hp.mw.xtf.Transformlet;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.xml.CallerNodeHandler;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.w3c.dom.Node;

/*
 *  Cache is a Transformlet implementation that caches transformables per transformation node. The "task"
 *  attribute of the caller node selects whether a transformable is pulled from or pushed to the cache of the
 *  transformation node. That cache is identified by the XML file where the transformation is defined and the
 *  name of the transformation.
 *
 *  The caller node may carry two attributes that are read when the cache for a transformation node is created:
 *
 *  1/time-to-live: Indicates how long, in milliseconds, each object in the transformation node cache is kept
 *  after its last access before it expires.
 *
 *  2/purge-wait: The purge wait, in milliseconds, handed to the transformation node cache.
 */
public class Cache implements Transformlet {

    public final static String DOC_TYPE_TRANSFORMATION_ATTRIBUTE = "docType";

    public static final String CALLING_NODE_TASK_ATTRIBUTE = "task";
    public static final String PULL_TASK = "pull";
    public static final String PUSH_TASK = "push";
    
    public static final String CACHE_TIME_TO_LIVE = "time-to-live";
    // 10 * 60 * 1000, ie 10 minutes in milliseconds
    public static final long DEFAULT_TIME_TO_LIVE = 600000L;

    public static final String PURGE_WAIT = "purge-wait";
    // 1 * 60 * 1000, ie 1 minute in milliseconds
    public static final long DEFAULT_PURGE_WAIT = 60000L;  

    private ResourceBundle m_rb = ResourceBundle.getBundle( "com.hp.mw.xtf.transformlets.cache.CacheI18N" );

    /**
     * Static, so every Cache instance shares one map of transformation node caches, keyed by the
     * string from buildCacheSetIdentity.
     */
    protected static TransformationNodeCacheHashtable m_transformationNodeCaches = null;
    private Logger m_logger = null;

    static {
        m_transformationNodeCaches = new TransformationNodeCacheHashtable();
    }
    
    public Cache() {
        super();
    }   

    /**
     * @see com.hp.mw.xtf.Transformlet#init(Node, Logger)
     */
    public void init( Node setupNode, Logger logger ) {
        m_logger = logger;

        m_logger.log( LogConstants.LOG_LEVEL_FLOW, this + ": init() " );   
        
        // Registers this instance with the shared map. It is paired with unsubscribe() in
        // destroy(), so each init must be matched by one destroy.
        m_transformationNodeCaches.subscribe();
    }

    /**
     * @see com.hp.mw.xtf.Transformlet#transform(Transformable, TransformationContext)
     */
    public Transformable transform( Transformable transformable, TransformationContext context ) {

        CallerNodeHandler nodeHandler = new CallerNodeHandler( context.getTransformationStepNode() );       
        String task = nodeHandler.getValueOfNamedAttribute( CALLING_NODE_TASK_ATTRIBUTE );
        // Without a task attribute the transformable passes through untouched and no cache is
        // consulted.
        if ( task == null ) {
            return transformable;
        }

        // This action string is part of what identifies a cached entry. For example, name "orders"
        // and docType "html" give <cachedAction name="orders" doc-type="html"/>. Values are
        // appended as they are, so a missing docType shows up as the text "null".
        StringBuffer actionXml = new StringBuffer();
        actionXml.append( "<cachedAction name=\"" );
        actionXml.append( context.getTransformationName() );
        actionXml.append( "\" doc-type=\"" );
        actionXml.append( context.getTransformationAttribute( DOC_TYPE_TRANSFORMATION_ATTRIBUTE ) );
        actionXml.append( "\"/>" );

        // Only the exact, case-sensitive values "pull" and "push" reach the cache. Any other value
        // passes the transformable through.
        if ( task.equals( PULL_TASK ) ) {
            return cachePull( transformable, nodeHandler, actionXml.toString(), context );
        }
        else if ( task.equals( PUSH_TASK ) ) {
            // A push returns the incoming transformable, so the step behaves as a pass-through.
            cachePush( transformable, nodeHandler, actionXml.toString(), context );
            return transformable;
        }
        else {
            return transformable;
        }
    }

    /**
     * @see com.hp.mw.xtf.Transformlet#destroy()
     */
    public void destroy() {
        m_logger.log( LogConstants.LOG_LEVEL_FLOW, this + ": destroy()" );       
        m_transformationNodeCaches.unsubscribe();
    }

    /** 
     * Attempts to return a Transformable from the cache of the transformation node,
     * returning the given Transformable if there is no such cache.
     *            
     * @param transformable Transformable that was passed to the Transformlet
     * @param nodeHandler The calling context
     * @param cachedAction A string representation of the action
     * @param tranContext Transformation context (see individual implmentations for details)
     * @return Transformable from the cache
     */
    protected Transformable cachePull( 
        Transformable transformable, 
        CallerNodeHandler nodeHandler, 
        String cachedAction, 
        TransformationContext tranContext ) {

        // Locks the shared map so the lookup and the pull are not interleaved with a push from
        // another Cache instance.
        synchronized ( m_transformationNodeCaches )
        {
            String cacheSetKey = buildCacheSetIdentity(
                tranContext.getTransformationXMLFileLocation(),
                tranContext.getTransformationName() );
            TransformationNodeCache cache = (TransformationNodeCache)m_transformationNodeCaches.get( cacheSetKey );
            
            //
            // If no cache for this transformation node, return this transformable.
            //
            if ( cache != null ) {
                return cache.cachePull( transformable, nodeHandler, cachedAction, tranContext );
            }
            else {
                Object[] objs = new Object[] { this, cacheSetKey };
                m_logger.log( LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("cacheNotFoundForNode"), objs));      
                return transformable;
            }
        }
    }

    /** 
     * Pushes the transformable to the cache of the transformation node, creating that cache if needed.
     *            
     * @param transformable Transformable that was passed to the Transformlet
     * @param nodeHandler The calling context
     * @param cachedAction A string representation of the action
     * @param tranContext Transformation context (see individual implmentations for details)
     */
    protected void cachePush( 
        Transformable transformable, 
        CallerNodeHandler nodeHandler, 
        String cachedAction, 
        TransformationContext tranContext ) {

        // Lookup, creation and put happen under one lock. Otherwise two concurrent first pushes
        // for the same node could each create a cache, and one would replace the other.
        synchronized ( m_transformationNodeCaches )
        {
            String setKey = buildCacheSetIdentity(
                tranContext.getTransformationXMLFileLocation(),
                tranContext.getTransformationName() );
            TransformationNodeCache cache = (TransformationNodeCache) m_transformationNodeCaches.get( setKey );
            
            if ( cache == null ) {
                Object[] objs = new Object[] { this, setKey };
                m_logger.log( LogConstants.LOG_LEVEL_FLOW,  MessageFormat.format(m_rb.getString("creatingCacheForNode"), objs));
                
                //
                // Set some configuration attributes that are specific to this Transformlet.
                //
                long timeToLive  = DEFAULT_TIME_TO_LIVE;
                // Integer.parseInt throws NumberFormatException on a missing (null) attribute,
                // non-digits or a value outside int range. In each case the default is kept and an
                // error is logged. These attributes are only read when the cache is created, so
                // later pushes with other values do not change it.
                try {
                    timeToLive  = Integer.parseInt( nodeHandler.getValueOfNamedAttribute( CACHE_TIME_TO_LIVE ) );
                } catch ( NumberFormatException nfe ) {
                    objs = new Object[] { this, CACHE_TIME_TO_LIVE };
                    m_logger.log( LogConstants.LOG_LEVEL_ERROR, MessageFormat.format(m_rb.getString("errors.couldNotParseAttribute"), objs));
                }

                long purgeWait = DEFAULT_PURGE_WAIT;
                try {
                    purgeWait = Integer.parseInt( nodeHandler.getValueOfNamedAttribute( PURGE_WAIT ) );
                } catch ( NumberFormatException nfe ) {
                    objs = new Object[] { this, PURGE_WAIT };
                    m_logger.log( LogConstants.LOG_LEVEL_ERROR, MessageFormat.format(m_rb.getString("errors.couldNotParseAttribute"), objs));
                }
                
                //
                // Create a new object and keep a reference.
                //
                cache = new TransformationNodeCache( timeToLive, purgeWait );
                // From here on, pulls with the same file and transformation name find this cache.
                m_transformationNodeCaches.put( setKey, cache );
            }
            //
            // ACTION: Push the new Transformable.
            //
            cache.cachePush( transformable, cachedAction, tranContext );
        }
    }

    
    /**
     * This implementation expects a key in the following format as constructed by this 
     * Transformlet. FILE#xpointer(/xml-transformation-framework/transformations/transformation[@name=XPATH])
     */
    String buildCacheSetIdentity( String transformationXMLFile, String transformationName ) {
        // Pull and push both build the key here, so they meet only while the format stays
        // identical. Example: file "xf.xml" and name "orders" give
        // "xf.xml#xpointer(/xml-transformation-framework/transformations/transformation[@name=orders])".
        StringBuffer sb = new StringBuffer();
        sb.append( transformationXMLFile );
        sb.append( "#xpointer(/" );
        sb.append( "xml-transformation-framework" );
        sb.append( "/" );
        sb.append( "transformations" );
        sb.append( "/" );
        sb.append( "transformation" );
        sb.append( "[@" );
        sb.append( "name" );
        sb.append( "=" );
        sb.append( transformationName );
        sb.append( "])" );
        return sb.toString();            
    }
}
