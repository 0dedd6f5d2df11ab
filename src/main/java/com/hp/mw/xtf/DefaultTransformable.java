/*
 * Holds one XML content as a DOM node, serialized bytes or an ImmutableXMLReader, and converts
 * between these forms when asked. Each constructor fills one field and leaves the others empty.
 * The demand methods return a form already held or build it from another, storing the result in
 * its field so later calls reuse it. The request methods only return what is already held and
 * never convert. Bytes come from the node or the reader through Xalan serializers, a node from the
 * reader through DOMBuilder or from the bytes through a DocumentBuilder, and a reader by wrapping
 * the node or the bytes.
 */
package com.hp.mw.xtf;

import com.hp.mw.xtf.xml.sax.ImmutableXMLReader;
import com.hp.mw.xtf.xml.sax.ImmutableXMLReaderImpl;
import com.hp.mw.xtf.xml.sax.NodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.serialize.SerializerToXML;
import org.apache.xalan.templates.OutputProperties;
import org.apache.xml.utils.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A default implementation of the Transformable interface.
 */
public class DefaultTransformable implements Transformable
{

	/**
	 * Any of these three fields that is non-null serves as the source for building the other
	 * forms.
	 */
	protected Node m_node = null;
	protected byte[] m_bytes;
	protected ImmutableXMLReader m_immutableXMLReader = null;	

	public DefaultTransformable( Node node )
	{
		m_node = node;
	}

	public DefaultTransformable( byte[] bytes )
	{
		m_bytes = bytes;
	}
	
	
	public DefaultTransformable( ImmutableXMLReader immutableXMLReader )
	{
		m_immutableXMLReader = immutableXMLReader;
	}	
	
	
	/**
	 * Tries the held node first, then the reader, then the bytes; a reader built earlier from the
	 * bytes is therefore preferred over parsing the bytes directly.
	 */
	public Node demandNode()
	{
		if( m_node != null )
			return( m_node );
		if( m_immutableXMLReader != null )
			return( this.immutableXMLReaderToNode());
		if( m_bytes != null )
			return( this.byteArrayToNode());
		return( null );				
	}


	/**
	 * Returns null unless a node was passed in or built by an earlier demandNode call.
	 */
	public Node requestNode()
	{
		return( m_node );
	}
	
	public  InputStream demandInputStream()
	{
		//check for m_bytes first, since it doesn't need any conversion
		if( m_bytes != null ) 
		{
			// A new stream is made on each call, so callers read the same bytes independently
			// without sharing a read position.
			return( new ByteArrayInputStream( m_bytes ));
		}
		
		//serialize the node; this also caches the bytes
		if( m_node != null ) 
			    return(  this.nodeToInputStream());
		
		//otherwise serialize the reader's events; this also caches the bytes
		if( m_immutableXMLReader != null )		
			  return( this.immutableXMLReaderToInputStream());
	 	
			
		// Reached only when all three forms are null.
		return ( null );	
	}

	/**
	 * Never converts, so an instance holding only a node or a reader returns null here until
	 * demandInputStream has stored the bytes.
	 */
	public InputStream requestInputStream()
	{
		if( m_bytes != null )
			return( new ByteArrayInputStream( m_bytes ));
		return( null );
	}

	
	/**
	 * Prefers the node over the bytes; either conversion stores the new reader, so later calls
	 * return that same instance.
	 */
	public ImmutableXMLReader demandImmutableXMLReader()
	{
		if( m_immutableXMLReader != null )
			return( m_immutableXMLReader );
		if( m_node != null )
			return( this.nodeToImmutableXMLReader() );
		if( m_bytes != null )
			return( this.byteArrayToImmutableXMLReader() );
		return( null );						
	}


	public ImmutableXMLReader requestImmutableXMLReader()
	{
		return( m_immutableXMLReader );
	}	


	//*****************************
	//  Private Helper Functions
	//*****************************
	
	/**
	 * Transform a Node into an InputStream
	 */	
	private InputStream nodeToInputStream()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Uses Xalan's default output properties for the xml method.
		Serializer serializer = SerializerFactory.getSerializer( OutputProperties.getDefaultMethodProperties( "xml" ));

		serializer.setOutputStream( baos );
		try
		{
			serializer.asDOMSerializer().serialize( m_node ); 
		}		
		catch( java.io.IOException e )
		{
			System.out.println( e.getMessage());
			e.printStackTrace();	
		}

		// Storing the bytes lets later calls to demandInputStream and requestInputStream reuse
		// them instead of serializing again.
		m_bytes = baos.toByteArray();
		try
		{
			baos.close();
		}		
		catch( java.io.IOException e )
		{
			System.out.println( e.getMessage());
			e.printStackTrace();	
		}	

