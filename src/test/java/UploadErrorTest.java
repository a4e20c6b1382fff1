import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UploadErrorTest {

	@Test
	public void uploadWithNothingListeningShowsError() throws Exception {
		Game game = Phone.start(null);
		assertEquals("Upload failed", UploadTest.upload(game, 10));
	}

	@Test
	public void smsUrlFinishesWithNoData() throws Exception {
		Game game = Phone.start(null);
		game.reader = new HttpReader();
		game.reader.read("sms://");
		assertEquals(0, game.reader.data.length);
		assertEquals("", game.httpText);
	}
}
