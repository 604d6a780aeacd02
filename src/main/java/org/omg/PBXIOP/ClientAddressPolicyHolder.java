/*
 * Streamable holder for a ClientAddressPolicy. Because it delegates to ClientAddressPolicyHelper,
 * _read and _write always throw MARSHAL, while _type returns the interface TypeCode.
 */
package org.omg.PBXIOP;

public final class ClientAddressPolicyHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.PBXIOP.ClientAddressPolicy value = null;

  public ClientAddressPolicyHolder ()
  {
  }

  public ClientAddressPolicyHolder (org.omg.PBXIOP.ClientAddressPolicy initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = org.omg.PBXIOP.ClientAddressPolicyHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.ClientAddressPolicyHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.ClientAddressPolicyHelper.type ();
  }

}
