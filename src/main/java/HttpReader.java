/*
 * Sends the three Game.scoreSelect values to a server over HTTP on a separate thread and reports
 * progress to the game. open builds the URL and starts the thread, whose run calls read. read
 * streams the response body into data and reports START, READING percentages, FINISH or ERROR
 * through dispatchEvent to X.game.httpEvent, while value keeps the latest percentage for getValue.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpReader extends Thread {

	public String URL;
	public static final byte START = 0;
	public static final byte FINISH = 1;
	public static final byte READING = 2;
	public static final byte ERROR = 3;
	public static final byte CONNECTION_ERROR = 101;
	// 运行状态
	private int value;

	// 下载下来的数据
	public byte[] data;

	// 经由网关访问时需要设置 X-Online-Host
	public static boolean isXHost = true;

	// 网关和服务器地址; the MIDlet properties Score-Gateway and Score-Server override them
	public static String gateway = "10.0.0.172";
	public static String server = "203.0.113.10:8080";

	
	/**
	 * App properties, when present, replace the static gateway and server for this and later
	 * calls. With isXHost the URL targets the gateway, and read names the server in the
	 * X-Online-Host header.
	 */
	public void open() {

		String host = X.instance.getAppProperty("Score-Gateway");
		if (host != null) {
			gateway = host;
		}
		host = X.instance.getAppProperty("Score-Server");
		if (host != null) {
			server = host;
		}
		if (isXHost) {
			URL = "http://" + gateway + "/gamecenter/night2.jsp?type=1&gameid=6&val1="
					+ Game.scoreSelect[0]
					+ "&val2="
					+ Game.scoreSelect[1]
					+ "&val3=" + Game.scoreSelect[2];
		} else {
			URL = "http://" + server + "/gamecenter/night2.jsp?type=1&gameid=6&val1="
					+ Game.scoreSelect[0]
					+ "&val2="
					+ Game.scoreSelect[1]
					+ "&val3=" + Game.scoreSelect[2];
		}

		value = 0;

		// 开始下载
		Thread thread = new Thread(this);
		thread.start();
	}

	public void setValue(int v) {
		value = v;
	}

	public int getValue() {
		return value;
	}

	public void run() {
		try {
			read(URL);
		} catch (IOException e) {
		}
	}

	public void read(String url) throws IOException {

		HttpConnection c = null;
		InputStream is = null;

		dispatchEvent(START, 0);
		value = 0;

		try {
			int i = 0;
			int j;

			// A URL starting with "sms" gets an XConnection, which is then used through the
			// HttpConnection interface like any other connection.
			Connection conn = url.startsWith("sms") ? new XConnection() : Connector.open(url);
			c = (HttpConnection) conn;

			c.setRequestProperty("Connection", "Close");
			if (isXHost) {
				c.setRequestProperty("X-Online-Host", server);
			}
			
			is = c.openInputStream();
			
			// With the length unknown the buffer is 512 bytes, and the loop below stops once it is
			// full.
			i = (int) c.getLength();

			// 长度未知时按 512 字节读取
			if (i < 0)
				i = 512;
			data = new byte[i];

			j = 0;
			int k = 0;

			// Any non-OK status discards data and reports CONNECTION_ERROR.
			if(c.getResponseCode() != HttpConnection.HTTP_OK)
	            {
	                 is.close();
	                 if(c != null)  c.close();
	                 data = null;
	                 dispatchEvent(ERROR, CONNECTION_ERROR);
	                 return;   
	              }

			while ((k = is.read()) != -1) {
				data[j] = (byte) k;

				if ((++j) >= i)
					break;

				// Reports only changes of the whole percentage; with a 200-byte body, byte 50
				// sends 25, byte 51 sends nothing, and byte 52 sends 26.
				if (j * 100 / i != value) {
					value = j * 100 / i;

					dispatchEvent(READING, j * 100 / i);
				}
			}

			value = 100;

			dispatchEvent(READING, value);
			dispatchEvent(FINISH, 0);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			dispatchEvent(ERROR, CONNECTION_ERROR);
			
			return;
		} finally {
			if (is != null)
				is.close();
			else
				dispatchEvent(ERROR, CONNECTION_ERROR);

			if (c != null)
				c.close();
			else
				dispatchEvent(ERROR, CONNECTION_ERROR);
			
			System.gc();
		}
	
	}


	protected final void dispatchEvent(int EventId, int Value) {
		
		X.game.httpEvent(EventId, Value);
	}
}
