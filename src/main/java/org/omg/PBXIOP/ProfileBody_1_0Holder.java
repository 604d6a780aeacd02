/*
 * Streamable holder for one ProfileBody_1_0, used to pass it as an out or inout value. _read,
 * _write and _type all delegate to ProfileBody_1_0Helper.
 */
package org.omg.PBXIOP;

public final class ProfileBody_1_0Holder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.PBXIOP.ProfileBody_1_0 value = null;

  public ProfileBody_1_0Holder ()
  {
  }

  public ProfileBody_1_0Holder (org.omg.PBXIOP.ProfileBody_1_0 initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a new instance read from the stream.
    value = org.omg.PBXIOP.ProfileBody_1_0Helper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    org.omg.PBXIOP.ProfileBody_1_0Helper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return org.omg.PBXIOP.ProfileBody_1_0Helper.type ();
  }

}
