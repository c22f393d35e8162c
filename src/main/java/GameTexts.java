/*
 * Holds the fixed lines for the paid-message dialog, plus the two values each message carries: the
 * destination number and a device identifier. A static initializer reads /device.dat and builds a
 * new identifier from it. If that resource cannot be read, the default identifier stays. The
 * dialog draws any line containing T as a centred heading with its first character dropped.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameTexts {
	public static String appCode = "1066000000";
	public static String deviceId = "000000000";
	public static String[] bombTexts = { "T获得10颗炸弹", "您的所有炸弹已用",
			"完，发送1条短信秘", "籍(2元/条)可以增加",
			"10颗炸弹，按7键", "投掷炸弹。客服", "010-00000000" };
	public static String[] bigSpinTexts = { "T获得3次大招", "您的大招次数已用",
			"完，发送1条短信秘", "籍(2元/条)可以增加3",
			"次大招机会，按9键", "释放大招。客服", "010-00000000" };
	public static final String[] killSkillTexts = { "T必杀技能", "您尚未必杀技能",
			"发送1条短信秘籍", "(2元/条)学习该技能，",
			"学习后按9键释放", "该必杀技。客服", "010-00000000" };



	public static final String[] gameIntroTexts = { "T尊敬的用户，", "点击“确定”",
			"参与快乐竞技，", "获送开通全部关卡。",
			"连续发送3条短信", "秘籍，(2元/条，不含",
			"通信费，共计6元)客", "服010-00000000" };

	public static final String[] savedTexts = { "游戏已经激活，系",
			"统已经保存您的激", "活信息，请注意适",
			"时保存游戏。", };

	public static final String[] successTexts = { "操作成功，谢谢您",
			"的支持！请注意适", "时保存游戏。", };

	public static final String[] restartTexts = { "T复活玩家", "是否厌倦重新开始",
			"游戏？信息费2元,2元/条,", "需发送1条.不含通信费.",
			"获得原地复活，", "保留当前积分和进度。", "客服010-00000000", "" };

	public static final String[] diskTexts = { "T开启刻录硬盘",
			"尚未开启刻录硬盘，", "无法保存游戏。发",
			"送1条短信秘籍(2", "元/条，不含通信费)开",
			"启刻录硬盘，本号", "码永久有效。客服",
			"010-00000000", };
	private static String prefix = "";
	private static String serial = null;
	private static String fullId = null;
	static {
		String s = readDeviceInfo();
		if (s != null) {
			// prefix is empty, so the identifier is exactly the string read from the resource.
			fullId = prefix + s;
			deviceId = fullId;
		} else {
			serial = "";
			fullId = "";
		}

	}
	/**
	 * Reads three big-endian ints and joins them as G, first, W, second, PS, third, so 12, 34 and
	 * 56 give G12W34PS56. Returns null if the resource is absent or a read fails. The first int is
	 * kept in serial even when a later read fails.
	 */
	private static String readDeviceInfo() {
		String s = null;
		DataInputStream in = null;
		try {
			InputStream is = "".getClass().getResourceAsStream("/device.dat");
			in = new DataInputStream(is);
			if (is != null) {
					try {
						int dat = in.readInt();
						serial = String.valueOf(dat);
						int dat1 = in.readInt();
						int dat2 = in.readInt();
	
						s = new StringBuffer().append("G").append(serial)
								.append("W").append(dat1).append("PS").append(
										dat2).toString();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
					in.close();
				}
				return s;
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
