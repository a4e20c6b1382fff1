import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XCanvas extends Canvas {

	//для внутреннего пользования canvas

	/** Номер 0 с клавиатуры */
	public static final byte KEY_0 = 48;
	/** Номер 1 с клавиатуры */
	public static final byte KEY_1 = 49;
	/** Номер 2 с клавиатуры */
	public static final byte KEY_2 = 50;
	/** Номер 3 с клавиатуры */
	public static final byte KEY_3 = 51;
	/** Номер 4 с клавиатуры */
	public static final byte KEY_4 = 52;
	/** Номер 5 с клавиатуры */
	public static final byte KEY_5 = 53;
	/** Номер 6 с клавиатуры */
	public static final byte KEY_6 = 54;
	/** Номер 7 с клавиатуры */
	public static final byte KEY_7 = 55;
	/** Номер 8 с клавиатуры */
	public static final byte KEY_8 = 56;
	/** Номер 9 с клавиатуры */
	public static final byte KEY_9 = 57;
	/** Кнопка * с клавиатуры */
	public static final byte KEY_STAR = '*';
	/** Кнопка # с клавиатуры */
	public static final byte KEY_DIEZ = '#';
	/** Кнопка BACK с клавиатуры */
	public static final byte KEY_BACK = -11;
	
	//для джоя
	
	/** Стрелочка UP */
	public static final byte KEY_UP=-1;
	/** Стрелочка DOWN */
	public static final byte KEY_DOWN=-2;
	/** Стрелочка LEFT */
	public static final byte KEY_LEFT=-3;
	/** Стрелочка RIGHT */
	public static final byte KEY_RIGHT=-4;
	/** Кнопка OK */
	public static final byte KEY_OK=-5;
	/** Нажатие левой половины джоя */
	public static final byte KEY_LEFTPAD = -6;
	/** Нажатие правой половины джоя */
	public static final byte KEY_RIGHTPAD = -7;
	
	
    /**
     * These are default screen dimensions in pixels and can be reassigned, since the fields are
     * not final.
     */
    public static int gameWidth = 240;
    public static int gameHeight = 320;
	
    
	/** Цвет пикселя, который при нарезке тайлов становится прозрачным */
	public static int Img_TransValue = -1;
	public static int alphaValue = -1;
	public static boolean isDrawLight = true;

	/** Верхний левый угол отрисовки */
	public static final byte TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	/** мелкий жирный системный шрифт */
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	/** общий генератор рандома */
	public static Random rnd = new Random();
	
	/** переменная для музыки */
	public static SoundThread mg3Sound;
	public static SoundThread deadSound;
	public static SoundThread bgSound;
	
	public XCanvas()
	{
		// Full-screen mode lets drawing use the whole display, matching gameWidth and gameHeight.
		setFullScreenMode(true);
	}
	
	/** освобождаем фоновую музыку */
	public void killAllSound()
	{
		if (bgSound != null) {
			bgSound.deallocate();
			// Clearing the field makes stopAllSound skip the released player.
			bgSound = null;
		}
		System.gc();
	}
	/** пока только фоновый плеер останавливаем */
	public void stopAllSound() {
		if (bgSound != null) {
			bgSound.stopSound();
		}
	}
	
	public void paint(Graphics g) {
	}
	
	/**
	 * метод загрузки тайла: вырезает из img область со смещением (dx, dy),
	 * пиксели цвета Img_TransValue делает прозрачными
	 */
	 public  Image loadImageTiles(Image img,int dx,int dy,int tileWidth, int tileHeight) {
		int data[], ten, len, index;
		
		
		Image tile = Image.createImage(tileWidth, tileHeight);
		// The offsets are negated so that the wanted region of img lands at the tile's origin.
		dx*=-1;
	    dy*=-1;
	    len = tileWidth * tileHeight;
	    tile.getGraphics().drawImage(img, dx, dy, Graphics.TOP | Graphics.LEFT);
	    data = new int[len];
	    tile.getRGB(data, 0, tileWidth, 0, 0, tileWidth, tileHeight);
	    // The unrolled pass handles pixels in blocks of ten. For example, len 25 gives ten 20: the
	    // loop covers 19..0 and the tail loop covers 24..20.
	    ten = len / 10 * 10;
	    // проход развернут по 10 пикселей, остаток добирается ниже
	    for (index = ten - 1; index >= 0; index--) {
	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        // Together with the loop's own index-- and the nine below, each pass steps back
	        // exactly ten pixels, so index never goes below 0.
	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }

	        index--;

	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }
	    }
	    for (index = len - 1; index >= ten; index--) {
	        if (data[index] == Img_TransValue) {
	            data[index] = 0;
	        }
	    }
	    // With processAlpha true, a pixel set to 0 has zero alpha and so becomes fully
	    // transparent.
	    return Image.createRGBImage(data, tileWidth, tileHeight, true);
	    
	 }
	
	/**
	 * Нарезка всего изображения на массив тайлов
	 */
	public  Image[] loadTiles(Image img, int tileWidth,
			int tileHeight) {
		// A null image yields null rather than an empty array.
		if (img == null) {
			return null;
		}
		int offset = 0;
		int iw = img.getWidth();
		// Partial tiles at the right or bottom edge are dropped. An image smaller than one tile
		// gives an empty array.
		int tileCount = (iw / tileWidth) * (img.getHeight() / tileHeight);
		Image tiles[] = new Image[tileCount];
		int[] data;
		int len, index, ten;
		len = tileWidth * tileHeight;
		data = new int[len];
		Image tmp = Image.createImage(tileWidth, tileHeight);
		Graphics g = tmp.getGraphics();
		g.setColor(0xFFFFFF);
		// The same block-of-ten split as in loadImageTiles, computed once because every tile has
		// the same size.
		ten = len / 10 * 10;
		// offset only decreases, so x is zero or negative and Java's truncating division keeps y a
		// whole row step. For example, iw 48 and tileWidth 16 give offsets 0, -16, -32, -48, that
		// is x 0, -16, -32, 0 and y 0, 0, 0, -16.
		for (int i = 0; i < tileCount; i++) {
			int x = offset % iw;
			int y = (offset / iw) * tileHeight;
			// The buffer is repainted white before each draw so no pixels from the previous tile
			// remain where img is transparent.
			g.fillRect(0, 0, tileWidth, tileHeight);
			g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
			 tmp.getRGB(data, 0, tileWidth, 0, 0, tileWidth, tileHeight);
			    for (index = ten - 1; index >= 0; index--) {
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
				index--;
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
			    }
			    for (index = len - 1; index >= ten; index--) {
				if (data[index] == Img_TransValue) {
				    data[index] = 0;
				}
			    }
		tiles[i] = Image.createRGBImage(data, tileWidth, tileHeight, true);
		offset -= tileWidth;
	    }
	    return tiles;
	}
}
