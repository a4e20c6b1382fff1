/*
 * Plays real games through the running MIDlet. Each test first starts a game from the main menu,
 * then changes fields under the game's lock so the tick thread sees a whole setup. Tests cover a
 * kill that levels up, steps from the arrow keys, death by enemy fire with the game-over menu, and
 * choosing a skill from pause.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

	Game game;
	Sprite role;

	@Before
	public void startGame() throws Exception {
		game = Phone.start(null);
		synchronized (game) {
			game.showMainMenu();
		}
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(Game.STATE_PLAY, Game.state);
		role = game.role;
		assertTrue(game.vSprite.elementAt(0) == role);
	}

	/** leaves the role alone with one enemy at (x, y) */
	Sprite alone(int x, int y) {
		// setSize(1) keeps only the role at index 0.
		game.vSprite.setSize(1);
		game.vGroup.removeAllElements();
		Sprite npc = new Sprite(2, game.npcImgs, x, y);
		npc.hp = 5;
		npc.attack = 10;
		npc.level = 1;
		npc.skillID = 2;
		game.vSprite.addElement(npc);
		return npc;
	}

	@Test
	public void roleShotKillsEnemyAndLevelsUp() throws Exception {
		Sprite npc;
		synchronized (game) {
			role.setPosition(120, 60);
			role.currentDir = 1;
			role.odds = 100;
			role.hp = 1000;
			role.skillID = 2;
			npc = alone(120, 220);
			// A large cooldown keeps the enemy from firing back.
			npc.coolTime = 1000;
			// One kill already, so this kill is the second and raises the role's level and skill
			// 2's level.
			game.kills = 1;
		}
		game.keyPressed(XCanvas.KEY_5);
		Phone.waitUntil(() -> !game.vSprite.contains(npc));
		assertTrue(npc.hp <= 0);
		assertEquals(2, game.kills);
		// A level 1 enemy scores 10.
		assertEquals(10, game.score);
		assertEquals(2, role.level);
		assertEquals(2, game.skillLevel[0]);
	}

	@Test
	public void arrowsMoveAndTurnTheRole() throws Exception {
		synchronized (game) {
			alone(0, 0).coolTime = 1000;
			role.setPosition(120, 160);
		}
		// pressed and released with no tick between, so the role takes one step
		synchronized (game) {
			game.keyPressed(XCanvas.KEY_LEFT);
			game.keyReleased(XCanvas.KEY_LEFT);
			assertEquals(2, role.currentDir);
			// One 4 px step left from x 120; KEY_9 then steps 4 px right and down, back to x 120
			// and to y 164.
			assertEquals(116, role.mapx);
			game.keyPressed(XCanvas.KEY_9);
			game.keyReleased(XCanvas.KEY_9);
		}
		assertEquals(8, role.currentDir);
		assertEquals(120, role.mapx);
		assertEquals(164, role.mapy);
	}

	@Test
	public void enemyShotsKillTheRoleAndShowGameOver() throws Exception {
		synchronized (game) {
			// Same x as the enemy, so it is in line, and with no cooldown it casts on the next
			// tick.
			role.setPosition(120, 280);
			role.hp = 10;
			game.score = 30;
			alone(120, 100).coolTime = 0;
		}
		Phone.waitUntil(() -> role.hp < 10);
		Phone.waitUntil(() -> Game.state == Game.STATE_OVER);
		assertTrue(role.hp <= 0);
		assertArrayEquals(new int[] { 30, role.level, game.kills }, Game.scoreSelect);
		assertArrayEquals(new String[] { "Upload score", "Main menu" }, game.curList.items);
		// isMusicOn is false once the game is over, so tick stops the music.
		Phone.waitUntil(() -> XCanvas.bgSound.player.getState() != Player.STARTED);
	}

	@Test
	public void pauseOpensSkillGridSetsSkillAndContinues() throws Exception {
		role.skillID = 2;
		game.keyPressed(XCanvas.KEY_RIGHTPAD);
		assertEquals(Game.STATE_PAUSE, Game.state);
		int ticks = game.ticks;
		// No ticks pass while paused.
		Thread.sleep(300);
		assertEquals(ticks, game.ticks);
		// Down moves from Continue to Skills.
		game.keyPressed(XCanvas.KEY_DOWN);
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(Game.STATE_SKILL, Game.state);
		assertEquals(6, game.curList.icons.length);
		assertEquals("Twin blades", game.curList.hints[4]);
		assertEquals(0, game.curList.getIndex());
		game.keyPressed(XCanvas.KEY_UP);
		assertEquals(3, game.curList.getIndex());
		game.keyPressed(XCanvas.KEY_UP);
		// This path ends on grid index 4, so OK sets skillID 4 + 2 = 6 and returns to pause.
		game.keyPressed(XCanvas.KEY_RIGHT);
		game.keyPressed(XCanvas.KEY_DOWN);
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(6, role.skillID);
		assertEquals(Game.STATE_PAUSE, Game.state);
		game.keyPressed(XCanvas.KEY_OK);
		assertEquals(Game.STATE_PLAY, Game.state);
		Phone.waitUntil(() -> game.ticks > ticks);
	}
}
