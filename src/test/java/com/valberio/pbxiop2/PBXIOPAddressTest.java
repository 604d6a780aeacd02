/*
 * Tests PBXIOPAddress parsing, printing, CDR round trips, equality and IP detection. A singleton
 * ORB is initialized before any test, ahead of the CDR streams the tests use.
 */
package com.valberio.pbxiop2;

import static org.junit.Assert.*;

import com.valberio.PBXInvalidSvcIdException;
import org.jacorb.orb.CDRInputStream;
import org.junit.BeforeClass;
import org.junit.Test;

public class PBXIOPAddressTest
{
  @BeforeClass
  public static void configureBuffers()
  {
    org.omg.CORBA.ORB.init(new String[0], null);
  }

  /**
   * The test fails unless fromString accepts the string.
   */
  static PBXIOPAddress parse(String s)
  {
    PBXIOPAddress address = new PBXIOPAddress();
    assertTrue(address.fromString(s));
    return address;
  }

  @Test
  public void parsesEveryStringForm()
  {
    // This is the host:port:id form. A host name leaves getIPIfSet null.
    PBXIOPAddress host = parse("pbx.example:2000:svc");
    assertEquals("pbx.example:2000:svc", host.toString());
    assertNull(host.getIPIfSet());

    // Brackets hold an IPv6 address with its zone. They are dropped from getIPIfSet and put back
    // by toString.
    PBXIOPAddress ipv6 = parse("[fe80::1%eth0]:2001:svc6");
    assertEquals("fe80::1%eth0", ipv6.getIPIfSet());
    assertEquals(2001, ipv6.getPort());
    assertEquals("[fe80::1%eth0]:2001:svc6", ipv6.toString());

    // An empty port field falls back to 1556.
    PBXIOPAddress noPort = parse("pbx.example::svc");
    assertEquals(1556, noPort.getPort());
    assertEquals("svc", noPort.getServiceid());

    // A lone id means an empty host and port 1556, and it prints as ":1556:only-id".
    PBXIOPAddress idOnly = parse("only-id");
    assertEquals(1556, idOnly.getPort());
    assertEquals("only-id", idOnly.getServiceid());
    assertEquals(":1556:only-id", idOnly.toString());
    assertEquals(parse(":1556:only-id"), idOnly);
    // toCDR output is an encapsulation, so it has to be opened before it is read.
    CDRInputStream in = new CDRInputStream(idOnly.toCDR());
    in.openEncapsulatedArray();
    assertEquals(idOnly, PBXIOPAddress.read(in));

    // Only two fields, or a bracketed address not followed by a colon, are refused with false.
    assertFalse(new PBXIOPAddress().fromString("pbx.example:2000"));
    assertFalse(new PBXIOPAddress().fromString("[::1]2000:svc"));
  }

  @Test
  public void refusesServiceIdOver87Characters()
  {
    // 87 characters is the longest id accepted. 88 makes both fromString and the constructor throw
    // instead of returning false.
    assertEquals(87, parse("h:1:" + "s".repeat(87)).getServiceid().length());
    assertThrows(PBXInvalidSvcIdException.class, () -> new PBXIOPAddress().fromString("h:1:" + "s".repeat(88)));
    assertThrows(PBXInvalidSvcIdException.class, () -> new PBXIOPAddress("h", 1, "s".repeat(88)));
  }

  @Test
  public void isIPTellsAddressesFromNames()
  {
    // Four dotted parts of up to three digits, or an IPv6 form, count as an IP. Three parts, a
    // four-digit part, an empty part or a name do not.
    assertTrue(PBXIOPAddress.isIP("10.0.0.1"));
    assertTrue(PBXIOPAddress.isIP("::1"));
    assertFalse(PBXIOPAddress.isIP("10.0.0"));
    assertFalse(PBXIOPAddress.isIP("10.0.0.1234"));
    assertFalse(PBXIOPAddress.isIP("10..0.1"));
    assertFalse(PBXIOPAddress.isIP("host.example"));
  }

  @Test
  public void cdrKeepsPortsAbove32767()
  {
    // 65000 must read back unchanged, not as -536, the signed value that its two bytes form.
    PBXIOPAddress address = new PBXIOPAddress("10.1.2.3", 65000, "svc");
    CDRInputStream in = new CDRInputStream(address.toCDR());
    in.openEncapsulatedArray();
    PBXIOPAddress read = PBXIOPAddress.read(in);
    assertEquals(65000, read.getPort());
    assertEquals(address, read);
    assertEquals(address.hashCode(), read.hashCode());
    // Equality takes in the service id, the port and the host.
    assertNotEquals(address, new PBXIOPAddress("10.1.2.3", 65000, "other"));
    assertNotEquals(address, new PBXIOPAddress("10.1.2.3", 65001, "svc"));
    assertNotEquals(new PBXIOPAddress("a.example", 1, "s"), new PBXIOPAddress("b.example", 1, "s"));
  }
}
