/*
 * A predefined text with a button label, the text itself, a selection flag and an int ID drawn
 * from a class-wide counter that is separate from the answers' counter.
 */
package ralnera.steffenrvs.ralnera;

public class VordefinierterText {
    private String buttonText;
    private String text;
    public boolean selected = false;

    public VordefinierterText(int ID, String buttonText, String text) {
        this.buttonText = buttonText;
        this.text = text;
        this.ID = ID;

        // Raises the counter to the largest loaded ID so that new texts get higher IDs: a loaded
        // ID of 5 makes the next generated ID 6.
        if (genID < ID) {
            genID = ID;
        }
    }

    public VordefinierterText(String buttonText, String text) {
        this.buttonText = buttonText;
        this.text = text;
        this.ID = generateID();
    }

    public int ID;
    private static int genID = 0;

    private static int generateID() {
        return ++genID;
    }

    public void change(String buttonText, String text) {
        this.buttonText = buttonText;
        this.text = text;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "BText: " + buttonText + ", " + text;
    }
}
