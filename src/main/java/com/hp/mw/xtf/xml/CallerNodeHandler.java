package com.hp.mw.xtf.xml;

import org.w3c.dom.Node;

/**
 * Handler of the calling node: the step of a transformation that calls a transformlet.
 */
public class CallerNodeHandler extends NodeHandler
{
	/**
	 * Creates a handler for the given step node.
	 * @param callerNode the step node of the transformation
	 */
	public CallerNodeHandler(Node callerNode)
	{
		super(callerNode);
	}
}
