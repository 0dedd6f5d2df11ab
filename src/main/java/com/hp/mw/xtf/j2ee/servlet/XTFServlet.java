package com.hp.mw.xtf.j2ee.servlet;

import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.j2ee.clientclassification.ClientClassification;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Chooses the transformation by device name, which is cached per HTTP session.
 */
public class XTFServlet extends AbstractXTFServlet {

	//
	//attribute names for the transformation
	//
	public static final String HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE = "HttpServletResponse";
	public static final String DOC_TYPE_TRANSFORMATION_ATTRIBUTE = "docType";

	// 
	// attribute for sessions 
	// 
	public static final String DEVICE_NAME_KEY = "com.hp.mw.xtf.j2ee.servlet.deviceName";
	
	//
	//init params for the classification of clients service
	//
	public static final String INIT_PARAM_USER_AGENT_URL = "userAgentURL";
	public static final String INIT_PARAM_ACCEPT_URL = "acceptURL";

	//
	//Instance of entity that classifies clients
	//
	protected ClientClassification m_clientClassifier = null;
	
	//
	//resources
	//
	ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.j2ee.servlet.XTFServletI18N");
	
	protected String m_userAgentURL = "";
	protected String m_acceptURL = "";
	
	public XTFServlet()
	{
		super();
		m_clientClassifier = new ClientClassification();
	}

	// 
	// init()
	// 
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		m_userAgentURL = this.getInitParameter(INIT_PARAM_USER_AGENT_URL);
		m_acceptURL = this.getInitParameter(INIT_PARAM_ACCEPT_URL);
	}

	// 
	// getTransformationName()
	// 
	protected String getTransformationName(HttpServletRequest req)
	{
		//check if transformation name (device name) is already in session
		HttpSession session = req.getSession();
		// Once a name is stored, it is reused for the whole session and the headers are not
		// checked again.
		String deviceName = (String)session.getAttribute(DEVICE_NAME_KEY);
		if(deviceName==null) //if not in session
		{
			Object[] args = {this};
			System.out.println(MessageFormat.format(m_rb.getString("notFoundDeviceNameInSession"), args));
			//first, try with the User-Agent header
			String uagent = req.getHeader("User-Agent");
			// The User-Agent lookup comes first. The Accept header is consulted only when that
			// lookup yields null.
			deviceName = m_clientClassifier.getDeviceNameForUserAgent(uagent, m_userAgentURL);
			if(deviceName==null) //not found
			{
				//make second try with Accept header
				String accept = req.getHeader("Accept");
				deviceName = m_clientClassifier.getDeviceNameForAccept(accept, m_acceptURL);
			}
			//place in session
			if(deviceName!=null && !deviceName.equals(""))
			{ 
				// Null or empty names are not cached, so the next request classifies again. They
				// are still returned unchanged as the transformation name.
				session.setAttribute(DEVICE_NAME_KEY,deviceName);
			}
		}

		return deviceName;
	}
	
	// 
	// setTransformationAttributes
	// 
	protected void setTransformationAttributes(XTF xtf, HttpServletRequest req,HttpServletResponse res)
	{
		xtf.setTransformationAttribute(HTTP_SERVLET_RESPONSE_TRANSFORMATION_ATTRIBUTE,res);
		// The value is taken from the request attribute of the same name and may be null.
		xtf.setTransformationAttribute(DOC_TYPE_TRANSFORMATION_ATTRIBUTE,req.getAttribute("docType"));
	}
	
}//end class
