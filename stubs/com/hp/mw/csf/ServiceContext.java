/*
 * Stand-in for HP's Core Services Framework (CSF), a host that no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.csf;

import com.hp.mw.common.util.logging.LogChannel;

/**
 * What the host gives a service: its log channel and its configuration.
 */
public interface ServiceContext
{
	/**
	 * Returns the channel the service logs to.
	 */
	LogChannel getLogChannel();

	/**
	 * Returns a copy of the service's configuration.
	 */
	Configuration cloneConfiguration();
}
