/*
 * Abstract base holding the listening port and declaring start, stop, client-removal and broadcast
 * operations for concrete servers.
 */
package ralnera.steffenrvs.ralnera.server;

public abstract class Server {

    protected int port;

    public Server(int port) {
        this.port = port;
    }

    public abstract void startServer();
    public abstract boolean stopServer();
    public abstract void removeClient(int index);
    public abstract void broadcast(String msg);
}
