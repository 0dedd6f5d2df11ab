/*
 * Drives XTFServiceImpl the way the CSF host does. It writes a stylesheet, a stylesheet list and
 * an XTF config into a temporary folder, then passes a ServiceContext whose configuration is the
 * service element. The calls must run in order: setServiceContext, then initializeService, then
 * getInstance. getInstance() uses the file named in xtf-config-file, and getInstance(path) loads
 * the config at that path.
 */
package com.hp.mw.xtf;

import static org.junit.Assert.assertEquals;

import com.hp.mw.common.util.logging.LogChannel;
import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.csf.Configuration;
import com.hp.mw.csf.ServiceContext;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * XTF as a CSF service, driven the way the CSF host drives it.
 */
public class XTFServiceImplTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Each call gets a new folder, so the two configs in the test keep their own files apart.
	 */
	private File config(String name, String prefix) throws Exception
	{
		File dir = m_folder.newFolder();
		XTFTestFiles.write(dir, "sheet.xsl", XTFTestFiles.stylesheet(prefix));
		XTFTestFiles.write(dir, "stylesheets.xml", "<xsl-stylesheets><xsl-stylesheet type=\"phone\">"
			+ "<device name=\"" + name + "\" sheet=\"file:DIR/sheet.xsl\"/></xsl-stylesheet></xsl-stylesheets>");
		return XTFTestFiles.write(dir, "xtf.xml", "<xml-transformation-framework time-to-live=\"600000\" purge-wait=\"60000\">"
			+ "<transformlets><transformlet name=\"XSLT\" class=\"com.hp.mw.xtf.transformlets.xslt.XSLTTransformlet\""
			+ " xslt-processor=\"com.hp.mw.xtf.transformlets.xslt.XalanXSLTProcessor\" xsl-stylesheets=\"file:DIR/stylesheets.xml\"/>"
			+ "</transformlets><transformations><transformation name=\"" + name + "\"><XSLT type=\"phone\"/></transformation>"
			+ "</transformations></xml-transformation-framework>");
	}

	@Test
	public void givesTheXTFOfTheConfiguredFileAndOfAnother() throws Exception
	{
		String service = "<service name=\"xtf\" class=\"com.hp.mw.xtf.XTFServiceImpl\" xtf-config-file=\"" + config("ngdp", "phone").getPath() + "\"/>";
		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(service.getBytes()));
		XTFServiceImpl xtfService = new XTFServiceImpl();
		xtfService.setServiceContext(new ServiceContext()
		{
			public LogChannel getLogChannel()
			{
				return new LogChannel(LogConstants.LOG_LEVEL_WARNING);
			}

			public Configuration cloneConfiguration()
			{
				return new Configuration()
				{
					// Each clone returns the same parsed service document, whose root element
					// holds the class and xtf-config-file attributes.
					public Document getDocument()
					{
						return doc;
					}
				};
			}
		});
		xtfService.initializeService();

		Transformable input = new DefaultTransformable("<msg>hello</msg>".getBytes());
		// The ngdp transformation runs the sheet written with the prefix "phone", which is
		// expected to give phone:hello.
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(xtfService.getInstance().transform(input, "ngdp")));

		// The second config is loaded by its path and gives "other:hello" under its own
		// transformation name.
		XTF other = xtfService.getInstance(config("other", "other").getPath());
		assertEquals("<out>other:hello</out>", XTFTestFiles.text(other.transform(input, "other")));
	}
}
