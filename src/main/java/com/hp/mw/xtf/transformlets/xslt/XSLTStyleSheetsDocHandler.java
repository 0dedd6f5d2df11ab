package com.hp.mw.xtf.transformlets.xslt;

import com.hp.mw.xtf.xml.NodeHandler;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds XSL stylesheet URLs by type and device name in a stylesheets document, and caches each URL
 * found under its type and device.
 */
public class XSLTStyleSheetsDocHandler 
extends NodeHandler
implements XSLTStyleSheetsDocConstants {

    private ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.transformlets.xslt.XSLTStyleSheetsDocHandlerI18N");

    //
    // Store some XSL URLs to avoid repetitive lookups
    //

    protected Hashtable m_DocsHashtableForType = new Hashtable();
    /** Caches lookups from type name for device to URL for that device type's XSL stylesheet */
    protected Hashtable m_URLHashtableForType = new Hashtable();

    /** Reference to the root node for this doc */
    protected Node m_root = null;            

    protected String m_type = null;

   
    public XSLTStyleSheetsDocHandler( Node xslStylesheetsDoc ) {
        super( xslStylesheetsDoc );

        // All lookups search only the direct children of this ROOT node.
        m_root = getChildNode( m_node, ROOT );
    }

    

    /**
     * Returns null when no xsl-stylesheet matches the type, no device matches the name, or the
     * device has no sheet attribute. Only found URLs are cached, so a miss is searched again on
     * every call.
     */
    public String getXSLStylesheetURL( String type, String deviceName )
    {
        // Try the cache first
        String url = getCachedURL( type, deviceName );

        if ( url != null )
        {
            return url;
        }
        else
        {
            // get the xsl-stylesheet node matching on type attribute
            Node xslStylesheetNode = getXSLStylesheetNode( type );
            if ( xslStylesheetNode == null )
            {
                Object[] objs = new Object[] { this, TYPE, type };
                System.out.println( MessageFormat.format(m_rb.getString("errors.attributeWithValNotFound"), objs)  ) ;
                return null;
            }

            // get the device node matching on the device name attribute
            Node deviceNode = getDeviceNode( xslStylesheetNode, deviceName ) ;

            if ( deviceNode == null )
            {
                Object[] objs = new Object[] { this, DEVICE, deviceName, XSL_STYLESHEET, TYPE, type };
                System.out.println( MessageFormat.format(m_rb.getString("errors.deviceNodeWithNameAttrNotFound"), objs) ) ;
                return null;
            }
            else
            {
                // Now we've got the device node return the sheet attribute.
                url = getValueOfNamedAttribute( deviceNode, SHEET );
                if ( url == null )
                {
                    return null;
                }
                else
                {
                    // cache it
                    setCachedURL( url, type, deviceName );
                    return url;
                }
            }
        }
    }

    protected String getCachedURL( String type, String deviceName )
    {
        String url = null;
        // Hashtable.get(null) would throw NullPointerException, so a null type returns null before
        // the lookup.
        if ( type == null )
        {
            // no type given: nothing is cached under it
            return null;
        }
        Hashtable urlHash = (Hashtable) m_URLHashtableForType.get( type );

        if ( urlHash != null )
        {
            // deviceName must not be null here, because Hashtable.get throws NullPointerException
            // on a null key.
            url = (String) urlHash.get( deviceName );
        }
        return url;
    }

    protected void setCachedURL( String url, String type, String deviceName )
    {
        // The first URL cached for a type creates its inner table. url, type and deviceName must
        // all be non-null, since Hashtable.put rejects null.
        Hashtable typeHash = (Hashtable) m_URLHashtableForType.get( type );
        if ( typeHash == null )
        {
            typeHash = new Hashtable();
        }
        typeHash.put( deviceName, url );
        m_URLHashtableForType.put( type, typeHash );
    }

    /**
     * Obtain the xsl-stylesheet node matching a certain value of
     * the TYPE attribute
     */
    protected Node getXSLStylesheetNode( String type )
    {
        // The first direct child with the XSL_STYLESHEET name and an exactly equal TYPE value
        // wins.
        NodeList nl = m_root.getChildNodes();
        int s = nl.getLength();
        for( int i=0; i<s; i++ )
        {
            Node n1 = nl.item( i );
            String nodeName = n1.getNodeName();
            if ( nodeName != null && nodeName.equals( XSL_STYLESHEET) )
            {
                String t = getValueOfNamedAttribute( n1, TYPE );
                if ( t != null )
                {
                    if ( t.equals( type ))
                    {
                        return n1;
                    }
                }
            }
        }
        // This miss is printed here, and getXSLStylesheetURL prints its own message for it as
        // well.
        Object[] objs = new Object[] { this, XSL_STYLESHEET, TYPE, type };
        System.out.println( MessageFormat.format(m_rb.getString("errors.xslStylesheetNodeWithTypeAttrNotFound"), objs) ) ;
        return null;
    }

    /**
     * Obtain the device node below the given xsl-stylesheet node matching a certain value of
     * the NAME attribute
     */
    protected Node getDeviceNode( Node xslStylesheetNode, String key )
    {
        NodeList nl = xslStylesheetNode.getChildNodes();
        int s = nl.getLength();
        // Only direct children are searched, and the first DEVICE with an exactly equal NAME wins.
        for( int i=0; i<s; i++ )
        {
            Node n1 = nl.item( i );
            String nodeName = n1.getNodeName();
            if ( nodeName != null && nodeName.equals( DEVICE) )
            {
                String t = getValueOfNamedAttribute( n1, NAME );
                if ( t != null )
                {
                    if ( t.equals( key ))
                    {
                        return n1;
                    }
                }
            }
        }
        return null;
    }
 
}
