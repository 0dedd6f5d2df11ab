package com.hp.mw.xtf.logging;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.common.util.logging.LogLevel;

public interface Logger extends LogConstants
{
	/**
	 * log a message on a level. it is up to the implementing
	 * class to decide if the level makes any difference..
	 */
	public void log(LogLevel level, String message);

}//end logger interface
