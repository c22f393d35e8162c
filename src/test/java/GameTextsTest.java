/*
 * Checks the id that GameTexts.deviceId holds when GameTexts is loaded through the running
 * MIDlet's class loader inside the emulator.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTextsTest {
	@Test
	public void deviceIdIsReadFromTheShippedDeviceInfo() throws Exception {
		SmsPromptTest.startEmulator();
		ClassLoader midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		Class texts = midletLoader.loadClass("GameTexts");
		assertEquals("G5W7PS9", texts.getField("deviceId").get(null));
	}
}
