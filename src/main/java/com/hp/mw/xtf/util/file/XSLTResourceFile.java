package com.hp.mw.xtf.util.file;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The purpose of this class is to be able to get the current contents of an XML file that may change. 
 * The file can exist on the local file system or in a different virtual file system such as a web server. 
 * Designed to be used internally by a class that loads an XML file (or may have to load a different file at a later time) 
 * and needs to keep reference to the name of the file to fetch the content before any XML operation.<p>
 */        
public class XSLTResourceFile
    extends XMLResourceFile
{
    public XSLTResourceFile(String fileName) {
        super(fileName);
    }
        
    /**
     * Reads the XML file and returns it as a namespace aware document object.
     * @return The document object
     */         
    public Document getDocument() {
        // if the file has not been modified, just return the doc
        if(!isModified()) {
            // The first call always parses, because m_lastModified starts at -1. Later calls
            // return the kept document, even a null one, until the time changes.
            return m_doc;
        }
        // create the DOM document
        else {
            // create document factory 
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // XSLT relies on the xsl namespace, so the parse must keep namespace URIs and local
            // names.
            dbFactory.setNamespaceAware(true);

            // create a document builder object
            DocumentBuilder docBuilder = null;
            try {
                // do not resolve external entities
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docBuilder = dbFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e1) {
                System.out.println("Exception: " + e1.getMessage());
                e1.printStackTrace();
                // Returns before getFile, so the modification time is not recorded and the next
                // call tries again.
                return null;
            }

            // getFile records the modification time, so a parse failure below keeps returning null
            // until the file changes.
            InputSource inputSource = new InputSource(new StringReader(getFile())); 

            // a file that no longer parses has no document: the previous one is not its content
            m_doc = null;
                        
            // convert the xml doc to a doc object
            try {
                m_doc = docBuilder.parse(inputSource);
            } catch (IOException ex) {
                System.out.println("Exception: " + ex.getMessage());
                ex.printStackTrace();
            } catch (SAXException ex) {
                System.out.println("Exception: " + ex.getMessage());                
                ex.printStackTrace();
            }

            return m_doc;
        }
    }    
}
