/*
 * Stand-in for HP's mwlabs common library, which no package registry serves:
 * only the members that XTF calls.
 */
package com.hp.mwlabs.common.lang;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class loader over directories added to it.
 */
public class GenericClassLoader extends URLClassLoader
{
	/**
	 * Creates a loader with no directory yet, delegating to the given parent first.
	 */
	public GenericClassLoader(ClassLoader parent)
	{
		super(new URL[0], parent);
	}

	/**
	 * Adds a directory of classes to load from.
	 */
	public void addDirectory(String directory) throws FileNotFoundException, MalformedURLException
	{
		File dir = new File(directory);
		if (!dir.isDirectory())
		{
			throw new FileNotFoundException(directory);
		}
		addURL(dir.toURI().toURL());
	}
}
