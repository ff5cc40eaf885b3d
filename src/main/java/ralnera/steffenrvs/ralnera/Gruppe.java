/*
 * A chat group that either hosts a TCP or UDP server on a port or connects as a client to a remote
 * host. It keeps the message log, the connected clients and the IDs of the predefined texts and
 * auto-replies it uses. Incoming text enters through handleMessage, which counts it as unread,
 * logs it and sends every matching auto-reply. send logs outgoing text and passes it to the
 * server's broadcast or to the client. A change to the log redraws the chat only while this group
 * is the one selected in ChatFragment.
 */
package ralnera.steffenrvs.ralnera;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralnera.steffenrvs.ralnera.client.Client;
import ralnera.steffenrvs.ralnera.client.TCP_Client;
import ralnera.steffenrvs.ralnera.client.UDP_Client;
import ralnera.steffenrvs.ralnera.fragments.ChatFragment;
import ralnera.steffenrvs.ralnera.fragments.GruppenFragment;
import ralnera.steffenrvs.ralnera.fragments.VordefinierteAntwortenFragment;
import ralnera.steffenrvs.ralnera.server.Server;
import ralnera.steffenrvs.ralnera.server.TCP_Server;
import ralnera.steffenrvs.ralnera.server.UDP_Server;

public class Gruppe {

    private String name;
    private int port;
    private ConnectionType ConnectionArt = ConnectionType.TCP;
    private List<Integer> VordefTextIDs = new ArrayList<Integer>();
    private List<Integer> VordefAntIDs = new ArrayList<Integer>();
    // Copy on write: the servers' threads add clients while others iterate them.
    private List<Client> clients = new CopyOnWriteArrayList<Client>();
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    public Server server;
    public Client client; //wenn man als Client verbunden ist
    /**
     * Set when the server or client could not start and when a client loses its server.
     * GruppenAdapter paints such groups red.
     */
    public boolean couldntConnect = false;
    /**
     * Unread counter, raised once for each handled incoming message and cleared by
     * resetAnzahlNeuerNachrichten.
     */
    private int anzahlNeuerNachrichten = 0;

    /**
     * The start message is added only if the server could be created; otherwise couldntConnect is
     * set. HTTP starts nothing.
     */
    public Gruppe(String name, int port, ConnectionType ConnectionArt){
        this.name = name;
        this.port = port;
        this.ConnectionArt = ConnectionArt;
        if(ConnectionArt == ConnectionType.TCP) {
            try {
                server = new TCP_Server(this,port,0);
                server.startServer();
                messages.add(new ChatMessage("SERVER",MainActivity.getXmlString(R.string.gruppe_server_has_been_started)+"\n"));
            } catch (IOException | IllegalArgumentException e) {
                // A port in use or out of range: the group stays listed, marked as failed.
                e.printStackTrace();
                couldntConnect = true;
            }
        }
        else  if(ConnectionArt == ConnectionType.UDP)
        {
            try {
                server = new UDP_Server(this,port);
                server.startServer();
                messages.add(new ChatMessage("SERVER",MainActivity.getXmlString(R.string.gruppe_server_has_been_started)+"\n"));
            } catch (IOException | IllegalArgumentException e) {
                // A port in use or out of range: the group stays listed, marked as failed.
                e.printStackTrace();
                couldntConnect = true;
            }
        }
    }

