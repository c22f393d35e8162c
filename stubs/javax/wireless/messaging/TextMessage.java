// Stand-in for the Wireless Messaging API (JSR 120), which is not served: only the members that
// SmsPrompt and its tests use.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	public String getPayloadText();

	public void setPayloadText(String data);
}
