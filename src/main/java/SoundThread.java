/*
 * Wraps one media Player loaded from the game's resource pack. startSound saves the loop flag and
 * runs playSound on a new thread, stopSound rewinds to the start, and deallocate releases the
 * player. Sound plays only while Game.optionData[0] is nonzero. If loading fails, player stays
 * null and every call returns without effect.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundThread extends Thread
{
	public Player player;

	public boolean isLoop = false;

	public boolean isFirst = true;
	
	public static final String WAVE = "audio/x-wav";

	public static final String MIDI = "audio/midi";
    Thread thread;

	public SoundThread(String FileName, String Type)
	{
        player = createSound(FileName, Type);
	}

	private Player createSound(String FileName, String Type)
	{
		Player sound = null;
		try
		{
			InputStream in =Game.sPack.getInputStream(FileName);
			sound = Manager.createPlayer(in, Type);
			// The player is realized when the sound is created, so start has less work to do.
			sound.realize();
		}
		catch (MediaException e)
		{
		}
		catch (IOException ef)
		{
		}
		return sound;
	}

	private void playSound(boolean IsLoop)
	{
		if (Game.optionData[0] == 0)
		{
			return;
		}

		if (player == null)
		{
			return;
		}

		try
		{
			// A loop count of -1 means endless looping; isFirst makes it apply only on the first
			// looped start.
			if (IsLoop && isFirst)
			{
				player.setLoopCount(-1);
				isFirst = false;
			}
			player.start();
		}
		catch (MediaException e)
		{
		}
	}

	public void run()
	{
		playSound(isLoop);
	}

	public void startSound(boolean IsLoop)
	{
		isLoop = IsLoop;
		thread = new Thread(this);
		thread.start();
	}

	public void stopSound()
	{
		if (player == null)
		{
			return;
		}

		try
		{
			player.stop();
			player.setMediaTime(0L);
		}
		catch (MediaException e)
		{
		}
	}

	public void deallocate()
	{
		if (player == null)
		{
			return;
		}

		player.deallocate();
		player.close();
	}
}
