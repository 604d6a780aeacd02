/*
 * Unchecked exception holding only a message, so throwers need not declare it.
 */
package com.valberio;

public
class PBXInvalidHandleException
extends RuntimeException
{
  public
  PBXInvalidHandleException(String message)
  {
    super(message);
  }
}
