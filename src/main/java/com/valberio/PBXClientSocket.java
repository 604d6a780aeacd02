/*
 * Connects over TCP, then handshakes before returning: it sends an ack=1 line and an extension
 * line ended by a blank line, then blocks until one reply byte arrives.
 */
package com.valberio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public
class PBXClientSocket
extends Socket
{
  public
  PBXClientSocket(String extension,
                  String hostname,
                  int port)
  throws UnknownHostException, IOException
  {
    super(hostname, port);
   
    try
    {
      OutputStream os = getOutputStream();
      DataOutputStream dos = new DataOutputStream(os);
      dos.writeBytes("ack=1\n");
      dos.writeBytes("extension=");
      dos.writeBytes(extension);
      dos.writeBytes("\n\n");
      dos.flush();

      InputStream is = getInputStream();
      DataInputStream dis = new DataInputStream(is);
      dis.readByte(); // wait for the acknowledgement byte
    }
    catch (IOException e)
    {
      // A failed constructor leaves the caller no socket reference, so the connection must be
      // closed here before rethrowing.
      close();
      throw e;
    }
  }
}
