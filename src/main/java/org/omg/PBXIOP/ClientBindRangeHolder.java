/*
 * Streamable holder for one ClientBindRange, used to pass it as an out or inout value. _read,
 * _write and _type all delegate to ClientBindRangeHelper.
 */
package org.omg.PBXIOP;

public final class ClientBindRangeHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.PBXIOP.ClientBindRange value = null;

  public ClientBindRangeHolder ()
  {
  }

  public ClientBindRangeHolder (org.omg.PBXIOP.ClientBindRange initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a new instance built from the stream.
    value = org.omg.PBXIOP.ClientBindRangeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.ClientBindRangeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.ClientBindRangeHelper.type ();
  }

}
