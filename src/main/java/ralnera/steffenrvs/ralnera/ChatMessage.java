/*
 * One chat line holding a sender and a text, shown by toString as "sender: text".
 */
package ralnera.steffenrvs.ralnera;

public class ChatMessage {

    public String von;
    public String text;

    public ChatMessage(String von, String text) {
        this.von = von;
        this.text = text;
    }

    @Override
    public String toString()
    {
        return von + ": " + text;
    }
}
