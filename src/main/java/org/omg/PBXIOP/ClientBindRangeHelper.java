/*
 * Marshals ClientBindRange to and from CORBA streams and Any values. On the wire, if_addr comes
 * first as a PeerAddr octet sequence, followed by min_port and max_port as unsigned shorts. read
 * and write must keep that order, and type() lists the members in the same order in a struct
 * TypeCode that it builds once and caches.
 */
package org.omg.PBXIOP;

public final class ClientBindRangeHelper
{
  private static String  _id = "IDL:org.omg/PBXIOP/ClientBindRange:1.0";

  public static void insert (org.omg.CORBA.Any a, org.omg.PBXIOP.ClientBindRange that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static org.omg.PBXIOP.ClientBindRange extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Null until type() first runs; every later call returns the same instance.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Three members in wire order, so a change to one field's type means changing type(), read
      // and write together.
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      // if_addr is described through the PeerAddr alias, not as a bare octet sequence.
      _tcOf_members0 = org.omg.PBXIOP.PeerAddrHelper.type ();
      _members0[0] = new org.omg.CORBA.StructMember (
        "if_addr",
        _tcOf_members0,
        null);
      // tk_ushort is used for both port members, matching the write_ushort calls.
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_ushort);
      _members0[1] = new org.omg.CORBA.StructMember (
        "min_port",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_ushort);
      _members0[2] = new org.omg.CORBA.StructMember (
        "max_port",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.omg.PBXIOP.ClientBindRangeHelper.id (), "ClientBindRange", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static org.omg.PBXIOP.ClientBindRange read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.PBXIOP.ClientBindRange value = new org.omg.PBXIOP.ClientBindRange ();
    value.if_addr = org.omg.PBXIOP.PeerAddrHelper.read (istream);
    // read_ushort yields a Java short, so a port of 65535 comes back as -1, and write_ushort sends
    // it back out as 65535.
    value.min_port = istream.read_ushort ();
    value.max_port = istream.read_ushort ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.ClientBindRange value)
  {
    // if_addr must be non-null, because PeerAddrHelper.write reads its length before the bytes.
    org.omg.PBXIOP.PeerAddrHelper.write (ostream, value.if_addr);
    ostream.write_ushort (value.min_port);
    ostream.write_ushort (value.max_port);
  }

}
