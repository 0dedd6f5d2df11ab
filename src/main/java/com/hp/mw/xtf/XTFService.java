package com.hp.mw.xtf;

/**
 * Service giving access to XTF instances.
 */
public interface XTFService
{
  /**
   * This is the attribute on the service's configuration element that names the XTF config file.
   */
  public static final String XTF_CONFIG_FILE_ATTR_NAME     = "xtf-config-file";


	
  public XTF getInstance();
  public XTF getInstance( String xtfConfig );
}
