/*
 * Starts one embedded Jetty server for the whole class, serving the webapp in src/main/webapp, and
 * checks over HTTP that the XTF servlet and the two tags choose their output from the client's
 * User-Agent and Accept headers. startJetty must run before any test, because get builds every URL
 * from m_base, and stopJetty shuts the server down once all the tests are done.
 */
package com.hp.mw.xtf.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example webapp in Jetty: the XTF servlet and the two JSP tags.
 */
public class WebAppTest
{
	private static Server m_server;

	private static String m_base;

	@BeforeClass
	public static void startJetty() throws Exception
	{
		// Port 0 on the loopback address lets the system choose a free port, which is read back
		// once the server has started.
		m_server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// the XTF jar holds the tag library descriptor
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/xtf-[^/]*\\.jar$");
		// Adds annotation scanning to the server's default configuration list and places it before
		// the jetty-web.xml step.
		Configuration.ClassList.setServerDefault(m_server).addBefore(
			"org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
		m_server.setHandler(webapp);
		m_server.start();
		// The only connector is the one made from the address above, so its local port is the port
		// that was actually bound.
		m_base = "http://127.0.0.1:" + ((ServerConnector) m_server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		m_server.stop();
	}

	/**
	 * Returns the content type and the body of the answer to a GET with the given headers.
	 */
	private String[] get(String path, String userAgent, String accept) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(m_base + path).openConnection();
		connection.setRequestProperty("User-Agent", userAgent);
		connection.setRequestProperty("Accept", accept);
		// A status other than 200 fails the test here, before the body is read.
		assertEquals(200, connection.getResponseCode());
		return new String[] { connection.getContentType(), new String(connection.getInputStream().readAllBytes()) };
	}

	@Test
	public void servletTransformsForTheClientsDevice() throws Exception
	{
		// This phone's User-Agent, with an Accept of text/html, must get the HTML page.
		String[] ngdp = get("/", "SonyEricssonK750i/R1 Browser/SEMC-Browser/4.2", "text/html");
		assertTrue(ngdp[0], ngdp[0].startsWith("text/html"));
		assertEquals("<html><body><h1>XTF news</h1><p>Transformations picked by device</p></body></html>", ngdp[1].trim());

		// A Java/1.4 client that accepts a J2ME descriptor must get WML, with the WAP doctype in
		// front of the card.
		String[] j2me = get("/index.jsp", "Java/1.4", "text/vnd.sun.j2me.app-descriptor");
		assertTrue(j2me[0], j2me[0].startsWith("text/vnd.wap.wml"));
		assertTrue(j2me[1], j2me[1].contains("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">"));
		assertTrue(j2me[1], j2me[1].contains("<wml><card title=\"XTF news\"><p>Transformations picked by device</p></card></wml>"));
	}

	@Test
	public void tagsClassifyTheClientAndTransform() throws Exception
	{
		String[] ngdp = get("/tags.jsp", "SonyEricssonK750i", "text/html");
		assertTrue(ngdp[1], ngdp[1].contains("device: ngdp\noutput: <html><body><h1>XTF news</h1><p>Tags at work</p></body></html>"));

		String[] unknown = get("/tags.jsp", "Mozilla/5.0", "text/html");
		// For an unclassified browser the tags print an empty device and an empty output.
		assertTrue(unknown[1], unknown[1].contains("device: \noutput: \n"));
	}
}
