/*
 * Runs a one-screen action game on a canvas. The constructor loads text, images and sounds from
 * the pack, shows the main menu and starts a thread that ticks and repaints about every 80 ms. The
 * static state decides what tick, paint and keyPressed do: menu states hand keys to curList, whose
 * choices come back through UIEvent. In play, vSprite holds the role at index 0 and the enemies
 * after it, and vGroup holds the particle groups that casts and hit sprays add. tick, paint, the
 * key handlers and httpEvent all lock this Game, so one of them never runs halfway through
 * another.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * The game: loads the pack, ticks on its own thread, and paints and takes keys by state. The map
 * is one screen, so map and screen coordinates are the same.
 */
public class Game extends XCanvas implements Runnable {

	/** 游戏状态 */
	public static final int STATE_PLAY = 11;
	public static final int STATE_MAIN = 101;
	public static final int STATE_SKILL = 103;
	public static final int STATE_PAUSE = 104;
	public static final int STATE_HELP = 105;
	public static final int STATE_OVER = 106;
	public static final int STATE_UPLOAD = 107;
	/**
	 * Static, so tests and other classes read it without a Game reference; each show method and
	 * UIEvent set it.
	 */
	public static int state;

	/** lines of the pack's text.txt */
	static final int T_TITLE = 0, T_START = 1, T_SKILLS = 2, T_SOUND_ON = 3, T_SOUND_OFF = 4,
			T_HELP = 5, T_EXIT = 6, T_PAUSED = 7, T_CONTINUE = 8, T_MAIN = 9, T_OVER = 10,
			T_UPLOAD = 11, T_CONNECT = 12, T_SENDING = 13, T_FAILED = 14, T_SCORE = 15,
			T_LEVEL = 16, T_KILLS = 17, T_HP = 18, T_SKILL_HINTS = 19, T_HELP_TEXT = 25;

	public static Pack sPack;
	/** 选项: [0] sound, 0 is off */
	public static int[] optionData = { 1 };
	/** score, level and kills, sent by HttpReader */
	public static int[] scoreSelect = new int[3];
	public static Image mainListImg;

	public Image bgImg;
	/** light colour that alphaBlending adds, by skillID */
	public int[] blendMode = { 0, 0, 0x704020, 0x305070, 0, 0x505020, 0x500050, 0 };

	String[] texts;
	/** the list of the current menu state */
	List curList;
	/** the state the skill grid goes back to */
	int skillBack;
	HttpReader reader;
	/**
	 * The status shown in the upload box, replaced by each httpEvent.
	 */
	String httpText;

	/** the role at index 0, then the enemies */
	public Vector vSprite = new Vector();
	public Vector vGroup = new Vector();
	public Sprite role;
	Image[] npcImgs;
	/** the skill grid's icons: the first tile of each skill sheet */
	Image[] skillIcons = new Image[6];
	int kills;
	int score;
	/**
	 * Never reset by newGame, so enemy IDs keep growing across games.
	 */
	int npcCount;
	/** 技能等级 1..5, by skillID - 2 */
	byte[] skillLevel = { 1, 1, 1, 1, 1, 1 };
	/**
	 * Base damage by skillID - 2, which getSkillParamUp scales by the skill's level.
	 */
	static final int[] SKILL_POWER = { 12, 8, 10, 4, 9, 5 };
	/** steps of the facings 1..8 */
	static final int[] DIR_X = { 0, 0, -1, 0, 1, -1, 1, -1, 1 };
	static final int[] DIR_Y = { 0, 1, 0, -1, 0, -1, -1, 1, 1 };
	/** the held move key */
	int moveKey;
	/**
	 * Counts play ticks only, so the 40-tick spawn timer stops while paused or in a menu.
	 */
	int ticks;
	boolean isRun = true;
	/** between showNotify and hideNotify */
	boolean isShow;

