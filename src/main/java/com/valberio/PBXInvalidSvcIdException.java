/*
 * Unchecked; PBXServerSocket throws it when a service ID exceeds PBX_SVCID_MAX_LENGTH characters.
 */
package com.valberio;

public
class PBXInvalidSvcIdException
extends RuntimeException
{
  public
  PBXInvalidSvcIdException(String message)
  {
    super(message);
  }
}
