package com.hp.mw.xtf;

/**
 * <code>XTF</code> instances run named transformations.  <code>Transformables</code>
 * are XML objects of various implementations (Node objects, ImmutableXMLReaderImpl
 * objects, etc.) that are passed to each transformlet.
 *
 */
 public interface XTF
{
	
	/**
	 * Called to run the contents of a transformation.  See the JavaDoc for the <code>Transformable</code>
	 * interface for semantics on what a transformable is.
	 *
	 * @param transformable - the object to be transformed
	 * @param transformationName - the name of the transformation to be interpreted
	 * @return the transformable object that came out of the transformation
	 */
	public Transformable transform( Transformable transformable, String transformationName );


	public void setTransformationAttribute( String name, Object value );
	
}
