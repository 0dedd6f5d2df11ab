package com.hp.mw.xtf;

import com.hp.mw.xtf.xml.sax.ImmutableXMLReader;

import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * Interface of all classes that can be transformed by an 
 * element in a transformation.
 */ 
public interface Transformable {


	/**
	 * Returns the transformable as a DOM Node, creating that
	 * representation if needed.
	 * @return the root node of the transformable's contents.
	 */
	Node demandNode();


	/**
	 * Returns the transformable as a Node, if possible.  This method should be 
	 * used when the caller doesn't want to consume cycles to instantiate
	 * the underlying representation of the Node.  It may return a null
	 * if the representation doesn't have a Node representation.
	 * 
	 * @return the root node of the transformable's
	 * tree, or null if the transformable doesn't have a Node representation.
	 */	
	Node requestNode();


	/**
	 * Returns the transformable's contents as an InputStream, creating
	 * that representation if needed.
	 * 
	 * @return the InputStream representation of the transformable.
	 */	
	InputStream demandInputStream();

	
	/**
	 * Returns the transformable's contents as an InputStream.
	 * The requestInputStream method needs to be used if the caller
	 * is in a position where it can't incur the performance penalty
	 * of instantiating the underlying representation.
	 * 
	 * @return the InputStream representation of the transformable, or 
	 * null if the transformable isn't represented as an InputStream.
	 */	
	InputStream requestInputStream();


	/**
	 * Returns the transformable's contents as a ImmutableXMLReader instance,
	 * creating that representation if needed.
	 * 
	 * @return the ImmutableXMLReader representation of the transformable.
	 */
	ImmutableXMLReader demandImmutableXMLReader();


	/**
	 * Returns the transformable's contents as a ImmutableXMLReader instance.
	 * This request for the XMLReader is useful in situations where the 
	 * caller would rather not instantiate the XMLReader if it doesn't already
	 * exist.
	 * @return the ImmutableXMLReader representation of the transformable, or
	 * null if such a representation isn't already instantiated.
	 */
	ImmutableXMLReader  requestImmutableXMLReader();



}
