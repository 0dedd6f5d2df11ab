package com.hp.mw.xtf.transformlets.xslt;

import com.hp.mw.xtf.Transformable;

public interface XSLTProcessor {

    /**
     * Interface to XSL transformer.
     * Applies the XSL stylesheet found at the given location to the transformable
     * and returns the result.
     */
    Transformable processXSLT( 
            Transformable transformable, String xslFilename );
   
}
