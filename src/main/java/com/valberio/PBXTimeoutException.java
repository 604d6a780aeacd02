/*
 * Unchecked exception holding only a message, so throwers need not declare it.
 */
package com.valberio;

public
class PBXTimeoutException
extends RuntimeException
{
  public
  PBXTimeoutException(String message)
  {
    super(message);
  }
}
