package com.hp.mw.xtf.transformlets.xslt;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.TransformationContext;
import com.hp.mw.xtf.Transformlet;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.util.file.XMLResourceFile;
import com.hp.mw.xtf.xml.CallerNodeHandler;
import com.hp.mw.xtf.xml.NodeHandler;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Node;

/**
 * The XSLTTransformlet Transformlet loads XSL and allows incoming Transformables to be routed
 * through them.
 *
 * <p>
 * Here is an sample and annotated configuration for this Transformlet: 
 * <pre>
 * &lt;transformlet name="XSLT"
 *     xslt-processor="com.hp.mw.xtf.transformlets.xslt.XalanXSLTProcessor"
 *     xsl-stylesheets="index.xml"/&gt;
 * </pre>
 *<table border="1">
 * <tr>
 *   <th>Attribute</th>
 *   <th>Description</th>
 * </tr>
 * <tr>
 *   <td>xslt-processor</td>
 *   <td>class name of the XSLTProcessor used for the transformation</td>
 * </tr>
 * <tr>
 *   <td>xsl-stylesheets</td>
 *   <td>pathname of the XMLResourceFile holding the dynamic XSL</td>
 * </tr>
 *</table>
 *
 * The caller node may give 'type' and 'name' attributes to select the XSL document. Without a 'type' attribute
 * the transformation's docType attribute is used, and without a 'name' attribute the transformation's name.
 *
 */
public class XSLTTransformlet implements Transformlet, XSLTTransformletConstants {

    public final static String DOC_TYPE_TRANSFORMATION_ATTRIBUTE = "docType";
    public final static String HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE = "HttpServletResponse";
    protected Logger m_logger = null;
    private ResourceBundle m_rb = ResourceBundle.getBundle( "com.hp.mw.xtf.transformlets.xslt.XSLTTransformletI18N" );

    /** pathname of the XMLResourceFile holding the dynamic XSL */
    protected String m_xslStylesheets = null;
    /** Reference to the cached XSLTTransformlet stylesheets document */
    protected XMLResourceFile m_XSLTResourceFile = null;
    /** XSL doc handler */
    protected XSLTStyleSheetsDocHandler m_XSLDocHandler = null;
    /** XSL processor. This class is specific to the transformation agent/engine used */
    XSLTProcessor m_xslProcessor = null;
    
    /**
     * @see com.hp.mw.xtf.Transformlet#init(Node, Logger)
     */
    public void init( Node setupNode, Logger logger ) {
        m_logger = logger;
        NodeHandler nodeHandler = new NodeHandler( setupNode );
        m_logger.log( LogConstants.LOG_LEVEL_FLOW, this + ": init() " );   

        // Setup attributes are read once. A later change to the setup node has no effect until
        // init runs again.
        m_xslStylesheets = nodeHandler.getValueOfNamedAttribute( SETUP_NODE_XSL_STYLESHEETS_ATTR_NAME );

        //
        // Load the XMLTransformlet stylesheets index lookup doc into memory
        //
        m_XSLTResourceFile = new XMLResourceFile( m_xslStylesheets );
        Object[] objs = new Object[] { this, m_xslStylesheets };
        m_logger.log( LogConstants.LOG_LEVEL_FLOW,  MessageFormat.format(m_rb.getString("loadedXSLTStylesheetFrom"), objs) );
        // The index document is parsed at init, and transform() replaces this handler when the
        // file changes.
        m_XSLDocHandler = new XSLTStyleSheetsDocHandler( m_XSLTResourceFile.getDocument() );
        
        //
        // Create the XSL to XSL Transformable transformation agent
        //
        String xsltProcessorClassPath = nodeHandler.getValueOfNamedAttribute( SETUP_NODE_XSL_PROCESSOR_ATTR_NAME );
        Object[] objs1 = new Object[] { this, xsltProcessorClassPath };
        m_logger.log( LogConstants.LOG_LEVEL_FLOW,  MessageFormat.format(m_rb.getString("xsltProcessorIs"), objs1) );

        // A missing attribute or a failed class load leaves m_xslProcessor null, and every
        // transform then returns null. The class needs an accessible no-argument constructor. A
        // class that does not implement XSLTProcessor throws ClassCastException, which is not
        // caught here.
        if ( xsltProcessorClassPath != null ) {
            try {
                m_xslProcessor = (XSLTProcessor)Class.forName( xsltProcessorClassPath ).newInstance();

            } catch (ClassNotFoundException e) { 
                String s = "Exception: " + e.getMessage(); 
                System.out.println( s );
                e.printStackTrace();
    
            } catch (InstantiationException e) { 
                String s = "Exception: " + e.getMessage(); 
                System.out.println( s );
                e.printStackTrace(); 
                
            } catch( IllegalAccessException iae ) {
                String s = "Exception: " + iae.getMessage(); 
                System.out.println( s );
                iae.printStackTrace(); 
            }
        }
    }

