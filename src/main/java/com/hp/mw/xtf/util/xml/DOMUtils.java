package com.hp.mw.xtf.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLConnection;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  This class generates some generic utilities for DOM objects.
 */

public class DOMUtils
{
    /**
     * Localized message bundle.
     */
    ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.util.xml.DOMUtilsI18N");

    /**
     * This method converts node to string
     * @param node the node to serialize
     */

    public String NodeToXMLString(Node node)
    {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            // With no stylesheet this is the identity transform, so the node is written out
            // unchanged as XML.
            transformer = factory.newTransformer();
        } catch (TransformerConfigurationException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }

        StringWriter s = new StringWriter();

        StreamResult out = new StreamResult(s);

        try {
            // A failed transform is only logged, and whatever reached the writer, possibly
            // nothing, is still returned.
            transformer.transform(new DOMSource(node), out);
        } catch (TransformerException e1) {
            System.out.println(e1.getMessage());
            e1.printStackTrace();
        }

        StringBuffer buffer = s.getBuffer();

        try {
            // Closing a StringWriter has no effect, so the buffer taken above is still readable.
            s.close();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        if(null == buffer) {
            return null;
        }
        else {
            return buffer.toString();
        }
    }

    /**
     * This method creates an attribute string given a node
     * @param xmlNode the node whose attributes are serialized
     */


    String CreateAttributeString(Node xmlNode)
    {
        String strAttributes = "";
        NamedNodeMap attrList = xmlNode.getAttributes();
        // Nodes other than elements return no attribute map. Those nodes, and elements without
        // attributes, give an empty string, never null.
        if (attrList == null)
            return strAttributes;
        if (attrList.getLength() < 1)
            return strAttributes;

        StringBuffer sb = new StringBuffer();

        for (int nAttributeCnt = 0; nAttributeCnt < attrList.getLength(); ++nAttributeCnt) {
            Node n = attrList.item(nAttributeCnt);
            // Each attribute is serialized on its own and appended with no separator between them.
            sb.append(NodeToXMLString(n));

        }

        strAttributes = sb.toString();
        return strAttributes;
    }

    /**
     * This method converts file to doc
     * @param xmlFile the XML file to read
     */

    public Document XMLFileToDoc(File xmlFile)
    {
        // get the file as an xml string
        String xmlString = getFileToString(xmlFile);

        // convert the xml string to a doc        
        return XMLStringToDoc(xmlString);
    }

    /**
     * This method converts an url connection to a doc
     * @param urlc the connection to read the XML from
     */

    public Document XMLURLConnectionToDoc(URLConnection urlc)
    { 
        // get the url as an xml string
        String xmlString = getURLConnectionToString(urlc);
        
        // convert the xml string to a doc        
        return XMLStringToDoc(xmlString);
    }
    
    /**
     * This method converts a string to a doc
     * @param xml the XML text
     */

    public Document XMLStringToDoc(String xml)
    {
        // create document factory 
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        // create a document builder object
        DocumentBuilder docBuilder = null;
        // Namespace awareness is left off, so nodes parsed here have a null namespace URI, prefix
        // and local name.
        try {
            // do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            System.out.println("Exception: " + e1.getMessage());
            e1.printStackTrace();
            return null;
        }

        // no text: the file or connection could not be read, and said so
        if (xml == null) {
            // Checked after the builder is made, so a configuration failure is still reported
            // first.
            return null;
        }

        // input string stream
        StringReader reader = new StringReader(xml);
        InputSource  source = new InputSource(reader);

        Document doc = null;

        try {
            // A parse failure is only logged and leaves doc null.
            doc = docBuilder.parse(source);
        } catch (IOException ex) {
            System.out.println("Exception: " + ex.getMessage());
            ex.printStackTrace();
        } catch (SAXException ex) {
            System.out.println("Exception: " + ex.getMessage());                
            ex.printStackTrace();
        }

        return doc;        
    }

