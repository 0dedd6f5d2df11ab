package com.hp.mw.xtf.logging;

import com.hp.mw.common.util.logging.LogChannel;
import com.hp.mw.common.util.logging.LogLevel;

/**
 * Implementation of Logger interface, which
 * Logs messages via a LogChannel.
 */
public class ServiceLogger implements Logger
{
	/**
	 * the LogChannel
	 */
	private LogChannel m_channel = null;
	
	/**
	 * Constructor
	 */
	public ServiceLogger(LogChannel lc)
	{
		m_channel = lc;
	}
	
	/**
	 * log a message on a level. The level is
	 * passed to the LogChannel to decide if
	 * to print the message
	 */
	public synchronized void log(LogLevel level, String message)
	{
			m_channel.log(level, message);
	}
	
}//end class