	/**
	 * Loads everything and shows the menu before the thread starts, so the first tick and paint
	 * find every image, text and sound in place.
	 */
	public Game() {
		sPack = new Pack("/res.pak", true);
		// no width stops a line, so this only splits the text at its line ends
		texts = getStrings(sPack.loadString("/text.txt"), Integer.MAX_VALUE);
		bgImg = sPack.loadImage("/bg.png");
		mainListImg = sPack.loadImage("/list.png");
		// the sheets' key colour, magenta, turns transparent when they are cut
		Img_TransValue = 0xffff00ff;
		for (int i = 0; i < 6; i++) {
			// Sheets skill2 to skill7 fill slots 0 to 5, the same skillID - 2 indexing used by
			// skillLevel and SKILL_POWER.
			Image sheet = sPack.loadImage("/skill" + (i + 2) + ".png");
			ParticleGroup.skillImgs[i] = loadTiles(sheet, ParticleGroup.skillW[i], ParticleGroup.skillH[i]);
			skillIcons[i] = loadImageTiles(sheet, 0, 0, ParticleGroup.skillW[i], ParticleGroup.skillH[i]);
		}
		npcImgs = loadTiles(sPack.loadImage("/npc.png"), 24, 32);
		role = new Sprite(1, loadTiles(sPack.loadImage("/role.png"), 24, 32), 0, 0);
		role.skillID = 2;
		mg3Sound = new SoundThread("/cast.wav", SoundThread.WAVE);
		deadSound = new SoundThread("/dead.wav", SoundThread.WAVE);
		bgSound = new SoundThread("/bg.mid", SoundThread.MIDI);
		showMainMenu();
		new Thread(this).start();
	}

	public void run() {
		while (isRun) {
			long t = System.currentTimeMillis();
			// Only tick runs under the lock; repaint and serviceRepaints run outside it because
			// paint takes the same lock.
			synchronized (this) {
				tick();
			}
			repaint();
			serviceRepaints();
			// Sleeps out the rest of the 80 ms frame, but at least 10 ms: a 30 ms frame sleeps 50
			// ms, and a 75 ms frame sleeps 10 ms.
			t = 80 - (System.currentTimeMillis() - t);
			try {
				Thread.sleep(t > 10 ? t : 10);
			} catch (InterruptedException e) {
			}
		}
	}

	void tick() {
		// the player's own loop can start the music again just after a stop
		if (!isMusicOn() && isMusicPlaying()) {
			stopAllSound();
		}
		// Help scrolls on its own, even though nothing else is ticked outside play.
		if (state == STATE_HELP) {
			curList.autoScroll();
		}
		if (state != STATE_PLAY) {
			return;
		}
		ticks++;
		moveRole(moveKey);
		// enemies get in line with the role, close in, and cast when in line
		for (int i = vSprite.size() - 1; i >= 1; i--) {
			Sprite npc = (Sprite) vSprite.elementAt(i);
			int dx = role.mapx - npc.mapx, dy = role.mapy - npc.mapy;
			int ax = Math.abs(dx), ay = Math.abs(dy);
			// Off both axes by 10 or more: the enemy steps 2 px on the shorter axis to line up
			// first, so dx 30, dy -50 moves x by +2.
			if (ax >= 10 && ay >= 10) {
				if (ax < ay) {
					npc.setPosition(npc.mapx + (dx < 0 ? -2 : 2), npc.mapy);
				} else {
					npc.setPosition(npc.mapx, npc.mapy + (dy < 0 ? -2 : 2));
				}
			} else if (ax + ay > 70) {
				npc.setPosition(npc.mapx + (ax < 10 ? 0 : dx < 0 ? -2 : 2), npc.mapy + (ay < 10 ? 0 : dy < 0 ? -2 : 2));
			}
			// Faces along the longer axis; on a tie it faces up or down.
			npc.currentDir = (byte) (ax > ay ? (dx < 0 ? 2 : 4) : (dy < 0 ? 3 : 1));
			if (npc.coolTime > 0) {
				npc.coolTime--;
			} else if (ax < 10 || ay < 10) {
				cast(npc);
				npc.coolTime = 45;
			}
		}
		// Fewer than 5 counts the role too, so no more than 4 enemies are on the field.
		if (ticks % 40 == 0 && vSprite.size() < 5) {
			addNpc();
		}
		for (int i = vGroup.size() - 1; i >= 0; i--) {
			ParticleGroup pg = (ParticleGroup) vGroup.elementAt(i);
			pg.move();
			if (pg.isDead) {
				// groups added during move() stand after i
				vGroup.removeElementAt(i);
			}
		}
	}

