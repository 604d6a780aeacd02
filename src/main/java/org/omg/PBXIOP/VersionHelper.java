/*
 * Marshals the PBXIOP Version struct. write puts major and then minor out as single octets, and
 * read takes them back in the same order. type builds a struct TypeCode once, under the repository
 * id that id returns.
 */
package org.omg.PBXIOP;

public final class VersionHelper
{
  private static String  _id = "IDL:org.omg/PBXIOP/Version:1.0";

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    // The TypeCode is built on the first call and kept for later ones.
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      // Both members get the octet TypeCode of the singleton ORB.
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
      _members0[0] = new org.omg.CORBA.StructMember (
        "major",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
      _members0[1] = new org.omg.CORBA.StructMember (
        "minor",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.omg.PBXIOP.VersionHelper.id (), "Version", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  /**
   * Exactly two octets are read, major first. Single octets need no alignment.
   */
  public static org.omg.PBXIOP.Version read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.PBXIOP.Version value = new org.omg.PBXIOP.Version ();
    value.major = istream.read_octet ();
    value.minor = istream.read_octet ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.Version value)
  {
    ostream.write_octet (value.major);
    ostream.write_octet (value.minor);
  }

}
