/*
 * Exercises PBXServerSocket, PBXClientSocket and PBXSocket against one test exchange, started for
 * the whole class with two alternates. The tests cover registration details and bytes relayed both
 * ways. They also cover closing, id assignment and refusal, closing and reopening a service,
 * alternates, read timeouts, and streams used after close. Each test registers its own id, since
 * an id that is still registered is refused.
 */
package com.valberio;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PBXSocketTest
{
  static Exchange exchange;

  @BeforeClass
  public static void start() throws Exception
  {
    // These are passed on as command-line alternates, and alternatesComeFromTheExchange expects
    // them back in this order.
    exchange = new Exchange("alt-one.example:1600", "localhost:1601");
  }

  @AfterClass
  public static void stop()
  {
    exchange.close();
  }

  /**
   * A caller reaches a service by its id through the exchange on localhost.
   */
  PBXClientSocket call(String id) throws Exception
  {
    return new PBXClientSocket(id, "localhost", exchange.port);
  }

  @Test
  public void clientReachesRegisteredServiceBothWays() throws Exception
  {
    PBXServerSocket server = new PBXServerSocket("echo", exchange.port);
    assertEquals("echo", server.getServiceId());
    assertEquals(exchange.port, server.getPort());
    // The exchange listens on the loopback, so the host reported is 127.0.0.1.
    assertEquals("127.0.0.1", server.getHostname());
    // The client is opened before accept, so accept finds a call waiting.
    try (PBXClientSocket client = call("echo"); PBXSocket accepted = server.accept())
    {
      assertEquals("echo", accepted.getServiceId());
      assertEquals("127.0.0.1", accepted.getHostname());
      assertTrue(accepted.getPort() > 0);
      client.getOutputStream().write(new byte[] { 1, 2, 3 });
      byte[] received = new byte[3];
      new DataInputStream(accepted.getInputStream()).readFully(received);
      assertArrayEquals(new byte[] { 1, 2, 3 }, received);

      accepted.getOutputStream().write(new byte[] { 4, 5 });
      // write(int) sends only the low byte, so 0x1FF arrives as 0xFF.
      accepted.getOutputStream().write(0x1FF);
      DataInputStream in = new DataInputStream(client.getInputStream());
      // Bytes 4 and 5, read as one big-endian short, give 0x0405.
      assertEquals(0x0405, in.readShort());
      assertEquals(0xFF, in.readUnsignedByte());

      // Closing twice must not fail. After that the client sees end of stream once the exchange
      // passes the shutdown on.
      accepted.close();
      accepted.close();
      assertTrue(accepted.isClosedOrPending());
      assertEquals(-1, in.read());
    }
  }

  @Test
  public void registrationAssignsIdsAndRefusesDuplicates() throws Exception
  {
    // Both an empty and a null id get an assigned id, and the two assigned ids differ.
    PBXServerSocket first = new PBXServerSocket("", exchange.port);
    PBXServerSocket second = new PBXServerSocket(null, exchange.port);
    assertFalse(first.getServiceId().isEmpty());
    assertNotEquals(first.getServiceId(), second.getServiceId());
    // A live id registered again, an id of 88 characters, and a port with no exchange behind it
    // each raise their own exception.
    assertThrows(PBXIdInUseException.class, () -> new PBXServerSocket(first.getServiceId(), exchange.port));
    assertThrows(PBXInvalidSvcIdException.class, () -> new PBXServerSocket("x".repeat(88), exchange.port));
    assertThrows(PBXUnavailableException.class, () -> new PBXServerSocket("lonely", Exchange.freePort()));
  }

  @Test
  public void closedServiceRefusesCallsUntilReopened() throws Exception
  {
    PBXServerSocket server = new PBXServerSocket("closable", exchange.port);
    server.close();
    // A closed service and an unknown id both end the call without a byte, which the client
    // reports as EOFException.
    assertThrows(EOFException.class, () -> call("closable"));
    assertThrows(EOFException.class, () -> call("nobody"));
    server.reopen();
    call("closable").close();
  }

  @Test
  public void alternatesComeFromTheExchange() throws Exception
  {
    PBXServerSocket server = new PBXServerSocket("alternates", exchange.port);
    assertEquals(2, server.numAlternateAddresses());
    assertEquals("alt-one.example", server.getAltHost(0));
    assertEquals(1600, server.getAltPort(0));
    assertEquals("localhost", server.getAltHost(1));
    assertEquals(1601, server.getAltPort(1));
  }

  @Test(timeout = 5000)
  public void readTimesOutAfterSoTimeout() throws Exception
  {
    PBXServerSocket server = new PBXServerSocket("silent", exchange.port);
    try (PBXClientSocket client = call("silent"); PBXSocket accepted = server.accept())
    {
      InputStream in = accepted.getInputStream();
      accepted.setSoTimeout(200);
      // The client writes nothing, so the read must end in PBXTimeoutException after 200 ms, well
      // inside the 5 s limit of the test.
      assertThrows(PBXTimeoutException.class, () -> in.read(new byte[1]));
    }
  }

  @Test(timeout = 5000)
  public void streamsFailAfterCloseEvenWhenTheDescriptorIsReused() throws Exception
  {
    PBXServerSocket server = new PBXServerSocket("reused", exchange.port);
    InputStream staleIn;
    OutputStream staleOut;
    try (PBXClientSocket client = call("reused"); PBXSocket accepted = server.accept())
    {
      accepted.setSoTimeout(200);
      staleIn = accepted.getInputStream();
      staleOut = accepted.getOutputStream();
    }
    // The first pair was closed when its block ended. The second call may get the same descriptor,
    // yet the old streams must still fail with "Socket Closed".
    try (PBXClientSocket client = call("reused"); PBXSocket next = server.accept())
    {
      assertEquals("Socket Closed", assertThrows(IOException.class, () -> staleOut.write(1)).getMessage());
      assertEquals("Socket Closed", assertThrows(IOException.class, () -> staleIn.read(new byte[1])).getMessage());
    }
  }
}