	/**
	 * Maps a key to a facing and takes a 4 px step on each axis that facing names, so a diagonal
	 * moves 4 px on both axes. Any other key, 0 included, leaves facing and position unchanged.
	 * KEY_9 at (120, 160) gives facing 8 and (124, 164), then setPosition clamps.
	 */
	void moveRole(int key) {
		int dir = 0;
		switch (key) {
		case KEY_DOWN:
		case KEY_8:
			dir = 1;
			break;
		case KEY_LEFT:
		case KEY_4:
			dir = 2;
			break;
		case KEY_UP:
		case KEY_2:
			dir = 3;
			break;
		case KEY_RIGHT:
		case KEY_6:
			dir = 4;
			break;
		case KEY_1:
			dir = 5;
			break;
		case KEY_3:
			dir = 6;
			break;
		case KEY_7:
			dir = 7;
			break;
		case KEY_9:
			dir = 8;
			break;
		default:
			return;
		}
		role.currentDir = (byte) dir;
		role.setPosition(role.mapx + DIR_X[dir] * 4, role.mapy + DIR_Y[dir] * 4);
	}

	void cast(Sprite spr) {
		vGroup.addElement(new ParticleGroup(ParticleGroup.ROUND_BULLET, spr, this, spr.mapx, spr.mapy));
	}

	void addNpc() {
		// x is 0 or gameWidth, and setPosition clamps the latter back inside, so enemies appear on
		// the left or right edge at a random height.
		Sprite npc = new Sprite(2, npcImgs, rnd.nextInt(2) * gameWidth, rnd.nextInt(gameHeight));
		npc.ID = ++npcCount;
		npc.level = role.level;
		npc.hp = 10 + 5 * role.level;
		npc.attack = 6;
		npc.skillID = 2 + rnd.nextInt(6);
		// Delays the new enemy's first cast by 30 ticks.
		npc.coolTime = 30;
		vSprite.addElement(npc);
	}

	void newGame() {
		vSprite.removeAllElements();
		vGroup.removeAllElements();
		role.setPosition((gameWidth - role.getWidth()) / 2, (gameHeight - role.getHeight()) / 2);
		role.hp = 100;
		role.maxMp = 50;
		role.odds = 80;
		role.attack = 10;
		role.level = 1;
		role.currentDir = 1;
		// Re-added first so the role is at index 0, which the enemy loop in tick skips.
		vSprite.addElement(role);
		for (int i = 0; i < 6; i++) {
			skillLevel[i] = 1;
		}
		kills = 0;
		score = 0;
		ticks = 0;
		// Drops a key still held from the menu, so the role does not walk on its own.
		moveKey = 0;
		addNpc();
		addNpc();
		state = STATE_PLAY;
	}

	/** the skill's damage, from its level */
	public int getSkillParamUp(int skillID) {
		// Skill 2 at level 1 deals 12 * 2 / 2 = 12, and at level 5 deals 12 * 6 / 2 = 36; the
		// division floors, so skill 5 at level 2 deals 4 * 3 / 2 = 6.
		return SKILL_POWER[skillID - 2] * (skillLevel[skillID - 2] + 1) / 2;
	}

	/** removes the enemy and counts it; every two kills raise the role's and the skill's level */
	public void killNpc(Sprite spr, int id) {
		vSprite.removeElement(spr);
		kills++;
		// 10 per enemy level, so a level 3 enemy scores 30.
		score += 10 * spr.level;
		if (kills % 2 == 0) {
			role.level++;
			// Only the skill in use levels up, and it stops at 5.
			if (skillLevel[role.skillID - 2] < 5) {
				skillLevel[role.skillID - 2]++;
			}
		}
	}

