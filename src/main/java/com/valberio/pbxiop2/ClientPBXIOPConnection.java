/*
 * Opens an outbound PBXIOP client transport: configure() reads timeouts, retry settings, the
 * endpoint selector and a local bind range, and connect() then calls createSocket() until a
 * connection succeeds or the retries run out. createSocket() asks the endpoint selector for
 * candidate addresses one at a time. For each one it binds a fresh socket to the first free local
 * port in the range, connects, and performs a short text handshake with the exchange. A failure
 * moves on to the next address, and the last exception is rethrown once the selector returns null.
 * The bind range cbr is shared state: configure() fills it, and any ClientAddressPolicy override
 * found while creating a socket overwrites it.
 */
package com.valberio.pbxiop2;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.jacorb.config.Configuration;
import org.jacorb.config.ConfigurationException;
import org.jacorb.orb.factory.SocketFactory;
import org.jacorb.orb.giop.TransportManager;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.TRANSIENT;
import org.omg.ETF.Profile;
import org.omg.PBXIOP.CLIENT_ADDR_POLICY_TYPE;
import org.omg.PBXIOP.ClientAddressPolicyHelper;
import org.omg.PBXIOP.ClientBindRange;

/**
 * The client ClientPBXIOPConnection for the PBXIOP package.
 */
public class ClientPBXIOPConnection extends PBXIOPConnection {

    /**
     * Set by connect() before createSocket() runs; createSocket() hands it to the endpoint
     * selector through get_server_profile(), so it must be assigned first.
     */
    private PBXIOPProfile target_profile;
    /**
     * Idle read timeout applied as SO_TIMEOUT; zero leaves the socket default in place.
     */
    private int timeout = 0;

    /**
     * Number of extra attempts after the first; connect() counts down a local copy so this value
     * is never consumed.
     */
    private int retries = 2;
    /**
     * Passed to Thread.sleep, so it is read as milliseconds.
     */
    private int retryInterval = 5;
    private TransportManager transportManager;

    // added for Endpoint Selector
    private EndpointSelector endpointSelector = null;

    /**
     * The copy constructor shares this object rather than copying it, so a later change to the
     * range reaches both connections.
     */
    private ClientBindRange cbr = null;

    /**
     * Counts transports opened by connect() minus those released by close(), across all instances.
     */
    public static int openTransports = 0;

    /**
     * Constructs a new client connection that copies the target profile,
     * timeout, retry settings and bind range of the given connection.
     *
     * @param connection the connection to copy
     */
    public ClientPBXIOPConnection(ClientPBXIOPConnection connection) {
        super(connection);
        target_profile = connection.target_profile;
        timeout = connection.timeout;
        retries = connection.retries;
        retryInterval = connection.retryInterval;
        // init rest of client-side params
        cbr = connection.cbr;
    }

    /**
     * Constructs a new client connection with an unspecified bind range.
     */
    public ClientPBXIOPConnection() {
        // A null address with both ports zero makes createSocket() bind to the wildcard address on
        // port 0, so the system picks the local port.
        this.cbr = new ClientBindRange(null, (short)0, (short)0);
    }


