package com.hp.mw.xtf.j2ee.clientclassification.jsptag;

import com.hp.mw.xtf.j2ee.clientclassification.ClientClassification;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TagLib class to provide client classification.
 *<P>
 * Example usage:
 * <PRE>
 *
 * <%@ taglib uri="/xtf" prefix="xtf" %>
 * <%
 *   String userAgentResourceFile = "/WEB-INF/resources/client.xml";
 *   String acceptResourceFile = "/WEB-INF/resources/client.xml";
 * %>
 * <xtf:clientClassification
 *       userAgent="SEMC-Browser/4"
 *       userAgentURL='<%=userAgentResourceFile%>'
 *       accept="Gibberish"
 *       acceptURL='<%=acceptResourceFile%>'
 *       deviceNameVarName = "deviceNameVarName"/>
 * device name for your client is:
 * <%=deviceNameVarName%>
 * </PRE>
 */
public class ClientClassificationTag extends TagSupport
{
  /**
   * Session attribute key for the cached device name. Once it is stored, later requests in the
   * same session skip classification, even if the tag attributes change.
   */
  public static final String DEVICE_NAME_KEY = "com.hp.mw.xtf.j2ee.clientclassification.jsptag.deviceName";
  /**
   * Name of the tag attribute that ClientClassificationTagExtraInfo reads to declare the scripting
   * variable. It must match the deviceNameVarName property.
   */
  public static final String DEVICE_NAME_VAR_NAME = "deviceNameVarName";

	/**
	 * Loaded once per tag instance for the default locale. If the bundle cannot be found,
	 * getBundle throws MissingResourceException and the tag cannot be constructed.
	 */
	ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.j2ee.clientclassification.jsptag.ClientClassificationTagI18N");

  /**
   * Delegate to perform client classification
   */
  protected ClientClassification m_clientClassifier = new ClientClassification();

  protected boolean   m_debug = false;
  /**
   * Name of variable in which to put device name
   */
  protected String    m_deviceNameVarName = "";

  /**
   * User agent string
   */
  protected String    m_userAgent = "";

  /**
   * Accept header value
   */
  protected String    m_accept = "";

  /**
   * Resource file containing user agent match and device name mappings
   */
  protected String    m_userAgentURL = "";

  /**
   * Resource file containing accept match and device name mappings
   */
  protected String    m_acceptURL = "";


  /** 
   * Looks up the device name cached in the session. If it is not there,
   * the device name is determined from the user agent and accept values
   * using the resource files, and cached in the session when found.
   * <P>
   * Places the device name (or an empty string) in the page variable
   * named by deviceNameVarName.
   */
  public int doStartTag() throws JspException
  {
    super.doStartTag();
    HttpServletRequest request = (HttpServletRequest)super.pageContext.getRequest();
    // getSession() creates a session when none exists, so every request that uses this tag ends up
    // with a session.
    HttpSession session = request.getSession();
   
    String deviceName = (String)session.getAttribute(DEVICE_NAME_KEY);
    
    if( deviceName == null )
    {
    	if( m_debug )
    	{
    		Object[] messageArguments = new Object[]{this};
    		String formattedMsg = MessageFormat.format(m_rb.getString("notFoundDeviceNameInSession"), messageArguments ); 
    		System.out.println(formattedMsg);
    	}
    	deviceName = getDeviceName();
    
      // Null and empty results are not cached, so an unsuccessful lookup is tried again on each
      // request.
      if( deviceName != null && !deviceName.equals("") )
      {
        session.setAttribute(DEVICE_NAME_KEY, deviceName);
      }
    }
    
    // The page variable is never set to null, so the declared String variable always holds a
    // value.
    if( deviceName == null )
    {
      deviceName = "";
    }
    
    super.pageContext.setAttribute(m_deviceNameVarName, deviceName);
  
    // The tag body is never evaluated.
    return SKIP_BODY;
  }

  private String getDeviceName()
  {
    String deviceName = null;

    // The user agent is checked first. A null user agent goes straight to the accept lookup.
    if( m_userAgent != null )
    {
      deviceName = m_clientClassifier.getDeviceNameForUserAgent(m_userAgent, m_userAgentURL);
    }

    // The accept value is consulted only when the user agent lookup returns null. An empty-string
    // result from the user agent lookup stops here.
    if( deviceName == null && m_accept != null )
    {
      deviceName = m_clientClassifier.getDeviceNameForAccept(m_accept, m_acceptURL);
    }

    return deviceName;
  }

  public int doEndTag() throws JspException
  {
    super.doEndTag();
    return EVAL_PAGE;
  } 
  
  /**
   * Release any resources
   */
  public void release()
  {
    super.release();
    initVars();
  }
  
  /**
   * Reset instance variables after being released.
   */
  protected void initVars()
  {
    // The resource file names and the debug flag are not reset here and keep their values after
    // release.
    m_deviceNameVarName = "";
    m_userAgent = "";
    m_accept = "";
  }	
  
  
  /**
   * Set the name of the output variable in which to place the result 
   * of client classification.
   */
  public void setDeviceNameVarName(String deviceNameVarName)
  { 
    this.m_deviceNameVarName = deviceNameVarName;
  }
  
  /**
   * The name of the output variable in which 
   * to place the result of client classification.
   */
  public String getDeviceNameVarName()
  { 
    return this.m_deviceNameVarName;
  }
   
  
  /**
   * Set the user agent
   */
  public void setUserAgent(String userAgent)
  { 
    this.m_userAgent = userAgent;
  }

  /**
   * Return the user agent
   */        
  public String getUserAgent()
  { 
    return this.m_userAgent;
  }
   
  public void setUserAgentURL(String userAgentURL)
  { 
    this.m_userAgentURL = userAgentURL;
  }

  /**
   * Return the user agent resource file
   */        
  public String getUserAgentURL()
  { 
    return this.m_userAgentURL;
  }

  /**
   * Set the accept
   */
  public void setAccept(String accept)
  { 
    this.m_accept = accept;
  }

  /**
   * Return the accept
   */        
  public String getAccept()
  { 
    return this.m_accept;
  }
   
  public void setAcceptURL(String acceptURL)
  { 
    this.m_acceptURL = acceptURL;
  }

  /**
   * Return the accept resource file
   */        
  public String getAcceptURL()
  { 
    return this.m_acceptURL;
  }
  

	/**
	 * Enable debug for this tag
	 */
	public void setDebug( String debug )
	{
	  // Case-sensitive, so only exactly "true" turns debug on. "TRUE" or "yes" turn it off.
	  if( debug.equals("true") )
	  {
	    m_debug = true;
	  }
	  else
	  {
	    m_debug = false;
	  }
	}
	
	/**
	 * Return debug status
	 */
	public String getDebug()
	{
	  if( m_debug )
	  {
	    return "true";
	  }
	  else
	  {
	    return "false";
	  }
	}
	
	
}
