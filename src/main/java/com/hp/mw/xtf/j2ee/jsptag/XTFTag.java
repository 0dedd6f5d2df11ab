package com.hp.mw.xtf.j2ee.jsptag;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.common.util.logging.LogLevel;
import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.XTFFactory;
import com.hp.mw.xtf.logging.DefaultLogger;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TagLib class to provide transformation services.
 * <P>
 * Example usage:
 * <PRE>
 *
 * <%@ taglib uri="/xtf" prefix="xtf" %>
 * <%
 *   String inputXML = "/xml/simple.xml";
 *   String transformationName = "ngdp-xhtml";
 *   String transformationXMLFile = "/config/xtfj2ee.xml";
 *   String docType = "phone";
 * %>
 * <xtf:transform transformationName='<%=transformationName%>'
 *        transformationXMLFile='<%=transformationXMLFile%>'
 *        type='<%=docType%>'
 *        inputXML='<%=inputXML%>'
 *        outputContentVarName="outputContentVarName" />        
 * \\ An empty result means the transformation could not be run.
 * <c:if test='<%=outputContentVarName.equals("")%>'>
 *   Cannot run that particular transformation. 
 * </c:if>
 * 
 * </PRE>
 */
public class XTFTag extends TagSupport
{
	/**
	 * Attribute names under which the document type and the servlet response are passed to the
	 * transformation.
	 */
	public static final String DOC_TYPE_TRANSFORMATION_ATTRIBUTE   = "docType";
	public static final String HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE = "HttpServletResponse";

  /**
   * XML that defines some transformation sets
   */
  private String m_transformationXMLFile = "";

  /**
   * Name of variable in which to put transformation result
   */
  private String m_outputContentVarName = "";

  /**
   * XML string to be transformed
   */
  private String m_inputXML = "";

  /**
   * Name of transformation to be run
   */
  private String m_transformationName = "";

  /**
   * Document type of transformation.
   */
  private String m_type = "";
  
  /**
   * Log level
   */
  private LogLevel m_logLevel = null;
  
  private DefaultLogger m_logger = new DefaultLogger();

  /**
   * Runs the named transformation from the transformation XML file on the
   * input XML and places the result in the page variable named by
   * outputContentVarName. If the transformation gives no result, the
   * variable is set to an empty string.
   */
  public int doStartTag() throws JspException
  {
    super.doStartTag();
    // m_logLevel is still null if the logLevel attribute was never set.
    m_logger.setLevel(m_logLevel);
    XTF defaultXTF = XTFFactory.getInstance(m_transformationXMLFile, m_logger);
    // Encoded with the platform default charset, and the output is decoded below with the same
    // default.
    DefaultTransformable inputTransformable =  new DefaultTransformable( m_inputXML.getBytes() );
    // The response and document type must be set before transform() so the transformation can read
    // them.
    defaultXTF.setTransformationAttribute(HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE, super.pageContext.getResponse());
    defaultXTF.setTransformationAttribute(DOC_TYPE_TRANSFORMATION_ATTRIBUTE, m_type);

    
    // A null result means the transformation could not be run. The output variable is then set to
    // an empty string.
    Transformable transformed = defaultXTF.transform(inputTransformable, m_transformationName);
    
    if( transformed == null )
    {
      super.pageContext.setAttribute(m_outputContentVarName, "");
      return SKIP_BODY;
    }      
    else
    {
      InputStream inStream = transformed.demandInputStream();
      try
      {
        byte[] buf = inStream.readAllBytes(); //all of it: available() may give less
                
        String xmlOutput = new String(buf);
        if( xmlOutput == null )
        {
          xmlOutput = "";
        }
        
        super.pageContext.setAttribute(m_outputContentVarName, xmlOutput);
      }
      catch(IOException ioe)
      {
        System.out.println(ioe.getMessage());
        ioe.printStackTrace();
        // A read failure gives the same empty result as a transformation that did not run.
        super.pageContext.setAttribute(m_outputContentVarName, "");
      }
      finally
      {
        try
        {
          // A close failure is only printed. The output variable has already been set by this
          // point.
          inStream.close();
        }
        catch(IOException ioe)
        {
          System.out.println(ioe.getMessage());
        }
      }
      return SKIP_BODY;
    }
      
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
    // The transformation XML file and the log level are not reset and keep their values after
    // release.
    m_outputContentVarName = "";
    m_inputXML = "";
    m_transformationName = "";
    m_type = "";
  }

  
  /**
   * Set the name of the output variable in which to place the result 
   * of the transformation.
   */
  public void setOutputContentVarName(String outputVarName)
  { 
    this.m_outputContentVarName = outputVarName;
  }
  
