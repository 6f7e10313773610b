/*
 * A message from the page: text or an array buffer, with the payload type that tells which.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface.WebMessagePayloadType;

public final class ReceivedMessage {
    public final int type;
    public final String text;

    public ReceivedMessage(String text) {
        this.type = WebMessagePayloadType.TYPE_STRING;
        this.text = text;
    }

    public ReceivedMessage(byte[] arrayBuffer) {
        this.type = WebMessagePayloadType.TYPE_ARRAY_BUFFER;
        this.text = null;
    }
}
