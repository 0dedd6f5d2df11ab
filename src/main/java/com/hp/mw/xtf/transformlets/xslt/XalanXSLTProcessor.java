/*
 * Applies an XSL stylesheet to a transformable and returns the result as a new transformable.
 * processXSLT loads the stylesheet document through getXSL and compiles it into a Transformer. It
 * then passes the transformable to processTEXTMethod, which serializes the output to bytes.
 * Stylesheet files are kept per instance in a table keyed by location. Transformer errors are
 * printed and turn into a null result.
 */
package com.hp.mw.xtf.transformlets.xslt;

import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.util.file.XSLTResourceFile;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Apply an XSL transformation to transfor one XML Transformable into another one.
 */
public class XalanXSLTProcessor implements XSLTProcessor {


    // XSL document cache
    /** Cache of XSLTResourceFiles, keyed by XSL location */
    private Hashtable m_xsltResourceFiles = new Hashtable(); 

    /** Constructor
     */
    public XalanXSLTProcessor() {
        super();
    }
    
    /**
     * Interface to XSL transformer.
     */
    public Transformable processXSLT( Transformable transformable, String xslFilename ) {

        TransformerFactory tf = TransformerFactory.newInstance();

        // The stylesheet document comes through getXSL, so repeated calls with one location reuse
        // the same XSLTResourceFile; a new factory and Transformer are still built on each call.
        Document docXSL=getXSL( xslFilename );
        DOMSource styleSource=new DOMSource(docXSL);   

        try
        {
        Transformer t = tf.newTransformer(styleSource);
        // Output always goes through the byte-stream path, so the result carries serialized bytes
        // rather than a DOM node.
        return processTEXTMethod(transformable,t);
        }
        catch(TransformerConfigurationException e)
        {
        System.out.println(e.getMessage());
        e.printStackTrace();
        }

        // Reached only when the stylesheet cannot be compiled; callers then get null.
        return null;         
    }
    
    private Transformable processXMLMethod(Transformable transformable,Transformer t)
    {
        Node n;
        DOMSource src;   
        src=new DOMSource( transformable.demandNode() );
        DOMResult domr=new DOMResult();
        try
        {
        t.transform(src,domr);
        
        // The DOMResult is created without a node, so getNode returns the node the transformer
        // built.
        n=domr.getNode();
        
        return new DefaultTransformable(n);
        }catch(TransformerException e)
        {
        System.out.println(e.getMessage());
        e.printStackTrace();
        }
        
        return null;
    }
    
    private Transformable processHTMLMethod(Transformable transformable,Transformer t)
    {
    return processTEXTMethod(transformable,t);
    }
    
    private Transformable processTEXTMethod(Transformable transformable,Transformer t)
    {
        DOMSource src;   
        src=new DOMSource( transformable.demandNode() );
        
        // The whole output is buffered in memory before it is wrapped.
        ByteArrayOutputStream bout =new ByteArrayOutputStream();
        
        StreamResult res=new StreamResult(bout);
        
        try
        {
        t.transform(src,res);
        
        return new DefaultTransformable(bout.toByteArray());
        }catch(TransformerException e)
        {
        System.out.println(e.getMessage());
        e.printStackTrace();
        }
        
        return null;
    }
    
    private Document getXSL(String xslFilename)
    {
        // Keyed by the exact location string, so two spellings of one file give two entries;
        // nothing here removes entries.
        XSLTResourceFile xsltResourceFile=(XSLTResourceFile)m_xsltResourceFiles.get(xslFilename);
        if(xsltResourceFile!=null)
        {
        return xsltResourceFile.getDocument();
        }
        xsltResourceFile=new XSLTResourceFile(xslFilename);
        m_xsltResourceFiles.put(xslFilename,xsltResourceFile);
        return xsltResourceFile.getDocument();
       
    }
    
}