    public void configure(Configuration configuration) {
        super.configure(configuration);
        // The second key is read with the first key's value as its default, so the newer key wins
        // when both are set.
        timeout = configuration.getAttributeAsInteger("jacorb.connection.client_idle_timeout", 0);
        timeout = configuration.getAttributeAsInteger("jacorb.connection.client.idle_timeout", timeout);
        synchronized(this) {
            // Retry fields are written under the instance lock, the same lock that the
            // synchronized connect() holds.
            retries = configuration.getAttributeAsInteger( "jacorb.retries", 2 );
            retryInterval = configuration.getAttributeAsInteger( "jacorb.retry_interval", 5 );
        }

        // Uses this.configuration, which the superclass configure() call above is expected to have
        // set.
        transportManager = this.configuration.getORB().getTransportManager();

        // configure endpoint selector
        try {
            // If the configured object cannot be obtained, the connection cannot be initialised.
            endpointSelector = (EndpointSelector) this.configuration.getAttributeAsObject("pbxiop.client.endpointselector");
            // A missing selector setting is not an error; the default selector tries the profile's
            // main address first and then its alternates.
            if (endpointSelector == null) {
                logger.info("Using default EndpointSelector.");
                endpointSelector = new DefaultEndpointSelector();
            }
        } catch (ConfigurationException ce) {
            logger.error("Caught ConfigurationException - " + ce.getMessage());
            throw new INITIALIZE("The specified pbxiop.client.endpointselector could not be " +
                "created [" + ce.getMessage() + "]");
        }

        try {
            // Both settings default to the empty string, which leaves the matching cbr field
            // untouched.
            String if_addr = configuration.getAttribute("pbxiop.client_if_addr", "");
            String port_range = this.configuration.getAttribute("pbxiop.client_port_range", "");
            if(!if_addr.equals("")) {
                try {
                    // Stores the raw address bytes; an unresolvable name is logged and ignored,
                    // keeping the previous address.
                    cbr.if_addr = java.net.InetAddress.getByName(if_addr).getAddress();
                    logger.info("Using [" + if_addr + "] for outbound connections.");
                } catch (UnknownHostException uhe) {
                    logger.warn("Could not resolve configured client address " +
                        "- [" + if_addr + "]");
                }
            }

            if(!port_range.equals("")) {
                // Example: "5000-5010" gives min 5000 and max 5010, while "5000" gives min 5000
                // and max 0, which is then set to 5000 below. A non-numeric part throws, and that
                // becomes INITIALIZE.
                StringTokenizer st = new StringTokenizer(port_range, "-");
                if (st.hasMoreTokens())
                    cbr.min_port = (short) Integer.parseInt(st.nextToken());
                if (st.hasMoreTokens())
                    cbr.max_port = (short) Integer.parseInt(st.nextToken());

                // Fills a missing end from the other end so a single port behaves as a one-port
                // range.
                if (cbr.max_port == 0)
                    cbr.max_port = cbr.min_port;
                if (cbr.min_port == 0)
                    cbr.min_port = cbr.max_port;
            }
        } catch(Exception e) {
            logger.error("Error in initalizing client side configuration parameters.");
            throw new INITIALIZE("The specified client-side port-binding propeties had "+
                "errors in initialization [" + e.getMessage() + "]");
        }
    }

    public boolean isSSL()
    {
        return false;
    }


    /**
     * Returns at once if already connected; the timeout argument is the connect timeout, separate
     * from the idle timeout field.
     */
    public synchronized void connect (Profile profile,
                                      long timeout)
    {
        if (connected) {
            return;
        }

        int retries = this.retries;

        if (!(profile instanceof PBXIOPProfile)) {
            throw new BAD_PARAM ("attempt to connect an PBXIOP connection to " +
                                 "a non-PBXIOP profile: " + profile.getClass());
        }
        // A failed run resets this to null before throwing TRANSIENT.
        target_profile = (PBXIOPProfile)profile;

        // With retries 2 this allows up to three createSocket() attempts, each of which may try
        // every endpoint.
        while (retries >= 0) {
            try {
                socket = createSocket(timeout);

                // createSocket() has already applied the same value, so this repeats it on the
                // returned socket.
                if (this.timeout != 0)
                    socket.setSoTimeout (this.timeout);

                in_stream = socket.getInputStream();
                out_stream = new BufferedOutputStream( socket.getOutputStream() );

                if (logger.isDebugEnabled())
                    logger.debug("Connected to " + connection_info +
                                 " from local address/port [" +
                                 socket.getLocalAddress() +
                                 ":" + socket.getLocalPort() + "]");
                // The flag and the counter are set only after both streams exist, so close()
                // undoes only a complete connect.
                connected = true;
                ++openTransports;
                return;
            } catch (IOException e) {
                if (logger.isDebugEnabled())
                    logger.debug("IOException: ", e);

                if (retries >= 0 ) {
                    if (logger.isInfoEnabled())
                        logger.info("Retrying to connect to " + connection_info);

                    try {
                        // An interrupt during this pause sets the local count to 0, so the
                        // decrement below ends the loop.
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException ex) {
                        // irq'd: keep the interrupt and stop retrying, so TRANSIENT follows
                        Thread.currentThread().interrupt();
                        retries = 0;
                    }
                }
                retries--;
            }
        }

        //if we get here, no connect attempt has been successful, so let's give up (-;)
        if (retries < 0)
        {
            //reset string representation = exception thrown
            target_profile = null;
            // Reached after the loop ends, with connection_info holding the last endpoint for
            // which a handshake completed.
            throw new TRANSIENT ("Retries exceeded, couldn't reconnect to " +
                                 connection_info);
        }
    }

