/*
 * Stand-in for HP's common library (com.hp.mw.common), which no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.common.util.logging;

/**
 * A channel that writes the messages at or above its threshold to standard output.
 */
public class LogChannel
{
	/** the lowest level written */
	private LogLevel m_threshold;

	/**
	 * Creates a channel writing the messages at or above the given level.
	 */
	public LogChannel(LogLevel threshold)
	{
		m_threshold = threshold;
	}

	/**
	 * Writes the message when its level is enabled.
	 */
	public void log(LogLevel level, String message)
	{
		if (LogLevel.isEnabled(level, m_threshold))
		{
			System.out.println("[" + level + "]: " + message);
		}
	}
}
