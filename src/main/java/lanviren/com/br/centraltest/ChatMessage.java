/*
 * Pairs a message text with a boolean left flag, both set once by the constructor.
 */
package lanviren.com.br.centraltest;

public class ChatMessage {
    boolean left;
    String message;

    public ChatMessage(boolean left, String message) {
        super();
        this.left = left;
        this.message = message;
    }
}