    /**
     * @see com.hp.mw.xtf.Transformlet#transform(Transformable, TransformationContext)
     */
    public Transformable transform( Transformable transformable, TransformationContext context ) {
        
        // See if XML file has been touched since opening (on modification time), and hot re-open if needed
        if ( m_XSLTResourceFile.isModified() )
        {
            // get new handler instance
            m_XSLDocHandler = new XSLTStyleSheetsDocHandler( m_XSLTResourceFile.getDocument() );
            // The handler replaced above starts with empty URL caches, so no URL cached from the
            // old document is used.
            Object[] objs = new Object[] { this, m_xslStylesheets };
            m_logger.log( LogConstants.LOG_LEVEL_FLOW,  MessageFormat.format(m_rb.getString("loadedXSLTStylesheetFrom"), objs) );
        }
        NodeHandler nodeHandler = new CallerNodeHandler( context.getTransformationStepNode() );

        // Example: with no caller attributes, docType "html" and transformation name "orders", the
        // lookup is xsl-stylesheet type "html", device "orders".
        String type = nodeHandler.getValueOfNamedAttribute( CALLER_NODE_TYPE_ATTR_NAME );
        if ( type == null )
        {
            type = (String)context.getTransformationAttribute( DOC_TYPE_TRANSFORMATION_ATTRIBUTE );
        }
        String name = nodeHandler.getValueOfNamedAttribute( CALLER_NODE_NAME_ATTR_NAME );
        if ( name == null )
        {
            name = context.getTransformationName();
        }

        // Get the XSL URL using the caller node supplied TYPE attribute first,
        // then using the transformation doc type
        String url = m_XSLDocHandler.getXSLStylesheetURL( type, name );
        Object[] objs = new Object[] { this, url };
        m_logger.log( LogConstants.LOG_LEVEL_FLOW,  MessageFormat.format(m_rb.getString("transformationUsingXSLT"), objs) );
        
        //
        // Set the content type of the HTTP response, if there is one
        //
        String mimeType = null;
        HttpServletResponse servletResponse = (HttpServletResponse) context.getTransformationAttribute( HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE );
        // The content type is set before the URL check, so the response gets it even when no
        // stylesheet is found.
        if ( servletResponse != null ) {
            mimeType = nodeHandler.getValueOfNamedAttribute( CONTENT_TYPE );
            servletResponse.setContentType( mimeType );
        }
        if ( url == null ) {
            // no stylesheet for this type and name (logged): no result
            return null;
        }
        // Delegates to the overload that runs the processor on the resolved URL.
        return transform( transformable, url );
    }
    
    /**
     * Pass a transformable through the transformation engine and return the result.
     *
     * @param transformable Transformable that was passed to the Transformlet
     * @param url The URL of the XSL file to use for the transformation.
     * @return Transformable after being filted through the XSLTTransformlet Transformlet
     */
    protected Transformable transform( 
        Transformable transformable, String url ) {

        // use the XSL Processor class to transform the transformable to
        // a new Transformable, given the URL to XSL as content.
        // No processor (its class could not be created): no result.
        if ( m_xslProcessor == null ) {
            return null;
        }
        return m_xslProcessor.processXSLT( transformable, url );
    }

    /**
     * @see com.hp.mw.xtf.Transformlet#destroy()
     */
    public void destroy() {
        // Only logs. No state is released.
        m_logger.log( LogConstants.LOG_LEVEL_FLOW, this + ": destroy()" );        
    }

}
