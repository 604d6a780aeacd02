/*
 * Unchecked exception holding only a message, so throwers need not declare it.
 */
package com.valberio;

public
class PBXUnavailableException
extends RuntimeException
{
  public
  PBXUnavailableException(String message)
  {
    super(message);
  }
}
