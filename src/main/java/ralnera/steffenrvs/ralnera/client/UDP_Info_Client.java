package ralnera.steffenrvs.ralnera.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import ralnera.steffenrvs.ralnera.Gruppe;

/**
 * A sender known to a UDP server by its address and port. It sends through the server's socket, so
 * the answer comes from the port the sender wrote to. It cannot connect.
 */
public class UDP_Info_Client extends Client {

    private InetAddress address;
    private DatagramSocket serverSocket;

    public UDP_Info_Client(Gruppe _gruppe, InetAddress _address, int _port, DatagramSocket _serverSocket) {
        super(_gruppe, _address.getHostAddress(), _port);
        address = _address;
        serverSocket = _serverSocket;
    }

    public void send(String msg) {
        byte[] sendData = msg.getBytes();
        final DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address, port);
        // Sent on its own thread, as UDP_Server.broadcast does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    serverSocket.send(sendPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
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
                    // Binds a new socket only to close it again. If binding fails, the stack trace
                    // is printed and nothing else happens.
                    DatagramSocket socket = new DatagramSocket(port, address);
                    socket.close();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        });
        disconnect.start();
    }
}
