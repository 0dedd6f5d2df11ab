/*
 * Checks that AbstractXTFServlet writes the entire result of a transformation to the response. A
 * servlet subclass always names the transformation "chunked" and sets no attributes. It is
 * initialized from a proxy ServletConfig that points at a config declaring only the Chunked
 * transformlet. The request and the response are proxies too, and the response's output stream
 * collects every byte written. Chunked returns a SequenceInputStream whose available() counts only
 * its first part, so a servlet that sends only the available bytes would send "<msg>" alone.
 */
package com.hp.mw.xtf.j2ee.servlet;

import static org.junit.Assert.assertEquals;

import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.TransformationContext;
import com.hp.mw.xtf.Transformlet;
import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.XTFTestFiles;
import com.hp.mw.xtf.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/**
 * The servlet sends the whole transformed content to the client.
 */
public class AbstractXTFServletTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Returns a proxy of the interface whose methods answer from the handler.
	 */
	private static Object proxy(Class type, InvocationHandler handler)
	{
		// The handler answers every method of the interface; the proxies below use this to fake
		// the servlet container.
		return Proxy.newProxyInstance(AbstractXTFServletTest.class.getClassLoader(), new Class[] { type }, handler);
	}

	@Test
	public void sendsAllOfAStreamWhoseAvailableCountIsShort() throws Exception
	{
		final File config = XTFTestFiles.write(m_folder.getRoot(), "xtf.xml", "<xml-transformation-framework><transformlets>"
			+ "<transformlet name=\"Chunked\" class=\"com.hp.mw.xtf.j2ee.servlet.AbstractXTFServletTest$Chunked\"/>"
			+ "</transformlets><transformations><transformation name=\"chunked\"><Chunked/></transformation>"
			+ "</transformations></xml-transformation-framework>");
		AbstractXTFServlet servlet = new AbstractXTFServlet()
		{
			protected String getTransformationName(HttpServletRequest req)
			{
				return "chunked";
			}

			protected void setTransformationAttributes(XTF xtf, HttpServletRequest req, HttpServletResponse res)
			{
			}
		};
		servlet.init((ServletConfig) proxy(ServletConfig.class, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// Answers init parameters by their name: the config path, NONE for the log level,
				// so that nothing is printed, and "xml" for any other name.
				return "transformationXMLFile".equals(args[0]) ? config.getPath() : "logLevel".equals(args[0]) ? "NONE" : "xml";
			}
		}));
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Collects every byte the servlet writes; isReady is always true, so writes never wait.
		final ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b)
			{
				sent.write(b);
			}

			public boolean isReady()
			{
				return true;
			}

			public void setWriteListener(WriteListener listener)
			{
			}
		};
		servlet.service((HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// Every request method called answers the same string.
				return "<msg>hello</msg>";
			}
		}), (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// Every response method called answers the collecting stream; methods that return
				// void ignore it.
				return out;
			}
		}));
		// All 16 bytes of <msg>hello</msg> must arrive, not only the 5 that available() first
		// reports.
		assertEquals("<msg>hello</msg>", sent.toString("UTF-8"));
	}

	/**
	 * A transformlet whose result is a stream of two parts, whose available count is the first part's.
	 */
	public static class Chunked implements Transformlet
	{
		public void init(Node transformlet, Logger logger)
		{
		}

		public Transformable transform(Transformable transformable, TransformationContext transCtx)
		{
			// The empty byte array is never read, because demandInputStream is overridden.
			return new DefaultTransformable(new byte[0])
			{
				public InputStream demandInputStream()
				{
					// A new stream on each call. available() reports only the current part, which
					// is 5 bytes of the 16 in total.
					return new SequenceInputStream(new ByteArrayInputStream("<msg>".getBytes()),
						new ByteArrayInputStream("hello</msg>".getBytes()));
				}
			};
		}

		public void destroy()
		{
		}
	}
}
