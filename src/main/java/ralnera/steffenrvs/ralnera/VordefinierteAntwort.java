/*
 * A predefined answer made of a button label, a text and an answer, with a UI selection flag and
 * an int ID drawn from a class-wide counter.
 */
package ralnera.steffenrvs.ralnera;

public class VordefinierteAntwort {
    private String buttonText;
    private String text;
    private String antwort;
    public boolean selected = false;

    public VordefinierteAntwort(int ID, String buttonText, String text, String antwort) {
        this.ID = ID;
        this.buttonText = buttonText;
        this.text = text;
        this.antwort = antwort;

        // Keeps the counter at least as high as any loaded ID: after loading IDs 3 and 7, the next
        // generated ID is 8.
        if (genID < ID) {
            genID = ID;
        }
    }

    public VordefinierteAntwort(String buttonText, String text, String antwort) {
        this.buttonText = buttonText;
        this.text = text;
        this.antwort = antwort;
        this.ID = generateID();
    }

    public int ID;
    private static int genID = 0;

    /**
     * Pre-increments, so the first ID generated on a fresh counter is 1.
     */
    private static int generateID() {
        return ++genID;
    }

    public void change(String buttonText, String text, String antwort) {
        this.buttonText = buttonText;
        this.text = text;
        this.antwort = antwort;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getText() {
        return text;
    }

    public String getAntwort() {
        return antwort;
    }

    @Override
    public String toString() {
        return "BText: " + buttonText + ", " + antwort + " -> " + text;
    }
}
