/*
 * Stand-in for HP's common library (com.hp.mw.common), which no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.common.util.logging;

/**
 * The log levels, in their order.
 */
public interface LogConstants
{
	public static final LogLevel LOG_LEVEL_NONE = new LogLevel("NONE", 0);
	public static final LogLevel LOG_LEVEL_FLOW = new LogLevel("FLOW", 1);
	public static final LogLevel LOG_LEVEL_DEBUG = new LogLevel("DEBUG", 2);
	public static final LogLevel LOG_LEVEL_INFO = new LogLevel("INFO", 3);
	public static final LogLevel LOG_LEVEL_WARNING = new LogLevel("WARNING", 4);
	public static final LogLevel LOG_LEVEL_ERROR = new LogLevel("ERROR", 5);
	public static final LogLevel LOG_LEVEL_CRITICAL = new LogLevel("CRITICAL", 6);
}
