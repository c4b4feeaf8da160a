/*
 * Shows the GameCanvas singleton on start and gives static helpers to open a URL or end the app
 * through the MIDlet instance.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 启动类
public final class GameMIDlet extends MIDlet {

	/**
	 * Set in the constructor; both static helpers need it set before they are called.
	 */
	private static GameMIDlet midlet;

	public GameMIDlet() {
		midlet = this;
	}

	protected void startApp() {
		Display.getDisplay(this).setCurrent(GameCanvas.getInstance());
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void openUrl(String url) {
		try {
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void exitApp() {
		midlet.notifyDestroyed();
	}
}
