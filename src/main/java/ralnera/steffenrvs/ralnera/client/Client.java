/*
 * Abstract base for a link to one peer of a Gruppe. It holds the peer's IP and port and the shared
 * socket state, and leaves sending, connecting and disconnecting to subclasses.
 */
package ralnera.steffenrvs.ralnera.client;

import java.net.Socket;

import ralnera.steffenrvs.ralnera.Gruppe;

public abstract class Client{
    public boolean selected = false;
    protected int port;
    public String IP;
    protected Gruppe gruppe;
    protected Socket socket;
    protected boolean connected = true;

    public Client(Gruppe _gruppe, String _ip, int _port){
        gruppe = _gruppe;
        IP = _ip;
        port = _port;
    }


    public abstract void send(String msg);

    public abstract boolean connect();

    public abstract void disconnect();
}
