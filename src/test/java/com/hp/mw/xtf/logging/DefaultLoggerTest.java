/*
 * Checks that DefaultLogger prints the messages at or above its level to standard output, and
 * prints nothing at NONE.
 */
package com.hp.mw.xtf.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mw.common.util.logging.LogConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The logging rule: a logger prints the messages at or above its level, and none at NONE.
 */
public class DefaultLoggerTest
{
	private String printed(DefaultLogger logger)
	{
		// Swaps System.out for a buffer while logging one ERROR and one INFO message; the finally
		// block puts the real stream back even if logging throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try
		{
			logger.log(LogConstants.LOG_LEVEL_ERROR, "broken");
			logger.log(LogConstants.LOG_LEVEL_INFO, "news");
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	public void printsTheMessagesAtOrAboveItsLevel()
	{
		// WARNING has order 4, so ERROR (5) is printed and INFO (3) is not, which leaves one line.
		String printed = printed(new DefaultLogger(LogConstants.LOG_LEVEL_WARNING));
		assertTrue(printed, printed.trim().endsWith("[ERROR]: broken"));
		assertEquals(printed, 1, printed.trim().split("\n").length);

		// A NONE threshold disables every level, so nothing is printed.
		assertEquals("", printed(new DefaultLogger(LogConstants.LOG_LEVEL_NONE)));
	}
}
