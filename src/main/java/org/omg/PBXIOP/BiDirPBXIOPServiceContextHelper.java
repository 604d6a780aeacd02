/*
 * Converts BiDirPBXIOPServiceContext to and from CORBA streams and Any values. insert and extract
 * go through write and read, which marshal the single listen_points field with
 * ListenPointListHelper. type() builds a struct TypeCode with that one member on its first call
 * and returns the cached copy after that.
 */
package org.omg.PBXIOP;

public final class BiDirPBXIOPServiceContextHelper
{
  private static String  _id = "IDL:org.omg/PBXIOP/BiDirPBXIOPServiceContext:1.0";

  public static void insert (org.omg.CORBA.Any a, org.omg.PBXIOP.BiDirPBXIOPServiceContext that)
  {
    // The TypeCode is set on the Any first, so the Any describes the struct whose bytes are then
    // written into it.
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static org.omg.PBXIOP.BiDirPBXIOPServiceContext extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cache filled lazily by type(); it stays null until the first call.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      // The member TypeCode is the ListenPointList alias, so the struct's description nests that
      // alias and its sequence.
      _tcOf_members0 = org.omg.PBXIOP.ListenPointListHelper.type ();
      _members0[0] = new org.omg.CORBA.StructMember (
        "listen_points",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.omg.PBXIOP.BiDirPBXIOPServiceContextHelper.id (), "BiDirPBXIOPServiceContext", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static org.omg.PBXIOP.BiDirPBXIOPServiceContext read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.PBXIOP.BiDirPBXIOPServiceContext value = new org.omg.PBXIOP.BiDirPBXIOPServiceContext ();
    // Reads exactly what write emits, which is only the list, so the two methods stay in step.
    value.listen_points = org.omg.PBXIOP.ListenPointListHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.BiDirPBXIOPServiceContext value)
  {
    org.omg.PBXIOP.ListenPointListHelper.write (ostream, value.listen_points);
  }

}
