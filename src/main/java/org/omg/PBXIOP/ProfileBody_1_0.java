/*
 * Data struct for a version 1.0 profile body holding version, host, port, service id and object
 * key. ProfileBody_1_0Helper marshals these fields in that order.
 */
package org.omg.PBXIOP;

public final class ProfileBody_1_0 implements org.omg.CORBA.portable.IDLEntity
{
  public org.omg.PBXIOP.Version iiop_version = null;
  public String host = "";
  /**
   * Travels as an unsigned short, so ports above 32767 appear negative in Java.
   */
  public short port = (short)0;
  public String serviceId = "";
  /**
   * Null after the no-arg constructor; it must be set before writing, because the helper writes
   * its length first.
   */
  public byte object_key[] = null;

  public ProfileBody_1_0 ()
  {
  } // ctor

  public ProfileBody_1_0 (org.omg.PBXIOP.Version _iiop_version, String _host, short _port, String _serviceId, byte[] _object_key)
  {
    iiop_version = _iiop_version;
    host = _host;
    port = _port;
    serviceId = _serviceId;
    object_key = _object_key;
  } // ctor

} // class ProfileBody_1_0
