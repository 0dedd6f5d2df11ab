/*
 * Stand-in for HP's Core Services Framework (CSF), a host that no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.csf;

import org.w3c.dom.Document;

/**
 * A service's configuration.
 */
public interface Configuration
{
	/**
	 * Returns the configuration as a document whose element is the service element.
	 */
	Document getDocument();
}
