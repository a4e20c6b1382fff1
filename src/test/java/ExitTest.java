/*
 * Exit is the last main-menu item, so one Up wraps focus to index 4, and OK then releases the
 * music, clears the MIDlet and stops the loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitReleasesMusicAndDestroysTheMidlet() throws Exception {
		Game game = Phone.start(null);
		game.keyPressed(XCanvas.KEY_UP);
		assertEquals(4, game.curList.getIndex());
		game.keyPressed(XCanvas.KEY_OK);
		assertNull(X.instance);
		assertNull(XCanvas.bgSound);
		assertEquals(false, game.isRun);
	}
}
