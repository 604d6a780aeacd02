/*
 * Gives Any and narrowing support for the local ClientAddressPolicy interface. insert and extract
 * move the policy only as an object reference, and read and write on streams both throw MARSHAL.
 * narrow and unchecked_narrow behave the same way: null passes through, an instance of the
 * interface is cast, and anything else raises BAD_PARAM.
 */
package org.omg.PBXIOP;

public final class ClientAddressPolicyHelper
{
  public static void insert (org.omg.CORBA.Any a, org.omg.PBXIOP.ClientAddressPolicy that)
  {
    a.insert_Object (that);
  }

  public static org.omg.PBXIOP.ClientAddressPolicy extract (org.omg.CORBA.Any a)
  {
    return narrow (a.extract_Object ());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    // Unlike the struct helpers, this builds a new interface TypeCode on every call instead of
    // caching one.
    return org.omg.CORBA.ORB.init ().create_interface_tc (org.omg.PBXIOP.ClientAddressPolicyHelper.id (), "ClientAddressPolicy");
  }

  public static String id ()
  {
    return "IDL:org.omg/PBXIOP/ClientAddressPolicy:1.0";
  }

  public static org.omg.PBXIOP.ClientAddressPolicy read (org.omg.CORBA.portable.InputStream istream)
  {
    // A stream can never carry this policy, so any holder or caller that reads it through here
    // gets MARSHAL.
    throw new org.omg.CORBA.MARSHAL ();
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.ClientAddressPolicy value)
  {
    throw new org.omg.CORBA.MARSHAL (); 
  }

  public static org.omg.PBXIOP.ClientAddressPolicy narrow (org.omg.CORBA.Object obj)
  {
    // Both narrow variants check with instanceof, so a remote reference that only stands for this
    // type is rejected.
    if (obj == null)
      return null;
    else if (obj instanceof org.omg.PBXIOP.ClientAddressPolicy)
      return (org.omg.PBXIOP.ClientAddressPolicy)obj;
    else
      throw new org.omg.CORBA.BAD_PARAM ("Narrow failed");
  }

  public static org.omg.PBXIOP.ClientAddressPolicy unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof org.omg.PBXIOP.ClientAddressPolicy)
      return (org.omg.PBXIOP.ClientAddressPolicy)obj;
    else
      throw new org.omg.CORBA.BAD_PARAM ("Narrow failed");
  }

}
