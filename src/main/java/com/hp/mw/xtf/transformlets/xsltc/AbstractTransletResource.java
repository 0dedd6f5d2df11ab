package com.hp.mw.xtf.transformlets.xsltc;

import com.hp.mw.xtf.util.file.XMLResourceFile;
import com.hp.mwlabs.common.lang.GenericClassLoader;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.xalan.xsltc.Translet;

/**
 * A XMLResourceFile which knows how to compile itself into a Translet using the XSLTC compiler.
 */
public abstract class AbstractTransletResource extends XMLResourceFile
{
	protected static final String VERSION_STRING = "_VERSION";

	/** resources */
	private ResourceBundle m_rb = ResourceBundle.getBundle("com.hp.mw.xtf.transformlets.xsltc.AbstractTransletResourceI18N");

	/** the last compiled translet */
	protected Translet m_translet = null;

	/** the root directory where the translet should be placed */
	protected String m_destDirectory = null;

	/** the package where the translet should be placed */
	protected String m_packageName = null;

	/** the name of the class for this translet */
	protected String m_baseClassName = null;

	/** the current version of the translet, as known to this Translet resource */
	private long m_version = -1;

	/**
	 * the class loader that knows about the classes or Translets for the XSLT stylesheet represented by this
	 * TransletResource.
	 */
	private GenericClassLoader m_transletClassLoader = null;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// public 
	///////////////////////////////////////////////////////////////////////////////////////////////

	public
	AbstractTransletResource(String location, String destDirectory, String packageName, String baseClassName)
	{
		super(location);
		m_destDirectory = destDirectory;
		m_packageName = packageName;
		m_baseClassName = baseClassName;
		try
		{
			m_transletClassLoader = new GenericClassLoader(getClass().getClassLoader());
			m_transletClassLoader.addDirectory(m_destDirectory);
		}
		catch (FileNotFoundException fnfe)
		{
			System.out.println("FileNotFoundException: " + fnfe.getMessage());
			fnfe.printStackTrace();
		}
		catch (MalformedURLException mue)
		{
			System.out.println("MalformedURLException: " + mue.getMessage());
			mue.printStackTrace();
		}
	}	

	///////////////////////////////////////////////////////////////////////////////////////////////
	// protected
	///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Produces the class name that will represent this XSLT Translet.
	 * @return the class name that will represent this XSLT Translet.
	 */
	protected String 
	getClassName()
	{
		return m_baseClassName + VERSION_STRING + m_version;
	}

	/**
	 * Compiles this XSLT stylesheet into a Translet.
	 * @return a flag identifying whether the compilation was successful or not.
	 */
	protected abstract boolean compile();

	/**
	 * (Re)loads the last compiled Translet, from the class file on the file system.
	 * @return a flag identifying whether the load was successful or not.
	 */
	private boolean
	loadTranslet()
	{
		try
		{
			m_translet =
				(Translet) m_transletClassLoader.loadClass(m_packageName + "." + getClassName()).newInstance();
			return true;
		}
		catch (ClassNotFoundException cnfe)
		{
			System.out.println("ClassNotFoundException: " + cnfe.getMessage());
			cnfe.printStackTrace();
			return false;
		}
		catch (InstantiationException ie)
		{
			System.out.println("InstantiationException: " + ie.getMessage());
			ie.printStackTrace();
			return false;
		}
		catch (IllegalAccessException iae)
		{
			System.out.println("IllegalAccessException: " + iae.getMessage());
			iae.printStackTrace();
			return false;
		}
	}

    /**
     * Gets the Translet representation of this XSLT stylesheet.
     * @return the Translet representation of this XSLT stylesheet.
     */
    public Translet
	getTranslet()
	{
		// If either the Translet isn't loaded or the XSLT stylesheet has changed, we need to compile
		//  the stylesheet into a Translet.
		if (isModified() || m_translet == null)
		{
			// 1. Keep a copy of the last modification date for the XSLT stylesheet
			m_lastModified = getLastModified();

			// 2. Increment version count
			m_version++;

			// 3. Compile the XSL Stylesheet into a Translet
			if (compile() == false)
			{
				Object[] objs = new Object[3];
				objs[0] = this;
				objs[1] = m_urlString;
				objs[2] = m_destDirectory;
				System.out.println(MessageFormat.format(m_rb.getString("errors.compileFailed"), objs));
				return null;
			}

			// 4. Load the Translet
			if (loadTranslet() == false)
			{
				Object[] objs = new Object[2];
				objs[0] = this;
				objs[1] = m_destDirectory;
				System.out.println(
					MessageFormat.format(m_rb.getString("errors.failedToLoadTranslet"), objs));
				return null;
			}
		}
		return m_translet;
	}

}
