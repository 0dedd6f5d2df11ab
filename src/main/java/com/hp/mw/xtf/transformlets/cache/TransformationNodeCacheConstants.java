/*
 * Declares one shared string constant, the key "content-type", for the cache code.
 */
package com.hp.mw.xtf.transformlets.cache;

public interface TransformationNodeCacheConstants {

    public static final String CONTENT_TYPE = "content-type";
    
}
