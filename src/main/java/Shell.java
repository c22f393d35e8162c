/*
 * Reads a small resource and splits it into a static key and value at the first vertical bar.
 */
import java.io.IOException;
import java.io.InputStream;

public class Shell {
	public static String key;
	public static String value;
	
	public void show(){
		String string = start("/yicha.txt");
		int i = string.indexOf("|");
		// The buffer starts zero-filled, so content under 40 bytes ends at a NUL; ab|cd gives key
		// ab and value cd.
		int j = string.indexOf("\0");
		key = string.substring(0,i);
		value = string.substring(i+1,j);
	}
	 public String start (String path) {
         String text = "";
         try {
                 byte[] buf = new byte[40];
                 InputStream is = getClass().getResourceAsStream (path);
                 is.read (buf);
                 is.close ();
                 text = new String(buf);
            } catch (IOException e) {
                 e.printStackTrace ();
            }
            return text;
    } 
}
