import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A role or enemy. mapx, mapy is the top left of its image on the map; the map is one screen, so
 * y (its screen y) equals mapy.
 */
public class Sprite {

	public int mapx;
	public int mapy;
	public int y;
	/** -1: hit spray, 2..7: skills */
	public int skillID;
	/** 1 down, 2 left, 3 up, 4 right, 5..8 up-left, up-right, down-left, down-right */
	public byte currentDir = 1;
	public int level;
	/** 1: the role, any other: an enemy */
	public int type;
	public int attack;
	public int hp;
	public int ID;
	/** hit chance in percent */
	public int odds;
	public int maxMp;
	/** ticks until an enemy casts again */
	public int coolTime;

	/** one tile per facing: down, left, up, right */
	Image[] frames;
	static final int[] DIR_FRAME = { 0, 0, 1, 2, 3, 2, 2, 0, 0 };

	public Sprite(int sType, Image[] sFrames, int x, int sy) {
		type = sType;
		frames = sFrames;
		setPosition(x, sy);
	}

	public int getWidth() {
		return frames[0].getWidth();
	}

	public int getHeight() {
		return frames[0].getHeight();
	}

	/** 位置限制在屏幕内 */
	public void setPosition(int x, int sy) {
		mapx = Math.max(0, Math.min(XCanvas.gameWidth - getWidth(), x));
		mapy = Math.max(0, Math.min(XCanvas.gameHeight - getHeight(), sy));
		y = mapy;
	}

	/** true when the map point lies in the image's rectangle */
	public boolean collisionAll(int x, int py) {
		return x >= mapx && x < mapx + getWidth() && py >= mapy && py < mapy + getHeight();
	}

	/** 受击喷血: a hit spray group at the sprite's position */
	public void showBlood() {
		int id = skillID;
		skillID = -1;
		X.game.vGroup.addElement(new ParticleGroup(ParticleGroup.ROUND_BULLET, this, X.game, mapx + getWidth() / 2,
				mapy + getHeight() / 2));
		skillID = id;
	}

	public void paint(Graphics g) {
		X.game.drawImage(g, frames[DIR_FRAME[currentDir]], mapx, y);
	}
}
