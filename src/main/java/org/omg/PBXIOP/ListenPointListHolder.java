/*
 * Streamable holder for a ListenPoint array, used to pass it as an out or inout value. _read,
 * _write and _type all delegate to ListenPointListHelper.
 */
package org.omg.PBXIOP;

public final class ListenPointListHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.PBXIOP.ListenPoint[] value = null;

  public ListenPointListHolder ()
  {
  }

  public ListenPointListHolder (org.omg.PBXIOP.ListenPoint[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a new array read from the stream.
    value = org.omg.PBXIOP.ListenPointListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.ListenPointListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.ListenPointListHelper.type ();
  }

}