    /**
     * The selector is reinitialised on each call, so every attempt starts again from the first
     * address.
     */
    private Socket createSocket(long connecttimeout) throws IOException
    {
        Socket tempSocket = null;
        IOException ex = null;

        endpointSelector.initialize((PBXIOPProfile)get_server_profile());

        // Each failure below closes the socket and sets it back to null, so the loop asks the
        // selector for the next address; a null address breaks out.
        while (tempSocket == null) {
            try {
                PBXIOPAddress peer = endpointSelector.selectEndpoint();
                if (peer == null) break;

                tempSocket = new Socket();
                ClientBindRange localBindRange = null;

                // For policy overriding
                try {
                    // A missing policy manager is only logged, and the configured range is used
                    // instead.
                    PolicyManager policyManager =
                        PolicyManagerHelper.narrow(configuration.getORB().resolve_initial_references("ORBPolicyManager"));
                    // Asks for the ORB-level override of the ClientAddressPolicy type; only the
                    // first returned policy is used.
                    Policy[] policies = policyManager.get_policy_overrides(
                        new int[] {CLIENT_ADDR_POLICY_TYPE.value}
                    );

                    if (policies != null && policies.length > 0) {
                        // Take first object
                        localBindRange = ClientAddressPolicyHelper.narrow (policies[0]).value();
                    }
                    if (localBindRange != null) {
                        if (logger.isInfoEnabled()) {
                            logger.info("ClientAddressPolicy specified:" + printString(localBindRange));
                            logger.info("Policy will override the configuration specified range(if any).");
                        }

                        // The policy range overwrites the shared cbr, so it also applies to later
                        // sockets created by this connection and by any copy of it.
                        cbr.max_port = localBindRange.max_port;
                        cbr.min_port = localBindRange.min_port;
                        if (localBindRange.if_addr != null) {
                            cbr.if_addr = new byte[localBindRange.if_addr.length];
                            System.arraycopy(localBindRange.if_addr, 0, cbr.if_addr, 0,
                                localBindRange.if_addr.length);
                        }
                    }
                } catch (InvalidName ie) {
                    logger.error("ORBPolicyManager unresolved.");
                }
                // Overriding ends here.

                InetAddress laddr = null;
                InetSocketAddress laddress = null;

                try {
                    // An address's own local address takes priority over the interface in cbr;
                    // with neither set, laddr stays null and the wildcard address is used.
                    String if_addr = peer.getlocalAddr();
                    if (if_addr != null)
                        laddr = InetAddress.getByName(if_addr);
                    else if (this.cbr.if_addr != null)
                        laddr = InetAddress.getByAddress(this.cbr.if_addr);

                } catch (UnknownHostException e) {
                    if (logger.isDebugEnabled())
                        logger.debug( "The interface specified for local endpoint " +
                            peer.getlocalAddr() + " is invalid." +
                            "Ignoring the Endpoint -- " + peer);
                    throw e;
                }

                // bind to the first free port of the configured range
                // The shorts hold unsigned ports, so they are read back as 0-65535.
                int min_port = this.cbr.min_port & 0xffff, max_port = this.cbr.max_port & 0xffff;
                // Example: a port stored as 40000 is a negative short, and the mask turns it back
                // into 40000.
                int listenport = min_port;
                while (min_port <= listenport &&
                    listenport <= max_port) {
                    try {
                        // The port is incremented before bind() runs, so a failed bind moves on to
                        // the next port and the loop ends once the counter passes max_port.
                        laddress = new InetSocketAddress(laddr, listenport++);
                        tempSocket.bind(laddress);
                        break;
                    } catch (Exception e) {
                    }
                }

                // Reached unbound only when every port in the range failed, or when min is greater
                // than max so the loop never ran.
                if (!tempSocket.isBound()) {
                    String rStr = "if_addr=" + laddr +
                        ",portrange=[" + min_port + "-" + max_port + "]";
                    throw new IOException( "Could not bind socket to " +
                        "the specified local interface - " + rStr );
                } else {
                    if (logger.isInfoEnabled()) {
                        logger.info("Created bound socket " +
                            tempSocket.getLocalAddress() + ":" + tempSocket.getLocalPort());
                    }
                }

                try {
                    if (logger.isInfoEnabled())
                        logger.info("createSocket - Trying to connect to " + peer.toString());

                    // Connects by the literal IP when one was given; otherwise the hostname is
                    // resolved here.
                    if (peer.getIPIfSet() != null)
                        tempSocket.connect(new InetSocketAddress(peer.getIP(), peer.getPort()), (int)connecttimeout);
                    else
                        tempSocket.connect(new InetSocketAddress(peer.getHostname(), peer.getPort()), (int)connecttimeout);

                } catch (IOException e) {
                    logger.debug("Connection to " + peer + " failed. ");
                    throw new IOException("Connection to "+peer+" failed. ");
                }

                logger.info("Connected to exchange at:" + peer);

                if (timeout != 0)
                    tempSocket.setSoTimeout (timeout);
                // write acknowledgement
                OutputStream o = tempSocket.getOutputStream();
                // Handshake: sends "ack=1", then "extension=" and the service id, ending with a
                // blank line.
                DataOutputStream d = new DataOutputStream(o);
                d.writeBytes("ack=1\n");
                d.writeBytes("extension=");
                d.writeBytes(peer.getServiceid());
                d.writeBytes("\n\n");
                d.flush();

                // read response
                InputStream i = tempSocket.getInputStream();
                DataInputStream dataInput = new DataInputStream(i);
                // The value of the reply byte is ignored; an EOFException here means the exchange
                // closed the connection.
                dataInput.readByte();
                // Recorded only after a completed handshake, so the log and error messages name
                // the endpoint that was reached.
                connection_info = peer.toString();
            } catch (EOFException eofEx) {
                if (logger.isErrorEnabled()) {
                    logger.error("Connection rejected by PBX exchange");
                }
                tempSocket.close();
                ex = eofEx;
                tempSocket = null;
            } catch (IOException ioEx) {
                // The socket can be null here only if the selector or the Socket constructor threw
                // before assignment.
                if (tempSocket != null) {
                    tempSocket.close();
                }
                if (logger.isErrorEnabled()) {
                    logger.error("TCP connect to exchange threw " + ioEx);
                }
                ex = ioEx;
                tempSocket = null;
            }
        }

        // A socket exists here only when an endpoint completed the handshake; otherwise the last
        // failure is rethrown.
        if (tempSocket != null)
            return tempSocket;
        if (ex != null)
            throw ex;
        else
            throw new IOException("connection failure without exception");
    }

