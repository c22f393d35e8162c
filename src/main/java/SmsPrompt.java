/*
 * A single shared dialog that asks the player to confirm a paid text message, sends it on a worker
 * thread and reports the outcome to a listener. Callers open it with show, reset or startSend,
 * then pass keys to onKey and drawing to paint. Confirm key 1000 starts run, which sends the
 * message, updates counters, flags and lines, and saves them to a record store that the
 * constructor reads back. Status 2 is a three-message series; the other statuses are single
 * purchases.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsPrompt implements Runnable {
	/**
	 * 1 before any send, 2 after a success, 3 after a failure; onKey uses it to choose the cancel
	 * handling.
	 */
	private byte step = 1;
	/**
	 * 2 selects the three-message series and 1 also sets completed on success. Other values index
	 * sentFlags, and -100 is set once the series is done.
	 */
	public byte status;
	private boolean showing = false;
	private String[] lines = null;
	private int width;
	private int height;
	private final String confirmText="确定";
	private final String cancelText="取消";
	private int sendCount=0;
	private int purchaseCount=0;
	private boolean completed=false;
	/**
	 * One byte per status, set to 1 after a successful single purchase.
	 */
	private byte[] sentFlags=new byte[128];
	public static SmsPrompt instance = new SmsPrompt();
	private SmsListener listener;
	private static Image smsImage = loadImage("/sms.png");
	private final String recordName="sms_"+"Normal"+"_Data";
	private boolean resendPending;
	private boolean sending;
	private int failCount = 0;

	private SmsPrompt() {
		loadState();
	}

	public boolean isFlagSet(int flagIndex) {
		return sentFlags[flagIndex] >= 1;
	}

	private void setFlag(int flagIndex) {
		sentFlags[flagIndex] = 1;
	}

	/**
	 * Record layout is a boolean, one byte for sendCount (only its low 8 bits), then 128 flag
	 * bytes. readState must read them in the same order.
	 */
	private void writeState(DataOutputStream out) throws Exception {
		out.writeBoolean(completed);
		out.writeByte(sendCount);
		for (int i = 0; i < sentFlags.length; i++) {
			out.writeByte(sentFlags[i]);
		}
	}

	private void readState(DataInputStream in) throws Exception {
		completed = in.readBoolean();
		sendCount = in.readByte();
		for (int i = 0; i < sentFlags.length; i++) {
			sentFlags[i]=in.readByte();
		}
	}
	/**
	 * Opening with create false throws when the store does not exist yet. The empty catch then
	 * keeps the first-run defaults.
	 */
	private void loadState() {
		String storeName = this.recordName+"Island";
		RecordStore store = null;
		try {
			 store = RecordStore.openRecordStore(storeName, false);
			byte[] data = store.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bais);
			readState(in);
			if (store != null) {
				store.closeRecordStore();
			}
			in.close();
			bais.close();
		} catch (Exception e){
		}
		
	}
	private void saveState() {
		String storeName = this.recordName+"Island";
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			writeState(out);
			byte[] data = baos.toByteArray();
			if (data != null) {
				// State lives in record 1: it is overwritten when the store has records, otherwise
				// added as the first record.
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			}
			if (store != null) {
				store.closeRecordStore();
			}
			out.close();
			baos.close();
		} catch (Exception e) {
		}
		
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 0 sent gives the intro, 3 or more the saved notice, and 1 gives "sent 1, 2 more to go".
	 */
	private String[] getSendTexts(int count) {
		if (count == 0) {
			return GameTexts.gameIntroTexts;
		} else if (count >= 3) {
			return GameTexts.savedTexts;
		} else {
			return new String[] { "T激活游戏",
					"已经发送" + count + "条短信，",
					"还需发送" + (3 - count) + "条短信", "是否继续发送？" };
		}
	}

	private String[] getPurchaseTexts(int count) {
		if (count >= 1) {
			return GameTexts.successTexts;
		} else {
			return new String[] { "已经发送" + count + "条短信，",
					"还需发送" + (3 - count) + "条短信", "是否继续发送？" };
		}
	}
	/**
	 * Each new prompt starts with its purchase count cleared, so the first confirm sends instead of
	 * closing the prompt.
	 */
	public void show(String[] lines, int status){
		this.status=(byte)status;
		this.lines = lines;
		this.showing=true;
		purchaseCount=0;
	}
	private void setLines(String[] lines) {
		this.lines=lines;
	}
	public void reset(){
		this.status=0;
		this.showing = true;
		setLines(GameTexts.restartTexts);
		purchaseCount=0;
	}
	public boolean isLimitReached() {
		if(sendCount>=3)
			return true;
		return false;
	}
	public void startSend(){
		status = 2;
		showing = true;
		resendPending = false;
		setLines(getSendTexts(sendCount));
		// Slot 2 is marked and saved before any message is sent.
		sentFlags[2]=1;
		saveState();
	}
	public boolean isShowing() {
		return showing;
	}
	public void setListener(SmsListener listener) {
		this.listener = listener;
	}
	public void onKey(int keyCode) {
		// Keys are ignored during a send, so a second confirm cannot start another thread.
		if(sending) {
			return;
		}
		// After three series messages, any key reports success (1) and closes the dialog. Setting
		// status to -100 stops this branch from firing again.
		if(status==2&&isLimitReached()){
			if (listener != null) {
				listener.onResult(1,this.status);
			}
			showing=false;
			this.status=-100;
			step=1;
			return;
		}
		// After a successful single purchase, the next key of either kind reports success and
		// closes the dialog.
		if(purchaseCount>=1){
			if (listener != null) {
				listener.onResult(1,this.status);
			}
			showing=false;
			purchaseCount=0;
			step=1;
			return;
		}
		if (keyCode == 1000) {
			switch (step) {
			case 1:
				sendAsync();
				break;
			case 2:
				sendAsync();
				break;
			case 3:
				sendAsync();
				break;
			}
		} else if (keyCode == 1001) {
			switch (step) {
			case 1:
				if (listener != null) {
					listener.onResult(3,this.status);
				}
				showing = false;
				break;
			case 2:
				if (listener != null) {
					listener.onResult(3,this.status);
				}
				step = 1;
				showing = false;
				purchaseCount=0;
				break;
			case 3:
				if (listener != null) {
					listener.onResult(3,this.status);
				}
				step = 1;
				showing = false;
				break;
			}
		}
	}

	public void paint(Graphics g) {
		Font font = g.getFont();
		// With height 320, font height 16 and 4 lines, lineHeight is 18 and topY is (320 - 72) / 2
		// = 124, which centres the block.
		int lineHeight = font.getHeight() + 2;
		if (listener != null) {
			listener.paint(g);
		}
		g.setColor(0x00FFFFFF);
		if (sending) {
			String[] sendingTexts = { "发送中..." };
			int topY = (height - lineHeight * sendingTexts.length) / 2;
			drawLines(g, sendingTexts, topY, lineHeight);
		} else {
			int topY = (height - lineHeight * lines.length) / 2;
			drawLines(g, lines, topY, lineHeight);
			g.drawString(confirmText, 2, height - font.getHeight(), 0);

			g.drawString(cancelText, width
					- 2 - font.stringWidth(cancelText), height
					- font.getHeight(), 0);
		}
	}

	private void drawLines(Graphics g, String[] lines, int topY,
			int lineHeight) {
		Font font = g.getFont();
		// Only lines without T set the width, and the box extends 8 pixels past the text on each
		// side, so text 100 wide gives a 116-wide box.
		int boxWidth = maxWidth(lines, font) + 8 + 8;
		int leftX = (width - maxWidth(lines, font)) / 2;
		drawTiledBackground(g, leftX - 8,
				topY - 8, boxWidth,
				8 + 8 + lines.length * lineHeight);
		for (int i = 0; i < lines.length; i++) {
			// 含“T”的行去掉首字符后居中显示
			if (lines[i].indexOf("T") != -1) {
				// Centred across the whole screen rather than aligned with the body lines.
				String s = lines[i].substring(1, lines[i].length());
				g.drawString(s, (width - font.stringWidth(s)) / 2,
						topY + i * lineHeight, 0);
			} else {
				g.drawString(lines[i], leftX, topY + i * lineHeight, 0);
			}
		}
	}
	/**
	 * Runs on the thread started by sendAsync. sending is cleared only after saving, so paint
	 * shows the sending text until then.
	 */
	public void run() {
		if(!sendSms(GameTexts.appCode, GameTexts.deviceId+getSuffix())){
			failCount++;
			setLines(new String[] {"发送短信失败，", "是否继续发送?" });
			step = 3;
		}else{
			step = 2;
			failCount = 0;
			if(status==2){
				sendCount++;
				setLines(getSendTexts(sendCount));
			}else{
				// Single purchases record their status in sentFlags; only status 1 also sets
				// completed.
				setFlag(status);
				purchaseCount++;
				setLines(getPurchaseTexts(purchaseCount));
			}
			if(status==1){
				completed=true;
			}
		}
		saveState();
		sending = false;
	}
	public void sendAsync() {
		sending = true;
		new Thread(this).start();
	}
	/**
	 * Returns false on any exception while opening or sending, and the connection is closed in
	 * every case.
	 */
	private boolean sendSms(String number, String content) {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + number);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(content);
			conn.send(msg);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
	}
	private static Image loadImage(String filename) {
		Image image = null;
		// Cuts the first 7 characters, the length of /images, so /images/a.png becomes /a.png. A
		// load failure returns null.
		if (filename.indexOf("/images") != -1) {
			filename = filename.substring(7);
		}
		try {
			image = Image.createImage(filename);
		} catch (Exception e) {
		}
		return image;
	}

	private void drawTiledBackground(Graphics g, int x, int y, int w, int h) {
		if (smsImage == null) {
			smsImage = loadImage("/sms.png");
		}
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		int iw = smsImage.getWidth();
		int ih = smsImage.getHeight();
		g.setClip(x, y, w, h);
		// Tiles in image-sized steps from the box origin. The <= bound can start one tile past the
		// edge, and the clip hides it.
		for (int xx = x; xx <= x+w; xx += iw) {
			for (int yy = y; yy <= y+h; yy += ih) {
				g.drawImage(smsImage, xx, yy, 0);
			}
		}
		// The old clip is restored whole, its offset included.
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}
	private int maxWidth(String[] lines, Font font) {
		int max = 0;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].indexOf("T") == -1) {
				if (max < font.stringWidth(lines[i])) {
					max = font.stringWidth(lines[i]);
				}
			}
		}
		return max;
	}
	
	/**
	 * Every case sets an empty string, so the message body is the device identifier alone.
	 */
	private String getSuffix(){
		String suffix = "";
		switch(status){
		case 0:
			suffix="";break;
		case 1:
			suffix="";break;
		case 2:
			suffix="";break;
		case 3:
			suffix="";break;
		case 4:
			suffix="";break;
		}
		return suffix;
	}
}
