/*
 * Uploads in three ways that fail or carry nothing: nothing listening at the loopback port, an
 * "sms" URL served by the empty connection, and a local server answering 204 with no body.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UploadErrorTest {

	@Test
	public void uploadWithNothingListeningShowsError() throws Exception {
		Game game = Phone.start(null);
		assertEquals("Upload failed", UploadTest.upload(game, 10));
	}

	@Test
	public void smsUrlFinishesWithNoData() throws Exception {
		Game game = Phone.start(null);
		game.reader = new HttpReader();
		// The "sms" URL goes through the empty connection, so the reply is 0 bytes and the shown
		// text is empty.
		game.reader.read("sms://");
		assertEquals(0, game.reader.data.length);
		assertEquals("", game.httpText);
	}

	@Test
	public void statusOtherThan200WithNoBodyShowsError() throws Exception {
		Game game = Phone.start(null);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server answers 204 with no body; the test expects no data and the failure text.
		server.createContext("/", t -> t.sendResponseHeaders(204, -1));
		server.start();
		game.reader = new HttpReader();
		game.reader.read("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		server.stop(0);
		assertEquals(null, game.reader.data);
		assertEquals("Upload failed", game.httpText);
	}
}
