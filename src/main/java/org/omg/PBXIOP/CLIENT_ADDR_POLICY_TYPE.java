package org.omg.PBXIOP;

/**
 * Holds the policy type number for ClientAddressPolicy.
 */
public interface CLIENT_ADDR_POLICY_TYPE 
{

  /** The Policy Type for the <code>ClientAddressPolicy</code> */
  public static final int value = (int)(1329809675L);
}
