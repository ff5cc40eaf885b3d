package ralnera.steffenrvs.ralnera.client;

// Callback wird gefeuert, wenn eine neue Nachricht empfangen wurde.
public interface MsgListener {
    /**
     * Implementations get only the message text. The sender's address is not passed.
     */
    void receiveMsg(String msg);
}
