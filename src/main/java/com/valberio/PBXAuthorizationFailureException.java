/*
 * Unchecked exception holding only a message, so throwers need not declare it.
 */
package com.valberio;

public
class PBXAuthorizationFailureException
extends RuntimeException
{
  public
  PBXAuthorizationFailureException(String message)
  {
    super(message);
  }
}
