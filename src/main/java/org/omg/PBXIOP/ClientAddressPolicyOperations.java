/*
 * Operations of the client address policy: the standard Policy operations plus value(), which
 * returns its ClientBindRange.
 */
package org.omg.PBXIOP;

public interface ClientAddressPolicyOperations  extends org.omg.CORBA.PolicyOperations
{
  org.omg.PBXIOP.ClientBindRange value ();
} // interface ClientAddressPolicyOperations
