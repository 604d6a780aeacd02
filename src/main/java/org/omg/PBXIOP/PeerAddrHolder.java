/*
 * Streamable holder for a PeerAddr byte array, used to pass it as an out or inout value. _read,
 * _write and _type all delegate to PeerAddrHelper.
 */
package org.omg.PBXIOP;

public final class PeerAddrHolder implements org.omg.CORBA.portable.Streamable
{
  public byte value[] = null;

  public PeerAddrHolder ()
  {
  }

  public PeerAddrHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a new array read from the stream.
    value = org.omg.PBXIOP.PeerAddrHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.PeerAddrHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.PeerAddrHelper.type ();
  }

}
