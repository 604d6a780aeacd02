/*
 * Unchecked exception holding only a message, so throwers need not declare it.
 */
package com.valberio;

public
class PBXIdInUseException
extends RuntimeException
{
  public
  PBXIdInUseException(String message)
  {
    super(message);
  }
}
