package com.valberio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Overrides the stream and close methods of Socket and keeps its own native descriptor, so the
 * inherited Socket state is not used by these overrides.
 */
public
class PBXSocket extends Socket
{
  private int fd = -1;
  private int timeout = 0;
  private AddressInfo addrInfo = null;
  private boolean closePending = false;
  /**
   * Locks only the descriptor and the close flag. The stream getters lock the socket object
   * instead.
   */
  private final Object fdLock = new Object();
  private InputStream inputStream = null;
  
  public PBXSocket(int descriptor, String serviceId)
  {
    try
    {
      addrInfo= getPeerAddressInfo(descriptor);
    }
    catch(Exception e)
    {
      addrInfo = new AddressInfo(serviceId, "0.0.0.0", 0);
    }

    fd = descriptor;

    addrInfo.serviceID = serviceId; // Put back what was passed in when we saved it.
  }

  public synchronized InputStream getInputStream() throws IOException
  {
    if (isClosedOrPending())
      throw new IOException("Socket Closed");
    // One input stream is shared per socket, while each getOutputStream call makes a new stream.
    if(inputStream == null)
    {
      inputStream = new PBXInputStream(this);
    }
    return inputStream;
  }

  public synchronized OutputStream getOutputStream() throws IOException
  {
    if (isClosedOrPending())
      throw new IOException("Socket Closed");
    return new PBXOutputStream(this);
  }

  public void close() throws IOException
  {
    // Close the socket.
    // If the object is already closed then do nothing.
    synchronized(fdLock)
    {
      if(fd != -1)
      {
        // closePending is never cleared, so a socket closes at most once.
        if(closePending)
          return;
        closePending = true;

        // Reset the descriptor even if the native close fails.
        try
        {
          // The descriptor becomes -1 even if the native close throws, so a failed close is never
          // retried.
          closePBXSocket(fd);
        }
        finally
        {
          fd = -1;
        }
      }
    }
  }

  public boolean isClosedOrPending()
  {
    synchronized(fdLock)
    {
      if(closePending || fd == -1)
        return true;
      return false;
    }
  }

  // Set the timeout interval for read operations
  public void setSoTimeout(int newTimeout)
  {
    // Not synchronized; reads that start after this call use the new value.
    timeout = newTimeout;
  }

  // Get the timeout interval for read operations
  public int getSoTimeout()
  {
    return this.timeout;
  }

  // Return the native system level socket descriptor
  public int getSocketHandle() throws IOException
  {
    if(isClosedOrPending())
    {
      throw new IOException("Socket Closed");
    }
    return fd;
  }

  public String getHostname()
  {
    return addrInfo.hostname;
  }

  public int getPort()
  {
    return addrInfo.port;
  }

  public String getServiceId()
  {
    return addrInfo.serviceID;
  }

  //////////////////////////// Native Methods and interface hooks

  private native AddressInfo getPeerAddressInfo(int fd);
  private native void closePBXSocket(int fd) throws IOException;
}
