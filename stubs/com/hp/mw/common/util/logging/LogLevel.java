/*
 * Stand-in for HP's common library (com.hp.mw.common), which no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.common.util.logging;

/**
 * A log level with a name and an order: NONE &lt; FLOW &lt; DEBUG &lt; INFO
 * &lt; WARNING &lt; ERROR &lt; CRITICAL.
 */
public class LogLevel
{
	/** the name of the level */
	private String m_name;

	/** the order of the level, 0 (NONE) to 6 (CRITICAL) */
	private int m_order;

	/**
	 * Creates a level; the levels themselves are in LogConstants.
	 */
	LogLevel(String name, int order)
	{
		m_name = name;
		m_order = order;
	}

	/**
	 * Tells whether a message of the given level passes the given threshold:
	 * never when the threshold is null or NONE, else when the level is at or
	 * above the threshold.
	 */
	public static boolean isEnabled(LogLevel level, LogLevel threshold)
	{
		if (threshold == null || threshold.m_order == 0)
		{
			return false;
		}
		return level.m_order >= threshold.m_order;
	}

	/**
	 * Returns the name of the level.
	 */
	public String toString()
	{
		return m_name;
	}
}
