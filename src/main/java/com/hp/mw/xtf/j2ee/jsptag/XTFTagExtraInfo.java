/*
 * Declares to the JSP container one String scripting variable, named by the tag's content-variable
 * attribute; every attribute combination is accepted as valid.
 */
package com.hp.mw.xtf.j2ee.jsptag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra information about the variables set
 * by the XTF transform tag
 */
public class XTFTagExtraInfo extends TagExtraInfo implements XTFTagConstants
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    // The variable is declared new (true) with AT_BEGIN scope, so it is visible from the start tag
    // to the end of the page.
    VariableInfo[] info = 
    { 
      new VariableInfo( data.getAttributeString(CONTENT_VAR_ATTR_NAME),
                        "java.lang.String", 
                        true,
                        VariableInfo.AT_BEGIN )     
   };
      
    return info;
  }	
	
	
  public boolean isValid(TagData data)
  {
    return true;
	}
	
}
