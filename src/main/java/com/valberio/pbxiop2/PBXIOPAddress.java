package com.valberio.pbxiop2;

import com.valberio.PBXInvalidSvcIdException;
import com.valberio.PBXServerSocket;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jacorb.config.Configurable;
import org.jacorb.config.ConfigurationException;
import org.slf4j.Logger;
import org.jacorb.config.Configuration;
import org.jacorb.orb.CDROutputStream;
import org.omg.CORBA.portable.InputStream;

/**
 * Encapsulates a PBXIOP address: a hostname or IP, a port and a
 * service id.
 */
public class PBXIOPAddress
    implements Configurable, Serializable
{
    private String            hostname = null;
    private String            localAddr = null;
    private InetAddress       addr = null;
    private String            ip = null;
    private int               port = -1;
    private String            serviceid = null;
    private boolean unresolvable = false;

    private boolean dnsEnabled = false;
    private boolean hideZoneID = true;

    private Configuration configuration;

    private transient Logger logger;


    public PBXIOPAddress(String p_hostname, int p_port, String p_serviceid)
    {
        // Only literal IPs are stored in ip; hostnames are left for init_host to resolve lazily.
        if (isIP(p_hostname)) {
            ip = p_hostname;
        }
        hostname = p_hostname;
        init_port(p_port);
        init_serviceid(p_serviceid);
    }

    public PBXIOPAddress() {

    }

    public void configure(Configuration configuration)
        throws ConfigurationException
    {
        this.configuration = configuration;

        logger = this.configuration.getLogger("pbxiop.address");

        dnsEnabled = this.configuration.getAttribute( "jacorb.dns.enable", "off" ).equals( "on" );
    }


    public static PBXIOPAddress read ( InputStream in)
    {
        String host = in.read_string();
        // The port is an unsigned short on the wire but read into a signed value, so init_port
        // maps negatives back, e.g. -1 becomes 65535.
        int    port = in.read_ushort();
        String serviceId = in.read_string();

        return new PBXIOPAddress(host,port, serviceId);
    }



    private void init_port(int p_port)
    {
        if (p_port < 0) {
            port = p_port + 65536;
        }
        else
        {
            port = p_port;
        }
    }

    private void init_serviceid ( String p_serviceid )
        throws PBXInvalidSvcIdException
    {
        // Service ids of up to 87 characters are accepted; longer ones throw, and a null id throws
        // NullPointerException.
        if (p_serviceid.length() <= PBXServerSocket.PBX_SVCID_MAX_LENGTH)
        {
            serviceid = p_serviceid;
        }
        else
        {
            throw new PBXInvalidSvcIdException ( "Service ID length limit is exceeded. It should be <= 87 characters." );
        }
    }


    /**
     * Resolves the hostname; addresses with an embedded zone ID
     * ('%') are treated as link-local and not resolved.
     */
    private void init_host()
    {
        if (hostname == null || hostname.length() == 0) {
            //Can be for local ANY, to be filled in later from the
            //accepted socket
            InetAddress i = null;
            try {
                i = InetAddress.getLocalHost();
            } catch (UnknownHostException ex1) {
                //should not occur in deployment environment
                try {
                    i = InetAddress.getByName(null);
                } catch (UnknownHostException ex2) {
                    //should not occur either
                }
            }
            addr = i;
        }
        else
        {
            //cut off everything except the hostname/ipv4/ipv6 address, i.e.
            //strip off postfix
            int index = hostname.indexOf('/');
            if( index > 0 )
            {
                hostname = hostname.substring(0,index);
            }

            // link-local address: check for '%'
            index = hostname.indexOf('%');
            boolean linkLocal = false;

            // A zone id such as "fe80::1%eth0" is not resolved; the text is kept as ip, and
            // getters return it unchanged.
            if (index != -1)
            {
                linkLocal = true;
            }

            if (! linkLocal)
            {
                // not linklocal - resolve the hostname
                try
                {
                    addr = InetAddress.getByName(hostname);
                }
                catch (UnknownHostException e)
                {
                    if (logger != null &&
                        logger.isWarnEnabled())
                        logger.warn("init_host, " + hostname + " unresolvable");
                    unresolvable = true;
                    addr = null;
                    ip = hostname;
                }
            }
            else
            {
                // linklocal - triggers a special case when using getHostname()
                // or getHostAddress()
                unresolvable = true;
                if (logger != null &&
                    logger.isWarnEnabled())
                    logger.warn("init_host, " + hostname + " is local-link address");
                addr = null;
                ip = hostname;
            }
        }
    }



    /**
     * tests if the string is an IPv6 address (contains a ':') or a
     * dotted IPv4 address of four groups of one to three digits
     */
    public static boolean isIP(String host)
    {
        // Any colon counts as IPv6 without further checks.
        if (host.indexOf(':')!=-1) {
            return true;
        }
 
        int pos=0;
        int old_pos=0;
        int len=host.length();
        char next = ' ';
        for (int i=0; i<4; i++)
        {
            for (; pos < len; pos++)
            {
                next = host.charAt(pos);
                if (next=='.')
                    break;
                if (next<'0'||next>'9')
                    return false;
            }
            if (pos>=len && i==3)
            {
                if (pos-old_pos <= 3 && pos-old_pos > 0)
                    return true;
                else
                    return false;
            }
            else if (next=='.' && pos-old_pos <= 3 && pos-old_pos > 0)
            {
                old_pos=++pos;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Sets the values of this object to the data contained in the given string.
     * @return true if successful;
     */
    public boolean fromString ( String s )
    {
        //look for hostname and port
        //assumes format is already correct
        //

        /*
         * Only the serviceid is specified, so default to port 1556.
         */
        if (s.indexOf(":") == -1)
        {
            hostname = "";
            init_host();
            init_port(1556);
            init_serviceid( s );
            return true;
        }


        int i = 0;
        // ipv6 adress may have format [ip]:port
        if (s.charAt(0) == '[')
        {
            // Bracketed form "[ip]:port:serviceid"; after i++ the index points at the colon that
            // the substring below skips.
            i = s.indexOf("]:");
            if (i < 0)
                return false;
            ip = s.substring(1, i);
            hostname = ip;
            // step over the ']'
            i++;
        }
        else
        {
            i = s.indexOf( ':' );
            // serviceId can specify hostname
            if (i > 0) {
                hostname = s.substring( 0, i );
            } else {
                // hostanem or serviceIP not set
                hostname = "";
            }
        }

        s = s.substring( i + 1 );

        i = s.indexOf( ':' );
        if (i < 0) {
            return false;
        }

        String my_port = s.substring( 0, i);
        int pport = -1;
        // An empty port field, as in "host::svc", defaults to 1556.
        if (my_port.equals(""))
        {
            pport = 1556;
        } else {
            pport = Integer.parseInt( my_port );
        }

        String my_serviceid = s.substring( i + 1 );

        init_port( pport );
        init_serviceid( my_serviceid );

        return true;
    }


    /**
     * Returns a String representing the IP, if given, otherwise a DNS
     * hostname will be looked up and returned.
     */
    public String getIP()
    {
        if (ip == null)
        {
            init_host();
            if (this.unresolvable) {
                return hostname;
            } else {
                return addr.getHostAddress();
            }
        }
        return ip;
    }

    /**
     * Returns the IP, if given, otherwise null
     */
    public String getIPIfSet()
    {
        return ip;
    }

    public String getHostnameIfSet()
    {
        return hostname;
    }


    /**
     * resolve the host, if not already done, and return its name
     */
    public String getHostname()
    {
        if (addr == null)
        {
            init_host();
            if (this.unresolvable) {
                return hostname;
            }
        }
        // When dnsEnabled is on the fully qualified name is returned, which may take a reverse
        // lookup.
        return (dnsEnabled ? addr.getCanonicalHostName() : addr.getHostName());
    }


    protected String getRawIPorHost(boolean allowDNS)
    {
        if (ip != null && ! allowDNS) {
            return ip;
        }
        return hostname;
    }


    public int getPort()
    {
        return port;
    }



    public String getServiceid()
    {
        return serviceid;
    }

    public String getlocalAddr()
    {
        return localAddr;
    }

    public void setlocalAddr(String laddr)
    {
        localAddr = laddr;
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof PBXIOPAddress)
        {
            PBXIOPAddress bindAddr = (PBXIOPAddress)obj;
            // Throws NullPointerException if this address has no service id, as after the
            // no-argument constructor.
            if (!serviceid.equals(bindAddr.serviceid)) {
                return false;
            }
            if (port != bindAddr.port) {
                return false;
            }

            if (ip != null)
            {
                // cmp. IPs
                return ip.equals(bindAddr.ip);
            } else {
                // cmp. Hostnames
                return hostname.equals(bindAddr.hostname);
            }
        }
        return false;
    }

    public int hashCode()
    {
        if (ip != null)
                return (ip + port + serviceid).hashCode();
        else
            return (hostname + port + serviceid).hashCode();
    }

    /**
     *  prints itself as string
     */
    public String toString()
    {
        if( ip != null )
        {
            if( ip.indexOf(':') != -1 )
            {
                return  "[" + ip + "]:" +
                         port + ":" +
                         serviceid;
            }
            else
            {
                return ip + ":" +
                       port + ":" +
                       serviceid;
            }
        }
        else
        {
            return hostname + ":" +
                   port + ":" +
                   serviceid;
        }
    }


    /**
     *  prints itself as CDR
     */
    public byte[]  toCDR()
    {
        CDROutputStream out = new CDROutputStream();
        out.beginEncapsulatedArray();
        if( ip != null )
        {
           out.write_string(ip);
        }
        else
        {
           out.write_string(hostname);
        }
        // Ports above 32767 are cast to negative shorts, but the bit pattern matches the unsigned
        // value read back by read.
        out.write_ushort((short)port);
        out.write_string(serviceid);
        return out.getBufferCopy();
    }


}
