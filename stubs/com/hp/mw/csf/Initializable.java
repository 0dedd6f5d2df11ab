/*
 * Stand-in for HP's Core Services Framework (CSF), a host that no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.csf;

/**
 * A service that the host initializes.
 */
public interface Initializable
{
	/**
	 * Initializes the service from its context.
	 */
	void initializeService() throws ServiceException;
}
