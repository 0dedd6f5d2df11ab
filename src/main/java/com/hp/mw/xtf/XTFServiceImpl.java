package com.hp.mw.xtf;

import com.hp.mw.common.util.logging.LogChannel;
import com.hp.mw.csf.Configuration;
import com.hp.mw.csf.Initializable;
import com.hp.mw.csf.Reconfigurable;
import com.hp.mw.csf.Service;
import com.hp.mw.csf.ServiceContext;
import com.hp.mw.csf.ServiceException;
import com.hp.mw.xtf.logging.ServiceLogger;

/**
 * Implementation of XTF Service.
 * <br/>
 * Sample configuration to use in csf:
 * <code><pre><blockquote>
 *   <service name="xtf" 
 *       class="com.hp.mw.xtf.XTFServiceImpl" 
 *       xtf-config-file="XTF config file">
 *   </service>
 * </blockquote></pre></code>
 *
 * The xtf-config-file attribute points to the name of the xtf config file
 *  
 */
public class XTFServiceImpl
       implements XTFService,
		  Service,
		  Initializable,
		  Reconfigurable
{
  private String m_xtfConfig = null;


  private ServiceContext m_context = null;
  private LogChannel m_channel = null;
  private ServiceLogger m_serviceLogger = null; 
  private Configuration m_config = null;


  public XTFServiceImpl() 
  {
  }


  public void setServiceContext(ServiceContext context)
  {
    m_context = context;
  }




  /**
   * setServiceContext must have been called first, since m_context is used here without a check.
   */
  public void initializeService()
	throws ServiceException
  {
      m_channel = m_context.getLogChannel();

      m_serviceLogger = new ServiceLogger( m_channel );


      // This works on a copy of the configuration. Later changes take effect only when
      // reconfigureService runs.
      m_config = m_context.cloneConfiguration();

      org.w3c.dom.Document doc = m_config.getDocument();
      
      org.w3c.dom.Element el = doc.getDocumentElement();

      m_xtfConfig = el.getAttribute( XTF_CONFIG_FILE_ATTR_NAME );
  }





  /**
   * This runs initialization again to pick up the new configuration. Errors are printed, not
   * thrown.
   */
  public void reconfigureService()
  {
         try{ 
          initializeService();
         }
         catch( ServiceException e)
         {
         	System.out.println(e.getMessage() );
        	e.printStackTrace();
         }
  }
  
  
  /**
   * Returns an XTF object for the configured xtf config file, logging
   * through the service's log channel.
   */
   public XTF getInstance()
   {
    // The config file name comes from the last initialization and is null before initializeService
    // runs.
    return XTFFactory.getInstance(m_xtfConfig, m_serviceLogger);
   }
   
  
  
   /**
    * Returns an XTF object for the given xtf config file.  
    *
    * see the getInstance( ) docs.
    */
   public XTF getInstance( String xtfConfig )
   {
     return XTFFactory.getInstance(xtfConfig, m_serviceLogger);

   }





}
