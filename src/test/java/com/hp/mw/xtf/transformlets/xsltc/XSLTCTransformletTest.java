/*
 * Checks the XSLTC transformlet, which compiles stylesheets into translets with the executor
 * stubs/xsltc and runs them. writeConfig writes four sheets: a plain one, a WML one with an
 * encoding and a doctype, a Latin-1 one with a hyphen in its file name, and one with an invalid
 * XPath. It maps them all under type phone and builds one XTF for every test. The tests check the
 * output text and encoding, recompilation of a changed sheet into a new class version, and a null
 * result with an error logged for a sheet that fails.
 */
package com.hp.mw.xtf.transformlets.xsltc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.XTFFactory;
import com.hp.mw.xtf.XTFTestFiles;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XSLTC transformlet: stylesheets compiled into translets by the executor stubs/xsltc.
 */
public class XSLTCTransformletTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private XTFTestFiles.RecordingLogger m_logger = new XTFTestFiles.RecordingLogger();

	private XTF m_xtf;

	@Before
	public void writeConfig() throws Exception
	{
		File dir = m_folder.getRoot();
		// The destination directory for the compiled translets, which translet-dest-dir names.
		new File(dir, "translets").mkdir();
		XTFTestFiles.write(dir, "plain.xsl", XTFTestFiles.stylesheet("plain"));
		XTFTestFiles.write(dir, "wml.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output encoding=\"ISO-8859-1\" doctype-public=\"-//WAPFORUM//DTD WML 1.1//EN\" doctype-system=\"http://www.wapforum.org/DTD/wml_1.1.xml\"/>"
			+ "<xsl:template match=\"/\"><wml><card><xsl:value-of select=\"/*\"/></card></wml></xsl:template></xsl:stylesheet>");
		XTFTestFiles.write(dir, "latin-1.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output encoding=\"ISO-8859-1\"/><xsl:template match=\"/\"><p><xsl:value-of select=\"/*\"/></p></xsl:template></xsl:stylesheet>");
		// "((" is not a valid XPath expression, so this sheet cannot be compiled.
		XTFTestFiles.write(dir, "broken.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/\"><xsl:value-of select=\"((\"/></xsl:template></xsl:stylesheet>");
		// No transformation names a device. Each test expects the sheet whose device name equals
		// the transformation's name.
		XTFTestFiles.write(dir, "stylesheets.xml", "<xsl-stylesheets><xsl-stylesheet type=\"phone\">"
			+ "<device name=\"plain\" sheet=\"file:DIR/plain.xsl\"/><device name=\"wml\" sheet=\"file:DIR/wml.xsl\"/>"
			+ "<device name=\"broken\" sheet=\"file:DIR/broken.xsl\"/><device name=\"latin\" sheet=\"file:DIR/latin-1.xsl\"/></xsl-stylesheet></xsl-stylesheets>");
		File config = XTFTestFiles.write(dir, "xtf.xml", "<xml-transformation-framework>"
			+ "<transformlets>"
			+ "<transformlet name=\"XSLTC\" class=\"com.hp.mw.xtf.transformlets.xsltc.exec.XSLTCTransformlet\""
			+ " xsl-stylesheets=\"file:DIR/stylesheets.xml\" translet-dest-dir=\"DIR/translets\" xsltc-executor=\"stubs/xsltc\"/>"
			+ "</transformlets><transformations>"
			+ "<transformation name=\"plain\"><XSLTC type=\"phone\"/></transformation>"
			+ "<transformation name=\"wml\"><XSLTC type=\"phone\"/></transformation>"
			+ "<transformation name=\"broken\"><XSLTC type=\"phone\"/></transformation>"
			+ "<transformation name=\"latin\"><XSLTC type=\"phone\"/></transformation>"
			+ "</transformations></xml-transformation-framework>");
		m_xtf = XTFFactory.getInstance(config.getPath(), m_logger);
	}

	private String run(String name) throws Exception
	{
		// Converts the result to text, which is null when the transformation gives none.
		return XTFTestFiles.text(m_xtf.transform(new DefaultTransformable("<msg>hello</msg>".getBytes()), name));
	}

	@Test
	public void runsTheCompiledStylesheetAndAddsItsDoctype() throws Exception
	{
		// endsWith allows for an XML declaration before the output.
		assertTrue(run("plain").endsWith("<out>plain:hello</out>"));
		String wml = run("wml");
		// The output must start with an XML declaration giving ISO-8859-1, then the WML doctype,
		// then the card; whitespace is allowed between them.
		assertTrue(wml, wml.matches("<\\?xml [^>]*encoding=\"ISO-8859-1\"[^>]*\\?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\\s*<wml><card>hello</card></wml>\\s*"));
	}

	@Test
	public void compilesAHyphenatedStylesheetNameAndEncodesAsItDeclares() throws Exception
	{
		// é goes in as two UTF-8 bytes; decoded as ISO-8859-1, the output must end in <p>hé</p>,
		// which holds only when é comes out as the single Latin-1 byte 0xE9.
		Transformable result = m_xtf.transform(new DefaultTransformable("<msg>h\u00e9</msg>".getBytes("UTF-8")), "latin");
		String latin = new String(result.demandInputStream().readAllBytes(), "ISO-8859-1");
		assertTrue(latin, latin.endsWith("<p>h\u00e9</p>"));
	}

	@Test
	public void compilesAChangedStylesheetAsTheNextVersion() throws Exception
	{
		assertTrue(run("plain").endsWith("<out>plain:hello</out>"));
		File sheet = XTFTestFiles.write(m_folder.getRoot(), "plain.xsl", XTFTestFiles.stylesheet("changed"));
		// A later modification time marks the sheet as changed even where file times are coarse.
		sheet.setLastModified(sheet.lastModified() + 2000);
		assertTrue(run("plain").endsWith("<out>changed:hello</out>"));

		// TransletNamer derives the translet package from the sheet's URL; the changed sheet must
		// be compiled to the class plain_VERSION1 in that package's directory.
		TransletNamer namer = new TransletNamer();
		namer.setURL("file:" + sheet.getPath());
		File classes = new File(m_folder.getRoot(), "translets/" + namer.getPackageName().replace('.', '/'));
		assertTrue(new File(classes, "plain_VERSION1.class").isFile());
	}

	@Test
	public void givesNullForAStylesheetWithAnXSLTError() throws Exception
	{
		assertNull(run("broken"));
		// The failure is logged at ERROR level by the transformlet.
		assertTrue(m_logger.m_messages.toString(), m_logger.m_messages.indexOf("ERROR: transformlet") >= 0);
	}
}
