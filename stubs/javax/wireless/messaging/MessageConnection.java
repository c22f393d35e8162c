// Stand-in for the Wireless Messaging API (JSR 120), which is not served: only the members that
// SmsPrompt and its tests use.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public void send(Message msg) throws IOException;
}
