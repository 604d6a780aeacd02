/*
 * Starts stubs/PBXExchange.java in a child JVM on a port found free and passes on any alternate
 * host:port arguments. It waits for the first output line before returning, and close destroys the
 * process.
 */
package com.valberio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the PBX exchange stand-in of stubs/ on a free loopback port. */
public class Exchange implements AutoCloseable
{
  public final int port;
  private final Process process;

  public Exchange(String... alternates) throws Exception
  {
    port = freePort();
    List<String> command = new ArrayList<>(Arrays.asList(
      Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
      "stubs/PBXExchange.java", String.valueOf(port)));
    command.addAll(Arrays.asList(alternates));
    // Standard error is merged into the stream that is read below.
    process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // The stand-in prints one line once it listens.
    new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
  }

  /**
   * Binding port 0 and closing again yields a port that was free at that moment.
   */
  public static int freePort() throws Exception
  {
    try (ServerSocket socket = new ServerSocket(0))
    {
      return socket.getLocalPort();
    }
  }

  public void close()
  {
    process.destroy();
  }
}
