/*
 * Tests the generated PBXIOP helpers. Several structs and sequences are written into one CDR
 * stream and read back in the same order. Sequence reads must reject negative or overlong lengths.
 * ClientAddressPolicy must act as a local object that narrows but cannot be marshalled.
 */
package org.omg.PBXIOP;

import static org.junit.Assert.*;

import org.jacorb.orb.CDRInputStream;
import org.jacorb.orb.CDROutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;

public class HelpersTest
{
  @BeforeClass
  public static void configureBuffers()
  {
    ORB.init(new String[0], null);
  }

  static CDRInputStream reread(CDROutputStream out)
  {
    // Reads from a copy of what has been written so far.
    return new CDRInputStream(out.getBufferCopy());
  }

  @Test
  public void helpersCarryValuesThroughCdrAndAny()
  {
    CDROutputStream out = new CDROutputStream();
    ListenPointListHelper.write(out, new ListenPoint[] {
      new ListenPoint("a.example", (short)1556, "one"), new ListenPoint("b.example", (short)40000, "two") });
    ClientBindRangeHelper.write(out, new ClientBindRange(new byte[] { 127, 0, 0, 1 }, (short)4000, (short)4010));
    ProfileBody_1_0Helper.write(out, new ProfileBody_1_0(new Version((byte)1, (byte)0), "h", (short)9, "svc", new byte[] { 7, 8 }));

    // Reads must follow the write order: the list, then the range, then the profile body.
    CDRInputStream in = reread(out);
    ListenPoint[] points = ListenPointListHelper.read(in);
    assertEquals(2, points.length);
    assertEquals("b.example", points[1].host);
    assertEquals(40000, points[1].port & 0xFFFF);
    assertEquals("two", points[1].serviceId);
    ClientBindRange range = ClientBindRangeHelper.read(in);
    assertArrayEquals(new byte[] { 127, 0, 0, 1 }, range.if_addr);
    assertEquals(4010, range.max_port);
    ProfileBody_1_0 body = ProfileBody_1_0Helper.read(in);
    assertEquals(1, body.iiop_version.major);
    assertEquals("svc", body.serviceId);
    assertArrayEquals(new byte[] { 7, 8 }, body.object_key);

    Any any = ORB.init().create_any();
    BiDirPBXIOPServiceContextHelper.insert(any, new BiDirPBXIOPServiceContext(points));
    assertEquals("two", BiDirPBXIOPServiceContextHelper.extract(any).listen_points[1].serviceId);
    // A 5000-octet PeerAddr checks that a longer sequence comes back through the Any with its full
    // length.
    PeerAddrHelper.insert(any, new byte[5000]);
    assertEquals(5000, PeerAddrHelper.extract(any).length);
  }

  @Test
  public void sequenceReadsRefuseBadLengths()
  {
    CDROutputStream out = new CDROutputStream();
    // A sequence length of -1 must give MARSHAL.
    out.write_long(-1);
    assertThrows(MARSHAL.class, () -> PeerAddrHelper.read(reread(out)));
    CDROutputStream tooLong = new CDROutputStream();
    // This claims 1000 list elements but holds only one more long, so reading must give MARSHAL
    // rather than run past the data.
    tooLong.write_long(1000);
    tooLong.write_long(0);
    assertThrows(MARSHAL.class, () -> ListenPointListHelper.read(reread(tooLong)));
  }

  @Test
  public void clientAddressPolicyIsLocal()
  {
    ClientBindRange range = new ClientBindRange(null, (short)1, (short)2);
    ClientAddressPolicyLocalTie tie = new ClientAddressPolicyLocalTie(new ClientAddressPolicyOperations()
    {
      public ClientBindRange value() { return range; }
      public int policy_type() { return CLIENT_ADDR_POLICY_TYPE.value; }
      public Policy copy() { return null; }
      public void destroy() { }
    });
    // narrow accepts the tie and returns an object whose calls reach the given operations. null
    // narrows to null, and an unrelated local object gives BAD_PARAM.
    ClientAddressPolicy policy = ClientAddressPolicyHelper.narrow(tie);
    assertSame(range, policy.value());
    assertEquals(CLIENT_ADDR_POLICY_TYPE.value, policy.policy_type());
    assertTrue(tie._is_a(ClientAddressPolicyHelper.id()));
    assertNull(ClientAddressPolicyHelper.narrow(null));
    assertThrows(BAD_PARAM.class, () -> ClientAddressPolicyHelper.narrow(new org.omg.CORBA.LocalObject() { }));
    // The policy is local, so writing it and reading it through CDR both throw MARSHAL.
    assertThrows(MARSHAL.class, () -> ClientAddressPolicyHelper.write(new CDROutputStream(), policy));
    assertThrows(MARSHAL.class, () -> ClientAddressPolicyHelper.read(reread(new CDROutputStream())));
  }
}
