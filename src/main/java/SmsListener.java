/*
 * Lets SmsPrompt report a result and status, and draw the caller's screen behind its box.
 */
import javax.microedition.lcdui.Graphics;

public interface SmsListener {
	public void onResult(int result, int status);

	public void paint(Graphics g);
}
