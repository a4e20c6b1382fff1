/*
 * Checks the main menu against the pack's English text. It covers wrapping focus, dispatch of OK
 * to the skill grid, the sound toggle stopping and restarting the music, and help that scrolls
 * itself and closes on any key.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	Game game;

	@Before
	public void mainMenu() throws Exception {
		game = Phone.start(null);
		synchronized (game) {
			game.showMainMenu();
		}
	}

	@Test
	public void startShowsMainMenuWithMusic() throws Exception {
		assertEquals(Game.STATE_MAIN, Game.state);
		assertArrayEquals(new String[] { "Start", "Skills", "Sound: on", "Help", "Exit" }, game.curList.items);
		assertArrayEquals(new String[] { "Main menu" }, game.curList.title);
		assertEquals(Player.STARTED, XCanvas.bgSound.player.getState());
		assertTrue(!XCanvas.bgSound.isFirst);
	}

	@Test
	public void navigationWrapsAndOkDispatches() throws Exception {
		// Up from Start wraps to Exit at index 4, and Down as KEY_8 wraps back to 0.
		game.keyPressed(XCanvas.KEY_UP);
		assertEquals(4, game.curList.getIndex());
		game.keyPressed(XCanvas.KEY_8);
		assertEquals(0, game.curList.getIndex());
		game.keyPressed(XCanvas.KEY_DOWN);
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(Game.STATE_SKILL, Game.state);
		game.keyPressed(XCanvas.KEY_5);
		assertEquals(Game.STATE_MAIN, Game.state);
	}

	@Test
	public void soundToggleStopsAndRestartsMusic() throws Exception {
		Player music = XCanvas.bgSound.player;
		// Three Ups from Start reach the sound item at index 2.
		game.keyPressed(XCanvas.KEY_2);
		game.keyPressed(XCanvas.KEY_2);
		game.keyPressed(XCanvas.KEY_2);
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(0, Game.optionData[0]);
		assertEquals("Sound: off", game.curList.items[2]);
		Phone.waitUntil(() -> music.getState() != Player.STARTED);
		// With sound off, a cast sound started directly must not be playing 300 ms later.
		XCanvas.mg3Sound.startSound(false);
		Thread.sleep(300);
		assertNotEquals(Player.STARTED, XCanvas.mg3Sound.player.getState());
		assertNotEquals(Player.STARTED, music.getState());

		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(1, Game.optionData[0]);
		assertEquals("Sound: on", game.curList.items[2]);
		Phone.waitUntil(() -> music.getState() == Player.STARTED);
	}

	@Test
	public void helpAutoScrollsAndAKeyGoesBack() throws Exception {
		// Two Ups from Start reach Help at index 3.
		game.keyPressed(XCanvas.KEY_UP);
		game.keyPressed(XCanvas.KEY_UP);
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(Game.STATE_HELP, Game.state);
		List help = game.curList;
		assertTrue(help.isAutoScroll);
		assertTrue(help.items.length > help.rows);
		assertTrue(help.items[0].startsWith("Arrows or 2/4/6/8"));
		for (int i = 0; i < help.items.length; i++) {
			// Every wrapped help line fits the 160 px that showHelp asked for.
			assertTrue(XCanvas.smallFont.stringWidth(help.items[i]) <= 160);
		}
		Phone.waitUntil(() -> help.lineIndex >= 2);
		game.keyPressed(XCanvas.KEY_1);
		assertEquals(Game.STATE_MAIN, Game.state);
	}
}
