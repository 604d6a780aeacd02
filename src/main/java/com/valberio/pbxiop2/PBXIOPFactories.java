/*
 * Plugs PBXIOP into JacORB's transport layer. It makes client connections, rebuilds profiles from
 * IORs tagged TAG_TAO_PBX_IOP, and turns corbaloc addresses that begin with "pbxiop:" into
 * profiles. Each connection, address and profile it builds is given the ORB's configuration before
 * it is used.
 */
package com.valberio.pbxiop2;

import com.valberio.TAG_TAO_PBX_IOP;

import org.jacorb.orb.etf.FactoriesBase;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.ETF.Connection;
import org.omg.ETF.Listener;
import org.omg.ETF.Profile;
import org.omg.IOP.TaggedComponentSeqHolder;
import org.omg.IOP.TaggedProfileHolder;
import org.omg.RTCORBA.ProtocolProperties;

/**
 * The PBXIOP transport plug-in, named in jacorb.transport.factories. It is a
 * client transport only: there is no PBXIOP listener.
 */
public class PBXIOPFactories extends FactoriesBase {

    /**
     * The corbaloc is lowercased before it is matched against this, so the scheme is
     * case-insensitive. Its length is what gets cut off before parsing.
     */
    private static final String PROTOCOL = "pbxiop:";

    /**
     * The protocol properties are not consulted, and the tests pass null here.
     */
    public Connection create_connection(ProtocolProperties props) {
        ClientPBXIOPConnection connection = new ClientPBXIOPConnection();
        connection.configure(configuration);
        return connection;
    }

    public Listener create_listener(ProtocolProperties props, int stacksize, short base_priority) {
        throw new NO_IMPLEMENT("PBXIOP is a client transport and has no listener");
    }

    /**
     * The profile is configured first and only then fills itself from the tagged profile and its
     * components.
     */
    public Profile demarshal_profile(TaggedProfileHolder tagged_profile,
                                     TaggedComponentSeqHolder components) {
        PBXIOPProfile profile = new PBXIOPProfile();
        profile.configure(configuration);
        profile.demarshal(tagged_profile, components);
        return profile;
    }

    public int profile_tag() {
        return TAG_TAO_PBX_IOP.value;
    }

    /**
     * Decodes "pbxiop:" followed by an address in a form that
     * PBXIOPAddress.fromString takes; other protocols give null.
     */
    public Profile decode_corbaloc(String corbaloc) {
        // For "pbxiop:localhost:2000:iop" the parser receives "localhost:2000:iop", cut from the
        // string in its original case.
        if (!corbaloc.toLowerCase().startsWith(PROTOCOL))
            return null;
        PBXIOPAddress address = new PBXIOPAddress();
        address.configure(configuration);
        if (!address.fromString(corbaloc.substring(PROTOCOL.length())))
            throw new BAD_PARAM("Illegal PBXIOP address: " + corbaloc);
        // No object key is given here. The constructor sets version 1.2 and an empty component
        // list.
        PBXIOPProfile profile = new PBXIOPProfile(address, null);
        profile.configure(configuration);
        return profile;
    }
}
