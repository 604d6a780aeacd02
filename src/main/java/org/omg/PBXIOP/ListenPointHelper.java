/*
 * Marshals a ListenPoint as a host string, an unsigned-short port and a serviceId string, in that
 * order, and wraps it in Any values. type() builds a struct TypeCode with the same three members
 * on its first call and caches it. ListenPointListHelper calls type, read and write here for each
 * element of a list.
 */
package org.omg.PBXIOP;

public final class ListenPointHelper
{
  private static String  _id = "IDL:org.omg/PBXIOP/ListenPoint:1.0";

  public static void insert (org.omg.CORBA.Any a, org.omg.PBXIOP.ListenPoint that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static org.omg.PBXIOP.ListenPoint extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Lazily built by type() and then reused.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      // A bound of 0 makes an unbounded string TypeCode.
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[0] = new org.omg.CORBA.StructMember (
        "host",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_ushort);
      _members0[1] = new org.omg.CORBA.StructMember (
        "port",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[2] = new org.omg.CORBA.StructMember (
        "serviceId",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.omg.PBXIOP.ListenPointHelper.id (), "ListenPoint", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static org.omg.PBXIOP.ListenPoint read (org.omg.CORBA.portable.InputStream istream)
  {
    // Fields are read in exactly the order write emits them; reordering either side would shift
    // every later field in the stream.
    org.omg.PBXIOP.ListenPoint value = new org.omg.PBXIOP.ListenPoint ();
    value.host = istream.read_string ();
    value.port = istream.read_ushort ();
    value.serviceId = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.ListenPoint value)
  {
    // host and serviceId are written as CDR strings, each prefixed by its length.
    ostream.write_string (value.host);
    ostream.write_ushort (value.port);
    ostream.write_string (value.serviceId);
  }

}
