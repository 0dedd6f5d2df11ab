/*
 * Checks that DOMUtils gives null, not a document, when a URL connection cannot be read.
 */
package com.hp.mw.xtf.util.xml;

import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DOMUtils reading XML from a connection.
 */
public class DOMUtilsTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void givesNoDocumentForAConnectionThatCannotBeRead() throws Exception
	{
		File none = new File(m_folder.getRoot(), "none.xml");
		// The file: URL points at a file that does not exist, so reading from the connection
		// fails.
		assertNull(new DOMUtils().XMLURLConnectionToDoc(none.toURI().toURL().openConnection()));
	}
}
