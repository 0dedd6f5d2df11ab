package com.hp.mw.xtf.transformlets.xsltc.exec;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.DefaultTransformable;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.logging.Logger;
import com.hp.mw.xtf.transformlets.xslt.XSLTStyleSheetsDocHandler;
import com.hp.mw.xtf.transformlets.xslt.XSLTTransformlet;
import com.hp.mw.xtf.transformlets.xsltc.TransletNamer;
import com.hp.mw.xtf.util.file.XMLResourceFile;
import com.hp.mw.xtf.xml.NodeHandler;
import com.hp.mw.xtf.xml.sax.ImmutableXMLReader;

import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xalan.xsltc.Translet;
import org.apache.xalan.xsltc.TransletException;
import org.apache.xalan.xsltc.dom.DOMImpl;
import org.apache.xalan.xsltc.dom.DTDMonitor;
import org.apache.xalan.xsltc.runtime.AbstractTranslet;
import org.apache.xalan.xsltc.runtime.DefaultSAXOutputHandler;
import org.apache.xalan.xsltc.runtime.TextOutput;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * XSLTCTransformlet is a Transformlet that performs an XSL(T) transformation on its input, generating as a
 * consequence its output, using Translets compiled by an external XSLTC executor.
 */
public class XSLTCTransformlet extends XSLTTransformlet
{
    /** the property handling the declaration handler in a sax document */
    public static final String DECL_HANDLER_PROP = "http://xml.org/sax/properties/declaration-handler";

    /** the feature to handle namespaces in a sax document */
    public static final String SAX_NAMESPACES_FEATURE = "http://xml.org/sax/features/namespaces";

    /** the attribute name for reference to the directory where the translet class should be generated */
	public static final String SETUP_NODE_TRANSLET_DEST_DIR_ATTR_NAME = "translet-dest-dir";

	/** the attribute name for reference to the XSLTC Executor name */
	public static final String SETUP_NODE_XSLTC_EXECUTOR_ATTR_NAME = "xsltc-executor";

    /** resources */
    private ResourceBundle m_rb =
    	ResourceBundle.getBundle("com.hp.mw.xtf.transformlets.xsltc.exec.XSLTCTransformletI18N");

    /** the Hashtable to hold Translet instances for the different XSLT stylesheets */
    protected Hashtable m_translets = new Hashtable();

	/** the root directory where the translet should be placed */
	protected String m_transletDestDirectory = null;

    /** the XSLTC executor command name */
    private String m_xsltcCommand = null;

    /** object used to build Translet names */
    protected TransletNamer transletNamer = new TransletNamer();

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Attempts to invoke an Translet transformation.
     * @param inputTransformable The input Transformable object.
     * @param resourceName the name of the XSLT stylesheet.
     * @return the result of performing an Translet transformation on the resource at the given resourceName
     *         location, with the given inputTransformable object.
     */
    private Transformable
	invokeTranslet(Transformable inputTransformable, String resourceName)
	{
		// One TransletResource per stylesheet name, kept for the life of this transformlet. Naming
		// and construction therefore happen once per name.
		TransletResource transletResource;
		
		// 1. If there isn't an Translet object yet for this resourceName, create it
		transletResource = (TransletResource) m_translets.get(resourceName);
		if (transletResource == null)
		{
			// a. Derive the Translet class and package names from the resource name
            transletNamer.setURL(resourceName);
            // The class name comes from the file name and the package from the rest of the URL, so
            // equal file names in different directories do not collide.
            String className = transletNamer.getClassName();
            String packageName = transletNamer.getPackageName();

            // b. Create a TransletResource
			transletResource = new TransletResource(resourceName, m_xsltcCommand,
				m_transletDestDirectory, packageName, className);
			// c. Save this TransletResource
			m_translets.put(resourceName, transletResource);
		}

		// 2. Invoke the translet
		return invokeTranslet(inputTransformable, transletResource);
	}

	/**
 	 * Attempts to invoke an Translet transformation.
 	 * 
	 * @param transformable The input Transformable object.
	 * @param transletResource the TransletResource to be used to invoke the transformation.
	 * @return the result of performing an Translet transformation on the given transformable object, using the
	 *         given transletResource.
	 */
	protected Transformable 
	invokeTranslet(Transformable transformable, TransletResource transletResource)
	{
        // 1. Compile the XSLT stylesheet into a Translet
		Translet translet = transletResource.getTranslet();
		// A missing translet and a failed transform both yield null.
		if (translet == null)
		{
			// The TransletResource has issued appropriate warnings
			return null;
		}

        Transformable output = null;
		try
		{
			// 2. Setup a DOM to feed the Translet
			ImmutableXMLReader xml_reader = transformable.demandImmutableXMLReader();
			DOMImpl dom = new DOMImpl();
			// The DOM builder takes the SAX events, so parse() below fills dom.
			xml_reader.setContentHandler(dom.getBuilder());

            // 3. Init the DTD-handling code
			DTDMonitor dtdm = new DTDMonitor();
			// A reader that rejects these settings is reported, and the transform goes on without
			// them.
			try
			{
				xml_reader.setProperty(DECL_HANDLER_PROP, dtdm);
				xml_reader.setDTDHandler(dtdm);
				xml_reader.setFeature(SAX_NAMESPACES_FEATURE, true);
			}
			catch (SAXNotRecognizedException e)
			{
				System.out.println (e.getMessage());
				e.printStackTrace();
			}
			catch (SAXNotSupportedException e)
			{
				System.out.println (e.getMessage());
				e.printStackTrace();
			}

            // 4. Pass the DOM (source document) to the Translet
			AbstractTranslet aTranslet = (AbstractTranslet)translet;

			// Create a DOM from the input desired by the Translet
			xml_reader.parse();

            // Set the newly created DOM as the one that the Translet will work on
            aTranslet.setIndexSize(dom.getSize());
			// This and setIndexSize above both read the built DOM, so they must come after
			// parse().
			dtdm.buildIdIndex(dom, 0, aTranslet);
			aTranslet.setDTDMonitor(dtdm);

            // 5. Retrieve the Translet output encoding to be used for the following steps
			String encoding = translet.getOutputEncoding();
			// The same encoding drives TextOutput and getBytes below, so the bytes match the
			// declared encoding.
			if (encoding == null)
			{
				encoding = "UTF-8";
			}

            // 6. Prepare the handler that will receive the Translet output
			// Streaming mode (output is written to a StringWriter)
			StringWriter sw = new StringWriter();
            DefaultSAXOutputHandler output_handler = new DefaultSAXOutputHandler(sw);
            
            TextOutput handler = new TextOutput(output_handler, encoding);

            // 7. Perform the transform, delegating specifics to the Translet object.
			translet.transform(dom, handler);
			// The flush pushes buffered output into sw before it is read.
			handler.flush();

            // 8. Create a DefaultTransformable from the transformation output
            String result = sw.toString();
            sw.close();
            result = addDoctype(result, transletResource);
            // An encoding the JVM does not support throws here. The outer catch then returns null.
            output = new DefaultTransformable(result.getBytes(encoding));
		}
		catch (TransletException te)
		{
			System.out.println ("Translet Error: " + te.getMessage());
			System.out.println(te.toString());
			te.printStackTrace();
		}
		catch (RuntimeException e)
		{
			System.out.println ("Runtime Error: " + e.getMessage());
			System.out.println(e.toString());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println ("Error: internal error.");
		}
        // Null on any failure, matching the missing-translet case.
        return output;
	}