	public void checkRoleDead() {
		// Acts only on a death during play, so calls after the game is over do nothing.
		if (role.hp > 0 || state != STATE_PLAY) {
			return;
		}
		stopAllSound();
		// Stopped first so the death sound always plays from the start.
		deadSound.stopSound();
		deadSound.startSound(false);
		// Kept for the upload, which sends these three values.
		scoreSelect[0] = score;
		scoreSelect[1] = role.level;
		scoreSelect[2] = kills;
		state = STATE_OVER;
		curList = new List(texts[T_OVER] + " - " + texts[T_SCORE] + " " + score,
				new String[] { texts[T_UPLOAD], texts[T_MAIN] }, 0, 110, 2, 1, 140);
	}

	public boolean isSpriteAtScreen(Sprite spr) {
		return spr.mapx + spr.getWidth() > 0 && spr.mapx < gameWidth && spr.y + spr.getHeight() > 0
				&& spr.y < gameHeight;
	}

	void showMainMenu() {
		state = STATE_MAIN;
		// Item 2 shows the current sound option, and UIEvent rewrites it in place when the option
		// is toggled.
		curList = new List(texts[T_TITLE], new String[] { texts[T_START], texts[T_SKILLS],
				texts[optionData[0] != 0 ? T_SOUND_ON : T_SOUND_OFF], texts[T_HELP], texts[T_EXIT] },
				0, 80, 5, 1, 120);
		playMusic();
	}

	void showPause() {
		// Clears the held move key so the role does not keep walking after Continue.
		moveKey = 0;
		state = STATE_PAUSE;
		curList = new List(texts[T_PAUSED], new String[] { texts[T_CONTINUE], texts[T_SKILLS], texts[T_MAIN] },
				0, 80, 3, 1, 120);
	}

	void showSkills() {
		// Remembers main menu or pause, which UIEvent returns to once a skill is chosen.
		skillBack = state;
		state = STATE_SKILL;
		String[] hints = new String[6];
		for (int i = 0; i < 6; i++) {
			hints[i] = texts[T_SKILL_HINTS + i];
		}
		curList = new List(skillIcons, 0, 130, 2, 3);
		// the tallest icon is 42 high
		curList.itemHeight = 46;
		// The list holds this same array rather than a copy, so it shows the current levels.
		curList.armLevel = skillLevel;
		curList.hints = hints;
		curList.setFocus();
		// Set after setFocus so the grid opens on the skill in use.
		curList.focusIndex = role.skillID - 2;
	}

	void showHelp() {
		state = STATE_HELP;
		curList = new List(texts[T_HELP], getStrings(texts[T_HELP_TEXT], 160), 0, 40, 9, 1, 170);
		curList.isAutoScroll = true;
	}

	/** 背景音乐 plays while sound is on, the canvas is shown and no game is over */
	boolean isMusicOn() {
		return optionData[0] != 0 && isShow && state != STATE_OVER && state != STATE_UPLOAD;
	}

	boolean isMusicPlaying() {
		return bgSound != null && bgSound.player != null && bgSound.player.getState() == Player.STARTED;
	}

	/** starts the music unless it plays */
	void playMusic() {
		if (isMusicOn() && bgSound != null && !isMusicPlaying()) {
			bgSound.startSound(true);
		}
	}

	protected void showNotify() {
		isShow = true;
		playMusic();
	}

	protected void hideNotify() {
		isShow = false;
		stopAllSound();
	}

