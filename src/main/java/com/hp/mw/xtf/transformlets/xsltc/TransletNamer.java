package com.hp.mw.xtf.transformlets.xsltc;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * TransletNamer implements Translet naming convention.  The following conventions will be used:
 * <pre>
 * XSLT or XSL server resource name: any other resource name
 *
 * package-hierarchy: misc
 * class-name for translet: filename, without the extension.
 *
 *
 * XSLT or XSL server resource name: http://&lt;host&gt;:&lt;port&gt;/&lt;dir&gt;/&lt;filename&gt;
 *
 * package-hierarchy: http.&lt;host&gt;.&lt;port&gt;.&lt;dir&gt;
 * class-name for translet: filename, without the extension.
 *
 *
 * XSLT or XSL server resource name: file:&lt;drive&gt;:/&lt;dir&gt;/&lt;filename&gt;
 *
 * package-hierarchy: file.&lt;drive&gt;_.&lt;dir&gt;
 * class-name for translet: filename, without the extension.
 *
 *
 * XSLT or XSL server resource name: classpath:&lt;resource&gt;
 * 
 * package-hierarchy: classpath.&lt;resource-path&gt;
 * class-name for translet: resource-name, without the extension.
 * </pre>
 */
public class TransletNamer
{
	/** the URL scheme for HTTP type XSLT or XSL server resource names */
	public static String HTTP = "http";

	/** the URL scheme for classpath type XSLT or XSL server resource names */
	public static String CLASSPATH = "classpath";

	/** the URL scheme for file type XSLT or XSL server resource names */
	public static String FILE = "file";

	/** the url of the XSLT or XSL server resource */
	private String m_url = null;

	/**
	 * Sets an XSLT or XSL server resource URL, from where to generate a Translet package and class name.
	 * @param url the XSLT or XSL server resource URL, from where to generate a Translet package and class name.
	 */
	public void setURL(String url)
	{
		// Every getter reads the URL last set here, so setURL and the getters that follow it must
		// run as one unit per name. getClassName calls methods on this value, so it must be set
		// first.
		m_url = url;
	}

	/**
	 * Creates a package name, based on the name of the XSLT or XSL server resource URL set using
	 * the setURL method.
	 * @return a package name, based on the name of the XSLT or XSL server resource URL set using
	 *         the setURL method.
	 */
	public String
	getPackageName()
	{
		// 1. Create a URL from the specified url
		URL url = null;
		try
		{
			// java.net.URL accepts a classpath: name only when a stream handler for that scheme is
			// registered. Otherwise the name lands in the catch below.
			url = new URL(m_url);
		}
		catch (MalformedURLException murle)
		{
			System.out.println(murle.getMessage());
		}

		if (url == null)
		{
			// Names that do not parse as a URL all share the package misc. Only their class names
			// tell them apart.
			return "misc";
		}

		// java.net.URL stores the scheme in lower case, so HTTP: and http: both match below.
		String protocol = url.getProtocol();

		// 2. Use the appropriate algorithm (depending on the protocol) to derive the package hierarchy
		if (protocol.equals(HTTP))
		{
			return packageNameForHTTP(url);
		}
		else if (protocol.equals(FILE))
		{
			return packageNameForFILE(url);
		}
		else if (protocol.equals(CLASSPATH))
		{
			return packageNameForCLASSPATH(url);
		}
		else
		{
			return "misc";
		}
	}

    /**
     * Returns a package name based on the http type URL given.
     * @param url the http type URL from where to generate a package name.
     * @return a package name based on the http type URL given.
     */
    private String
	packageNameForHTTP(URL url)
	{
		StringBuffer sb = new StringBuffer(HTTP);
		String host, port, file;

		host = url.getHost();
		if (host != null)
		{
			sb.append(".");
			sb.append(host);
		}

		// getPort is -1 when the URL names no port. The scheme's default port is never added.
		port = "" + url.getPort();
		if (port.equals("-1") == false)
		{
			sb.append(".");
			sb.append(port);
		}

		file = getFilePath(url.getFile());

		file = file.replace('/', '.');
		file = file.replace('\\', '.');
		file = file.replace('-', '_');
		// The path starts with its separator. Without this step the result would hold an empty
		// level, such as http.host..dir.
		if (file.startsWith("."))
		{
			file = file.substring(1);
		}
		if (file.length() != 0)
		{
			sb.append(".");
			sb.append(file);
		}

		return sb.toString();
	}

