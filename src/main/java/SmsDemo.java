/*
 * Runs a demo MIDlet that shows SmsPrompt over a plain status screen. The first startApp loads
 * Shell's key and value, registers this MIDlet as the prompt's listener, and builds a full-screen
 * canvas that a Timer repaints every 100 ms. While the prompt shows, the canvas passes painting
 * and keys to it. Otherwise it draws the last stored result, and number keys open, start or reset
 * the prompt.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Example MIDlet that does the game's part: it draws a backdrop under the prompt, hears its
 * results and turns keys into prompt calls.
 */
public class SmsDemo extends MIDlet implements SmsListener {
	private Canvas canvas = null;
	private Timer timer = null;
	private String result = "result -";

	protected void startApp() {
		// The null check makes a resume reuse the canvas and timer, so a second repaint timer is
		// never started.
		if (canvas == null) {
			new Shell().show();
			SmsPrompt.instance.setListener(this);
			canvas = new GameCanvas();
			canvas.setFullScreenMode(true);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					canvas.repaint();
				}
			}, 100, 100);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		timer.cancel();
	}

	public void onResult(int result, int status) {
		this.result = "result " + result + " status " + status;
	}

	public void paint(Graphics g) {
		g.setColor(0x00336699);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(0x00FFFFFF);
		int h = g.getFont().getHeight();
		g.drawString(result, 2, 2, 0);
		g.drawString("key " + Shell.key, 2, 2 + h, 0);
		g.drawString("value " + Shell.value, 2, 2 + 2 * h, 0);
		g.drawString(GameTexts.deviceId, 2, 2 + 3 * h, 0);
	}

	private class GameCanvas extends Canvas {
		protected void paint(Graphics g) {
			if (SmsPrompt.instance.isShowing()) {
				SmsPrompt.instance.setSize(getWidth(), getHeight());
				SmsPrompt.instance.paint(g);
			} else {
				SmsDemo.this.paint(g);
			}
		}

		protected void keyPressed(int keyCode) {
			SmsPrompt prompt = SmsPrompt.instance;
			if (prompt.isShowing()) {
				// -6 and -7 become 1000 and 1001, which SmsPromptTest uses to confirm and cancel.
				// Any other key is passed to the prompt unchanged.
				if (keyCode == -6) {
					prompt.onKey(1000);
				} else if (keyCode == -7) {
					prompt.onKey(1001);
				} else {
					prompt.onKey(keyCode);
				}
			} else if (keyCode == KEY_NUM2) {
				prompt.startSend();
			} else if (keyCode == KEY_NUM0) {
				prompt.reset();
			} else if (keyCode == KEY_NUM1) {
				prompt.show(GameTexts.diskTexts, 1);
			} else if (keyCode == KEY_NUM3) {
				prompt.show(GameTexts.bombTexts, 3);
			} else if (keyCode == KEY_NUM4) {
				prompt.show(GameTexts.bigSpinTexts, 4);
			}
			repaint();
		}
	}
}
