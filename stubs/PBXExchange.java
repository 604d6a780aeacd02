// A stand-in for the PBX exchange, a server that can't be had here. It is not the exchange: it
// does just what libPBXServerSocket and the PBX callers of this project need, on the loopback.
//
//   java stubs/PBXExchange.java [port] [host:port ...]
//
// Listens on the loopback at port (default 1556). Every connection starts with key=value lines
// ending at an empty line.
// - A caller names the service in "extension". When that ID is registered and open, the
//   exchange connects to the service's loopback port, sends the caller one byte for "ack=1" and
//   relays bytes both ways; otherwise it closes the connection without a byte.
// - A service sends "register=ID" and "port=N", its loopback listening port. An empty ID gets a
//   fresh one and an ID in use is refused with "error=...". The answer is "id=", "host=" and
//   "port=" of this exchange and "alt=host:port" for each alternate exchange named on the command
//   line, then an empty line. The connection then carries the lines "close" and "reopen", each
//   answered with "ok", and its end drops the registration.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PBXExchange
{
  static class Service
  {
    final int port;
    volatile boolean open = true;

    Service(int port)
    {
      this.port = port;
    }
  }

  static final Map<String, Service> services = new ConcurrentHashMap<>();
  static final AtomicInteger assigned = new AtomicInteger();
  static String alternates = "";

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 1556;
    for (int i = 1; i < args.length; i++)
      alternates += "alt=" + args[i] + "\n";
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("PBX exchange stand-in listening on " + server.getLocalSocketAddress());
    while (true)
    {
      Socket socket = server.accept();
      new Thread(() -> serve(socket)).start();
    }
  }

  static String readLine(InputStream in) throws IOException
  {
    StringBuilder line = new StringBuilder();
    for (int c; (c = in.read()) != '\n'; line.append((char)c))
      if (c < 0)
        return null;
    return line.toString();
  }

  static void serve(Socket socket)
  {
    try
    {
      InputStream in = socket.getInputStream();
      Map<String, String> header = new HashMap<>();
      for (String line; (line = readLine(in)) != null && !line.isEmpty(); )
      {
        int eq = line.indexOf('=');
        header.put(eq < 0 ? line : line.substring(0, eq), eq < 0 ? "" : line.substring(eq + 1));
      }
      if (header.containsKey("register"))
        register(socket, header);
      else
        call(socket, header);
    }
    catch (IOException | RuntimeException e)
    {
      close(socket);
    }
  }

  static void register(Socket socket, Map<String, String> header) throws IOException
  {
    OutputStream out = socket.getOutputStream();
    Service service = new Service(Integer.parseInt(header.get("port")));
    String id = header.get("register");
    boolean assign = id.isEmpty();
    if (assign)
      id = "service-" + assigned.incrementAndGet();
    while (services.putIfAbsent(id, service) != null)
    {
      if (!assign)
      {
        out.write("error=service ID in use\n\n".getBytes(StandardCharsets.UTF_8));
        close(socket);
        return;
      }
      id = "service-" + assigned.incrementAndGet();
    }
    try
    {
      String answer = "id=" + id + "\nhost=" + socket.getLocalAddress().getHostAddress()
        + "\nport=" + socket.getLocalPort() + "\n" + alternates + "\n";
      out.write(answer.getBytes(StandardCharsets.UTF_8));
      for (String line; (line = readLine(socket.getInputStream())) != null; )
      {
        if (line.equals("close"))
          service.open = false;
        else if (line.equals("reopen"))
          service.open = true;
        out.write("ok\n".getBytes(StandardCharsets.UTF_8));
      }
    }
    finally
    {
      services.remove(id, service);
      close(socket);
    }
  }

  static void call(Socket caller, Map<String, String> header) throws IOException
  {
    Service service = services.get(header.getOrDefault("extension", ""));
    if (service == null || !service.open)
    {
      close(caller);
      return;
    }
    Socket callee = new Socket(InetAddress.getLoopbackAddress(), service.port);
    if ("1".equals(header.get("ack")))
      caller.getOutputStream().write(1);
    AtomicInteger running = new AtomicInteger(2);
    relay(caller, callee, running);
    relay(callee, caller, running);
  }

  // Copies one direction; the second direction to end closes both sockets.
  static void relay(Socket from, Socket to, AtomicInteger running)
  {
    new Thread(() -> {
      try
      {
        from.getInputStream().transferTo(to.getOutputStream());
        to.shutdownOutput();
      }
      catch (IOException e)
      {
        running.set(1);
      }
      if (running.decrementAndGet() == 0)
      {
        close(from);
        close(to);
      }
    }).start();
  }

  static void close(Socket socket)
  {
    try
    {
      socket.close();
    }
    catch (IOException e)
    {
    }
  }
}
