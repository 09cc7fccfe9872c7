/*
 * Holds a host and port pair; getIp returns the host as it was given, and toString prints
 * host:port.
 */
package com.meizu.nebula.common;

public class Hop
{
    public String mHost;
    public int mPort;

    public Hop(String host, int port)
    {
        mHost = host;
        mPort = port;
    }

    public String getIp()
    {
        return mHost;
    }

    public int getPort()
    {
        return mPort;
    }

    public String toString()
    {
        return mHost + ":" + mPort;
    }
}
