package com.hp.mw.xtf;

import com.hp.mw.xtf.logging.Logger;

import org.w3c.dom.Node;

/**
 * Interface that all transformlet implementations should use.
 * Transformlet objects are initialized once only by the XTF machinery.
 * There shall be no Transformable or state/transformation data being stored
 * in Java instance members (local or global instance variables);
 * such Transformable or state/transformation data is to be stored within 
 * the TransformationContext if transformlets need to persist such data 
 * across Transformlet instances.
 */ 
public interface Transformlet
{

	/**
	* Executed once during XTF initialization for
	* hook of resources needed at execution time.
	*
	*@param transformlet - transformlet's node from config file
	*@param logger - logger to use for logging messages
	*
	*/
	void init( Node transformlet, Logger logger );

	/**
	* Executed once per request.  It is the recipe, made up of one
	* or more transformlets, that define the transformation for a given request.
	*
	*@param transformable - the object to transformed
	*@param transCtx - the transformation context object associated with the request;
	*       any state data should be stored
	*       in the context object for access later if needed; do not store data
	*       as in Java object instance variables 
	*/
	Transformable transform( Transformable transformable, TransformationContext transCtx );

	/**
	* Executed once prior to shutdown.  It is recommended 
	* that all resources be cleaned up as much as practical.
	*/
	void destroy();
}
