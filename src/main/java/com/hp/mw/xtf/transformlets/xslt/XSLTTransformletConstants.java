package com.hp.mw.xtf.transformlets.xslt;

public interface XSLTTransformletConstants {

    public final static String CONTENT_TYPE = "content-type";

    // Set of constants that relate to interpreting the framework XML for setting up the 
    // Transformlet.
    /** pathname of the XMLResourceFile holding the dynamic XSL */
    final static String SETUP_NODE_XSL_STYLESHEETS_ATTR_NAME = "xsl-stylesheets";
    final static String CALLER_NODE_TYPE_ATTR_NAME = "type";
    final static String CALLER_NODE_NAME_ATTR_NAME = "name";
    final static String SETUP_NODE_XSL_PROCESSOR_ATTR_NAME = "xslt-processor";
    
}
