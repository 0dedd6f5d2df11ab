package com.hp.mw.xtf.j2ee.clientclassification;

import com.hp.mw.xtf.util.file.XMLResourceFile;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
  * Class to provide client classification. 
  *<P>
  *
  * Example client.xml resource file.
  * <PRE>{@code
  * <xtf:resource>
  *   <xtf:description>
  *     Device detection map
  *   </xtf:description>
  *   <agents>
  *     <!-- Sony Ericsson -->
  *     <agent match="SEMC-Browser/4" 	device-name="ngdp"/>
  *     <agent match="SonyEricsson" 		device-name="ngdp"/>
  *	</agents>
  *	<accepts>
  *	    <accept match="text/vnd.sun.j2me.app-descriptor" device-name="j2me"/>
  *	    <accept match="text/vnd.rim.app-descriptor" device-name="brew"/>
  *	    <accept match="application/x-epoc-brew" device-name="brew"/>
  *	    <accept match="application/x-isar-bin" device-name="pc"/>
  *	</accepts>
  * </xtf:resource>
  * }
  * </PRE>
  * Example usage:
  * <PRE>
  *  ClientClassification clientClassifier = new ClientClassification();
  *  // Another way is to get the path. This can be resolved relative to the 
  *  // webapp or classpath by the resource framework. This is the best way.
  *  // In this example, we resolve it relative to the webapp.
  *  String userAgent = "SonyEricsson";
  *  String accept = "none";
  *  String userAgentResourceName = "/WEB-INF/resources/client.xml";
  *  String acceptResourceName = "/WEB-INF/resources/client.xml";
  *  
  *  String deviceName = clientClassifier.getDeviceNameForUserAgent(userAgent, 
  *                                                                 userAgentResourceName);
  *  if( deviceName == null)
  *  {	
  *    deviceName = clientClassifier.getDeviceNameForAccept(accept, 
  *                                                         acceptResourceName);
  *  }
  *  
  * </PRE>
  */
public class ClientClassification implements ClientClassificationConstants
{
  private ClientToDeviceMapper userAgentMap = new ClientToDeviceMapper();
  private ClientToDeviceMapper acceptMap = new ClientToDeviceMapper();
  private XMLResourceFile m_userAgentResourceFile = null;
  private XMLResourceFile m_acceptResourceFile = null;
  
  
  /** Load the user agent match and device-name mapping into user agent 
   *  client mapper.
   *   
   */
  protected void setupUserAgentMap()
  {
    userAgentMap = new ClientToDeviceMapper();
    Node root = getAgentsNode();
    NodeList childNodes = root.getChildNodes();
    int numChildren = childNodes.getLength();
    Node child  = null;
    for(int i = 0; i < numChildren; i++)
    {
      child = childNodes.item(i);
      String nodeName = child.getNodeName();
      if( nodeName != null )
      {
        if( nodeName.equals(AGENT) )
        {
          NamedNodeMap attrs = child.getAttributes();
          Node matchNode = attrs.getNamedItem(MATCH);
          Node deviceNameNode = attrs.getNamedItem(DEVICE_NAME);
          userAgentMap.add(matchNode.getNodeValue(), deviceNameNode.getNodeValue());
        }
      }
    }
  }
  
  /** Load the accept match and device-name mapping into accept  
   *  client mapper.
   *   
   */
  protected void setupAcceptMap()
  {
    acceptMap = new ClientToDeviceMapper();
    Node root = getAcceptsNode();
    NodeList childNodes = root.getChildNodes();
    int numChildren = childNodes.getLength();
    Node child  = null;
    for(int i = 0; i < numChildren; i++)
    {
      child = childNodes.item(i);
      String nodeName = child.getNodeName();
      if( nodeName != null )
      {
        if( nodeName.equals(ACCEPT) )
        {
          NamedNodeMap attrs = child.getAttributes();
          Node matchNode = attrs.getNamedItem(MATCH);
          Node deviceNameNode = attrs.getNamedItem(DEVICE_NAME);
          acceptMap.add(matchNode.getNodeValue(), deviceNameNode.getNodeValue());
        }
      }
    }
  }

  protected Document getAgentsDoc()
  {
    return m_userAgentResourceFile.getDocument();
  }

  protected Document getAcceptsDoc()
  {
    return m_acceptResourceFile.getDocument();
  }

  protected Node getAcceptsNode()
  {
    NodeList list = getAcceptsDoc().getDocumentElement().getChildNodes();
    Node child = null;
    int numChildren = list.getLength();
    for(int i=0; i<numChildren; i++)
    {
      child = list.item(i);
      if (child.getNodeName().equals(ACCEPTS))
        return child;
    }
    return null;
  }

  protected Node getAgentsNode()
  {
    NodeList list = getAgentsDoc().getDocumentElement().getChildNodes();
    Node child = null;
    int numChildren = list.getLength();
    for(int i=0; i<numChildren; i++)
    {
      child = list.item(i);
      if (child.getNodeName().equals(AGENTS))
        return child;
    }
    return null;
  }
 
  /**
   * Finds the first device name that has user agent matching (is contained) 
   * the given input user agent string.
   *
   * @param resourceIdentifier identifier to client.xml document
   * @param inputUserAgent string whose substring is searched for
   * @return device name if found, null otherwise
   */
  public String getDeviceNameForUserAgent(String inputUserAgent, 
                                          String resourceIdentifier)
  {
    
    if( m_userAgentResourceFile == null )
    {
      m_userAgentResourceFile = new XMLResourceFile(resourceIdentifier);
      setupUserAgentMap();
    }
    else
    {
      if( !resourceIdentifier.equals(m_userAgentResourceFile.getURLString()) )
      {
        m_userAgentResourceFile = new XMLResourceFile(resourceIdentifier);
        setupUserAgentMap();
      }
      else
      {
        if( m_userAgentResourceFile.isModified() )
        {
          setupUserAgentMap();
        }
      }
    }
    
    return userAgentMap.getLike(inputUserAgent);
  }
  
  /**
   * Finds the first device name that has accept matching (is contained) 
   * the given input accept string.
   * 
   * @param resourceIdentifier identifier to client.xml document
   * @param inputAccept string whose substring is searched for
   * @return device name if found, null otherwise
   */
  public String getDeviceNameForAccept(String inputAccept, 
                                       String resourceIdentifier)
  {
    if( m_acceptResourceFile == null )
    {
      m_acceptResourceFile = new XMLResourceFile(resourceIdentifier);
      setupAcceptMap();
    }
    else
    {
      if( !resourceIdentifier.equals(m_acceptResourceFile.getURLString()))
      {
        m_acceptResourceFile = new XMLResourceFile(resourceIdentifier);
        setupAcceptMap();
      }
      else
      {
        if( m_acceptResourceFile.isModified() )
        {
          setupAcceptMap();
        }
      }
    }
    
    return acceptMap.getLike(inputAccept);
  }

}
