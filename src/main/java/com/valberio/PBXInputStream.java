package com.valberio;

import java.io.IOException;
import java.io.InputStream;

// Input stream for PBX Stream class
public
class PBXInputStream extends InputStream
{
  /**
   * The descriptor and timeout are taken from the socket at each read, so a later setSoTimeout
   * applies and a read after close throws.
   */
  private PBXSocket socket = null;

  PBXInputStream(PBXSocket socket) throws IOException
  {
    this.socket = socket;
  }

  // There is no way to read from a socket without
  // storing to a byte array in Java, no support for
  // reading just one byte at a time. Thus just return
  // -1 here, which indicates the end of the stream.
  public
  int read()
  throws IOException
  {
    // Always reports end of stream, so wrappers that read one byte at a time see an empty stream.
    return -1;
  }

  // Read against a socket for the number of bytes
  // specified by len starting at the byte_array offset index.
  // Will return -1 if there are no more elements to read from
  // the socket, otherwise returns the number of bytes read
  public int read(byte[] byte_array, int offset, int len)
  throws IOException
  {
    return read(byte_array, offset, len, socket.getSoTimeout());
  }

  /**
   * Zero or a negative native result both map to -1, so a read that returns nothing looks like end
   * of stream. A negative length or bad offset throws, and a zero length returns 0 without
   * touching the socket.
   */
  public int read(byte[] byte_array, int offset, int len,
                     int srcTimeout)
  throws IOException
  {
    // Only true while close() is running; after close, getSocketHandle throws.
    if (closing)
      return -1;

    if (len > 0 && offset >= 0 && offset + len <= byte_array.length)
    {
      int ret = socketRead0(socket.getSocketHandle(), byte_array, offset, len, srcTimeout);
      if (ret > 0)
      {
        return ret;
      }
      return -1;
    }
    else if(len == 0)
    {
      return 0;
    }
    else
    {
      throw new ArrayIndexOutOfBoundsException();
    }
  }

  private boolean closing = false;
  /**
   * The flag guards against re-entry if socket.close() calls back into this stream. It is reset
   * afterwards, so a second close is not blocked.
   */
  public void close() throws IOException
  {
    if (closing)
      return;
    closing = true;

    if (socket != null)
    {
      if( !socket.isClosedOrPending() )
      {
        socket.close();
      }
    }

    closing = false;
  }

  private native int socketRead0(int fd, byte[] byte_array,
                                 int offset, int len,
                                 int srcTimeout)
  throws IOException;

}
