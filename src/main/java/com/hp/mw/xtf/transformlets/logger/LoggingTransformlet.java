/*
 * Passes each Transformable through unchanged after printing its input stream's bytes as text to
 * standard output. init stores the supplied logger and logs a flow message, and destroy logs
 * through that same logger, so init must run before destroy.
 */
package com.hp.mw.xtf.transformlets.logger;

import com.hp.mw.common.util.logging.LogConstants;
import com.hp.mw.xtf.Transformable;
import com.hp.mw.xtf.TransformationContext;
import com.hp.mw.xtf.Transformlet;
import com.hp.mw.xtf.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * Simple passthru Transformlet that prints the content of the Transformable's stream
 * to standard output.
 */
public class LoggingTransformlet implements Transformlet {

    private Logger m_logger = null;
    
    /**
     * @see com.hp.mw.xtf.Transformlet#init(Node, Logger)
     */
    public void init( Node setupNode, Logger logger ) {
        m_logger = logger;
        m_logger.log( LogConstants.LOG_LEVEL_FLOW, this + ": init() " );          
    }

    /**
     * @see com.hp.mw.xtf.Transformlet#transform(Transformable, TransformationContext)
     */
    public Transformable transform( Transformable transformable, TransformationContext context ) {
        try {
            InputStream is = transformable.demandInputStream();
            // The buffer is sized from available(), so only the bytes reported as readable without
            // blocking are read and printed.
            int len = is.available();
            byte[] buff = new byte[len];
            is.read( buff, 0, len );
            is.close();
            // The bytes are decoded with the platform default charset.
            String s = new String( buff );
            System.out.println( s );

        } catch (IOException e) {
            // IO failures are printed rather than rethrown, so the transformable is still
            // returned.
            System.out.println( e.getMessage() );
            e.printStackTrace();
        }        
        return transformable;
    }

    /**
     * @see com.hp.mw.xtf.Transformlet#destroy()
     */
    public void destroy() {
        m_logger.log( LogConstants.LOG_LEVEL_FLOW, this + ": destroy()" );        
    }
}
