/*
 * Tests the PBXIOP transport inside a JacORB ORB, against a test exchange with one registered
 * service "iop". Each test builds an ORB whose factories include PBXIOPFactories, makes a profile
 * from a corbaloc string and opens a connection the way the connection manager would. It then
 * checks a ping and pong through the exchange. Further tests cover profiles carried through an
 * IOR, failover to alternates, retries with a configured endpoint selector, a rejected call, and
 * binding the local port from configuration or from a ClientAddressPolicy.
 */
package com.valberio.pbxiop2;

import static org.junit.Assert.*;

import com.valberio.Exchange;
import com.valberio.PBXServerSocket;
import com.valberio.PBXSocket;
import com.valberio.TAG_TAO_PBX_IOP;
import java.io.DataInputStream;
import java.util.Properties;
import org.jacorb.orb.ORB;
import org.jacorb.orb.ParsedIOR;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.TRANSIENT;
import org.omg.ETF.BufferHolder;
import org.omg.ETF.Connection;
import org.omg.ETF.Profile;
import org.omg.IOP.TAG_ALTERNATE_IIOP_ADDRESS;
import org.omg.PBXIOP.CLIENT_ADDR_POLICY_TYPE;
import org.omg.PBXIOP.ClientAddressPolicyLocalTie;
import org.omg.PBXIOP.ClientAddressPolicyOperations;
import org.omg.PBXIOP.ClientBindRange;

public class PBXIOPTest
{
  static Exchange exchange;
  static PBXServerSocket service;

  @BeforeClass
  public static void start() throws Exception
  {
    exchange = new Exchange();
    service = new PBXServerSocket("iop", exchange.port);
  }

  @AfterClass
  public static void stop()
  {
    exchange.close();
  }

  /**
   * Settings come as name, value pairs. The 10 ms retry interval keeps failing connects short.
   */
  static ORB orb(String... settings)
  {
    Properties props = new Properties();
    props.setProperty("jacorb.transport.factories",
      "org.jacorb.orb.iiop.IIOPFactories,com.valberio.pbxiop2.PBXIOPFactories");
    props.setProperty("jacorb.retry_interval", "10");
    for (int i = 0; i < settings.length; i += 2)
      props.setProperty(settings[i], settings[i + 1]);
    return (ORB)org.omg.CORBA.ORB.init(new String[0], props);
  }

  static PBXIOPProfile profile(ORB orb, String address, String... alternates)
  {
    // The effective profile is the one built by PBXIOPFactories.decode_corbaloc, and "/key"
    // becomes its object key.
    PBXIOPProfile profile = (PBXIOPProfile)new ParsedIOR(orb, "corbaloc:pbxiop:" + address + "/key").getEffectiveProfile();
    for (String alternate : alternates)
    {
      PBXIOPAddress a = new PBXIOPAddress();
      a.fromString(alternate);
      // Each alternate is stored as a TAG_ALTERNATE_IIOP_ADDRESS component that holds its toCDR
      // bytes. That is the form getAlternateAddresses reads back.
      profile.addComponent(TAG_ALTERNATE_IIOP_ADDRESS.value, a.toCDR());
    }
    return profile;
  }

  // As JacORB's connection manager takes a connection for a profile.
  static ClientPBXIOPConnection connect(ORB orb, Profile profile)
  {
    // The factories are looked up by the profile's tag, so this reaches PBXIOPFactories.
    Connection connection = orb.getTransportManager().getFactories(profile.tag()).create_connection(null);
    connection.connect(profile, 0);
    return (ClientPBXIOPConnection)connection;
  }

  static void assertReachesService(ClientPBXIOPConnection connection) throws Exception
  {
    // Four bytes are written and flushed, and the service must receive them. It answers four
    // bytes, and one read with minimum and maximum length 4 must return exactly 4. Afterwards the
    // connection must report itself closed.
    connection.write(false, false, "ping".getBytes(), 0, 4, 0);
    connection.flush();
    try (PBXSocket call = service.accept())
    {
      byte[] request = new byte[4];
      new DataInputStream(call.getInputStream()).readFully(request);
      assertEquals("ping", new String(request));
      call.getOutputStream().write("pong".getBytes());
      BufferHolder reply = new BufferHolder(new byte[4]);
      assertEquals(4, connection.read(reply, 0, 4, 4, 0));
      assertEquals("pong", new String(reply.value));
    }
    connection.close();
    assertFalse(connection.is_connected());
  }

  @Test
  public void corbalocProfileReachesServiceThroughExchange() throws Exception
  {
    ORB orb = orb();
    PBXIOPProfile profile = profile(orb, "localhost:" + exchange.port + ":iop");
    assertEquals(TAG_TAO_PBX_IOP.value, profile.tag());
    assertEquals("key", new String(profile.get_object_key()));
    assertReachesService(connect(orb, profile));
  }

