/*
 * Defines shared string constants in plural/singular pairs; any implementing class can use them
 * unqualified and, through the Serializable supertype, is serializable.
 */
package com.hp.mw.xtf.j2ee.clientclassification;

import java.io.Serializable;

/**
 * Constant holder for String literals.
 */
public interface ClientClassificationConstants extends Serializable
{
  public static final String DEVICE_NAME = "device-name";
  
  public static final String AGENTS = "agents";
  public static final String AGENT = "agent";
  
  public static final String ACCEPTS = "accepts";
  public static final String ACCEPT = "accept";
  
  public static final String MATCH = "match";
  
}
