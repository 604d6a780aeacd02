package com.valberio.pbxiop2;

/**
 * EndpointSelector defines the contract that endpoint selection must fulfill.
 * 
 * A custom endpoint selector can be provided to the client connection by:
 * <ol>
 * <li>Create a class that implements this interface, and place in the
 * runtime classpath.</li>
 * <li>Configure the pbxiop.client.endpointselector property to be
 * an Object of that type in the properties used by the ORB.
 * </ol>
 */
public interface EndpointSelector {
    /**
     * Initialization, called by ClientPBXIOPConnection
     * before it selects endpoints.
     * @param profile PBXIOPProfile to use
     */
    public void initialize(PBXIOPProfile profile);

    /**
     * Returns next Endpoint, or null if there are no more.
     * @return PBXIOPAddress representing the endpoint selected
     */
    public PBXIOPAddress selectEndpoint();
}