		return( new ByteArrayInputStream( m_bytes ));			
	}



	/**
	 * Transform a Node into an ImmutableXMLReader
	 */
	private ImmutableXMLReader nodeToImmutableXMLReader()
	{
		// Wraps the held node rather than copying it.
		m_immutableXMLReader = new NodeReader( m_node );
		return( m_immutableXMLReader );
	}


	/**
	 * Transform an ImmutableXMLReader into an InputStream
	 */
	private InputStream immutableXMLReaderToInputStream()
	{
		//write to the SerializerToXML which implements ContentHandler
		SerializerToXML xmlHelper = new SerializerToXML();
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		xmlHelper.setOutputStream( outputStream );		
		
		 // Setting the handler must come before parse, because parse sends the reader's events to
		 // whatever handler is set at that moment; this replaces any handler set before.
		 m_immutableXMLReader.setContentHandler( xmlHelper );
		
			try
    			{
		        	m_immutableXMLReader.parse();
            		} 
            		catch( IOException ioe )
            		{
	            		System.out.println( ioe.getMessage() );
            			ioe.printStackTrace();
            			// Returning null here leaves m_bytes unset, so a later demand call runs
            			// the conversion again.
            			return( null );
            		}
        
            		catch( org.xml.sax.SAXException se )
           		{
            			System.out.println( se.getMessage());
            			se.printStackTrace();
            			return( null );		
            		}
          
              // Holds the text SerializerToXML wrote while handling the parse events.
              m_bytes = outputStream.toByteArray();
              return(  new ByteArrayInputStream(  m_bytes ));
          
	}
	

	
	/**
	 * Transform an ImmutableXMLReader into a Node.
	 */
	private Node immutableXMLReaderToNode()
	{
		
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		 DocumentBuilder  builder = null;
		 
		 try 
		 {
		 	builder = factory.newDocumentBuilder();
  		}
  		catch( ParserConfigurationException pce )
   		{
     			System.out.println( pce.getMessage() );
     			pce.printStackTrace();
     			// Without a builder there is no document to fill, so the method gives up before
     			// touching the reader.
     			return( null );
   		}
		
		//create the empty Dom Doc.
		Document doc = builder.newDocument();
		
		//DOMBuilder appends to the doc
		DOMBuilder dombuilder = new DOMBuilder( doc );
		
		 // Like the serializing path, this uses the stored reader and replaces its content
		 // handler; the handler must be set before parse runs.
		 m_immutableXMLReader.setContentHandler( dombuilder );
		
			try
    			{
		        	m_immutableXMLReader.parse();
            		} 
            		catch( IOException ioe )
            		{
	            		System.out.println( ioe.getMessage() );
            			ioe.printStackTrace();
            			return( null );
            		}
        
            		catch( org.xml.sax.SAXException se )
           		{
            			System.out.println( se.getMessage());
            			se.printStackTrace();
            			return( null );		
            		}
            		
              // The filled document becomes the held node, so later demandNode and requestNode
              // calls return it without parsing again.
              m_node = doc;	
              return( m_node );
	}	
	
		
	/**
	 * Transform a byte array into a Node
	 */
	private Node byteArrayToNode()
	{
	                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	                 //keep external entities out of the parsed document
	                 try
	                 {
	                 	factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	                 	factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	                 }
	                 catch ( ParserConfigurationException pce )
	                 {
	                 	//parser doesn't know these features; parse with its defaults
	                 }
        
                 	 DocumentBuilder  builder = null;
	                 
	                 try 
	                 {
	                 	builder = factory.newDocumentBuilder();
	                  }
	                  catch ( ParserConfigurationException pce )
	                   {
	                     System.out.println( pce.getMessage() );
	                     pce.printStackTrace();
	                   }
	                 // Reads the held bytes through a fresh stream, leaving m_bytes unchanged for
	                 // the other conversions.
	                 InputSource source = new InputSource( new ByteArrayInputStream( m_bytes ) );
	                 try 
	                 {
	                 	m_node = builder.parse( source );
	                  }
                          
	                  catch ( IOException ioe )
	                    {
	                      System.out.println( ioe.getMessage() );
	                      ioe.printStackTrace();
	                    } 
	                  catch ( SAXException se )
	                    {	
	                      System.out.println( se.getMessage());
	                      se.printStackTrace();
	                    }

	                 // If parsing failed, m_node still has its earlier value, which is null
	                 // whenever this method is reached from demandNode.
	                 return( m_node );
	}

	

	/**
	 * Transform a byte array into a ImmutableXMLReader
	 */
	private ImmutableXMLReader byteArrayToImmutableXMLReader()
	{

	// The new reader reads its own stream over the held bytes and is stored, so
	// demandImmutableXMLReader returns it on later calls.
	m_immutableXMLReader = new ImmutableXMLReaderImpl( new InputSource( new ByteArrayInputStream( m_bytes )));
	
	return( m_immutableXMLReader );
	}
	
	
	
}