    /**
     * Connects as a client to ip:port. A refused connect or any exception logs a failure message
     * and sets couldntConnect. HTTP matches neither branch, so it opens no connection and reports
     * no failure.
     */
    public Gruppe(String name, String ip, int port,ConnectionType ConnectionArt){
        this.name = name;
        this.port = port;
        this.ConnectionArt = ConnectionArt;
        if(ConnectionArt == ConnectionType.TCP) {
            try {
                client = new TCP_Client(this,ip,port);
                if(!client.connect()) {
                    couldntConnect = true;
                    // client exists here, so its IP is shown. The catch blocks use ip instead,
                    // because there client may not have been assigned.
                    addMsgWithoutHandling("CLIENT",MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1)+client.IP+MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
                }
            } catch (Exception e) {
                // As on the UDP path, any exception counts as a failed connect.
                e.printStackTrace();
                couldntConnect = true;
                addMsgWithoutHandling("CLIENT",MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1)+ip+MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
            }
        }else if(ConnectionArt == ConnectionType.UDP) {
            try {
                client = new UDP_Client(this,ip,port);
                if(client.connect()) {
                }else
                {
                    couldntConnect = true;
                    addMsgWithoutHandling("CLIENT",MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1)+client.IP+MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
                }
            } catch (Exception e) {
                couldntConnect = true;
                addMsgWithoutHandling("CLIENT",MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_1)+ip+MainActivity.getXmlString(R.string.gruppe_client_couldnt_connect_2));
            }
        }
        // Clearing client makes send and completeDisconnect skip a connection that never opened.
        if(couldntConnect)
           client=null;
    }

    /** Wird als Client aufgerufen */
    public void disconnectedFromServer(){
        // Logs the lost server connection with the server IP, marks the group as failed and
        // redraws the group list so the row turns red.
        addMsgWithoutHandling(MainActivity.getXmlString(R.string.gruppe_connection),MainActivity.getXmlString(R.string.gruppe_connection_brokesup_1)+ client.IP +MainActivity.getXmlString(R.string.gruppe_connection_brokesup_2));
        Log.e("TOAST","Add Message");
        couldntConnect = true;
        GruppenFragment.refresh();
    }

    /**
     * The same index is used for the local list and for server.removeClient. The client is
     * disconnected before it leaves either list.
     */
    public void disconnectAndDeleteClient(int index) {
        clients.get(index).disconnect();
        if(server != null) {
            server.removeClient(index);
        }
        clients.remove(index);
    }

    public void completeDisconnect()
    {
        // A hosting group disconnects each client and then stops its server. A client-mode group
        // closes only its own connection.
        for(Client c : clients)
        {
            c.disconnect();
        }
        if(server!= null) {
            server.stopServer();
        }
        else if(client != null){
            client.disconnect();
        }
    }


    public int getAnzahlNeuerNachrichten()
    {
        return anzahlNeuerNachrichten;
    }

    public List<Integer> getVordefTextIDs() {
        return VordefTextIDs;
    }
    public List<Integer> getVordefAntIDs() {
        return VordefAntIDs;
    }

    public List<Client> getClients() {
        return clients;
    }

    public void addClient(Client client)
    {
        clients.add(client);
    }

    public void addDefTex(int id)
    {
        VordefTextIDs.add(id);
    }

    public void addDefAnt(int id)
    {
        VordefAntIDs.add(id);
    }

    public void removeDefText(int id)
    {
        // Only the first entry with this id is removed, so duplicates stay.
        for(int x=0;x<VordefTextIDs.size();x++)
        {
            if(VordefTextIDs.get(x) == id)
            {
                VordefTextIDs.remove(x);
                break;
            }
        }
    }

    public String getText()
    {
        StringBuilder builder = new StringBuilder();
        // Concatenates the whole log and skips null entries. Each message already ends in a
        // newline, so the result has one line per message.
        for(int x = 0; x < messages.size(); x++)
        {
           ChatMessage msg = messages.get(x);
           if(null != msg)
            builder.append(msg.toString());
        }
        return builder.toString();
    }

    public void addMsgWithoutHandling(String von, String text)
    {
        // The newline is added here so that getText puts each message on its own line.
        messages.add(new ChatMessage(von,text+"\n"));
        refreshChat();
    }

    /**
     * Server mode takes precedence. With neither a server nor a client, the text is dropped and
     * not logged.
     */
    public void send(String text)
    {

        if(server != null)
        {
            addMsgWithoutHandling("Me (Server)",text);
            server.broadcast(text);
        }
        else if (client != null)
        {
            addMsgWithoutHandling("Me (Client)",text);
            client.send(text);
        }
    }

    /**
     * automsg is either plain text, which matches only an equal msg and replies to the sender
     * (target 0), or "&*" followed by a mode digit, a target digit and the compare text. For
     * example, "&*31hi" means mode 3 (contains) and target 1 (all), so msg "oh hi there" yields
     * CompareInfo(1,true). A pattern shorter than four characters, a non-digit or a mode outside 0
     * to 3 yields null.
     */
    private CompareInfo sameText(String automsg, String msg)
    {
        if(automsg.startsWith("&*")) //Wenn comparetext &* beinhaltet wird nur ein teil verglichen
        {
            try {
                // substring(3,4) throws on a pattern shorter than four characters. The empty catch
                // below turns that, and a failed parse, into no match.
                int art = Integer.parseInt(automsg.substring(2, 3));
                //0 equals, 1: startswith, 2: endswith, 3: contains
                int An = Integer.parseInt(automsg.substring(3, 4));/** 0: An Client, 1: An alle*/
                String comparetext = automsg.substring(4);


                switch(art)
                {
                    case 0:
                        if(comparetext.equals(msg))
                        {
                            return new CompareInfo(An,true);
                        }
                        break;
                    case 1:
                        if(msg.startsWith(comparetext)) {  //msg is Clientnachricht
                            return new CompareInfo(An,true);
                        }
                        break;
                    case 2:
                        if(msg.endsWith(comparetext)) {
                            return new CompareInfo(An,true);
                        }
                        break;
                    case 3:
                        if(msg.contains(comparetext)) {
                            return new CompareInfo(An,true);
                        }
                }

            }catch(Exception e)
            {

            }
        }
        else if(automsg.equals(msg))
        {
            return new CompareInfo(0,true);
        }
        return null;
    }

    public void resetAnzahlNeuerNachrichten()
    {
        anzahlNeuerNachrichten = 0;
    }

    /**
     * Result of sameText. An is the reply target, 0 for the sender and 1 for all clients, and
     * equals is true in every instance built here.
     */
    class CompareInfo
    {
        public int An;
        public boolean equals = false;
        public CompareInfo(int An, boolean equals)
        {
            this.An = An;
            this.equals = equals;
        }
    }
    /**
     * For each auto-reply ID of this group, finds the first reply with that ID in
     * VordefinierteAntwortenFragment.antworten and tests its trigger against msg. In server mode,
     * target 0 answers only the client whose IP equals senderIP, and other targets broadcast. In
     * client mode, the reply always goes to the server. Auto-replies are logged but do not raise
     * the unread counter.
     */
    public void handleMessage(String senderIP, String msg)
    {
        anzahlNeuerNachrichten ++;
        // The group list is redrawn with the new count before the message reaches the log.
        GruppenFragment.refresh();
        messages.add(new ChatMessage(senderIP,msg+"\n"));
        List<VordefinierteAntwort> antworten = VordefinierteAntwortenFragment.antworten;
        for(int antwortID : VordefAntIDs) {
            for (VordefinierteAntwort Ant : antworten) {
                if (Ant.ID == antwortID) {
                    CompareInfo match =  sameText(Ant.getText(),msg);

                    if( match != null && match.equals) {
                        if (server != null) {
                            if(match.An == 0) {
                                Client c = getClientWithIP(senderIP);
                                c.send(Ant.getAntwort());
                            }
                            else {
                                server.broadcast(Ant.getAntwort());
                            }
                            messages.add(new ChatMessage("[Automsg] SERVER -> "+senderIP,Ant.getAntwort()+"\n"));
                        } else if (client != null) {
                            client.send(Ant.getAntwort());
                            messages.add(new ChatMessage("[Automsg] ME -> "+senderIP,Ant.getAntwort()+"\n"));
                        }
                    }
                    // The inner loop stops at the first reply with this ID, whether or not it
                    // matched.
                    break;
                }
            }
        }
        // The chat is redrawn once, after the message and all of its auto-replies are logged.
        refreshChat();
    }

    private void refreshChat()
    {
        // Only the group shown in ChatFragment redraws. Other groups report new messages through
        // their unread count.
        if (ChatFragment.selectedGruppe == this){
            ChatFragment.refreshText(false);
        }
    }
    public void removeDefAnt(int id)
    {
        // Only the first entry with this id is removed, so duplicates stay.
        for(int x=0;x<VordefAntIDs.size();x++)
        {
            if(VordefAntIDs.get(x) == id)
            {
                VordefAntIDs.remove(x);
                break;
            }
        }
    }

    private Client getClientWithIP(String IP)
    {
        for(Client c : clients)
        {
            if(c.IP.equals(IP))
            {
                return c;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public ConnectionType getConnectionArt() {
        return ConnectionArt;
    }


}
