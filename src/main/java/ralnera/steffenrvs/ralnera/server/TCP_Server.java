/*
 * Accepts TCP connections on a background thread, wrapping each socket in a TCP_Client that is
 * recorded here and in the Gruppe before it starts listening. Accepting begins only when
 * startServer sets running and starts the thread built by the constructor; stopServer clears the
 * flag and closes the socket to end the loop.
 */
package ralnera.steffenrvs.ralnera.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.client.TCP_Client;

public class TCP_Server extends Server{

    private ServerSocket serverSocket = null;
    private boolean running = false;
    private Thread acceptThread = null;
    // Copy on write: the accept thread adds while broadcast iterates on another thread.
    private List<TCP_Client> clients = new CopyOnWriteArrayList<>();
    private Gruppe gruppe;


    public TCP_Server(final Gruppe gruppe, final int port, int timeout) throws IOException {
        super(port);
        this.gruppe = gruppe;

        serverSocket = new ServerSocket(port);
        // With a timeout, accept throws SocketTimeoutException, an IOException, when nobody
        // connects in time; it is caught and the loop rechecks running.
        serverSocket.setSoTimeout(timeout);
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(running){
                    try {
                        Socket socket = serverSocket.accept();
                        TCP_Client client = new TCP_Client(socket, gruppe, port);
                        clients.add(client);
                        gruppe.addClient(client);
                        client.startListenThread();
                        gruppe.addMsgWithoutHandling("SERVER",MainActivity.getXmlString(R.string.server_newclient) + client.IP);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void startServer() {
        running = true;
        // A Thread starts only once, so a second call throws IllegalThreadStateException.
        acceptThread.start();
    }

    @Override
    public boolean stopServer() {

        if(running){
            running = false;
            try {
                // Closing makes a blocked accept throw, so the loop wakes and sees running false.
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void removeClient(int index) {
        // An index at or past the end is ignored; only this list changes, so gruppe keeps the
        // client.
        if(index < clients.size()){
            clients.remove(index);
        }
    }

    public void broadcast(String msg){
        // Iterates a snapshot, so clients accepted during the loop miss this message.
        for( TCP_Client user : clients ){
            user.send(msg);
        }
    }
}
