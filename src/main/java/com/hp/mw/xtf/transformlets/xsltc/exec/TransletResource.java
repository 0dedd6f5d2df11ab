package com.hp.mw.xtf.transformlets.xsltc.exec;

import com.hp.mw.xtf.transformlets.xsltc.AbstractTransletResource;
import com.hp.mw.xtf.util.file.XSLTResourceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A XMLResourceFile which knows how to compile itself into a Translet using the XSLTC compiler.
 */
public class TransletResource extends AbstractTransletResource
{
	/** the file separator */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
			
	/**
	 * This prefix turns the written copy's path into a location that XSLTResourceFile can load.
	 */
	private static final String FILE_PROTOCOL_ID = "file:";

	/** the namespace of XSLT elements, whatever their prefix */
	private static final String XSL_NAMESPACE = "http://www.w3.org/1999/XSL/Transform";

	/** resources */
	private ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.transformlets.xsltc.exec.TransletResourceI18N");

	/** the XSLTC compiler execution command */
	private String m_xsltcCommand = null;

	/**
	 * Set by compile. It is null until a compile reaches the parse step, and it is cleared again
	 * when the last compiled stylesheet has no xsl:output.
	 */
	private Node m_outputNode = null;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// public 
	///////////////////////////////////////////////////////////////////////////////////////////////

	public
	TransletResource(String location, String xsltcCommand, String destDirectory, String packageName, String baseClassName)
	{
		super(location, destDirectory, packageName, baseClassName);
		m_xsltcCommand = xsltcCommand;
	}	

	///////////////////////////////////////////////////////////////////////////////////////////////
	// implementation of AbstractTransletResource method
	///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Compiles this XSLT stylesheet into a Translet.
	 * @return a flag identifying whether the compilation was successful or not.
	 */
	protected boolean 
	compile()
	{
		// 1. Get the contents of this resource
		String contents = getFile();

		// 2. Copy this resource into a properly named file, under the proper structure
		// Get the path to the source file
		String srcFilePath = m_destDirectory + FILE_SEPARATOR +  
							 replace(m_packageName, ".", FILE_SEPARATOR);
		// Make the directory where the new version will be placed
		File srcDir = new File(srcFilePath);
		// The return value is ignored. If the directories cannot be made, the FileWriter below
		// fails and compile returns false.
		srcDir.mkdirs();

		// The copy lives under the package path. Package http.host.xsl under /out becomes
		// /out/http/host/xsl/ on a system whose separator is a slash.
		String fileName = srcFilePath + FILE_SEPARATOR + m_fileName;
		File destFile = new File(fileName);
		FileWriter fw = null;
		try
		{
			// Create a FileWriter object
			fw = new FileWriter(destFile);

			// Copy this resource's contents into the freshly created file
			fw.write(contents);

			// Flush to ensure the data is pushed to the underlying file
			fw.flush();

			// Close the FileWriter to make sure the changes are committed
			fw.close();
		}
		catch (IOException ioe)
		{
			System.out.println(ioe.getMessage());
			Object[] objs = new Object[]
			{
				this, fileName
			};
			System.out.println(MessageFormat.format(m_rb.getString("errors.creatingStylesheetCopy"), objs));
			return false;
		}
		finally
		{
			try
			{
				// Close it on a failed write too; closing a closed FileWriter does nothing
				if (fw != null)
				{
					fw.close();
				}
			}
			catch (IOException ioe)
			{
				System.out.println(ioe.getMessage());
			}
		}

		// 3. Execute the XSLTCompiler using a Process
		String[] args = {
			m_xsltcCommand,
			getClassName(),
			m_destDirectory,
			m_packageName,
			fileName
		};

		Process compiler = null;
		try
		{
			// Passing an array means no shell splits the arguments, so paths with spaces stay
			// single arguments. The executor must take them in this order: class, directory,
			// package, source file.
			compiler = Runtime.getRuntime().exec(args);
			// Both pipes are drained on their own threads. If either buffer filled up, the child
			// would block and waitFor would never return.
			new StreamHandler(this, compiler.getInputStream()).start();
			new StreamHandler(this, compiler.getErrorStream()).start();
		}
		catch (IOException ioe)
		{
			System.out.println(ioe.getMessage());
			return false;
		}

		// 4. Wait for the Process to complete
		int exitValue = 0;
		try
		{
			// waitFor does not wait for the two reader threads, so their output may still print
			// after this.
			exitValue = compiler.waitFor();
			if (exitValue != 0)
			{
				Object[] objs = new Object[1];
				objs[0] = new Integer(exitValue);
				System.out.println(MessageFormat.format(m_rb.getString("errors.compiler.exitValue"), objs));
				return false;
			}
			else
			{
				Object[] objs = new Object[1];
				objs[0] = new Integer(exitValue);
				System.out.println(MessageFormat.format(m_rb.getString("compiler.exitValue"), objs));
			}
		}
		catch (InterruptedException ie)
		{
			System.out.println(ie.getMessage());
			// the compilation may not have completed: keep the interrupt and report a failure
			Thread.currentThread().interrupt();
			return false;
		}
		
		// 5. Parse the copied stylesheet and locate its xsl:output element
		m_outputNode = null;
		// a. Retrieve the file just compiled and do a DOM parse on it.
		XSLTResourceFile xslFile = new XSLTResourceFile(FILE_PROTOCOL_ID + fileName);
		
		// b. Get a node list for the children of this document && obtain the xsl:stylesheet (or xsl:transform) element
		NodeList nl = xslFile.getDocument().getChildNodes();
		// The document's children can include comments and processing instructions, so the root
		// element is searched for rather than taken as the first child. Matching by namespace and
		// local name accepts any prefix.
		Node node_xsl = null, node_output = null;
		boolean found_xsl = false;
		int length;
		length = nl.getLength();
		for (int i = 0; i < length; i++)
		{
			node_xsl = nl.item(i);
			if (XSL_NAMESPACE.equals(node_xsl.getNamespaceURI())
				&& ("stylesheet".equals(node_xsl.getLocalName()) || "transform".equals(node_xsl.getLocalName())))
			{
				found_xsl = true;
				break;
			}
		}
		// The compiled class exists by now, but the compile is still reported as failed.
		if (found_xsl == false)
		{
			Object [] objs = {
				this,
				"Could not get the xsl:stylesheet node",
			};
			System.out.println(MessageFormat.format(m_rb.getString("errors.performingTransletWorkaround"), objs));
			return false;
		}
		// Only top-level children are searched, and the first xsl:output wins.
		nl = node_xsl.getChildNodes();
		length = nl.getLength();
		for (int i = 0; i < length; i++)
		{
			node_xsl = nl.item(i);
			if (XSL_NAMESPACE.equals(node_xsl.getNamespaceURI()) && "output".equals(node_xsl.getLocalName()))
			{
				node_output = node_xsl;
				break;
			}
		}
		if (node_output != null)
		{
			m_outputNode = node_output;
		}
		
		return true;
	}

