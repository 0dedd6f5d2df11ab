/*
 * Tells the JSP container about the String page variable that ClientClassificationTag sets, named
 * by the tag's deviceNameVarName attribute, newly declared and in scope from the start tag onward.
 */
package com.hp.mw.xtf.j2ee.clientclassification.jsptag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra information about the variables set
 * by the client classification tag
 */
public class ClientClassificationTagExtraInfo extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    VariableInfo[] info = 
    { 
      new VariableInfo( data.getAttributeString(ClientClassificationTag.DEVICE_NAME_VAR_NAME),
                        "java.lang.String", 
                        true,
                        VariableInfo.AT_BEGIN )     
   };
      
    return info;
  }	
	
	
  public boolean isValid(TagData data)
  {
    // No attribute checks are made here, so every combination of tag attributes passes
    // translation.
    return true;
	}
	
}
