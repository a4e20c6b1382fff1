/*
 * Reads a packed resource archive whose header lists entry names and sizes, and serves entries as
 * images, strings, streams or byte arrays. The constructor parses the header into fileNameByte,
 * fileSize and offStart and, when asked, loads all entry bodies into data. Each accessor finds an
 * entry with getIndex and slices data at that entry's offset. getBytes also expands entries that
 * begin with F_PACK_MAGIC through uncompress.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class Pack {

	public static void initPakInfo() {
	}

	static Pack pakInfo = null;

	/**
	 * The header is three 4-byte big-endian ints (total size, info block length, entry count)
	 * followed by the info block. Entry bodies follow in order, so each offset is the running sum
	 * of the earlier sizes.
	 */
	public Pack(String PackName, boolean isLoad) {
		try {
			DataInputStream packFile = new DataInputStream("o".getClass().getResourceAsStream(PackName));

			byte[] b1 = new byte[4];

			packFile.readFully(b1);
			size = byteToInt(b1);

			packFile.readFully(b1);
			infoBytes = byteToInt(b1);

			packFile.readFully(b1);
			fileCount = byteToInt(b1);

			byte[] b = new byte[infoBytes];

			packFile.readFully(b);

			fileNameByte = new byte[fileCount][];
			offStart = new int[fileCount];
			fileSize = new short[fileCount];

			int begin = 0, n = 0, len, f_offstart = 0;

			for (int i = 0; i < infoBytes; i++) {
				// Each info entry is a 4-byte big-endian size followed by the name bytes, ended by
				// 0x0d or by the end of the block.
				if ((b[i] == 0x000d || (i == (infoBytes - 1)))
						&& (len = i - begin - 4) > 0) {
					fileSize[n] = (short) ((b[begin] << 24)
							| (b[begin + 1] << 16) | (b[begin + 2] << 8) | (b[begin + 3] & 0xff));
					offStart[n] = f_offstart;
					f_offstart += fileSize[n];
					fileNameByte[n] = new byte[len];
					for (int j = 0; j < len; j++) {
						fileNameByte[n][j] = b[begin + 4 + j];
					}

					begin = i + 1;
					n++;
				}
			}

			if (isLoad) {
				// The bodies are whatever follows the 12-byte header and the info block.
				data = new byte[size - infoBytes - HEAD_SIZE];
				packFile.readFully(data);
			}

			packFile.close();
			System.gc();
		} catch (IOException e) {
		}
	}

	/**
	 * Reads four bytes as a big-endian int; e.g. 0, 0, 1, 4 gives 260.
	 */
	private int byteToInt(byte[] b) {
		return ((b[0] << 24) | (b[1] << 16) | (b[2] << 8) | (b[3] & 0xff));
	}

	public Image loadImage(String ImageName) {
		Image img = null;
		int index = getIndex(ImageName);

		if (index == -1)
			return null;

		try {
			// Returns null for an unknown name or for bytes that do not decode as an image.
			img = Image.createImage(data, offStart[index], fileSize[index]);

		} catch (Exception e) {
		}
		return img;
	}

	public InputStream getInputStream(String FileName) {
		try {
			return new ByteArrayInputStream(getBytes(FileName));
		} catch (Exception e) {
			return null;
		}
	}

	public String loadString(String FileName) {
		int index = getIndex(FileName);
		// An unknown name gives index -1 here, so the array access throws.
		int off = offStart[index], len = fileSize[index];
		return toUTF(data, off, len);
	}

	/**
	 * Decodes one-, two- and three-byte UTF-8 sequences; e.g. E4 B8 AD gives (4 << 12) + (0x38 <<
	 * 6) + 0x2D = 0x4E2D.
	 */
	public static String toUTF(byte[] serverData, int off, int len) {
		char[] infoStr = new char[len * 2];
		int infoLen = 0;

		int i = 0;
		while (i < len) {
			char ch = 0;
			try {
				if ((serverData[i + off] & 0x80) != 0) {
					if ((serverData[i + off] & 0x20) != 0) {
						ch = (char) ((serverData[i + off] & 0x0f) << 12);
						ch += (serverData[i + 1 + off] & 0x3f) << 6;
						ch += serverData[i + 2 + off] & 0x3f;
						i += 3;
					} else {
						ch = (char) ((serverData[i + off] & 0x1f) << 6);
						ch += serverData[i + 1 + off] & 0x3f;
						i += 2;
					}
				} else {
					ch = (char) serverData[i + off];
					i += 1;
				}

				infoStr[infoLen++] = ch;
			} catch (Exception e) {
				// a sequence cut off at the end of the array is dropped
				break;

			}
		}
		// Skips the text's leading byte order mark.
		return new String(infoStr, 1, infoLen - 1);
	}

	public byte[] getBytes(String FileName) {
		int index = getIndex(FileName);

		// With an unknown name the index is -1 and this throws, which getInputStream turns into
		// null.
		byte[] b = new byte[fileSize[index]];
		System.arraycopy(data, offStart[index], b, 0, b.length);

		int bad = 0;

		ByteArrayInputStream in = new ByteArrayInputStream(b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			byte[] magic = new byte[4];
			in.read(magic);

			// The first three bytes must match F_PACK_MAGIC, and the fourth chooses compressed
			// (F_PACK_MAGIC) or stored (F_NOPACK_MAGIC). Anything but compressed returns the raw
			// copy, marker bytes included.
			for (int i = 2; i >= 0; --i) {
				if (magic[i] != F_PACK_MAGIC[i]) {
					bad = 1;
				}
			}
			if (bad == 0 && magic[3] != F_PACK_MAGIC[3]) {

				if (magic[3] == F_NOPACK_MAGIC[3]) {
					bad = 2;
				} else {
					bad = 1;
				}

			}

			if (bad == 0)
			{

				// Decompresses what follows the 4 marker bytes already read from in.
				uncompress(in, out, 0, 1);

				b = out.toByteArray();

			}
		} catch (Exception ex) {
		}

		return b;

	}

	public int getIndex(String FileName) {
		if (FileName == null)
			return -1;

		byte[] b = FileName.getBytes();

		int olen = offStart.length;

		for (int i = 0; i < olen; i++) {
			if (compareFileName(i, b)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The query's first byte is skipped, so "/a.png" matches a stored name "a.png".
	 */
	private boolean compareFileName(int index, byte[] f) {
		int flen = f.length;
		if (fileNameByte[index].length != (flen - 1))
			return false;
		for (int i = 1; i < flen; i++) {
			if (fileNameByte[index][i - 1] != f[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Expands an LZSS-style stream: each flag byte covers eight items, where a 1 bit means a
	 * literal byte and a 0 bit means a two-byte reference into a 4096-byte ring buffer whose write
	 * position starts at N - F. Returns the number of bytes written, or -1 when nothing was
	 * produced.
	 */
	public final int uncompress(ByteArrayInputStream in,
			ByteArrayOutputStream out, int bufi, int s) {

		final int N = 4096;

		final int F = 18;

		final int THRESHOLD = 2;

		int state = 0;

		int flags = 0;

		int c = 0;
		int r = 0, k = 0, j = 0;

		int i = 0;

		byte[] text_buf = new byte[N + F - 1];

		int size = 0;

		if (state == 0) {
			r = N - F;
			flags = 0;
		}

		while (true) {
			if (state == 2 && k <= j) {
				c = text_buf[(i + k) & (N - 1)];

				text_buf[r++] = (byte) c;
				out.write((byte) c);
				bufi++;
				r &= (N - 1);
				k++;
				size++;
				continue;
			}

			flags = flags >>> 1;
			if ((flags & 256) == 0) {
				c = in.read();
				if (c == -1)
					break;
				// OR-ing in 0xff00 keeps bit 8 set through eight shifts, so a new flag byte is
				// read only after all eight flags are used.
				flags = (c | 0xff00);
			}
			if ((flags & 1) == 1) {
				c = in.read();
				if (c == -1)
					break;
				text_buf[r++] = (byte) c;
				r &= (N - 1);
				out.write((byte) c);
				bufi++;
				size++;
				state = 1;
			} else {
				i = in.read();
				if (i == -1)
					break;
				j = in.read();
				if (j == -1)
					break;

				// The high nibble of the second byte gives the top 4 bits of the position, and the
				// length is the low nibble plus 2, copied for k = 0 to j; e.g. bytes 0x34 0x52
				// copy 5 bytes from position 0x534.
				i |= ((j & 0xF0) << 4);
				j = (j & 0x0F) + THRESHOLD;

				k = 0;
				state = 2;
			}

			continue;
		}

		if (size == 0) {
			return -1;
		}

		return size;
	}

	private int size;
	private int infoBytes;
	private int fileCount;

	private static final int HEAD_SIZE = 12;

	private byte data[];

	private byte fileNameByte[][];

	public int offStart[];

	private short fileSize[];

	public final static byte F_PACK_MAGIC[] = { 10, 11, 12, 33 };

	public final static byte F_NOPACK_MAGIC[] = { 10, 11, 12, 46 };
}
