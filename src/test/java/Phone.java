import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

/** Starts the MIDlet X once in this JVM under MicroEmulator's Headless, and waits on the game. */
public class Phone {

	/**
	 * scoreHost: where the MIDlet properties point the score upload; null points it at a loopback
	 * port with nothing listening, so no test reaches the code's own addresses
	 */
	public static Game start(String scoreHost) throws Exception {
		if (X.game == null) {
			File jad = File.createTempFile("game", ".jad");
			FileWriter w = new FileWriter(jad);
			scoreHost = scoreHost != null ? scoreHost : "127.0.0.1:1";
			w.write("MIDlet-1: Game, , X\nScore-Gateway: " + scoreHost + "\nScore-Server: " + scoreHost + "\n");
			w.close();
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
					"--propertiesjad", jad.getPath(), "X" });
			// the music's first start loads the synthesizer: tests begin once it plays
			waitUntil(() -> X.game != null && Game.state == Game.STATE_MAIN
					&& XCanvas.bgSound.player.getState() == Player.STARTED);
		}
		return X.game;
	}

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