	/**
	 * Only id 0 is handled; value is the chosen item's index, and its meaning depends on the
	 * state.
	 */
	public void UIEvent(List list, int id, int value) {
		if (id != 0) {
			return;
		}
		switch (state) {
		case STATE_MAIN:
			if (value == 0) {
				newGame();
			} else if (value == 1) {
				showSkills();
			} else if (value == 2) {
				optionData[0] = optionData[0] != 0 ? 0 : 1;
				list.items[2] = texts[optionData[0] != 0 ? T_SOUND_ON : T_SOUND_OFF];
				if (optionData[0] == 0) {
					stopAllSound();
				} else {
					playMusic();
				}
			} else if (value == 3) {
				showHelp();
			} else if (value == 4) {
				// The loop flag is cleared before the sounds are killed and the MIDlet exits.
				isRun = false;
				killAllSound();
				X.exit();
			}
			break;
		case STATE_PAUSE:
			if (value == 0) {
				state = STATE_PLAY;
			} else if (value == 1) {
				showSkills();
			} else {
				showMainMenu();
			}
			break;
		case STATE_SKILL:
			// Grid index 0 to 5 becomes skillID 2 to 7.
			role.skillID = value + 2;
			if (skillBack == STATE_PAUSE) {
				showPause();
			} else {
				showMainMenu();
			}
			break;
		case STATE_OVER:
			if (value == 0) {
				// The upload runs in HttpReader, which reports progress back through httpEvent.
				state = STATE_UPLOAD;
				httpText = texts[T_CONNECT];
				reader = new HttpReader();
				reader.open();
			} else {
				showMainMenu();
			}
			break;
		}
	}

	public synchronized void httpEvent(int id, int value) {
		if (id == HttpReader.START) {
			httpText = texts[T_CONNECT];
		} else if (id == HttpReader.READING) {
			httpText = texts[T_SENDING] + " " + value + "%";
		} else if (id == HttpReader.FINISH) {
			// Shows the reply's bytes as text in the platform charset; an empty reply shows
			// nothing.
			httpText = new String(reader.data);
		} else if (id == HttpReader.ERROR) {
			httpText = texts[T_FAILED];
		}
	}

	protected synchronized void keyPressed(int key) {
		if (state == STATE_PLAY) {
			// OK or 5 casts the role's skill and restarts the cast sound from the start.
			if (isKeyOK(key)) {
				cast(role);
				mg3Sound.stopSound();
				mg3Sound.startSound(false);
			} else if (key == KEY_LEFTPAD || key == KEY_RIGHTPAD) {
				showPause();
			} else {
				// Takes one step at once; tick keeps stepping for as long as moveKey stays set.
				moveKey = key;
				moveRole(key);
			}
		} else if (state == STATE_HELP || state == STATE_UPLOAD) {
			showMainMenu();
		} else {
			curList.keyPressed(key);
		}
	}

	/**
	 * Releasing any key other than the held one keeps the role moving.
	 */
	protected synchronized void keyReleased(int key) {
		if (key == moveKey) {
			moveKey = 0;
		}
	}

	public boolean isKeyOK(int key) {
		return key == KEY_OK || key == KEY_5;
	}

	public synchronized void paint(Graphics g) {
		g.setFont(smallFont);
		drawImage(g, bgImg, 0, 0);
		if (state == STATE_PLAY || state == STATE_PAUSE || state == STATE_OVER) {
			// Drawn from the end backwards, so the role at index 0 is painted last, on top of the
			// enemies.
			for (int i = vSprite.size() - 1; i >= 0; i--) {
				((Sprite) vSprite.elementAt(i)).paint(g);
			}
			for (int i = 0; i < vGroup.size(); i++) {
				ParticleGroup pg = (ParticleGroup) vGroup.elementAt(i);
				pg.paint(g, 0, 0);
				pg.drawBlending(g, 0, 0);
			}
			drawRimString(g, texts[T_HP] + " " + role.hp + "  " + texts[T_LEVEL] + " " + role.level + "  "
					+ texts[T_KILLS] + " " + kills + "  " + texts[T_SCORE] + " " + score, 4, 4, 0, 0xffffff);
		}
		if (state == STATE_UPLOAD) {
			drawImageRect(g, 20, 110, 200, 100, false);
			String[] lines = getStrings(httpText, 180);
			for (int i = 0; i < lines.length; i++) {
				drawRimString(g, lines[i], 30, 120 + 18 * i, 0, 0xffff00);
			}
		} else if (state != STATE_PLAY) {
			curList.draw(g);
		}
	}