  @Test
  public void profileKeepsAlternatesThroughIOR()
  {
    ORB orb = orb();
    // A bare id with no host or port becomes ":1556:main", as the last assertion shows.
    PBXIOPProfile profile = profile(orb, "main", "[::1]:40001:alt");
    // The profile is written into an IOR and read back through the factories' demarshal_profile.
    Profile read = new ParsedIOR(orb, ParsedIOR.createObjectIOR(profile)).getEffectiveProfile();
    assertTrue(read instanceof PBXIOPProfile);
    assertEquals(profile.getAddress(), ((PBXIOPProfile)read).getAddress());
    assertEquals(profile.getAlternateAddresses(), ((PBXIOPProfile)read).getAlternateAddresses());
    assertEquals("[::1]:40001:alt", ((PBXIOPProfile)read).getAlternateAddresses().get(0).toString());
    assertEquals(":1556:main", ((PBXIOPProfile)read).getAddress().toString());
  }

  @Test
  public void unregisteredMainAddressFailsOverToAlternate() throws Exception
  {
    ORB orb = orb();
    // The main address names an id that is not registered, so the exchange drops that call. The
    // connection must then move on to the alternate, which reaches iop.
    assertReachesService(connect(orb, profile(orb, "localhost:" + exchange.port + ":missing",
                                              "localhost:" + exchange.port + ":iop")));
  }

  /**
   * Counts initialize calls, so the test can see how many connect attempts the selector was
   * prepared for.
   */
  public static class CountingSelector extends DefaultEndpointSelector
  {
    static int initialized;

    public void initialize(PBXIOPProfile profile)
    {
      initialized++;
      super.initialize(profile);
    }
  }

  @Test
  public void configuredSelectorIsUsedAndRetriesEndInTransient()
  {
    ORB orb = orb("jacorb.retries", "2",
                  "pbxiop.client.endpointselector", CountingSelector.class.getName());
    Profile profile = profile(orb, "localhost:" + exchange.port + ":missing");
    CountingSelector.initialized = 0;
    assertThrows(TRANSIENT.class, () -> connect(orb, profile));
    // With jacorb.retries at 2 the selector is initialized three times, for the first try and two
    // retries, before TRANSIENT is thrown.
    assertEquals(3, CountingSelector.initialized);
  }

  @Test
  public void rejectedCallClosesItsSocket() throws Exception
  {
    ORB orb = orb("jacorb.retries", "0");
    try (java.net.ServerSocket rejecting = new java.net.ServerSocket(0))
    {
      // The profile points at a plain socket that sends nothing but end of stream. The read loop
      // ends only when the client side closes its socket, and fails after 5 s otherwise.
      Profile profile = profile(orb, "localhost:" + rejecting.getLocalPort() + ":any");
      new Thread(() -> assertThrows(TRANSIENT.class, () -> connect(orb, profile))).start();
      try (java.net.Socket call = rejecting.accept())
      {
        call.shutdownOutput();
        call.setSoTimeout(5000);
        while (call.getInputStream().read() != -1)
          ;
      }
    }
  }

  static int freePortAbove32767() throws Exception
  {
    // Starts at a random port from 40000 to 59999 and steps by 7 until one binds, so the port
    // found lies above 32767.
    for (int port = 40000 + (int)(Math.random() * 20000); ; port += 7)
      try (java.net.ServerSocket s = new java.net.ServerSocket(port))
      {
        return port;
      }
      catch (java.io.IOException e)
      {
      }
  }

  @Test
  public void clientPortRangeBindsLocalPort() throws Exception
  {
    int port = freePortAbove32767();
    // The range is written "low-high". The local port must fall inside those six ports.
    ORB orb = orb("pbxiop.client_port_range", port + "-" + (port + 5));
    ClientPBXIOPConnection connection = connect(orb, profile(orb, "localhost:" + exchange.port + ":iop"));
    int local = connection.socket.getLocalPort();
    assertTrue(local >= port && local <= port + 5);
    assertReachesService(connection);
  }

  @Test
  public void clientAddressPolicyOverridesPortRange() throws Exception
  {
    // One port goes into the configuration and one into the policy, and the bound port must be the
    // policy's.
    int configured = freePortAbove32767(), port = freePortAbove32767();
    ORB orb = orb("pbxiop.client_port_range", String.valueOf(configured));
    // The policy's ports are shorts, so a port such as 40000 is held here as -25536. The
    // connection must still bind exactly port.
    ClientBindRange range = new ClientBindRange(null, (short)port, (short)port);
    ClientAddressPolicyOperations policy = new ClientAddressPolicyOperations()
    {
      public ClientBindRange value() { return range; }
      public int policy_type() { return CLIENT_ADDR_POLICY_TYPE.value; }
      public Policy copy() { return null; }
      public void destroy() { }
    };
    // The policy is set as an ORB-level override through the ORB policy manager.
    PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager")).set_policy_overrides(
      new Policy[] { new ClientAddressPolicyLocalTie(policy) }, SetOverrideType.SET_OVERRIDE);
    ClientPBXIOPConnection connection = connect(orb, profile(orb, "localhost:" + exchange.port + ":iop"));
    assertEquals(port, connection.socket.getLocalPort());
    assertReachesService(connection);
  }
}
