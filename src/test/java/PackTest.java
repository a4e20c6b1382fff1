/*
 * Reads the packed resources through Game.sPack: an image's size, the text file's start and end, a
 * raw MIDI entry, and a missing name. It also runs uncompress on a hand-built back reference, and
 * runs toUTF on bytes that end in the middle of a sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PackTest {

	@Test
	public void loadsImageTextAndPackedEntry() throws Exception {
		Phone.start(null);
		Image bg = Game.sPack.loadImage("/bg.png");
		assertEquals(240, bg.getWidth());
		assertEquals(320, bg.getHeight());
		String text = Game.sPack.loadString("/text.txt");
		assertTrue(text.startsWith("Main menu\nStart\n"));
		assertTrue(text.endsWith("go back.\n"));
		// stored behind F_PACK_MAGIC, so only an unpacked entry starts with the MIDI header
		assertEquals("MThd", new String(Game.sPack.getBytes("/bg.mid"), 0, 4));
		assertEquals(-1, Game.sPack.getIndex("/none.png"));
	}

	@Test
	public void uncompressResolvesBackReference() {
		// flags 0b011: two literals, then offset 0xfee (where the window starts) copied 1 + 3 times
		byte[] packed = { 3, 'a', 'b', (byte) 0xee, (byte) 0xf1 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Six bytes out: two literals, then four more copied from the window.
		int n = Game.sPack.uncompress(new ByteArrayInputStream(packed), out, 0, 1);
		assertEquals(6, n);
		assertEquals("ababab", out.toString());
	}

	/**
	 * The timeout fails the test if decoding keeps looping on the cut-off bytes at the end instead
	 * of returning.
	 */
	@Test(timeout = 5000)
	public void toUTFDropsASequenceCutOffAtTheEnd() {
		byte[] text = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'a', (byte) 0xe4, (byte) 0xb8 };
		assertEquals("a", Pack.toUTF(text, 0, text.length));
	}
}
