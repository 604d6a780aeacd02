/*
 * Streamable wrapper around one BiDirPBXIOPServiceContext, used to pass it as an out or inout
 * value. _read, _write and _type all delegate to BiDirPBXIOPServiceContextHelper.
 */
package org.omg.PBXIOP;

public final class BiDirPBXIOPServiceContextHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.PBXIOP.BiDirPBXIOPServiceContext value = null;

  public BiDirPBXIOPServiceContextHolder ()
  {
  }

  public BiDirPBXIOPServiceContextHolder (org.omg.PBXIOP.BiDirPBXIOPServiceContext initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a newly read instance rather than filling the existing one.
    value = org.omg.PBXIOP.BiDirPBXIOPServiceContextHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.BiDirPBXIOPServiceContextHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.BiDirPBXIOPServiceContextHelper.type ();
  }

}
