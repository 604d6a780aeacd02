/*
 * Marshals PeerAddr, an alias of an unbounded octet sequence carried in Java as byte[], as a long
 * length followed by the raw bytes. read checks the length against the bytes available before
 * reading, and readOctets then fills the array in growing chunks. type() builds an alias TypeCode
 * over an octet sequence on its first call and caches it.
 */
package org.omg.PBXIOP;

public final class PeerAddrHelper
{
  private static String  _id = "IDL:org.omg/PBXIOP/PeerAddr:1.0";

  public static void insert (org.omg.CORBA.Any a, byte[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static byte[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (org.omg.PBXIOP.PeerAddrHelper.id (), "PeerAddr", _tcOf_members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
    byte value[] = null;
    int _len0 = istream.read_long ();
    int len = 0;
    try
     {
       // When available() returns 0 or throws, len stays 0 and the length check below is skipped.
       len = istream.available();
    } catch (java.io.IOException e)
     {
       // length check is skipped when the stream cannot tell
     }
    if( _len0 < 0 )
      throw new org.omg.CORBA.MARSHAL("Invalid sequence length " + _len0);
    // With 16 bytes left, a length of 20 is rejected before anything is allocated; a length of 16
    // or less goes on to readOctets.
    if( len > 0 && ( _len0 > len ) )
      throw new org.omg.CORBA.MARSHAL("Sequence length too large. Only " +
           len + " available and trying to assign " + _len0);
    value = readOctets (istream, _len0);
    return value;
  }

  /**
   * Starts with at most 4096 bytes and, whenever the buffer is full, doubles it up to length, so
   * memory grows only as data is actually read. For length 10000 the capacity goes 4096, 8192,
   * 10000, and the reads are 4096, 4096 and 1808 bytes. A length of 0 returns an empty array
   * without reading.
   */
  private static byte[] readOctets (org.omg.CORBA.portable.InputStream istream, int length)
  {
    byte[] result = new byte[Math.min (length, 4096)];
    int filled = 0;
    while (filled < length)
    {
      // The long arithmetic keeps twice the capacity from overflowing int before it is capped at
      // length.
      if (filled == result.length)
        result = java.util.Arrays.copyOf (result, (int)Math.min ((long)length, 2L * result.length));
      int n = result.length - filled;
      istream.read_octet_array (result, filled, n);
      filled += n;
    }
    return result;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, byte[] value)
  {
    // value must be non-null; its length is written before the bytes so that read knows how many
    // to take.
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

}
