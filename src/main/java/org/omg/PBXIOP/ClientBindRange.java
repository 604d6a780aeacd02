/*
 * Data struct that pairs an interface address with a port range; ClientBindRangeHelper marshals it
 * field by field.
 */
package org.omg.PBXIOP;

public final class ClientBindRange implements org.omg.CORBA.portable.IDLEntity
{
  public byte if_addr[] = null;
  /**
   * Travels as an unsigned short, so ports above 32767 appear negative in Java.
   */
  public short min_port = (short)0;
  public short max_port = (short)0;

  public ClientBindRange ()
  {
  } // ctor

  public ClientBindRange (byte[] _if_addr, short _min_port, short _max_port)
  {
    if_addr = _if_addr;
    min_port = _min_port;
    max_port = _max_port;
  } // ctor

} // class ClientBindRange
