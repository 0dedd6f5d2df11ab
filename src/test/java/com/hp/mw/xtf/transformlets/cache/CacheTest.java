/*
 * Checks the Cache transformlet in a transformation of three steps: Cache pull, then XSLT, then
 * Cache push. A hit must return the same Transformable object as before and set the configured
 * content type on the HttpServletResponse attribute. Other input, another docType or an expired
 * entry must run the steps again. A CachedObjectReference must not treat two inputs as equal when
 * their streams cannot be read. Every test shares the XTF that writeConfig builds, with docType
 * set to phone.
 */
package com.hp.mw.xtf.transformlets.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.XTFFactory;
import com.hp.mw.xtf.XTFTestFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Cache transformlet: a transformation of Cache pull, XSLT and Cache push.
 */
public class CacheTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private XTF m_xtf;

	@Before
	public void writeConfig() throws Exception
	{
		File dir = m_folder.getRoot();
		XTFTestFiles.write(dir, "phone.xsl", XTFTestFiles.stylesheet("phone"));
		// Both types map device cached to the same sheet, so changing docType changes the cache
		// key but not the output.
		XTFTestFiles.write(dir, "stylesheets.xml", "<xsl-stylesheets>"
			+ "<xsl-stylesheet type=\"phone\"><device name=\"cached\" sheet=\"file:DIR/phone.xsl\"/></xsl-stylesheet>"
			+ "<xsl-stylesheet type=\"pda\"><device name=\"cached\" sheet=\"file:DIR/phone.xsl\"/></xsl-stylesheet>"
			+ "</xsl-stylesheets>");
		// The push step gives a time-to-live of 300. runsTheStepsAgainOnceTheEntryHasExpired
		// sleeps 500 ms and expects a miss, so the entry must have expired by then.
		File config = XTFTestFiles.write(dir, "xtf.xml", "<xml-transformation-framework>"
			+ "<transformlets>"
			+ "<transformlet name=\"XSLT\" class=\"com.hp.mw.xtf.transformlets.xslt.XSLTTransformlet\""
			+ " xslt-processor=\"com.hp.mw.xtf.transformlets.xslt.XalanXSLTProcessor\" xsl-stylesheets=\"file:DIR/stylesheets.xml\"/>"
			+ "<transformlet name=\"Cache\" class=\"com.hp.mw.xtf.transformlets.cache.Cache\"/>"
			+ "</transformlets><transformations>"
			+ "<transformation name=\"cached\"><Cache task=\"pull\" content-type=\"text/html\"/><XSLT/><Cache task=\"push\" time-to-live=\"300\" purge-wait=\"100\"/></transformation>"
			+ "</transformations></xml-transformation-framework>");
		m_xtf = XTFFactory.getInstance(config.getPath(), new XTFTestFiles.RecordingLogger());
		// The XSLT step names no type, so the type comes from this attribute.
		m_xtf.setTransformationAttribute("docType", "phone");
	}

	private Transformable run(String xml)
	{
		return m_xtf.transform(new DefaultTransformable(xml.getBytes()), "cached");
	}

	@Test
	public void returnsTheCachedResultForAnEqualInputWithItsContentType() throws Exception
	{
		// An array, so that the anonymous handler can store into it.
		final String[] contentType = new String[1];
		m_xtf.setTransformationAttribute("HttpServletResponse", Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletResponse.class }, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					// Records only setContentType calls and ignores every other call.
					contentType[0] = method.getName().equals("setContentType") ? (String) args[0] : contentType[0];
					return null;
				}
			}));
		Transformable first = run("<msg>hello</msg>");
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(first));
		// The first run is a miss, and pull sets no content type.
		assertNull(contentType[0]);

		// The equal input hits, so pull returns the pushed object itself and sets text/html.
		assertSame(first, run("<msg>hello</msg>"));
		assertEquals("text/html", contentType[0]);
	}

	@Test
	public void missesForAnotherInputOrDocType() throws Exception
	{
		Transformable first = run("<msg>hello</msg>");
		assertEquals("<out>phone:bye</out>", XTFTestFiles.text(run("<msg>bye</msg>")));

		m_xtf.setTransformationAttribute("docType", "pda");
		// The same input under another docType is a miss.
		assertNotSame(first, run("<msg>hello</msg>"));
	}

	@Test
	public void runsTheStepsAgainOnceTheEntryHasExpired() throws Exception
	{
		Transformable first = run("<msg>hello</msg>");
		// 500 ms outlasts the push's time-to-live of 300.
		Thread.sleep(500);
		Transformable second = run("<msg>hello</msg>");
		assertNotSame(first, second);
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(second));
	}

	@Test
	public void doesNotMatchInputsWhoseStreamsCannotBeRead()
	{
		// Both inputs are 16 bytes long, so available() matches; with reads failing, equals must
		// still answer false.
		CachedObjectReference reference = new CachedObjectReference(null, "<Cache/>");
		assertFalse(reference.equals(new Unreadable("<msg>hello</msg>"), new Unreadable("<msg>bye!!</msg>")));
	}

	/**
	 * A transformable whose stream fails when it is read.
	 */
	private static class Unreadable extends DefaultTransformable
	{
		Unreadable(String xml)
		{
			super(xml.getBytes());
		}

		public InputStream demandInputStream()
		{
			return new InputStream()
			{
				public int available()
				{
					// Reports the length of the bytes even though every read fails.
					return m_bytes.length;
				}

				public int read() throws IOException
				{
					throw new IOException("connection reset");
				}
			};
		}
	}
}
