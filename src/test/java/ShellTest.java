/*
 * Checks that Shell.show fills Shell.key and Shell.value from the shipped file.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellTest {
	@Test
	public void showSplitsTheShippedFileAtTheBar() {
		new Shell().show();
		assertEquals("demo", Shell.key);
		assertEquals("1234", Shell.value);
	}
}