    /**
     * This method reads file and returns string
     * @param xmlFile the file to read
     */
    String getFileToString(File xmlFile)
    {
        // open the file
        FileReader reader = null;
        try {
            // FileReader decodes with the platform default charset, while the connection reader
            // below always decodes UTF-8.
            reader = new FileReader(xmlFile);

        } catch(FileNotFoundException e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // read the file
        int n;
        char[] buffer = new char[1024];
        CharArrayWriter writer = null;

        try {     
            writer = new CharArrayWriter();
            
            // read returns -1 at end of file, so an empty file gives an empty string, not null.
            while((n = reader.read(buffer)) > -1) {
                writer.write(buffer, 0, n);
            }

            return writer.toString();
        }
        // Catch IOException if problem reading file
        catch(IOException e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        // close the stream       
        finally {
            try {
                // reader is never null here, because a failed open returned earlier.
                reader.close();
            } catch (IOException e) {
                System.out.println("Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }        
    }
        
    /**
     * This method reads url connection and returns string
     * @param xmlURLConnection the connection to read
     */
    String getURLConnectionToString(URLConnection xmlURLConnection)
    {
        // declarations
        int n;
        InputStream stream = null;
        byte[] b = null;
        
        try {
            // open the input stream to the url connection
            stream = xmlURLConnection.getInputStream();

            // read the stream to string 
            byte[] buffer = new byte[1024];

            // All bytes are gathered before decoding, so a UTF-8 character split across two reads
            // decodes correctly.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            while((n = stream.read(buffer)) > -1) {
                bytes.write(buffer, 0, n);
            }
            // return the string
            b = bytes.toByteArray();
            return new String(b, "UTF-8"); // XML's default encoding, not the platform's
        }
        // Catch IOException if problem reading from the network
        catch(IOException e) {
            System.out.println("java.io.IOException");
            System.out.println(e.getMessage());
            return null;
        }
        // close the stream       
        finally {
            try {
                // stream stays null when getInputStream threw.
                if(null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                System.out.println("java.io.IOException");
                System.out.println(e.getMessage());
            }
        }        

    }

    /**
     * This method compares two xml nodes. Returns true they are equal, false otherwise. 
     * @param node1 the first node
     * @param node2 the second node
     */
        
    public boolean compare(Node node1, Node node2)
    {
        // Two null nodes are equal; one null and one not are unequal.
        if((null == node1) && (null != node2)) {
            return false;
        }
        
        if((null != node1) && (null == node2)) {
            return false;
        }

        if((null == node1) && (null == node2)) {
            return true;
        }
        
        // check these simple strings
        if(!compare(node1.getNodeName(), node2.getNodeName())) {
            return false;
        }
        // Elements and documents have a null value, so the null-equals-null rule lets them pass
        // here.
        if(!compare(node1.getNodeValue(), node2.getNodeValue())) {
            return false;
        }
        if(!(node1.getNodeType() == node2.getNodeType())) {
            return false;
        }
        
        // check the child nodes
        NodeList list1 = node1.getChildNodes();
        NodeList list2 = node2.getChildNodes();
        int n;

        if(!(list1.getLength() == list2.getLength())) {
            return false;
        }
        
        // Children are compared pairwise in document order, so the same children in another order
        // are unequal.
        for(n = 0; n < list1.getLength(); n = n + 1) {
            if(!compare(list1.item(n), list2.item(n))) {
                return false;
            }
        }
        
        // check the attributes
        NamedNodeMap attList1 = node1.getAttributes();
        NamedNodeMap attList2 = node2.getAttributes();
        
        // make sure that if one list is missing the other is too
        if((null != attList1) && (null == attList2)) {
            return false;
        }
        if((null == attList1) && (null != attList2)) {
            return false;
        }

        // compare the rest
        if((null != attList1) && (null != attList2)) {

            if(!(attList1.getLength() == attList2.getLength())) {
                return false;
            }
         
            // Attributes are paired by their position in each map, so equality depends on both
            // maps listing them in the same order.
            for(n = 0; n < attList1.getLength(); n = n + 1) {
                if(!compare(attList1.item(n), attList2.item(n))) {
                    return false;
                }
            }
        }

        // check these namespace aware strings
        if(!compare(node1.getNamespaceURI(), node2.getNamespaceURI())) {
            return false;
        }
        if(!compare(node1.getPrefix(), node2.getPrefix())) {
            return false;
        }
        if(!compare(node1.getLocalName(), node2.getLocalName())) {
            return false;
        }

        // if execution makes it this far then the two nodes are equal
        return true;
    }

    /**
     * This method compares two xml strings. Returns true they are equal, false otherwise. 
     * @param name1 the first string
     * @param name2 the second string
     */
        
    private boolean compare(String name1, String name2)
    {
        // Two null strings are equal, so missing names, values or namespaces match each other.
        if((null == name1) && (null != name2)) {
            return false;
        }
        
        if((null != name1) && (null == name2)) {
            return false;
        }

        if((null != name1) && (null != name2)) {
            // The match is case-sensitive, as XML names are.
            return name1.equals(name2);
        }
        
        return true;
    }    
}
