/*
 * Checks that XTFFactory builds an XTF from a config file of transformlets and named
 * transformations, and that XTF runs a transformation's steps in order over a
 * DefaultTransformable. Before each test, writeConfig writes two stylesheets, a stylesheet map and
 * the config into a fresh folder. Each test then builds its own XTF from that config. Failures are
 * checked through the lines that RecordingLogger collects. Throwing's static counter is shared by
 * every test in the run.
 */
package com.hp.mw.xtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mw.xtf.logging.Logger;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/**
 * The core job: XTFFactory reads the config file and XTF runs a transformation's steps in order.
 */
public class XTFTest
{
	/**
	 * Each test gets a new folder; XTFTestFiles.write replaces every DIR in the config texts with
	 * this folder's path.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Collects "LEVEL: message" lines, which the tests search with indexOf.
	 */
	private XTFTestFiles.RecordingLogger m_logger = new XTFTestFiles.RecordingLogger();

	private File m_config;

	@Before
	public void writeConfig() throws Exception
	{
		File dir = m_folder.getRoot();
		// Each stylesheet writes "<out>prefix:text</out>". The map gives the phone sheet as a
		// file: URL and the pda sheet as a plain path, so both forms are read.
		XTFTestFiles.write(dir, "phone.xsl", XTFTestFiles.stylesheet("phone"));
		XTFTestFiles.write(dir, "pda.xsl", XTFTestFiles.stylesheet("pda"));
		XTFTestFiles.write(dir, "stylesheets.xml", "<xsl-stylesheets>"
			+ "<xsl-stylesheet type=\"phone\"><device name=\"ngdp\" sheet=\"file:DIR/phone.xsl\"/></xsl-stylesheet>"
			+ "<xsl-stylesheet type=\"pda\"><device name=\"ngdp\" sheet=\"DIR/pda.xsl\"/></xsl-stylesheet>"
			+ "</xsl-stylesheets>");
		// A numeric time-to-live; keepsTheDefaultForATimeToLiveThatIsNoNumber writes a config with
		// a non-numeric one.
		m_config = XTFTestFiles.write(dir, "xtf.xml", config("600000"));
	}

	/**
	 * byDocType names a device but no type, so its type must come from the docType attribute. In
	 * undeclared, the step Missing matches no declared transformlet. Throwing is named by its
	 * binary name with $ because it is a nested class.
	 */
	private String config(String timeToLive)
	{
		return "<xml-transformation-framework time-to-live=\"" + timeToLive + "\" purge-wait=\"60000\">"
			+ "<transformlets>"
			+ "<transformlet name=\"XSLT\" class=\"com.hp.mw.xtf.transformlets.xslt.XSLTTransformlet\""
			+ " xslt-processor=\"com.hp.mw.xtf.transformlets.xslt.XalanXSLTProcessor\" xsl-stylesheets=\"file:DIR/stylesheets.xml\"/>"
			+ "<transformlet name=\"Log\" class=\"com.hp.mw.xtf.transformlets.logger.LoggingTransformlet\"/>"
			+ "<transformlet name=\"Throwing\" class=\"com.hp.mw.xtf.XTFTest$Throwing\"/>"
			+ "</transformlets><transformations>"
			+ "<transformation name=\"ngdp\"><XSLT type=\"phone\"/><Log/></transformation>"
			+ "<transformation name=\"byDocType\"><XSLT name=\"ngdp\"/></transformation>"
			+ "<transformation name=\"throws\"><Throwing/></transformation>"
			+ "<transformation name=\"undeclared\"><Missing/><XSLT type=\"phone\" name=\"ngdp\"/></transformation>"
			+ "</transformations></xml-transformation-framework>";
	}

	private Transformable run(XTF xtf, String name)
	{
		// The same input for every run; an unknown transformation name yields null.
		return xtf.transform(new DefaultTransformable("<msg>hello</msg>".getBytes()), name);
	}

	@Test
	public void runsTheStepsWithTheStylesheetOfTheTypeOrDocType() throws Exception
	{
		XTF xtf = XTFFactory.getInstance(m_config.getPath(), m_logger);
		// Type phone and device ngdp select phone.xsl, which turns <msg>hello</msg> into
		// <out>phone:hello</out>.
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(run(xtf, "ngdp")));

		// Set on the XTF itself, the attribute applies to later transforms; with it, byDocType
		// resolves type pda for device ngdp, which selects pda.xsl.
		xtf.setTransformationAttribute("docType", "pda");
		assertEquals("<out>pda:hello</out>", XTFTestFiles.text(run(xtf, "byDocType")));
	}

	@Test
	public void logsAnUnknownTransformationAndSkipsAnUndeclaredStep() throws Exception
	{
		XTF xtf = XTFFactory.getInstance(m_config.getPath(), m_logger);
		assertNull(run(xtf, "nosuch"));
		assertTrue(m_logger.m_messages.toString(), m_logger.m_messages.indexOf("ERROR: no transformation named nosuch") >= 0);

		// The undeclared step is logged and skipped, and the XSLT step after it still runs.
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(run(xtf, "undeclared")));
		assertTrue(m_logger.m_messages.toString(), m_logger.m_messages.indexOf("ERROR: no transformlet named Missing") >= 0);
	}

	@Test
	public void returnsTheResourceOfAStepThatThrows() throws Exception
	{
		XTF xtf = XTFFactory.getInstance(m_config.getPath(), m_logger);
		// The counter is static and other tests may already have raised it, so only the change
		// from this reading is asserted.
		int created = Throwing.m_created;
		try
		{
			// The step's IllegalStateException must come out of transform; if it does not, fail
			// ends the test.
			run(xtf, "throws");
			fail("the step's exception was lost");
		}
		catch (IllegalStateException expected)
		{
		}
		// The XTF must still serve other transformations after a step has thrown.
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(run(xtf, "ngdp")));
		assertEquals("the resource was not returned to the pool", created + 1, Throwing.m_created);
	}

	@Test
	public void keepsTheDefaultForATimeToLiveThatIsNoNumber() throws Exception
	{
		// "soon" is not a number; the XTF is still built and transforms, and a line about the
		// time-to-live is logged.
		File config = XTFTestFiles.write(m_folder.getRoot(), "soon.xml", config("soon"));
		XTF xtf = XTFFactory.getInstance(config.getPath(), m_logger);
		assertEquals("<out>phone:hello</out>", XTFTestFiles.text(run(xtf, "ngdp")));
		assertTrue(m_logger.m_messages.toString(), m_logger.m_messages.indexOf("the time-to-live of") >= 0);
	}

	@Test
	public void refusesAConfigFileItCannotRead()
	{
		assertNull(XTFFactory.getInstance(new File(m_folder.getRoot(), "none.xml").getPath(), m_logger));
		// indexOf returns 0 only when the first logged line is at ERROR level.
		assertTrue(m_logger.m_messages.indexOf("ERROR: ") == 0);
	}

	/**
	 * A transformlet that throws; it counts the resources that were created with it.
	 */
	public static class Throwing implements Transformlet
	{
		/** how many were initialized, one a resource */
		static int m_created = 0;

		public void init(Node transformlet, Logger logger)
		{
			// Counts every initialization of a Throwing.
			m_created++;
		}

		public Transformable transform(Transformable transformable, TransformationContext transCtx)
		{
			// Always throws, so every run of "throws" fails at this step.
			throw new IllegalStateException("step failed");
		}

		public void destroy()
		{
		}
	}
}
