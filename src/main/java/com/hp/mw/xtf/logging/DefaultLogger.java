package com.hp.mw.xtf.logging;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.common.util.logging.LogLevel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * default Logger. Logs messages by LogLevel and 
 * timestamp to System.out
 */
public class DefaultLogger implements Logger, LogConstants
{
	/**
	 * date format for dating log messages
	 */
	public static String DATE_FORMAT = "dd/MM/yy HH:mm:ss";
	
	/**
	 * level of logging
	 */
	private LogLevel m_level = LOG_LEVEL_INFO;
	
	/**
	 * for timestamping
	 */
	private DateFormat m_dateFormat = new SimpleDateFormat(DATE_FORMAT);
	
	/**
	 * Constructor
	 */
	public DefaultLogger()
	{
		m_level = LOG_LEVEL_INFO;
	}

	/**
	 * Constructor
	 */
	public DefaultLogger(LogLevel level)
	{
		m_level = level;
	}
	
	/**
	 * set the level of logging
	 */
	public synchronized void setLevel(LogLevel level)
	{
		m_level = level;
	}

	/**
	 * get the level of logging
	 */
	public LogLevel getLevel()
	{
		return m_level;
	}
	

	
	/**
	 * log a message on a level. if the level does not apply
	 * for this logger, do nothing, and return immediately
	 */
	public synchronized void log(LogLevel level, String message)
	{
		if (!LogLevel.isEnabled(level, m_level))
		{
			return; //do nothing
		}
		
		StringBuffer buffer = new StringBuffer();

		buffer.append("[");
		buffer.append(getTimeStamp());
		buffer.append("][");
		buffer.append(level.toString());
		buffer.append("]: ");
		buffer.append(message);
		
		System.out.println(buffer.toString());
	}
	
	private String getTimeStamp()
	{
		return m_dateFormat.format(new Date());
	}
}//end class
