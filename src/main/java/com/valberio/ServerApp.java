package com.valberio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public
class ServerApp
{
  /**
   * Port 5150 is fixed. Each client receives the next counter value as a 4-byte big-endian int,
   * and then the connection is closed.
   */
  public static final int PORT = 5150;

  public static void main(String args[]) throws Exception
  {
    // Create a socket on the server, same as on client 
    ServerSocket servsocket = new ServerSocket(PORT);
    System.out.println("Waiting for clients...");
    int i = 0;
    while (true) 
    {
      // accept the client 
      Socket mysocket = servsocket.accept();
      System.out.println("A client connected.");
      // make a normal output stream to send to client
      // again, like in reading, we prefer a data stream, which
      // supports binary data and many of the write() methods
      try
      {
        OutputStream os = mysocket.getOutputStream();
        DataOutputStream writer = new DataOutputStream(os);
        writer.writeInt(i); // write an integer
      }
      catch (IOException e)
      {
        // A client that left early costs only its own connection.
        System.out.println("Client lost: " + e.getMessage());
      }
      finally
      {
        mysocket.close(); // remember to close things
      }
      // The counter wraps to a negative number after Integer.MAX_VALUE.
      i++;
    } 
  }
}
