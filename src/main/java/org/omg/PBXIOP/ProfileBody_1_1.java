/*
 * Data struct for a version 1.1 profile body: the version 1.0 fields plus an array of IOP tagged
 * components.
 */
package org.omg.PBXIOP;

public final class ProfileBody_1_1 implements org.omg.CORBA.portable.IDLEntity
{

  public ProfileBody_1_1 ()
  {
  } // ctor

  public org.omg.PBXIOP.Version
  iiop_version = null;
    public String
  host = "";
    /**
     * Held in a signed Java short, so port values above 32767 appear negative.
     */
    public short
  port = (short) 0;
    public String
  serviceId = "";
    /**
     * Null after the no-arg constructor, as is components below, until the fields are assigned.
     */
    public byte[]
  object_key = null;
    public org.omg.IOP.TaggedComponent[]
  components = null;

    /**
     * Stores every argument as given, with no checks; the arrays are kept by reference, so later
     * changes made by the caller show through.
     */
    public ProfileBody_1_1( final org.omg.PBXIOP.Version theIiopVersion, final String theHost, final short thePort,
			final String theServiceId, final byte[] theObjectKey, final org.omg.IOP.TaggedComponent[] theComponents) {
	this.iiop_version = theIiopVersion;
	this.host = theHost;
	this.port = thePort;
	this.serviceId = theServiceId;
	this.object_key = theObjectKey;
	this.components = theComponents;
    } // ctor

} // class ProfileBody_1_1
