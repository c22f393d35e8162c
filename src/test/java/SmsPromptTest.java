/*
 * Tests SmsPrompt inside a headless MicroEmulator running SmsDemo, with a listener that records
 * results as "result,status " pairs. The SMS Connection class's static paid flag decides whether
 * sends succeed, and its sent vector records them. Each test gets a new prompt with the record
 * store deleted and the connection reset. Sends finish asynchronously, so helpers poll the private
 * sending field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

public class SmsPromptTest {
	private static final int BACKDROP = 0x123456;
	private static final int TILE = 0x202020;

	private SmsPrompt prompt;
	private String results = "";

	@BeforeClass
	public static void startEmulator() {
		// The guard lets GameTextsTest call this too without starting a second emulator.
		if (MIDletBridge.getCurrentMIDlet() == null) {
			Headless.main(new String[] { "SmsDemo" });
		}
	}

	@Before
	public void freshPrompt() throws Exception {
		try {
			// Deleting this store clears the saved limit and flags between tests. A missing store
			// throws, and that is ignored.
			RecordStore.deleteRecordStore("sms_Normal_DataIsland");
		} catch (RecordStoreException e) {
		}
		Connection.paid = false;
		Connection.sent.removeAllElements();
		// Setting the static instance too means code that reaches the prompt through
		// SmsPrompt.instance sees this fresh one.
		prompt = SmsPrompt.instance = newPrompt();
		prompt.setListener(new SmsListener() {
			public void onResult(int result, int status) {
				results += result + "," + status + " ";
			}

			public void paint(Graphics g) {
				g.setColor(BACKDROP);
				g.fillRect(0, 0, 176, 208);
			}
		});
	}

	private static SmsPrompt newPrompt() throws Exception {
		Constructor c = SmsPrompt.class.getDeclaredConstructor();
		c.setAccessible(true);
		return (SmsPrompt) c.newInstance();
	}

	private Object field(String name) throws Exception {
		Field f = SmsPrompt.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(prompt);
	}

	private void confirm() throws Exception {
		prompt.onKey(1000);
		awaitSend();
	}

	private void awaitSend() throws Exception {
		// Polls at most 500 times, 10 ms apart (about five seconds), before the assertion fails.
		for (int i = 0; i < 500 && ((Boolean) field("sending")).booleanValue(); i++) {
			Thread.sleep(10);
		}
		assertFalse(((Boolean) field("sending")).booleanValue());
	}

	private void activate() throws Exception {
		prompt.startSend();
		for (int i = 0; i < 3; i++) {
			confirm();
		}
	}

	@Test
	public void paintDrawsTheBackdropAndTheTiledBoxBehindTheLines() {
		prompt.startSend();
		prompt.setSize(176, 208);
		Image image = Image.createImage(176, 208);
		prompt.paint(image.getGraphics());
		int[] rgb = new int[176 * 208];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
		assertEquals(BACKDROP, rgb[0] & 0xFFFFFF);
		int lineHeight = Font.getDefaultFont().getHeight() + 2;
		// The box lines are centred. For example, with a 16-pixel font, lineHeight is 18, and five
		// lines give top = (208 - 90) / 2 = 59, so row 55 falls on the tile above the text.
		int top = (208 - lineHeight * GameTexts.gameIntroTexts.length) / 2;
		assertEquals(TILE, rgb[(top - 4) * 176 + 88] & 0xFFFFFF);
	}

	@Test
	public void paintKeepsTheCallersClip() {
		prompt.startSend();
		prompt.setSize(176, 208);
		Graphics g = Image.createImage(176, 208).getGraphics();
		g.setClip(10, 20, 100, 80);
		prompt.paint(g);
		assertEquals(10, g.getClipX());
		assertEquals(20, g.getClipY());
		assertEquals(100, g.getClipWidth());
		assertEquals(80, g.getClipHeight());
	}

	@Test
	public void activationSendsThreeSmsThenReportsDone() throws Exception {
		Connection.paid = true;
		activate();
		assertEquals(3, Connection.sent.size());
		TextMessage msg = (TextMessage) Connection.sent.elementAt(2);
		assertEquals("sms://" + GameTexts.appCode, msg.getAddress());
		assertTrue(msg.getPayloadText().startsWith(GameTexts.deviceId));
		// Nothing is reported until the done screen is left with 1001, which gives result 1 and
		// status 2.
		assertEquals("", results);
		assertTrue(prompt.isLimitReached());
		prompt.onKey(1001);
		assertEquals("1,2 ", results);
		assertFalse(prompt.isShowing());
	}

	@Test
	public void singlePurchaseSetsItsFlagThenReportsDone() throws Exception {
		Connection.paid = true;
		prompt.show(GameTexts.bombTexts, 3);
		confirm();
		assertTrue(prompt.isFlagSet(3));
		assertEquals("", results);
		prompt.onKey(1000);
		assertEquals("1,3 ", results);
		assertFalse(prompt.isShowing());
	}

	@Test
	public void unpaidSendFailsUntilCancelled() throws Exception {
		prompt.show(GameTexts.bombTexts, 3);
		confirm();
		assertTrue(prompt.isShowing());
		// An unpaid send keeps the prompt showing with a failure message and counts the failure.
		// Cancelling then reports result 3 with the item number as status.
		assertEquals("发送短信失败，", ((String[]) field("lines"))[0]);
		confirm();
		assertEquals(Integer.valueOf(2), field("failCount"));
		assertFalse(prompt.isFlagSet(3));
		assertEquals("", results);
		prompt.onKey(1001);
		assertEquals("3,3 ", results);
		assertFalse(prompt.isShowing());
	}

	@Test
	public void keysAreIgnoredWhileTheSendRuns() throws Exception {
		Connection.paid = true;
		prompt.startSend();
		// Holding the vector's lock blocks the paid send's addElement, so the send is still
		// running while these keys arrive, and all of them must be ignored.
		synchronized (Connection.sent) {
			prompt.onKey(1000);
			prompt.onKey(1001);
			prompt.onKey(1000);
		}
		awaitSend();
		assertEquals("", results);
		assertTrue(prompt.isShowing());
		assertEquals(1, Connection.sent.size());
	}

	@Test
	public void progressSurvivesARestart() throws Exception {
		Connection.paid = true;
		activate();
		prompt.show(GameTexts.bombTexts, 3);
		confirm();
		// A new instance must read the limit and flags 2 and 3 back from the record store.
		prompt = newPrompt();
		assertTrue(prompt.isLimitReached());
		assertTrue(prompt.isFlagSet(2));
		assertTrue(prompt.isFlagSet(3));
		assertFalse(prompt.isFlagSet(4));
	}
}
