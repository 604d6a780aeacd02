package com.valberio;

import java.io.IOException;
import java.io.OutputStream;

// Output Stream class for PBX Socket
public
class PBXOutputStream extends OutputStream
{
  /**
   * The descriptor is taken from the socket at each write, so a write after close throws.
   */
  private PBXSocket socket = null;
  /**
   * A shared one-byte buffer, so concurrent single-byte writes on the same stream can overwrite
   * each other.
   */
  private byte[] temp = new byte[1]; // Used for writing a single byte to a socket.

  PBXOutputStream(PBXSocket socket) throws IOException
  {
    this.socket = socket;
  }

  public void write(int value) throws IOException
  {
    // Keeps only the low 8 bits, for example 0x1FF is written as 0xFF.
    temp[0] = (byte)value;
    socketWrite(temp, 0, 1);
  }

  public void write(byte[] byte_array) throws IOException
  {
    socketWrite(byte_array, 0, byte_array.length);
  }

  public void write(byte[] byte_array, int offset, int len) throws IOException
  {
    socketWrite(byte_array, offset, len);
  }
  
  private void socketWrite(byte[] byte_array, int offset, int len) throws IOException
  {
    // Same bounds rule as the input stream: zero length does nothing, anything out of range
    // throws.
    if(len > 0 && offset >= 0 && offset + len <= byte_array.length)
    {
      socketWrite0(socket.getSocketHandle(), byte_array, offset, len);
    }
    else if(len == 0)
    {
      return;
    }
    else
    {
      throw new ArrayIndexOutOfBoundsException();
    }
  }

  private boolean closing = false;
  /**
   * Guards against re-entry through socket.close(), then clears the flag again.
   */
  public void close() throws IOException
  {
    if (closing)
      return;
    closing = true;

    if(socket != null)
    {
      if(!socket.isClosedOrPending())
      {
        socket.close();
      } 
    }

    closing = false;
  }

  private native void socketWrite0(int fd, byte[] byte_array, int offset, int len) throws IOException;

}
