/*
 * Checks ClientClassification against a client file in the documented form, with a description, an
 * agents map and an accepts map. It maps a User-Agent or an Accept header to a device name, and
 * gives null when nothing matches. It must also see a rewritten file and answer from whichever
 * file path it is given. XMLResourceFile must read a path that has no URL scheme.
 */
package com.hp.mw.xtf.j2ee.clientclassification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.mw.xtf.XTFTestFiles;
import com.hp.mw.xtf.util.file.XMLResourceFile;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Client classification over the documented client file, and the files it reads.
 */
public class ClientClassificationTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Two agent entries and one accept entry; sonyDevice sets the device of the SonyEricsson
	 * agent, so runs on different files can tell which file answered.
	 */
	private String client(String sonyDevice)
	{
		return "<xtf:resource><xtf:description>Device detection map</xtf:description>"
			+ "<agents><!-- Sony Ericsson --><agent match=\"SEMC-Browser/4\" device-name=\"ngdp\"/>"
			+ "<agent match=\"SonyEricsson\" device-name=\"" + sonyDevice + "\"/></agents>"
			+ "<accepts><accept match=\"text/vnd.sun.j2me.app-descriptor\" device-name=\"j2me\"/></accepts>"
			+ "</xtf:resource>";
	}

	@Test
	public void mapsAgentsAndAcceptsOfTheDocumentedFile() throws Exception
	{
		String file = XTFTestFiles.write(m_folder.getRoot(), "client.xml", client("ngdp")).getPath();
		ClientClassification classification = new ClientClassification();
		// The agent holds SonyEricsson but not SEMC-Browser/4, so only the second entry can match,
		// and its device here is ngdp.
		assertEquals("ngdp", classification.getDeviceNameForUserAgent("SonyEricssonK750i/R1", file));
		// Only the second type of the header has an entry, and it gives j2me.
		assertEquals("j2me", classification.getDeviceNameForAccept("text/html, text/vnd.sun.j2me.app-descriptor", file));
		assertNull(classification.getDeviceNameForUserAgent("Mozilla/5.0", file));
		assertNull(classification.getDeviceNameForAccept("text/html", file));
	}

	@Test
	public void answersFromTheCurrentFileAlone() throws Exception
	{
		File file = XTFTestFiles.write(m_folder.getRoot(), "client.xml", client("ngdp"));
		File other = XTFTestFiles.write(m_folder.getRoot(), "other.xml", client("other"));
		ClientClassification classification = new ClientClassification();
		assertEquals("ngdp", classification.getDeviceNameForUserAgent("SonyEricsson", file.getPath()));

		XTFTestFiles.write(m_folder.getRoot(), "client.xml", client("sony"));
		// Moving the modification time 2 s ahead makes the rewrite visible even where file times
		// are coarse.
		file.setLastModified(file.lastModified() + 2000);
		assertEquals("sony", classification.getDeviceNameForUserAgent("SonyEricsson", file.getPath()));

		// A file: URL to another file answers from that file, not from the file read before.
		assertEquals("other", classification.getDeviceNameForUserAgent("SonyEricsson", "file:" + other.getPath()));
	}

	@Test
	public void readsAPlainPathAsAFile() throws Exception
	{
		File file = XTFTestFiles.write(m_folder.getRoot(), "plain.xml", "<plain/>");
		// An absolute path with no scheme.
		assertEquals("plain", new XMLResourceFile(file.getAbsolutePath()).getDocument().getDocumentElement().getNodeName());
	}
}
