/*
 * Entry point of the MIDlet: it keeps itself, the Game and the Display in static fields for other
 * classes, shows the game on start, and exit shuts the app down.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet {

	public static Game game;
	public static Display display;
	public static X instance;
	
	public X() {
		instance = this;
		game = new Game();
		display = Display.getDisplay(this);
	}
	
	protected void startApp(){
		display.setCurrent(game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional){
	}
	
	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// Clears the static reference after the platform has been told the MIDlet is destroyed.
		instance = null;
	}
	

}