    /**
    * Returns the Node object associated to the "xsl:output" element in the .xsl file, or null if the last
    * compiled stylesheet has no such element.
    */
    public
    Node getOutputNode()
    {
        return m_outputNode;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////
	// private
	///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Replaces ocurrences of the target String in the text String, with the replacement String.
     *
     * @param text String of text where to perform the target replacement.
     * @param target String that represents the pattern that has to be replaced in text.
     * @param replacement String to be used to replace occurrences of target in text.
     * @return the formated String.
     */
    private String
	replace(String text, String target, String replacement)
	{
		// 1. Determine indices where the target pattern occurs
		Vector targetLocation = new Vector();
		int searchPos = 0, targetPos = 0;
		for (;;)
		{
			targetPos = text.indexOf(target, searchPos);
			if (targetPos < 0)
			{
				break;
			}
			targetLocation.add(new Integer(targetPos));
			// This advances by one character, not by the target's length.
			searchPos = targetPos + 1;
		}

		// 2. Replace the target
		StringBuffer sb = new StringBuffer(text);
		int targetLength = target.length();
		int replacementLength = replacement.length();
		int lengthDelta = replacementLength - targetLength;
		int targetIndex;
		for (int i = 0; i < targetLocation.size(); i++)
		{
			// Each earlier replacement shifts later matches by lengthDelta. Example: "a.b.c" with
			// "::" for "." finds 1 and 3, and the second match is then replaced at 3 + 1 = 4.
			targetIndex = ((Integer) targetLocation.elementAt(i)).intValue() + (i * lengthDelta);
			sb.replace(targetIndex, targetIndex + targetLength, replacement);
		}

		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// i n n e r   c l a s s e s
	///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Thread-based class that handles the process InputStream and ErrorStream.
	 */
	static class StreamHandler extends Thread
	{
        /** the InputStream to handle */
		InputStream m_inputStream;

        private final TransletResource transletResource;

        StreamHandler(TransletResource transletResource, InputStream theInputStream)
		{
            this.transletResource = transletResource;
            m_inputStream = theInputStream;
		}

		public void
		run()
		{
			try
			{
				// Read the InputStream
				InputStreamReader streamReader = new InputStreamReader(m_inputStream);
				BufferedReader buffReader = new BufferedReader(streamReader);
				String line = null;
				// Reads with the platform default charset until the process closes the stream.
				while ((line = buffReader.readLine()) != null)
				{
					System.out.println(line);
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}

}
