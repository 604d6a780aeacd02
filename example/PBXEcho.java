// The README's example: a service registered with the PBX exchange answers a caller.
//   java -cp target/classes -Djava.library.path=target/native example/PBXEcho.java [pbx-port]

import com.valberio.PBXClientSocket;
import com.valberio.PBXServerSocket;
import com.valberio.PBXSocket;

public class PBXEcho
{
  public static void main(String[] args) throws Exception
  {
    // Without an argument the exchange is looked for on port 1556.
    int pbxPort = args.length > 0 ? Integer.parseInt(args[0]) : 1556;
    PBXServerSocket server = new PBXServerSocket("echo", pbxPort);
    System.out.println("Registered " + server.getServiceId() + " at " + server.getHostname() + ":" + server.getPort());
    // The single accepted call is served on its own thread, so main can go on to place the call
    // that it answers.
    new Thread(() -> {
      try (PBXSocket call = server.accept())
      {
        byte[] buffer = new byte[256];
        // One read returns whatever has arrived so far, up to 256 bytes, not necessarily the whole
        // message.
        int length = call.getInputStream().read(buffer);
        call.getOutputStream().write(("echo: " + new String(buffer, 0, length)).getBytes());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }).start();

    // The client dials the same service id through the host and port that the server socket
    // reports.
    try (PBXClientSocket client = new PBXClientSocket(server.getServiceId(), server.getHostname(), server.getPort()))
    {
      client.getOutputStream().write("hello".getBytes());
      byte[] buffer = new byte[256];
      int length = client.getInputStream().read(buffer);
      System.out.println(new String(buffer, 0, length));
    }
  }
}
