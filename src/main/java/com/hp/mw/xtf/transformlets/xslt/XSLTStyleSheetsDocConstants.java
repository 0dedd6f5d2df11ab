/*
 * Gathers the string names for an XML stylesheet list: the root "xsl-stylesheets", the
 * "xsl-stylesheet" entry, and the keys type, device, name and sheet.
 */
package com.hp.mw.xtf.transformlets.xslt;

public interface XSLTStyleSheetsDocConstants {

    public final static String ROOT = "xsl-stylesheets";
    public final static String XSL_STYLESHEET = "xsl-stylesheet";
    public final static String TYPE = "type";
    public final static String DEVICE = "device";
    public final static String NAME = "name";
    public final static String SHEET = "sheet";
    
}
