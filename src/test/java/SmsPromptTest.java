import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class SmsPromptTest {
	private static final int BACKDROP = 0x123456;
	private static final int TILE = 0x202020;

	private SmsPrompt prompt;

	@BeforeClass
	public static void startEmulator() {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			Headless.main(new String[] { "SmsDemo" });
		}
	}

	@Before
	public void freshPrompt() throws Exception {
		try {
			RecordStore.deleteRecordStore("sms_Normal_DataIsland");
		} catch (RecordStoreException e) {
		}
		prompt = SmsPrompt.instance = newPrompt();
	}

	private static SmsPrompt newPrompt() throws Exception {
		Constructor c = SmsPrompt.class.getDeclaredConstructor();
		c.setAccessible(true);
		return (SmsPrompt) c.newInstance();
	}

	private static class Backdrop implements SmsListener {
		public void onResult(int result, int status) {
		}

		public void paint(Graphics g) {
			g.setColor(BACKDROP);
			g.fillRect(0, 0, 176, 208);
		}
	}

	@Test
	public void paintDrawsTheBackdropAndTheTiledBoxBehindTheLines() {
		prompt.setListener(new Backdrop());
		prompt.startSend();
		prompt.setSize(176, 208);
		Image image = Image.createImage(176, 208);
		prompt.paint(image.getGraphics());
		int[] rgb = new int[176 * 208];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
		assertEquals(BACKDROP, rgb[0] & 0xFFFFFF);
		int lineHeight = Font.getDefaultFont().getHeight() + 2;
		int top = (208 - lineHeight * GameTexts.gameIntroTexts.length) / 2;
		assertEquals(TILE, rgb[(top - 4) * 176 + 88] & 0xFFFFFF);
	}
}
