/*
 * Stand-in for HP's common library (com.hp.mw.common), which no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.common.lang;

/**
 * The base of the exceptions that carry a localized message.
 */
public class LocalizedException extends Exception
{
}