	/**
     * Adds the doctype declaration to the XSLT transformation.
     *
     * @param doc the String containing the transformed XML source document.
     * @param transletResource the TransletResource whose xsl:output element supplies the doctype.
     * @return a String, consisting of the transformed XML source document, together with the doctype declaration.
     */
    private String
	addDoctype(String doc, TransletResource transletResource)
    {
        String transformed;

		Node outputNode = transletResource.getOutputNode();
		// Null when the stylesheet has no xsl:output or when its compile ended before the parse
		// step.
		if (outputNode == null)
		{
			return doc;
		}
		NamedNodeMap attrs = outputNode.getAttributes();
		Node doc_pub = attrs.getNamedItem("doctype-public");
		Node doc_sys = attrs.getNamedItem("doctype-system");
		// The declaration needs both identifiers. With only one, the document is left unchanged.
		if (doc_pub != null && doc_sys != null)
		{
			String public_id = doc_pub.getNodeValue();
			String system_id = doc_sys.getNodeValue();
			// the DOCTYPE names the output's root element: the first element tag of the document
			Matcher root = Pattern.compile("<([^\\s/>?!]+)").matcher(doc);
			// The pattern skips <?, <! and </, so in <?xml version="1.0"?><wml>… the first match
			// is wml. wml is used only when no tag is found.
			String doctypeDecl = "<!DOCTYPE " + (root.find() ? root.group(1) : "wml") + " PUBLIC \"" + public_id + "\" \"" + system_id + "\">";
	                        
			// For <?xml version="1.0"?> the ?> is at 19, so the DOCTYPE is inserted at 21, right
			// after the declaration.
			if ( doc.startsWith("<?xml"))
			{
				// Insert after the XML declaration
				int pos = doc.indexOf("?>") + 2;
				StringBuffer sb = new StringBuffer(doc);
				sb.insert(pos, doctypeDecl);
				transformed = sb.toString();
			}
			else
			{
				transformed = doctypeDecl + doc;
			}
		}
		else
		{
			transformed = doc;
		}
        return transformed;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // implementation of XSLTTransformlet abstract methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
	
    /**
	 * @inheritDoc
	 */
	public void
	init(Node setupNode, Logger logger)
	{
		m_logger = logger;
		NodeHandler nh = new NodeHandler(setupNode);

		m_logger.log(LogConstants.LOG_LEVEL_FLOW, this + ": init() ");

		// Get the value of the xsl-stylesheets attribute
		m_xslStylesheets = nh.getValueOfNamedAttribute(SETUP_NODE_XSL_STYLESHEETS_ATTR_NAME);

		m_XSLTResourceFile = new XMLResourceFile(m_xslStylesheets);

		Object[] objs = new Object[2];
		objs[0] = this;
		objs[1] = m_xslStylesheets;
		m_logger.log(LogConstants.LOG_LEVEL_FLOW, MessageFormat.format(m_rb.getString("loadingXSLTConfigFrom"), objs));

		m_XSLDocHandler = new XSLTStyleSheetsDocHandler(m_XSLTResourceFile.getDocument());

		// TransletResources copy the directory and command when they are created, so these must be
		// set before the first transform.
		m_transletDestDirectory = nh.getValueOfNamedAttribute(SETUP_NODE_TRANSLET_DEST_DIR_ATTR_NAME);
		
		m_xsltcCommand = nh.getValueOfNamedAttribute(SETUP_NODE_XSLTC_EXECUTOR_ATTR_NAME);
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // overrides of XSLTTransformlet template methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
	 * @inheritDoc
	 */
    protected Transformable
	transform(Transformable transformable, String url)
	{
		return invokeTranslet(transformable, url);
	}

    /**
	 * @inheritDoc
	 */
	public void
	destroy()
	{
		// The cached TransletResources stay in m_translets after this.
		m_logger.log(LogConstants.LOG_LEVEL_FLOW, this + ": destroy()");
	}
}