  /**
   * The name of the output variable in which 
   * to place the result of the transformation.
   */
  public String getOutputContentVarName()
  { 
    return this.m_outputContentVarName;
  }
   
  /**
   * Set the XML string to be processed.
   */
  public void setInputXML(String inputXMLString)
  { 
    this.m_inputXML = inputXMLString;
  }

  /**
   * Return XML string to be processed.
   */        
  public String getInputXML()
  { 
    return this.m_inputXML;
  }
   
  /**
   * Set the name of the desired transformation.
   */
  public void setTransformationName(String transformationName)
  { 
    this.m_transformationName = transformationName;
  }

  /**
   * Return the name of desired transformation.
   */        
  public String getTransformationName()
  { 
    return this.m_transformationName;
  }
   
  /**
   * Set the (document) type of desired transformation.
   */
  public void setType(String type)
  { 
    this.m_type = type;
  }

  /**
   * Return the (document) type of desired transformation.
   */        
  public String getType()
  { 
    return this.m_type;
  }
  
  /**
   * Set the XML file containing transformation descriptions.
   */
  public void setTransformationXMLFile(String s)
  { 
    this.m_transformationXMLFile = s;
  }

  /**
   * Return the name XML file containing transformation descriptions.
   */        
  public String getTransformationXMLFile()
  { 
    return this.m_transformationXMLFile;
  }
  
  /**
   * Set the log level, either as a number 0-6 or as a level name;
   * anything else falls back to FLOW.
   */
  public void setLogLevel(String s)
  { 
    // FLOW is the default, so any value that is not recognised leaves FLOW. For example, "7" gives
    // FLOW, and "debug" in lower case also gives FLOW.
    m_logLevel = LogConstants.LOG_LEVEL_FLOW;
    
    try
    {
      // Numbers are tried first. For example, "2" gives DEBUG, and any number outside 0-6 falls to
      // the FLOW default.
      int logInt = Integer.parseInt(s);
      switch (logInt)
      {
        case 0:
          m_logLevel = LogConstants.LOG_LEVEL_NONE;
          break;
        case 1:
          m_logLevel = LogConstants.LOG_LEVEL_FLOW;
          break;
        case 2:
          m_logLevel = LogConstants.LOG_LEVEL_DEBUG;
          break;
        case 3:
          m_logLevel = LogConstants.LOG_LEVEL_INFO;
          break;
        case 4:
          m_logLevel = LogConstants.LOG_LEVEL_WARNING;
          break;
        case 5:
          m_logLevel = LogConstants.LOG_LEVEL_ERROR;
          break;
        case 6:
          m_logLevel = LogConstants.LOG_LEVEL_CRITICAL;
          break;
        default:
          m_logLevel = LogConstants.LOG_LEVEL_FLOW;
      }
    }
    catch(NumberFormatException nfe)
    {
      // Level names are compared case-sensitively.
      if( s.equals("NONE") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_NONE;
      }
      else if( s.equals("FLOW") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_FLOW;
      }
      else if( s.equals("DEBUG") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_DEBUG;
      }
      else if( s.equals("INFO") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_INFO;
      }
      else if( s.equals("WARNING") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_WARNING;
      }
      else if( s.equals("ERROR") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_ERROR;
      }
      else if( s.equals("CRITICAL") )
      {
        m_logLevel = LogConstants.LOG_LEVEL_CRITICAL;
      }
      else
      {
        // An unrecognised name prints the parse error, and the level stays FLOW.
        System.out.println(nfe.getMessage());
        nfe.printStackTrace();
      }
            
    }
  }
  
  /**
   * Return the log level.
   */        
  public String getLogLevel()
  { 
    return this.m_logLevel.toString();
  }
  
}
