/*
 * Stand-in for HP's common library (com.hp.mw.common), which no package
 * registry serves: only the members that XTF calls.
 */
package com.hp.mw.common.lang;

/**
 * An exception that wraps another one.
 */
public class WrapperException extends LocalizedException
{
}
