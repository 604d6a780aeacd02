/*
 * Marshals ProfileBody_1_0 to and from CORBA streams and Any values. On the wire come the version
 * through VersionHelper, the host string, an unsigned-short port and the serviceId string, then
 * object_key as a long length followed by raw octets. read checks the key length against the bytes
 * available before readOctets fills the key. type() builds a five-member struct TypeCode in the
 * same order and caches it.
 */
package org.omg.PBXIOP;

public final class ProfileBody_1_0Helper
{
  private static String  _id = "IDL:org.omg/PBXIOP/ProfileBody_1_0:1.0";

  public static void insert (org.omg.CORBA.Any a, org.omg.PBXIOP.ProfileBody_1_0 that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static org.omg.PBXIOP.ProfileBody_1_0 extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Null until type() first runs, then reused by every call.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Member order here must match the field order used by read and write.
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      _tcOf_members0 = org.omg.PBXIOP.VersionHelper.type ();
      _members0[0] = new org.omg.CORBA.StructMember (
        "iiop_version",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[1] = new org.omg.CORBA.StructMember (
        "host",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_ushort);
      _members0[2] = new org.omg.CORBA.StructMember (
        "port",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[3] = new org.omg.CORBA.StructMember (
        "serviceId",
        _tcOf_members0,
        null);
      // object_key has no named alias, so its TypeCode is an anonymous unbounded octet sequence
      // built in place.
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
      _members0[4] = new org.omg.CORBA.StructMember (
        "object_key",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.omg.PBXIOP.ProfileBody_1_0Helper.id (), "ProfileBody_1_0", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static org.omg.PBXIOP.ProfileBody_1_0 read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.PBXIOP.ProfileBody_1_0 value = new org.omg.PBXIOP.ProfileBody_1_0 ();
    // Each field is read in the order write emits it; the key length comes only after both
    // strings.
    value.iiop_version = org.omg.PBXIOP.VersionHelper.read (istream);
    value.host = istream.read_string ();
    value.port = istream.read_ushort ();
    value.serviceId = istream.read_string ();
    // The key is read inline with the same length checks that PeerAddrHelper.read applies, not
    // through that helper.
    int _len0 = istream.read_long ();
    int len = 0;
    try
     {
       // available() counts the bytes left after the version, host, port and serviceId have been
       // consumed; when it returns 0 or throws, the check below is skipped.
       len = istream.available();
    } catch (java.io.IOException e)
     {
       // length check is skipped when the stream cannot tell
     }
    if( _len0 < 0 )
      throw new org.omg.CORBA.MARSHAL("Invalid sequence length " + _len0);
    // With 64 bytes left, a key length of 100 is rejected before any allocation, while a length of
    // 64 or less goes on.
    if( len > 0 && ( _len0 > len ) )
      throw new org.omg.CORBA.MARSHAL("Sequence length too large. Only " +
           len + " available and trying to assign " + _len0);
    value.object_key = readOctets (istream, _len0);
    return value;
  }

  /**
   * Uses the same chunked fill as PeerAddrHelper.readOctets: the capacity starts at min(length,
   * 4096) and doubles up to length, so a 5000-byte key takes reads of 4096 and then 904 bytes.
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

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.ProfileBody_1_0 value)
  {
    org.omg.PBXIOP.VersionHelper.write (ostream, value.iiop_version);
    ostream.write_string (value.host);
    ostream.write_ushort (value.port);
    ostream.write_string (value.serviceId);
    // object_key must be non-null; its length goes first so that read can size the key.
    ostream.write_long (value.object_key.length);
    ostream.write_octet_array (value.object_key, 0, value.object_key.length);
  }

}
