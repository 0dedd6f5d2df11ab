package com.hp.mw.xtf.transformlets.cache;

import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.util.xml.DOMUtils;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * Identifies a cached transformable by its action description and its content.
 */
public class CachedObjectReference {

    /** Cached transformable. */
    private Transformable m_transformableReference = null;

    /** Some description of how to determine a unieque and indentical transformable. */
    private String m_actionXMLString = null;
    
    private DOMUtils m_DOMUtils = new DOMUtils();

    public CachedObjectReference ( Transformable transformableReference, String actionXMLString ) {
       m_transformableReference = transformableReference;
       m_actionXMLString = actionXMLString;
    }    
        
    /**
     * Indicate whether some other object is "equal to" this one: both must be
     * of this class, have the same action description and equal transformables.
     * 
     * @param obj The set of caching elements to be compared with this one
     *   to determine whether they are identical or not.
     * 
     * @return <code>true</code> if the<code>CachedObjectReference</code> elements match,
     *       <code>false</code> otherwise.
     */
    public boolean equals( Object obj ) {
        // A null argument is never equal.
        if ( null == obj )
        {
            return false;
        }
        // Class names must match exactly, so a subclass instance is never equal to this class.
        if ( obj.getClass().getName().equals( this.getClass().getName() ) )
        {
            CachedObjectReference reference = (CachedObjectReference)obj;
            if ( m_actionXMLString.equals( reference.m_actionXMLString ) )
            {
                // The action descriptions match, so the content decides.
                return equals( m_transformableReference, reference.m_transformableReference );
            }
            else
            {
                return false;
            }
        }        
        else
        {
            return false;
        }
    }

    /**
     * DOM comparison is used when both sides give a node. Otherwise both must give a stream. When
     * neither pair is available the result is false.
     */
    public boolean equals( Transformable lhs, Transformable rhs ) {
        
        //
        // Request nodes from each Transformable, and if both are part of the DOM compare them.
        //
        Node lhsNode = lhs.requestNode();
        Node rhsNode = rhs.requestNode();
        if ( lhsNode != null && rhsNode != null ) {
            return m_DOMUtils.compare( lhsNode, rhsNode );
        }
        
        //
        // If both InputStreams are available then binary compare the streams.
        //
        InputStream lhsInputStream = lhs.demandInputStream();
        InputStream rhsInputStream = rhs.demandInputStream();
        if ( lhsInputStream != null && rhsInputStream != null ) {            
            try {
                // Length is taken from available(), and streams reporting different counts are
                // unequal. Bytes read below are consumed from the returned streams.
                int lhsAvail = lhsInputStream.available();
                int rhsAvail = rhsInputStream.available();
                
                if ( lhsAvail != rhsAvail ) {
                    return false;
                }

                for ( int i = 0; i < lhsAvail; i++ ) {
                    if ( lhsInputStream.read() != rhsInputStream.read() ) {
                        return false;
                    }
                }
                
                return true;
    
            } catch (IOException e) { 
                System.out.println( e.getMessage() );
                e.printStackTrace();
		        // An I/O error while comparing is treated as a mismatch.
		        return false;
            }
        }            

        return false;
    }

    
}
