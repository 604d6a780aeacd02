/*
 * Streamable holder for one ListenPoint, used to pass it as an out or inout value. _read, _write
 * and _type all delegate to ListenPointHelper.
 */
package org.omg.PBXIOP;

public final class ListenPointHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.PBXIOP.ListenPoint value = null;

  public ListenPointHolder ()
  {
  }

  public ListenPointHolder (org.omg.PBXIOP.ListenPoint initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a new instance read from the stream.
    value = org.omg.PBXIOP.ListenPointHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.ListenPointHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.ListenPointHelper.type ();
  }

}
