package com.valberio.pbxiop2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DefaultEndpointSelector implements the default endpoint
 * selection scheme. It iterates through the Collection of PBXIOPAddress objects
 * in the PBXIOPProfile - first from the main PBXIOPAddress of the PBXIOPProfile,
 * and then from the alternate PBXIOPAddress objects in the profile.
 *
 * The PBXIOPAddress is a (hostname/IP, port, ServiceId) combination.
 *
 * The main PBXIOPAddress is first obtained by calling PBXIOPProfile.getAddress(),
 * followed by iterating through the Collection of alternate PBXIOPAddress objects
 * obtained by calling PBXIOPProfile.getAlternateAddresses().
 */
public class DefaultEndpointSelector implements EndpointSelector {
    List addressList = null;
    Iterator addressIterator = null;

    /**
     * Initialization, called by ClientPBXIOPConnection
     * before it selects endpoints.
     * @param profile PBXIOPProfile to use
     */
    public void initialize(PBXIOPProfile profile) {
        // Rebuilt on every call, so the iterator always restarts with the main address followed by
        // the alternates in profile order.
        addressList = new ArrayList();
        addressList.add(profile.getAddress());
        addressList.addAll(profile.getAlternateAddresses());
        addressIterator = addressList.iterator();
    }

    /**
     * Returns next PBXIOPAddress, or null if there are no more ones.
     */
    public PBXIOPAddress selectEndpoint() {
        // Calling this before initialize throws NullPointerException, because the iterator is
        // still null.
        PBXIOPAddress endpoint = null;

        if (addressIterator.hasNext()) {
            endpoint = (PBXIOPAddress)addressIterator.next();
        }
        return endpoint;
    }
}
