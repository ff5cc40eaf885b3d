package ralnera.steffenrvs.ralnera.client;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.SaverLoader;

// Die TCP-Client-Klasse ist für das senden und empfangen von Nachrichten
// zuständig, die über TCP reinkommen.

public class TCP_Client extends Client {

    private PrintWriter mWriter;
    private BufferedReader mReader;

    private Socket client;

    private Thread listenThread;

    private boolean running = true;

    private boolean me = false;

    // volatile, so the wait loop in connect sees what the connect thread writes.
    volatile int connectResult = -1;

    // Erstellt einen neuen, noch nicht verbundenen Socket
    public TCP_Client(Gruppe _gruppe, String _ip, int _port){
        super(_gruppe, _ip, _port);

        client = new Socket();
        // me is true for a client that opens its own connection. The listener below hands on
        // messages the same way in both cases.
        me = true;
    }

    // Verwendet einen bereits verbundenen Socket
    public TCP_Client(Socket _client, Gruppe _gruppe, int _port) {
        super(_gruppe, ((InetSocketAddress) _client.getRemoteSocketAddress()).getAddress().toString().replace("/", ""), _port);
        client = _client;
        me = false;

        try {
            // The socket is already connected, so the writer is created at once. If this fails,
            // mWriter stays null and send writes nothing.
            mWriter = new PrintWriter(client.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void send(final String msg) {
        // Die Nachricht wird auf einem eigenen Thread geschickt
        if(client.isConnected()) {
            // Writing happens off the caller's thread. Android does not allow network I/O on the
            // UI thread.
            Thread send = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mWriter != null) {
                        // The newline ends the message, since the other side reads line by line,
                        // as startListenThread does.
                        mWriter.write(msg + "\n");
                        mWriter.flush();
                    }
                }
            });
            send.start();
        }else{
            // The group is told about the lost connection only while it still has a client set.
            if(gruppe.client != null){
                Log.e("TOAST", "Disconnect");
                gruppe.disconnectedFromServer();
            }
            disconnect();
            MainActivity.Toast("Die Verbindung zum Server mit der IP " + IP + " ist abgebrochen!");
        }
    }

    // Erstellt einen neuen Empfangsthread für das empfangen neuer Nachrichten
    public void startListenThread(){
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The reader is created on the listening thread. If getInputStream fails, the
                    // outer catch reports it as a failed connection.
                    mReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while(running){
                        String msg = null;

                        try{
                            // readLine blocks until a newline-terminated line arrives. It returns
                            // null once the peer has closed, which ends the connection like a read
                            // error.
                            msg = mReader.readLine();
                            if(msg == null) throw new IOException("Connection closed by peer");
                        }catch (IOException e){
                            // A read error ends the connection. disconnect clears running, so the
                            // loop stops after this pass.
                            if(gruppe.client != null){
                                Log.e("TOAST", "Disconnect");
                                gruppe.disconnectedFromServer();
                            }
                            disconnect();

                            MainActivity.Toast(MainActivity.getXmlString(R.string.gruppe_connection_brokesup_1) + IP + MainActivity.getXmlString(R.string.gruppe_connection_brokesup_2));
                        }

                        if(msg != null){
                            if(me){
                                gruppe.handleMessage(IP,msg);
                            }else {
                                gruppe.handleMessage(IP,msg);
                            }
                        }
                        // Short pause before running is checked again.
                        Thread.sleep(10);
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
        // connectResult passes the result from the connect thread to this method: -1 pending,
        // 1 connected, 0 failed.
        connectResult = -1;

        // Stellt eine Verbindung mit einem Timeout von 3 Sekunden her!
        try{
            running = true;
            // Connecting runs on its own thread because of Android's network rule. This method
            // still waits for it below.
            Thread connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits at most 3000 ms for the TCP handshake. A timeout throws and sets
                        // connectResult to 0.
                        client.connect(new InetSocketAddress(IP, port), 3000);
                        mWriter = new PrintWriter(client.getOutputStream());

                        startListenThread();

                        // If the auto message is enabled in the settings (preferences
                        // "connecttext"), its saved text is sent right after connecting. Without an
                        // activity nothing is sent.
                        String connectMessage = (MainActivity.mA != null) ? SaverLoader.loadConnectMessage(MainActivity.mA) : "*FALSE*";
                        if(!connectMessage.startsWith("*FALSE*")){
                            send(connectMessage);
                        }

                        gruppe.addMsgWithoutHandling("CLIENT", MainActivity.getXmlString(R.string.client_connect_successfully));

                        connectResult = 1;
                    }
                    catch (Exception er)
                    {
                        System.err.println("ERROR: "+er.getLocalizedMessage());
                        connectResult = 0;
                    }
                }
            });
            connectThread.start();
        }catch(Exception e){
            gruppe.addMsgWithoutHandling("CLIENT", MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1) + IP + MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
            MainActivity.Toast(MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1) + IP + MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
            connectResult = 0;
        }



        // Spins until the thread reports or 3300 ms pass. The extra 300 ms over the connect
        // timeout lets the thread set connectResult after a timeout.
        long time = System.currentTimeMillis();

        while(connectResult == -1 && (System.currentTimeMillis() - time) < 3300){

        }

        // Returns false if connectResult is 0 or the wait took more than 3300 ms. Otherwise it
        // returns true.
        return !((connectResult == 0 || (System.currentTimeMillis() - time) > 3300));
    }
    public void disconnect() {
        // Clearing running ends the listen loop. Closing the socket makes a blocked readLine
        // throw, which unblocks it.
        running = false;
        try {
            if(mWriter != null) mWriter.close();
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
