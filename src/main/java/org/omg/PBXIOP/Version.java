/*
 * An IDL struct of a major and a minor octet, both zero unless given to the constructor.
 */
package org.omg.PBXIOP;

public final class Version implements org.omg.CORBA.portable.IDLEntity
{
  public byte major = (byte)0;
  public byte minor = (byte)0;

  public Version ()
  {
  } // ctor

  public Version (byte _major, byte _minor)
  {
    major = _major;
    minor = _minor;
  } // ctor

} // class Version
