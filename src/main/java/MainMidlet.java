/*
 * Serves as the MIDlet entry point. The constructor publishes the instance, loads the texts and
 * audio settings, and gives a one-player SoundManager the two song files. startApp builds the
 * GameHolder screen once and, on a return from a pause, restarts the song for the current screen.
 * pauseApp stops and disables all sound, and quit runs destroyApp before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import audio.player.config.AudioSettings;

public class MainMidlet extends MIDlet {
	public static MainMidlet instance = null;
	private static GameHolder screen = null;
	public static TextResources texts = null;
	private final static String[] songPaths = {
		"/menu.mid",
		"/game.mid"
	};
	// mime type index of each song
	private final static byte[] songMimeTypes = {
		0,
		0
	};
	private final static byte[] songFlags = {
		4,
		0
	};
	
	/**
	 * Index into songPaths, so the default of 1 is "/game.mid", which startApp replays when the
	 * game screen is current.
	 */
	public static int soundIndex = 1;
	public static SoundManager sound = null;
	private static boolean paused = false;
	static boolean resumed = false;
	
	// ----------------------------------
	
	public MainMidlet() {
		instance = this;
		texts = new TextResources();
		AudioSettings.load();
		sound = new SoundManager(1);
		sound.loadSounds(songPaths, songMimeTypes, songFlags);
	}

	public static void reloadTexts() {
		texts = new TextResources();
	}
	
	public void startApp() {
		if (screen == null) {
			screen = new GameHolder ();
		}
		
		// Only pauseApp sets paused, so the first startApp skips the music restart and only shows
		// the screen.
		if (paused) {
			resumed = true;
			
			if (LevelData.musicOn) AudioSettings.enabled = true;
			
			// SoundManager ignores this argument and always sets volume 100, so music is not muted
			// here.
			sound.setVolume (0);
			sound.setEnabled (AudioSettings.enabled);
			// SoundManager ignores the loop count and always loops; it also does nothing if a
			// player is already started.
			if (GameHolder.current == GameHolder.mainScreen) sound.play (0, -1);
			else if (GameHolder.current == GameHolder.game) sound.play (soundIndex, -1);
		}
		paused = false;
		Display.getDisplay (instance).setCurrent (screen);
	}
	
	public void pauseApp() {
		try {
			paused = true;
			sound.stopAll ();
			sound.setEnabled(false);
			AudioSettings.enabled = false;
			GameHolder.current.onHide ();
		} catch (Exception e) {
		}
	}
	
	public void destroyApp(boolean unconditional) {
		sound.stopAll ();
		sound.setEnabled (false);
	}
	
	/**
	 * destroyApp runs first so audio is stopped and disabled before the platform is told the
	 * MIDlet is gone.
	 */
	static void quit () {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

}
