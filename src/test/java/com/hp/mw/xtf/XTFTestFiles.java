package com.hp.mw.xtf;

import com.hp.mw.common.util.logging.LogLevel;
import com.hp.mw.xtf.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Helpers of the tests: files written in a folder, a logger that keeps what it is given.
 */
public class XTFTestFiles
{
	/**
	 * Writes the text to the named file of the folder, with every DIR replaced by the folder's path.
	 */
	public static File write(File dir, String name, String text) throws IOException
	{
		File file = new File(dir, name);
		// Every DIR is replaced, wherever it stands. With dir /tmp/x, "file:DIR/sheet.xsl" becomes
		// "file:/tmp/x/sheet.xsl". The file is written as UTF-8.
		Files.writeString(file.toPath(), text.replace("DIR", dir.getPath()));
		return file;
	}

	/**
	 * Returns the text of a transformable, or null for no transformable.
	 */
	public static String text(Transformable transformable) throws IOException
	{
		if (transformable == null)
		{
			return null;
		}
		InputStream in = transformable.demandInputStream();
		// The whole stream is read and decoded as UTF-8.
		return new String(in.readAllBytes(), "UTF-8");
	}

	/**
	 * A stylesheet that writes the prefix and the text of the document element.
	 */
	public static String stylesheet(String prefix)
	{
		// The declaration is omitted so results compare exactly. With prefix "phone",
		// "<msg>hello</msg>" gives "<out>phone:hello</out>".
		return "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/>"
			+ "<xsl:template match=\"/\"><out>" + prefix + ":<xsl:value-of select=\"/*\"/></out></xsl:template>"
			+ "</xsl:stylesheet>";
	}

	/**
	 * A logger that keeps every message with its level.
	 */
	public static class RecordingLogger implements Logger
	{
		/** the messages logged, a line each */
		public StringBuffer m_messages = new StringBuffer();

		/**
		 * The method is synchronized so lines from concurrent calls do not interleave within the
		 * buffer.
		 */
		public synchronized void log(LogLevel level, String message)
		{
			m_messages.append(level).append(": ").append(message).append('\n');
		}
	}
}
