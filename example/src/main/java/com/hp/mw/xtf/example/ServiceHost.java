package com.hp.mw.xtf.example;

import com.hp.mw.common.util.logging.LogChannel;
import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.csf.Configuration;
import com.hp.mw.csf.Initializable;
import com.hp.mw.csf.Service;
import com.hp.mw.csf.ServiceContext;
import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.XTF;
import com.hp.mw.xtf.XTFService;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Plays the CSF host for the XTF service: reads a service file, creates the class
 * its service element names, hands it a context and initializes it; then, as a
 * caller would, gets an XTF from it, runs a transformation on an input file and
 * prints the result.
 * <pre>
 * ServiceHost SERVICE_FILE TRANSFORMATION INPUT_FILE [DOC_TYPE]
 * </pre>
 */
public class ServiceHost
{
	/** messages */
	private static ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.example.ServiceHostI18N");

	/**
	 * Runs the transformation through the service, prints its result and ends the process.
	 */
	public static void main(String[] args) throws Exception
	{
		// With fewer than three arguments the usage is printed; exit codes are 2 for usage, 1 for
		// no result and 0 for success.
		if (args.length < 3)
		{
			System.out.println(m_rb.getString("usage"));
			System.exit(2);
		}

		// what CSF does: create the service and initialize it from its configuration
		final Document serviceDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
		// The class attribute of the service element names the service class.
		String className = serviceDoc.getDocumentElement().getAttribute("class");
		// It needs a no-argument constructor and must implement Service, Initializable and
		// XTFService, or the casts below throw ClassCastException.
		Service service = (Service) Class.forName(className).getDeclaredConstructor().newInstance();
		service.setServiceContext(new ServiceContext()
		{
			public LogChannel getLogChannel()
			{
				return new LogChannel(LogConstants.LOG_LEVEL_WARNING);
			}

			// Every call hands out the same parsed service document, so the service reads its
			// attributes, such as xtf-config-file, from it.
			public Configuration cloneConfiguration()
			{
				return new Configuration()
				{
					public Document getDocument()
					{
						return serviceDoc;
					}
				};
			}
		});
		((Initializable) service).initializeService();

		// what a caller does: get an XTF and run the transformation
		XTF xtf = ((XTFService) service).getInstance();
		// The optional fourth argument becomes the docType attribute, which must be set before
		// transform runs.
		if (args.length > 3)
		{
			xtf.setTransformationAttribute("docType", args[3]);
		}
		Transformable result = xtf.transform(new DefaultTransformable(Files.readAllBytes(new File(args[2]).toPath())), args[1]);
		// A null result is reported with the transformation's name.
		if (result == null)
		{
			System.out.println(MessageFormat.format(m_rb.getString("noResult"), new Object[] { args[1] }));
			System.exit(1);
		}
		// The result's bytes are decoded with the platform's default charset.
		System.out.println(new String(result.demandInputStream().readAllBytes()));
		System.exit(0);
	}
}
