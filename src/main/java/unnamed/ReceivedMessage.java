/*
 * A message from the page: type 0 carries text, type 1 an array buffer.
 */
package unnamed;

public final class ReceivedMessage {
    public final int type;
    public final String text;

    public ReceivedMessage(String text) {
        this.type = 0;
        this.text = text;
    }

    public ReceivedMessage(byte[] arrayBuffer) {
        this.type = 1;
        this.text = null;
    }
}
