package com.valberio;

// Simple helper class for kicking around
// container-port-service structures.
class AddressInfo 
{
  String serviceID;
  String hostname;
  int    port;

  /**
   * Fields are package-visible and mutable, and PBXSocket overwrites serviceID after construction.
   */
  public AddressInfo (String serviceID, String hostname, int port)
  {
    this.serviceID = serviceID;
    this.hostname = hostname;
    this.port = port;
  }
}
