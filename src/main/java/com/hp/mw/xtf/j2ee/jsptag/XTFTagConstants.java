package com.hp.mw.xtf.j2ee.jsptag;

import java.io.Serializable;

/**
 * Constant holder for String literals.
 */
public interface XTFTagConstants extends Serializable
{
  public static final String CONTENT_VAR_ATTR_NAME = "outputContentVarName";
}
