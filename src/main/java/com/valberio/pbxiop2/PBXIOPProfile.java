/*
 * Holds one PBXIOP endpoint for JacORB: the exchange address with its service id, next to the
 * object key and components kept by ProfileBase. writeAddressProfile and readAddressProfile move
 * the address part of the body. Alternate addresses come back out of the components as
 * PBXIOPAddress objects. Two profiles match when their main addresses are equal.
 */
package com.valberio.pbxiop2;

import java.util.List;

import com.valberio.TAG_TAO_PBX_IOP;

import org.jacorb.config.Configuration;
import org.jacorb.orb.CDRInputStream;
import org.jacorb.orb.CDROutputStream;
import org.jacorb.orb.TaggedComponentList;
import org.jacorb.orb.etf.ProfileBase;
import org.omg.ETF.Profile;
import org.omg.GIOP.Version;
import org.omg.GIOP.VersionHelper;
import org.omg.IOP.TAG_ALTERNATE_IIOP_ADDRESS;

/**
 * A PBXIOP profile: the body of org.omg.PBXIOP.ProfileBody_1_1, that is the
 * version, the exchange's host and port, the service id, the object key and
 * the tagged components, which carry the alternate addresses.
 */
public class PBXIOPProfile extends ProfileBase {

    /**
     * The main address: host or IP, port and service id.
     */
    private PBXIOPAddress address;

    public PBXIOPProfile() {
    }

    /**
     * Profiles built this way carry version 1.2 and start with no components. objectKey may be
     * null, as decode_corbaloc passes it.
     */
    public PBXIOPProfile(PBXIOPAddress address, byte[] objectKey) {
        this.version = new Version((byte)1, (byte)2);
        this.address = address;
        this.objectKey = objectKey;
        this.components = new TaggedComponentList();
    }

    public void configure(Configuration configuration) {
        this.configuration = configuration;
    }

    public int tag() {
        return TAG_TAO_PBX_IOP.value;
    }

    public void writeAddressProfile(CDROutputStream out) {
        VersionHelper.write(out, version);
        out.write_string(address.getRawIPorHost(false));
        // The cast keeps the low 16 bits, so a port such as 65000 goes out as the same two bytes
        // an unsigned 65000 has.
        out.write_ushort((short)address.getPort());
        out.write_string(address.getServiceid());
    }

    public void readAddressProfile(CDRInputStream in) {
        version = VersionHelper.read(in);
        // PBXIOPAddress.read has to take host, port and service id in the order that
        // writeAddressProfile writes them.
        address = PBXIOPAddress.read(in);
    }

    public PBXIOPAddress getAddress() {
        return address;
    }

    public List getAlternateAddresses() {
        // Only components under TAG_ALTERNATE_IIOP_ADDRESS are decoded, each as a PBXIOPAddress.
        // The tests add them as the bytes of PBXIOPAddress.toCDR.
        return components.getComponents(TAG_ALTERNATE_IIOP_ADDRESS.value, PBXIOPAddress.class);
    }

    public boolean is_match(Profile profile) {
        // Only the main address is compared. Object keys and alternates play no part.
        return profile instanceof PBXIOPProfile && address.equals(((PBXIOPProfile)profile).address);
    }

    public int hash() {
        return hashCode();
    }
}
