/*
 * Data struct of host, port and service id, which ListenPointHelper marshals in that order.
 */
package org.omg.PBXIOP;

public final class ListenPoint implements org.omg.CORBA.portable.IDLEntity
{

  public ListenPoint ()
  {
  } // ctor

  public String
  host = "";
    /**
     * Travels as an unsigned short, so ports above 32767 show as negative values in Java.
     */
    public short port = (short) 0;
    public String serviceId = "";

    /**
     * Stores the arguments as given, with no checks on host or serviceId.
     */
    public ListenPoint(final String theHost, final short thePort, final String theServiceId) {
	this.host = theHost;
	this.port = thePort;
	this.serviceId = theServiceId;
    } // ctor

} // class ListenPoint
