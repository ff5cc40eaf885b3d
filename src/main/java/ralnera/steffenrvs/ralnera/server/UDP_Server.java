/*
 * Receives datagrams on a background thread, records each new sender address and port as a client,
 * and passes every message to the Gruppe. broadcast replies to each recorded sender through the
 * same socket. startServer builds and starts the receive thread; stopServer clears running and
 * closes the socket to end it.
 */
package ralnera.steffenrvs.ralnera.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.client.UDP_Info_Client;
import ralnera.steffenrvs.ralnera.fragments.ChatFragment;

public class UDP_Server extends Server {

    private DatagramSocket serverSocket = null;
    private boolean running = false;
    private Thread acceptAndListenThread = null;
    // Copy on write: the receive thread adds while broadcast iterates on another thread.
    private List<SocketAddress> clients = new CopyOnWriteArrayList<>();
    private Gruppe gruppe;


    public UDP_Server(final Gruppe gruppe, final int port) throws IOException {
        super(port);
        this.gruppe = gruppe;

        // Binding here means the port is taken, and a conflict throws, before startServer is
        // called.
        serverSocket = new DatagramSocket(port);
    }

    @Override
    public void startServer() {
        running = true;

        acceptAndListenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(running){
                    try{
                        // Datagrams longer than 1024 bytes are truncated to fit this buffer;
                        // getLength gives the bytes actually received.
                        byte[] receiveData = new byte[1024];
                        DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                        serverSocket.receive(receivePacket);
                        // Bytes are decoded with the platform default charset, matching the
                        // getBytes call in broadcast.
                        String msg = new String(receivePacket.getData(), 0, receivePacket.getLength());
                        InetAddress addr = receivePacket.getAddress();

                        // register senders not seen before as new clients
                        boolean clientExists = false;
                        // Clients are matched by address and port, so each sending socket counts
                        // as one client and is answered at the port it sent from.
                        for (SocketAddress client : clients){
                            if(client.equals(receivePacket.getSocketAddress())){
                                clientExists = true;
                            }
                        }
                        if(!clientExists){
                            clients.add(receivePacket.getSocketAddress());
                            gruppe.addClient(new UDP_Info_Client(gruppe, addr, receivePacket.getPort(), serverSocket));
                            gruppe.addMsgWithoutHandling("SERVER", MainActivity.getXmlString(R.string.server_newclient) + addr.getHostAddress());
                        }

                        // Every datagram, including a newly registered sender's first, is handled,
                        // with only the host address as its source.
                        gruppe.handleMessage(addr.getHostAddress(), msg);
                        Thread.sleep(10);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        acceptAndListenThread.start();
    }

    @Override
    public boolean stopServer() {
        if(running){
            running = false;
            serverSocket.close();
            return true;
        }
        return false;
    }

    @Override
    public void removeClient(int index) {
        // Only the address list changes: gruppe keeps its UDP_Info_Client, and the next datagram
        // from that sender re-registers it and adds another.
        if(index < clients.size()){
            clients.remove(index);
        }
    }

    public void broadcast(String msg){

        byte[] sendData = msg.getBytes();
        for(SocketAddress addr : clients){
            // Each client is sent to at the address and port it sent from.
            final DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, addr);

            // Each client's send runs on its own new thread, so broadcast returns before sends
            // finish, and a toast is shown per successful send.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        serverSocket.send(sendPacket);
                        ChatFragment.Toast("Send Something!");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }
}
