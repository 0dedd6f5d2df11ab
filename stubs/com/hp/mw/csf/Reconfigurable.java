/*
 * Stand-in for HP's Core Services Framework (CSF), a host that no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.csf;

/**
 * A service that the host can configure again.
 */
public interface Reconfigurable
{
	/**
	 * Reads the service's configuration again.
	 */
	void reconfigureService();
}
