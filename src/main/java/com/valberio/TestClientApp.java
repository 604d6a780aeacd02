package com.valberio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public
class TestClientApp
{
  public static void showUsage()
  {
    System.out.println("Usage: java com.valberio.TestClientApp <port-num> <value>");
    System.out.println("where <port-num> is the number of the port to connect to");
    System.out.println("and <value> is the integer value to send over that port");
  }

  /**
   * Runs the test client as an application
   */
  public static void main(String[] args)
  {
    // The process exits with status 1 when the argument count is wrong.
    if (args.length != 2)
    {
      showUsage();
      System.exit(1);
    }

    // A non-numeric argument throws NumberFormatException here, before the try block, so the
    // program ends with a stack trace.
    int portNum = Integer.parseInt(args[0]);
    int value = Integer.parseInt(args[1]);

    System.out.println("Sending " + value + " to localhost port number " + portNum);
    Socket clientsocket = null;
    try
    {
      clientsocket = new Socket("localhost", portNum);
      // send the output
      OutputStream os = clientsocket.getOutputStream();
      // use this stream to write binary data
      // most streams in java wrap other streams and provide
      // useful high-level services (in this case, writeInt)
      DataOutputStream writer = new DataOutputStream(os);
      writer.writeInt(value);
    }
    catch (Exception e)
    {
      // Connection and write errors are only printed. The process still exits normally.
      System.err.println(e);
    }
    finally
    {
      // get rid of the socket in any event
      if (clientsocket != null) try
      {
        clientsocket.close();
      }
      catch (IOException ie)
      {
      }
    }
  }
}