	/**
	 * Returns a package name based on the file type URL given.
	 * @param url the file type URL from where to generate a package name.
	 * @return a package name based on the file type URL given.
	 */
	private String
	packageNameForFILE(URL url)
	{
		StringBuffer sb = new StringBuffer(FILE);
		String host, port, file;

		host = url.getHost();
		// file: URLs usually have an empty host, so nothing is appended for it.
		if (host != null && host.length() > 0)
		{
			sb.append(".");
			sb.append(host);
		}

		port = "" + url.getPort();
		if (port.equals("-1") == false)
		{
			sb.append(".");
			sb.append(port);
		}

		file = getFilePath(url.getFile());

		file = file.replace('/', '.');
		file = file.replace('\\', '.');
		// A drive colon cannot appear in a package name. Example: file:/C:/dir/a.xsl gives
		// /C:/dir, then C_.dir, so the package is file.C_.dir.
		file = file.replace(':', '_');
		file = file.replace('-', '_');
		if (file.startsWith("."))
		{
			file = file.substring(1);
		}
		if (file.length() != 0)
		{
			sb.append(".");
			sb.append(file);
		}

		return sb.toString();
	}

    /**
     * Returns a package name based on the classpath type URL given.
     *
     * @param url the classpath type URL from where to generate a package name.
     * @return a package name based on the classpath type URL given.
     */
    private String
	packageNameForCLASSPATH(URL url)
	{
		StringBuffer sb = new StringBuffer(CLASSPATH);
		String host, port, file;

		host = url.getHost();
		if (host != null && host.length() > 0)
		{
			sb.append(".");
			sb.append(host);
		}

		port = "" + url.getPort();
		if (port.equals("-1") == false)
		{
			sb.append(".");
			sb.append(port);
		}

		file = getFilePath(url.getFile());

		file = file.replace('/', '.');
		file = file.replace('\\', '.');
		file = file.replace('-', '_');
		if (file.startsWith("."))
		{
			file = file.substring(1);
		}
		if (file.length() != 0)
		{
			sb.append(".");
			sb.append(file);
		}

		return sb.toString();
	}

    /**
     * Returns a class name based the URL of the XSLT or XSL server resource given to this.
     *
     * @return a class name based the URL of the XSLT or XSL server resource given to this.
     */
    public String
	getClassName()
	{
		// This uses the raw name, not the parsed URL, so it works for misc names too.
		String filename = getFileName(m_url);
		// Remove the extension
		int extPos = filename.lastIndexOf('.');
		// Only the last extension goes. my-sheet.v2.xsl becomes my_sheet.v2. A name with no dot is
		// kept whole, and a name that ends in a separator gives an empty class name.
		if (extPos > -1)
		{
			filename = filename.substring(0, extPos);
		}
		return filename.replace('-', '_'); //as in the package name: a hyphen is no Java identifier part
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//u t i l i t y   m e t h o d s
	///////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Utility method that returns the file name part of the given resource name, without any fragment.
     * @param resourceName the URL of the XSLT or XSL server resource from where to generate a class name.
     * @return the file name part of the given resource name.
     */
    private String
	getFileName(String resourceName)
	{
		// The fragment is cut first because it may itself contain a slash.
		int poundPos = resourceName.indexOf('#');
		if (poundPos > -1)
		{
			resourceName = resourceName.substring(0, poundPos);
		}
		int slashPos = resourceName.lastIndexOf('/');
		// Both separators count, so Windows-style paths split as well.
		int backslashPos = resourceName.lastIndexOf('\\');

		int lastSlashPos = (slashPos > backslashPos) ? slashPos : backslashPos;

		return resourceName.substring(lastSlashPos + 1);
	}

	/**
	 * Utility method that returns the file path associated to the URL of the XSLT or XSL server resource given to
	 * this.
	 * @param resourceName the file part of the URL of the XSLT or XSL server resource.
	 * @return the file path associated to the URL of the XSLT or XSL server resource given to this.
	 */
	private String
	getFilePath(String resourceName)
	{
		int poundPos = resourceName.indexOf('#');
		if (poundPos > -1)
		{
			resourceName = resourceName.substring(0, poundPos);
		}
		int slashPos = resourceName.lastIndexOf('/');
		int backslashPos = resourceName.lastIndexOf('\\');

		int lastSlashPos = (slashPos > backslashPos) ? slashPos : backslashPos;
		// With no separator there is no directory. The empty result makes the callers add no path
		// levels.
		if (lastSlashPos < 0)
		{
			return "";
		}

		return resourceName.substring(0, lastSlashPos);
	}

}
