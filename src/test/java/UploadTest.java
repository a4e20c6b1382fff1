/*
 * Runs a score-server stub in its own JVM on a free port, points the MIDlet at it and uploads two
 * scores, checking the replies it shows; upload is shared with UploadErrorTest.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Test;

public class UploadTest {

	static Process center;

	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		// The port is closed again before the stub binds it.
		s.close();
		return port;
	}

	/** dies through the role's death, then chooses 'upload score' on the game over menu */
	static String upload(Game game, int score) throws Exception {
		// Held under the game's lock so no tick runs between starting the game and killing the
		// role.
		synchronized (game) {
			game.showMainMenu();
			game.keyPressed(XCanvas.KEY_OK);
			game.score = score;
			game.role.hp = 0;
			game.checkRoleDead();
		}
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(Game.STATE_UPLOAD, Game.state);
		// Waits until the text stops showing connecting or sending progress, then returns the
		// reply or the error.
		Phone.waitUntil(() -> !game.httpText.startsWith("Connecting") && !game.httpText.startsWith("Sending"));
		return game.httpText;
	}

	@Test
	public void uploadShowsTheGameCentersReply() throws Exception {
		int port = freePort();
		center = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameCenter.java",
				"" + port).redirectOutput(new File("target/gamecenter.log")).redirectErrorStream(true).start();
		Phone.waitUntil(() -> {
			try {
				new Socket("127.0.0.1", port).close();
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		// Phone.start sets the host only when it is the first start in this JVM.
		Game game = Phone.start("127.0.0.1:" + port);
		assertEquals("Score 40 (level 1, 0 kills): rank 1 of 1", upload(game, 40));
		// The stub keeps the earlier score, so 20 ranks second of two.
		assertEquals("Score 20 (level 1, 0 kills): rank 2 of 2", upload(game, 20));
		// Any key leaves the upload box for the main menu.
		game.keyPressed(XCanvas.KEY_5);
		assertEquals(Game.STATE_MAIN, Game.state);
	}

	@AfterClass
	public static void stop() {
		center.destroy();
	}
}
