/*
 * Drives List with keys on grids two columns wide and checks that the focus index and the first
 * shown line, lineIndex, follow it. This includes a grid whose last line has an empty cell and
 * fewer lines than rows.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ListTest {

	@Test
	public void fewerLinesThanRowsWithEmptyCells() throws Exception {
		Phone.start(null);
		Graphics g = Image.createImage(240, 320).getGraphics();
		// 2 lines in 2 columns, the last cell empty, and 3 rows
		List list = new List(null, new String[] { "a", "b", "c" }, 0, 0, 3, 2, 50);
		list.labelStyle = List.LABEL_CENTER;
		list.hints = new String[] { "a", "b", "c" };
		list.draw(g);
		// Left from the first item lands on index 2 without scrolling the view.
		list.keyPressed(XCanvas.KEY_LEFT);
		assertEquals(2, list.getIndex());
		assertEquals(0, list.lineIndex);
		list.keyPressed(XCanvas.KEY_RIGHT);
		list.draw(g);
		list.keyPressed(XCanvas.KEY_UP);
		list.keyPressed(XCanvas.KEY_UP);
		assertEquals(2, list.getIndex());
		assertEquals(0, list.lineIndex);
	}

	@Test
	public void leftAndRightScrollToTheFocusedRow() throws Exception {
		Phone.start(null);
		// 3 lines in 2 columns, 2 rows shown
		List list = new List(null, new String[] { "a", "b", "c", "d", "e", "f" }, 0, 0, 2, 2, 50);
		// Four Rights from index 0 reach index 4, on the third line, which scrolls the two-row
		// view down by one.
		for (int i = 0; i < 4; i++) {
			list.keyPressed(XCanvas.KEY_RIGHT);
		}
		assertEquals(4, list.getIndex());
		assertEquals(1, list.lineIndex);
		for (int i = 0; i < 3; i++) {
			list.keyPressed(XCanvas.KEY_LEFT);
		}
		assertEquals(1, list.getIndex());
		assertEquals(0, list.lineIndex);
	}
}
