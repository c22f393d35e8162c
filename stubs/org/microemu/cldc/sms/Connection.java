// Stand-in for the phone's SMS service, which is premium SMS billing: MicroEmulator's Connector
// opens "sms://" through this class. Every send is refused as unpaid unless a test has set paid;
// while paid, each message sent is kept in sent.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	public static boolean paid = false;
	public static final Vector sent = new Vector();

	private String address;

	public javax.microedition.io.Connection open(String name) {
		address = name;
		return this;
	}

	/**
	 * Ignores type and always gives a text message; JSR 120 rejects unknown types.
	 */
	public Message newMessage(String type) {
		return new Text(address);
	}

	public void send(Message msg) throws IOException {
		if (!paid) {
			throw new IOException("unpaid");
		}
		sent.addElement(msg);
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		private String address;
		private String text;

		Text(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
