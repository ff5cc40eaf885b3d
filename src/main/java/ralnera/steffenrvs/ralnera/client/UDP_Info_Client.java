package ralnera.steffenrvs.ralnera.client;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import ralnera.steffenrvs.ralnera.Gruppe;

/**
 * This client cannot send or connect. Only disconnect does any work.
 */
public class UDP_Info_Client extends Client {

    private InetAddress address;

    public UDP_Info_Client(Gruppe _gruppe, InetAddress _address, int _port) {
        super(_gruppe, _address.getHostAddress(), _port);
    }

    public void send(String msg) {

    }

    public boolean connect() {

        // Always reports that the connection failed.
        return false;
    }

    public void disconnect() {
        Thread disconnect = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Binds a new socket only to disconnect it. If binding fails, the stack trace
                    // is printed and nothing else happens.
                    DatagramSocket socket = new DatagramSocket(port, address);
                    socket.disconnect();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        });
        disconnect.start();
    }
}
