/*
 * Base for the PBXIOP transport's connections, built on JacORB's stream connection. It keeps the
 * socket that carries the call and wraps that socket's read timeout. Socket errors are turned into
 * CORBA COMM_FAILURE.
 */
package com.valberio.pbxiop2;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.jacorb.orb.etf.StreamConnectionBase;
import org.omg.CORBA.COMM_FAILURE;

/**
 * The base of the PBXIOP connections: holds the socket that reaches the
 * service through the PBX exchange.
 */
public abstract class PBXIOPConnection extends StreamConnectionBase {

    protected Socket socket;

    /**
     * The copy shares the very same socket object, not a new one.
     */
    public PBXIOPConnection(PBXIOPConnection connection) {
        super(connection);
        socket = connection.socket;
    }

    public PBXIOPConnection() {
        super();
    }

    /**
     * Before a socket exists the timeout is skipped. A SocketException here is only logged.
     */
    protected synchronized void setTimeout(int timeout) {
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
            } catch (SocketException e) {
                logger.info("SocketException", e);
            }
        }
    }

    /**
     * This needs socket to be set. A SocketException is turned into a COMM_FAILURE and thrown.
     */
    protected synchronized int getTimeout() {
        try {
            return socket.getSoTimeout();
        } catch (SocketException e) {
            throw handleCommFailure(e);
        }
    }

    protected COMM_FAILURE handleCommFailure(IOException e) {
        return to_COMM_FAILURE(e);
    }
}
