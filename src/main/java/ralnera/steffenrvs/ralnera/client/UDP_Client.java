package ralnera.steffenrvs.ralnera.client;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.SaverLoader;

/**
 * A single DatagramSocket is used for both sending and receiving.
 */
public class UDP_Client extends Client {

    private InetAddress ServerAddress;
    private DatagramSocket clientSocket;

    private Thread listenThread;

    private boolean running = false;

    // volatile, so the wait loop in connect sees what the connect thread writes.
    private volatile int connectState = -1;

    public UDP_Client(Gruppe _gruppe, String _IP, int _port) throws Exception{
        super(_gruppe, _IP, _port);

        // Binds locally to a free port. The server answers to the port a datagram came from.
        clientSocket = new DatagramSocket();
        // The host is resolved once. A name that cannot be resolved throws here.
        ServerAddress = InetAddress.getByName(_IP);


    }

    public void send(String msg) {
        // getBytes and the decoding below both use the platform default charset, which is UTF-8 on
        // Android.
        byte[] sendData = msg.getBytes();
        // The packet carries no address, so it goes to the address set by connect. Before connect,
        // sending fails and only the stack trace is printed.
        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length);
        try {
            clientSocket.send(sendPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startListenThread(){
        running = true;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    while(running){

                        try{
                            // A datagram longer than 1024 bytes is cut to 1024 bytes, and the rest
                            // is lost.
                            byte[] receiveData = new byte[1024];
                            DatagramPacket receivepacket = new DatagramPacket(receiveData, receiveData.length);

                            clientSocket.receive(receivepacket);

                            // Nur die tatsächlich empfangenen Bytes umwandeln
                            String msg = new String(receivepacket.getData(), 0, receivepacket.getLength());

                            // Each datagram is labelled with the IP given to the constructor. A
                            // connected DatagramSocket only receives from that peer.
                            gruppe.handleMessage(IP,msg);

                            Thread.sleep(10);
                        }catch (IOException e){
                            // A receive error calls disconnect, which only clears running. The
                            // loop stops after this pass.
                            if(gruppe.client != null){
                                Log.e("TOAST", "Disconnect");
                                gruppe.disconnectedFromServer();
                            }
                            disconnect();

                            MainActivity.Toast(MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1) + IP + MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
                        }
                    }
                }catch (Exception e){

                    MainActivity.Toast(MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1) + IP + MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));

                    Log.e("TOAST", "S: Error", e);
                    if(gruppe.client != null){
                        Log.e("TOAST", "Disconnect");
                        gruppe.disconnectedFromServer();
                    }
                }
            }
        });
        listenThread.start();
    }

    public boolean connect() {
        connectState = -1;
        Thread connect = new Thread(new Runnable() {
            @Override
            public void run() {
                // Connecting a DatagramSocket sends nothing. It only fixes the remote address, so
                // an unreachable server is not detected here. A port out of range throws; the socket
                // then stays unconnected.
                try {
                    clientSocket.connect(ServerAddress, port);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if(clientSocket.isConnected()){
                    startListenThread();

                    String connectMessage = (MainActivity.mA != null) ? SaverLoader.loadConnectMessage(MainActivity.mA) : "*FALSE*";
                    if(!connectMessage.startsWith("*FALSE*")){
                        send(connectMessage);
                    }

                    gruppe.addMsgWithoutHandling("CLIENT", MainActivity.getXmlString(R.string.client_connect_successfully));
                }
                // connectState is set whether or not the socket connected. This releases the wait
                // loop below.
                connectState = 1;
            }
        });
        connect.start();

        // Spins with no timeout until the thread sets connectState, which it always does.
        while(connectState == -1){

        }

        // The result comes from the socket state, not from connectState.
        return clientSocket.isConnected();
    }

    public void disconnect() {
        // Stops the listen loop and closes the socket, which frees its port and makes a blocked
        // receive throw.
        running = false;
        clientSocket.close();
    }
}
