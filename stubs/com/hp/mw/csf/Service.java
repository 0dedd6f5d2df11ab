/*
 * Stand-in for HP's Core Services Framework (CSF), a host that no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.csf;

/**
 * A service that the host hands its context.
 */
public interface Service
{
	/**
	 * Hands the service its context, before it is initialized.
	 */
	void setServiceContext(ServiceContext context);
}