	/** 按 smallFont 宽度折行: breaks at the last space that fits, or inside a word, and at '\n' */
	public static String[] getStrings(String s, int width) {
		Vector v = new Vector();
		int start = 0, space = -1;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				v.addElement(s.substring(start, i));
				start = i + 1;
				space = -1;
				continue;
			}
			if (c == ' ') {
				space = i;
			}
			// i > start keeps at least one character on a line. On overflow the line ends at the
			// last space after start, and that space is dropped; with no such space it ends just
			// before i. For "ab cd" with a width that fits "ab c" but not "ab cd", i = 4 cuts
			// "ab", and the next line starts at "cd".
			if (i > start && smallFont.substringWidth(s, start, i - start + 1) > width) {
				int end = space > start ? space : i;
				v.addElement(s.substring(start, end));
				start = space > start ? space + 1 : i;
				space = -1;
			}
		}
		// A trailing '\n' adds no empty last line, since start then equals the length.
		if (start < s.length()) {
			v.addElement(s.substring(start));
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	/** the list frame; a hollow one is not filled */
	public void drawImageRect(Graphics g, int x, int y, int w, int h, boolean isHollow) {
		if (!isHollow) {
			g.setColor(0xd8c8a0);
			g.fillRect(x, y, w, h);
		}
		g.setColor(0x604020);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
	}

	public void drawImage(Graphics g, Image img, int x, int y) {
		if (img != null) {
			g.drawImage(img, x, y, TOP_LEFT);
		}
	}

	/**
	 * Draws the text four times, 1 px off in each direction in rimColor, then once in color on
	 * top, which gives a 1 px outline.
	 */
	public void drawRimString(Graphics g, String s, int x, int y, int rimColor, int color) {
		g.setColor(rimColor);
		g.drawString(s, x - 1, y, TOP_LEFT);
		g.drawString(s, x + 1, y, TOP_LEFT);
		g.drawString(s, x, y - 1, TOP_LEFT);
		g.drawString(s, x, y + 1, TOP_LEFT);
		g.setColor(color);
		g.drawString(s, x, y, TOP_LEFT);
	}

	/**
	 * 光效: lights the square of src around (x, y), scale * 16 wide, by adding the colour mode, and
	 * draws it back fading from its centre. Callers pass no mask.
	 */
	public void alphaBlending(Graphics g, Image src, Image mask, int x, int y, int mode, int scale, boolean draw) {
		if (!draw) {
			return;
		}
		int size = 16 * scale, r = size / 2;
		// Moves the square's corner so that it lies inside src; for scale 2 the square is 32 px
		// and r is 16.
		x = Math.max(0, Math.min(src.getWidth() - size, x - r));
		y = Math.max(0, Math.min(src.getHeight() - size, y - r));
		int[] rgb = new int[size * size];
		src.getRGB(rgb, 0, size, x, y, size, size);
		for (int j = 0; j < size; j++) {
			for (int i = 0; i < size; i++) {
				int d = Math.abs(i - r) + Math.abs(j - r);
				int c = 0;
				// Adds mode to the blue, green and red channels, each capped at 255.
				for (int s = 0; s <= 16; s += 8) {
					int v = ((rgb[j * size + i] >> s) & 0xff) + ((mode >> s) & 0xff);
					c |= (v > 255 ? 255 : v) << s;
				}
				// Alpha falls with Manhattan distance from the centre, which makes a diamond: 160
				// at the centre, 80 at d = 8 when r is 16, and 0 from d = r outwards. The source's
				// own alpha is dropped.
				rgb[j * size + i] = (d < r ? 160 * (r - d) / r : 0) << 24 | c;
			}
		}
		g.drawRGB(rgb, 0, size, x, y, size, size, true);
	}
}
