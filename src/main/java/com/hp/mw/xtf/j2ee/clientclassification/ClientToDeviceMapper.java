package com.hp.mw.xtf.j2ee.clientclassification;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Class to provide a map to store client type to device name mapping.
 * User agent strings and accept attributes are common client types.
 * The device name is an abstraction whereby various builds for 
 * different clients can be selected by name instead of using a 
 * specific manufacturer name and model.
 */
class ClientToDeviceMapper
{
	ResourceBundle m_rb;

  /* Match client device, eg. user agent, accept attribute.
   */
  private Vector m_match = new Vector();

  /* Device name for the match at the same index.
   */	
  private Vector m_deviceName = new Vector();
  
  
  ClientToDeviceMapper()
  {
	  super();
	  m_rb =ResourceBundle.getBundle("com.hp.mw.xtf.j2ee.clientclassification.ClientToDeviceMapperI18N");
  }


	/**
	 * Returns the device name whose match equals the given client type exactly.
	 *
	 * @param in String matching client user agent string 
	 * @return device name if found, null otherwise
	 */
	public String getExact( String in )
	{
		int idx = m_match.indexOf(in);
		
		if( idx < 0 )
		{
			return null;
		}
		else
		{
			return (String)m_deviceName.elementAt(idx);
		}
	}


	/**
	 * Finds the first device name whose match is contained in the given client type,
	 * printing each check and the result.
	 * 
	 * @param in	client type string to search
	 * @return	device name if found, null otherwise
	 */
	public String getLikeVerboseOutput( String in )
	{
		String deviceName =  getLike(in, true);
		Object[] messageArguments = new Object[]{deviceName, in};
		String formattedMsg = MessageFormat.format(m_rb.getString("chooseDeviceFor"), messageArguments ); 
		System.out.println(formattedMsg);
		return deviceName;
	}


	/**
	 * Finds the first device name whose match is contained in the given client type.
	 * 
	 * @param in	client type string to search
	 * @return	device name if found, null otherwise
	 */
	public String getLike( String in )
	{
		return getLike(in, false);
	}
	
	private String getLike( String in, boolean verboseOutput )
	{
		int size = m_match.size();
		
		String s;
		
		for( int i = 0; i < size; i++)
		{
			s = (String)m_match.elementAt(i);
			if( verboseOutput )
			{
				Object[] messageArguments = new Object[]{s, in};
				String formattedMsg = MessageFormat.format(m_rb.getString("checking"), messageArguments ); 
				System.out.println(formattedMsg);
			}
			if( in.indexOf( s ) > -1 )
			{
				return (String)m_deviceName.elementAt(i);			
			}
		}
		
		return null;		
	}


	/**
	 * adds the given match and given device 
	 * to the store
	 *
	 * @param match	String representing a client type
	 * @param deviceName String representing a device name
	 */
	public void add(String match, String deviceName)
	{
		m_match.addElement( match );
		m_deviceName.addElement( deviceName );
	}

}
