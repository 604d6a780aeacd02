/*
 * Local base for ClientAddressPolicy. _ids hands out a copy of its two repository ids, so changes
 * to the returned array do not reach the class.
 */
package org.omg.PBXIOP;

public abstract class _ClientAddressPolicyLocalBase extends org.omg.CORBA.LocalObject implements ClientAddressPolicy
{
  private String[] _type_ids = {"IDL:org.omg/PBXIOP/ClientAddressPolicy:1.0", "IDL:omg.org/CORBA/Policy:1.0"};

  public String[] _ids ()
  {
    return (String[])_type_ids.clone ();
  }

} // class _ClientAddressPolicyLocalBase
