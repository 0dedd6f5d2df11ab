/*
 * Stand-in for HP's Core Services Framework (CSF), a host that no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.csf;

/**
 * The failure of a service.
 */
public class ServiceException extends Exception
{
}