    public synchronized void close()
    {
        try
        {
            // The counter is decremented only for a connection that connect() completed, keeping
            // it matched with the increment.
            if (connected && socket != null)
            {
                socket.close();
                if (in_stream != null) in_stream.close();
                if (out_stream != null) out_stream.close();
                // If a close above throws, this decrement is skipped and the error becomes a
                // COMM_FAILURE.
                --openTransports;
            }

            connected = false;
        }
        catch (IOException e)
        {
            throw to_COMM_FAILURE(e);
        }

        if (logger.isDebugEnabled())
            logger.debug( "Closed client-side PBXIOP transport to " + connection_info );
    }


    //last used target
    public synchronized Profile get_server_profile()
    {
        // Holds the profile from the last connect() call, or null after that call gave up.
        return target_profile;
    }

    private SocketFactory getSocketFactory()
    {
        return transportManager.getSocketFactoryManager().getSocketFactory();
    }


    private String printString(ClientBindRange cbr) {
        if (cbr == null)
            return "<null>";

        String ifa = "<unspecified>";
        if(cbr.if_addr != null) {
            try {
                InetAddress ia = InetAddress.getByAddress(cbr.if_addr);
                ifa = ia.toString();
            } catch (UnknownHostException uhe) {
                ifa = "<unresolved>";
            }
        }
        // Masks the ports the same way as the bind loop, so the log shows the range that is
        // actually tried.
        String rStr = "[" + (cbr.min_port & 0xffff) + "-" + (cbr.max_port & 0xffff) + "]";
        return "if_addr=" + ifa + ",portrange=" + rStr;
    }
}
