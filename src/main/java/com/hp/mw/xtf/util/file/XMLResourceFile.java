package com.hp.mw.xtf.util.file;

import com.hp.mw.xtf.util.xml.DOMUtils;

import org.w3c.dom.Document;

/**
 * The purpose of this class is to be able to get the current contents of an XML file that may change. 
 * The file can exist on the local file system or in a different virtual file system such as a web server. 
 * Designed to be used internally by a class that loads an XML file (or may have to load a different file at a later time) 
 * and needs to keep reference to the name of the file to fetch the content before any XML operation.<p>
 */        
public class XMLResourceFile
    extends TextResourceFile
{
    /** To parse the XML file and create a DOM document */
    protected DOMUtils m_domUtils = new DOMUtils();

    /** the XML doc */
    protected Document m_doc = null;

    /**
     * XMLResourceFile constructor.
     * @param fileName The name of the XML file.
     */
    public XMLResourceFile(String fileName) {
        // call the super constructor
        super(fileName);
    }
        
    /**
     * Reads the XML file and returns it as a document object.
     * @return The document object
     */         
    public Document getDocument() {
        // if the file has not been modified, just return the doc
        if(!isModified()) {
            return m_doc;
        }
        // create the DOM document
        else {
            // convert the xml doc to a doc object
            m_doc = m_domUtils.XMLStringToDoc(getFile());
            return m_doc;
        }
    }    
}
