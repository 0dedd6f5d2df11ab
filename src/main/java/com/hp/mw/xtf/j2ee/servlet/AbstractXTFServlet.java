package com.hp.mw.xtf.j2ee.servlet;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.common.util.logging.LogLevel;
import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.XTFFactory;
import com.hp.mw.xtf.logging.DefaultLogger;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Template for servlets that run one XTF transformation per request. Subclasses choose the
 * transformation name and may set attributes before transform() runs.
 */
public abstract class AbstractXTFServlet extends HttpServlet
{

	//
	// init parameters
	//
	public static final String INIT_PARAM_XML_REQUEST_ATTRIBUTE_NAME = "xmlReqAttrName";
	public static final String INIT_PARAM_TRANSFORMATION_XML_FILE = "transformationXMLFile";
	public static final String INIT_PARAM_LOGLEVEL = "logLevel";

	//
	// request attribute names
	//
	protected String m_xmlReqAttrName = "";
	
	//
	// config details
	//
	protected String m_transformationXMLFile = "";
	
	//
	// misc
	//
	protected LogLevel m_logLevel = null;
	protected DefaultLogger m_logger = null;
	
	/******************************************
	 * Constructor
	 ******************************************/
	public AbstractXTFServlet()
	{
		super();
		// The logger exists from construction on, so init can set its level.
		m_logger = new DefaultLogger();
	}

	/******************************************
	 * init()
	 ******************************************/
	public void init(ServletConfig config) throws ServletException
	{
		// This must come first because getInitParameter reads through the ServletConfig stored
		// here.
		super.init(config);

		/*
		 * init log level
		 */
		initLogLevel();
		
		// initLogLevel assigns m_logLevel on every path, so the null field default never reaches
		// the logger.
		m_logger.setLevel(m_logLevel);
		
		// An absent parameter gives null here, replacing the "" defaults.
		m_xmlReqAttrName = this.getInitParameter(INIT_PARAM_XML_REQUEST_ATTRIBUTE_NAME);
		m_transformationXMLFile = this.getInitParameter(INIT_PARAM_TRANSFORMATION_XML_FILE);
	}

	/******************************************
	 * init log level
	 ******************************************/
	private void initLogLevel()
	{
		String strLogLevel = null;
		try
		{
			// The value may be a number 0..6 or a level name. An absent value means INFO, while an
			// unknown number means FLOW; for example "7" gives FLOW.
			strLogLevel = this.getInitParameter(INIT_PARAM_LOGLEVEL);
			if (strLogLevel == null)
			{
				m_logLevel = LogConstants.LOG_LEVEL_INFO;
			}	
			else
			{
				int ll = Integer.parseInt(strLogLevel);
				switch(ll)
				{
					case 0:	m_logLevel = LogConstants.LOG_LEVEL_NONE; break;
					case 1:	m_logLevel = LogConstants.LOG_LEVEL_FLOW; break;
					case 2:	m_logLevel = LogConstants.LOG_LEVEL_DEBUG; break;
					case 3:	m_logLevel = LogConstants.LOG_LEVEL_INFO; break;
					case 4:	m_logLevel = LogConstants.LOG_LEVEL_WARNING; break;
					case 5:	m_logLevel = LogConstants.LOG_LEVEL_ERROR; break;
					case 6:	m_logLevel = LogConstants.LOG_LEVEL_CRITICAL; break;
					default: m_logLevel = LogConstants.LOG_LEVEL_FLOW;
				}

			}
		}
		catch(NumberFormatException nfe)
		{
			//could be given in the form of a string ...
			m_logLevel = LogConstants.LOG_LEVEL_FLOW;
			
			// strLogLevel is non-null here, because parseInt is only reached for a non-null value.
			// Names match case-sensitively, so "debug" stays FLOW.
			if (strLogLevel.equals("NONE"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_NONE;
			}
			else if (strLogLevel.equals("FLOW"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_FLOW;
			}
			else if (strLogLevel.equals("DEBUG"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_DEBUG;
			}
			else if (strLogLevel.equals("INFO"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_INFO;
			}
			else if (strLogLevel.equals("WARNING"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_WARNING;
			}
			else if (strLogLevel.equals("ERROR"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_ERROR;
			}
			else if (strLogLevel.equals("CRITICAL"))
			{
				m_logLevel = LogConstants.LOG_LEVEL_CRITICAL;
			}
			else //unknown name, keep the default (flow)
			{
				System.out.println(nfe.getMessage());
				nfe.printStackTrace();
			}
			
		}//end catch
	}
	
	/******************************************
	 * service( req, res )
	 ******************************************/
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		//call sub classes to get the transformation attribute
		String transformationName = this.getTransformationName(req);

		//get new XTF instance according to the config file and logger
		XTF xtf = XTFFactory.getInstance(m_transformationXMLFile, m_logger);
		
		//take xml and put into a Transformable
		String xml = (String)req.getAttribute(m_xmlReqAttrName);
		// The request must carry a String under m_xmlReqAttrName. Its bytes use the platform
		// default charset.
		DefaultTransformable t = new DefaultTransformable(xml.getBytes());
		
		//if user wants to set transformation attributes
		this.setTransformationAttributes(xtf, req, res);

		// Ask XTF to transform the XML and get the transformed content as a stream
		InputStream xhtmlStream = xtf.transform(t,transformationName).demandInputStream();
		// The stream is closed whether or not the copy succeeds. An IOException is printed, then
		// rethrown to the container.
		try
		{
			//move transformed content, all of it: available() may give less
			byte[] b = xhtmlStream.readAllBytes();

			//send to client
			res.getOutputStream().write(b);
		}
		catch(IOException io)
		{
			System.out.println(io.getMessage());
			io.printStackTrace();
			throw io;
		}
		finally
		{
			xhtmlStream.close();
		}
		
		
	}

	/******************************************
	 * getTransformationName(), for sub class implementation
	 ******************************************/
	protected abstract String getTransformationName(HttpServletRequest req);

	/******************************************
	 * setTransformationAttributes
	 * for subclasses implementation.
	 * An abstract method for implementing
	 * this servlet. it is called before the calling to transform()
	 * with the (pre-constructed) xtf instance so the setTransformationAttribute
	 * could be called for the passing of parameters to the specific XTF
	 * transformation.
	 ******************************************/
	protected abstract void setTransformationAttributes(XTF xtf, HttpServletRequest req, HttpServletResponse res);
	
	
}//end class
