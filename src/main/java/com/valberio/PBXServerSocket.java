package com.valberio;

import java.io.IOException;

public
class PBXServerSocket {


//////////////////////////// Static Initialization /////////////////////////////

  static {
    // Load the native library backing the PBX calls.
    System.loadLibrary("PBXServerSocket");

  }



  //////////////////////////// Constants.  /////////////////////////////////////

  final static int DEFAULT_PBX_PORT_NUMBER = 1556;

  final static String PBX_PORT_PROPERTY_NAME ="com.valberio.pbx.port";

  public final static int PBX_SVCID_MAX_LENGTH = 87;

  /**
   * Set once at class load from the system property, or from the default. Later property changes
   * do not apply.
   */
  private static int CONSTRUCTOR_DEFAULT_PBX_PORT_NUMBER;



  //////////////////////////// Fields. /////////////////////////////////////////

  private int pbxPort;

  private String serviceID;

  private String hostname;

  private long pbxServiceHandle;



  //////////////////////////// Contructor. /////////////////////////////////////

  // Default PBX port, overridable through the system property.

  static {
    // If the property is missing or is not an integer, the default 1556 is used.
    Integer v = Integer.getInteger(PBX_PORT_PROPERTY_NAME);
    if (v != null)
      CONSTRUCTOR_DEFAULT_PBX_PORT_NUMBER = v.intValue();
    else
      CONSTRUCTOR_DEFAULT_PBX_PORT_NUMBER = DEFAULT_PBX_PORT_NUMBER;
  }

  public
  PBXServerSocket(String serviceID, int pbxPort)
  throws IOException
  {
    // check if the serviceID is valid (length)
    // and save it
    if(serviceID == null)
    {
      // A null service ID is treated the same as the empty ID used by the no-argument constructor.
      this.serviceID = "";
    }
    else
    {
      // The check counts Java chars, not encoded bytes.
      if(serviceID.length() > PBX_SVCID_MAX_LENGTH)
      {
        throw new PBXInvalidSvcIdException(
          "Service ID length limit is exceeded. " +
          "It should be <= " + PBX_SVCID_MAX_LENGTH + " characters."
        );
      }
      this.serviceID = serviceID;
    }

    // and save the port to use for PBX registration
    this.pbxPort = pbxPort;

    // Initialize ACE before registering.
    ace_init();

    // ace_init must run before register, because registration goes through the native library.
    register();
  }


  public
  PBXServerSocket(String svcid)
  throws IOException
  {
    this( svcid, CONSTRUCTOR_DEFAULT_PBX_PORT_NUMBER );
  }


  public
  PBXServerSocket()
  throws IOException
  {
    this( "", CONSTRUCTOR_DEFAULT_PBX_PORT_NUMBER );
  }


  // Helper method for registering with PBX
  // and obtaining our actual PBX assigned
  // port number.
  private void
  register()
  throws PBXUnavailableException
  {
    // All later native calls use this handle, so it must be set before any other method runs.
    pbxServiceHandle = registerWithPBX( serviceID, pbxPort );

    // After this, the service ID, host and port hold the values the PBX assigned, not the
    // requested ones.
    AddressInfo info = getAddressInfoFromPBX( pbxServiceHandle );

    // Reverse engineer out actual address info for later use.
    serviceID = info.serviceID;
    hostname  = info.hostname;
    pbxPort   = info.port;
  }



  //////////////////////////// Methods /////////////////////////////////////////
  
  public
  int
  numAlternateAddresses()
  {
    // Index values passed to getAltHost and getAltPort are expected to be in the range 0 to this
    // count minus one.
    return getNumAlternates( pbxServiceHandle );
  }


  public
  String
  getAltHost( int index )
  {
    return getAlternateHost( pbxServiceHandle, index );
  }

  public
  int
  getAltPort( int index )
  {
    return getAlternatePort( pbxServiceHandle, index );
  }


  public
  void
  close()
  {
    // Tells the PBX the service is down. The handle is kept, so reopen() can use it later.
    notifyClosePBX( pbxServiceHandle );
  }


  public
  void
  reopen()
  {
    reopenPBX( pbxServiceHandle );
  }

  public
  PBXSocket
  accept()
  {
    // Blocks inside native code until a connection arrives.
    int fd = acceptPBXSocket( pbxServiceHandle );

    // The accepted socket reports this server's assigned service ID, not one learned from the
    // peer.
    return new PBXSocket( fd, serviceID );
  }


  public
  int getPort()
  {
    return pbxPort;
  }

  public
  String getHostname()
  {
    return hostname;
  }

  public
  String getServiceId()
  {
    return serviceID;
  }

  ///////////////////////////// Native prototypes ///////////////////////////////////////

  private native void ace_init();

  //register with PBX and get and set our actual port number in the context of PBX
  //returns the address of the ORB obj for interaction with the PBX lib
  private native long registerWithPBX( String svcid, int desiredPort );

  //get the pbx port number we got from PBX when we registered our service ID
  private native AddressInfo getAddressInfoFromPBX( long serviceHandle );

  // ask the PBX about a number of alternate peers to which we can
  // direct the peer PBX traffic when we are overloaded. returns 0 for no
  // alternates. if >0, one should invoke getAlternate<Host|Port>(serviceHandle, index)
  // to get the alternate host and port for each entry
  private native int getNumAlternates( long serviceHandle );
  private native String getAlternateHost( long serviceHandle, int index );
  private native int getAlternatePort( long serviceHandle, int index );


  // tell the PBX library that this svc ID is going down
  private native void notifyClosePBX( long serviceHandle );


  // tell the PBX library that this svc ID is back up
  private native void reopenPBX( long serviceHandle );


  // The hope is to mimic the java.net behavior, where accept() returns
  // a socket, but underlying is scores a network connection, accepts it
  // and returns a descriptor only, which is wrapped into a java.net.Socket
  // container
  private native int acceptPBXSocket( long serviceHandle );

}
