/*
 * Tests the plain-socket sample apps. ServerApp runs on a daemon thread and must hand each client
 * the next counter value and then close. TestClientApp is run in-process against a local listener,
 * and also as a child JVM with bad arguments. connect retries refused connections, so the tests
 * need not wait for a server to start listening.
 */
package com.valberio;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import org.junit.Test;

public class AppsTest
{
  @Test
  public void serverAppHandsEachClientTheNextCounterValue() throws Exception
  {
    // Exceptions from ServerApp are dropped. The daemon flag lets the JVM exit while it still
    // runs.
    Thread server = new Thread(() -> {
      try
      {
        ServerApp.main(new String[0]);
      }
      catch (Exception e)
      {
      }
    });
    server.setDaemon(true);
    server.start();
    // The first two clients get 0 and then 1, each followed by end of stream.
    for (int expected = 0; expected < 2; expected++)
      try (Socket client = connect(ServerApp.PORT))
      {
        DataInputStream in = new DataInputStream(client.getInputStream());
        assertEquals(expected, in.readInt());
        assertEquals(-1, in.read());
      }
    // Twenty connections are reset by a zero-linger close as soon as they open. Afterwards the
    // server must still answer within five seconds, with a value of at least 2.
    for (int left = 0; left < 20; left++)
      try (Socket leaving = connect(ServerApp.PORT))
      {
        leaving.setSoLinger(true, 0);
      }
    try (Socket client = connect(ServerApp.PORT))
    {
      client.setSoTimeout(5000);
      assertTrue(new DataInputStream(client.getInputStream()).readInt() >= 2);
    }
  }

  static Socket connect(int port) throws Exception
  {
    // Up to 51 attempts are made, 100 ms apart, about five seconds in all, before the
    // ConnectException is rethrown.
    for (int tries = 0; ; tries++)
      try
      {
        return new Socket("localhost", port);
      }
      catch (java.net.ConnectException e)
      {
        if (tries == 50)
          throw e;
        Thread.sleep(100);
      }
  }

  @Test
  public void testClientAppDeliversItsValue() throws Exception
  {
    // Port 0 picks a free port. The listener's backlog holds the app's connection until accept
    // runs.
    try (ServerSocket listener = new ServerSocket(0))
    {
      TestClientApp.main(new String[] { String.valueOf(listener.getLocalPort()), "-123456" });
      try (Socket peer = listener.accept())
      {
        assertEquals(-123456, new DataInputStream(peer.getInputStream()).readInt());
      }
    }
  }

  @Test
  public void testClientAppWithWrongArgumentsPrintsUsageAndExits1() throws Exception
  {
    // Only one argument is given, so the app must print its usage and exit with status 1.
    Process process = new ProcessBuilder(
      Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
      "-cp", System.getProperty("java.class.path"), "com.valberio.TestClientApp", "5150").start();
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(1, process.waitFor());
    assertTrue(output.startsWith("Usage: java com.valberio.TestClientApp <port-num> <value>"));
  }
}
