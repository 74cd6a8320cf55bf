import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * This class is wrapper around MIDP Manager class and provides easy control over multiple sounds
 */
public final class SoundManager {

	/**
	 * Selected by the per-sound mime index given to loadSounds: 0 is MIDI, 1 is WAV.
	 */
	private final static String[] mimeTypes = { "audio/midi", "audio/x-wav" };
	
	private String[] soundUrls;
	private byte[] mimeIndices, loopFlags;
	private int[] volume = new int[1];
	private boolean enabled = true;
	private boolean loaded;
	/**
	 * One player slot serves every sound, so starting one sound closes the previous one.
	 */
	private Player[] players = new Player[1];
	private int[] playingIndex = new int[1];
	
	// ----------------------------------
			
	public SoundManager(int numPlayers) {
		// preset volume and playing index
		for( int i = 1; i-- != 0; ) {
			this.volume[0] = 100;
			this.playingIndex[0] = -1;
		}
	}
	
	/**
	 * Creates and realizes player - including loading whole sound file.
	 * @param player
	 * @param url
	 * @param mime
	 * @return newly created player or null
	 */
	private Player createPlayer( Player player, String url, int mime ) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(url), mimeTypes[mime]);
			player.realize();
			return player;
			
		} catch (Throwable t) {
			// Closes a player whose realize failed; the caller treats null as failure.
			if( player != null )
				player.close();
		}
		return null;
	}
	
	/**
	 * By this function you can set up (load) sounds what SoundManager must know.
	 * You will refer on this sounds (from lowest) by 0, 1, 2, ... 
	 * Any previously loaded sound will be dereferenced (if there are still some players playing them,
	 * they will be stopped).
	 * @param urls - array of sound file paths
	 * @param mimes - array of mime indices
	 * @param flags - array of sound flags
	 * @return true
	 */
	public boolean loadSounds (String[] urls, byte[] mimes, byte[] flags) {
		if (loaded) {
			// There are any previously loaded sounds - unload them first
			for (int i = 0; i < loopFlags.length; i++) {
				if (playingIndex[0] == i) {
					playingIndex[0] = -1;
					stopSound(0);
				}
			}
			loopFlags = null;
			loaded = false;
		}
		// The three arrays are kept as given and share one sound index.
		loopFlags = flags;
		soundUrls = urls;
		mimeIndices = mimes;
		loaded = true;
		return true;
	}
	
	/**
	 * Play some sound (wrapper around Player.start). It loads the sound when necessary.
	 * Nothing is played while another sound is still running.
	 * @param index
	 * @param loopCount (unused, sounds always loop) 
	 * @return false if error
	 */
	public boolean play( int index, int loopCount ) {
		if (enabled && loaded) {
			// A sound still running blocks every request, which reports success without switching.
			if( players[0] != null && players[0].getState() == Player.STARTED )
				return true;
			
			if( volume[0] == 0 )
				return true;

			// A different sound closes the old player and loads the new file.
			if (playingIndex[0] != index ) {
				stopSound(0);
				players[0] = createPlayer(players[0], soundUrls[index], mimeIndices[index] );
				
			} else {
				// The same sound is stopped and rewound in place; failures here are ignored.
				try {
					players[0].stop ();
					players[0].setMediaTime(-1);
				} catch (Throwable e) {}
			}
			
			if( players[0] == null )
				return false;
			
			// Every sound loops forever, whatever loopCount says.
			players[0].setLoopCount(-1);
			
			try {
				players[0].prefetch ();
				// VolumeControl is optional, so a null control just skips the level.
				VolumeControl vc = (VolumeControl)((Controllable)players[0]).getControl("VolumeControl");
				if( vc != null )
					vc.setLevel( volume[0] );
				
				players[0].start();
				
			} catch( Throwable t ) {
				// Marks the slot idle but leaves the failed player in place.
				playingIndex[0] = -1;
				return false;
			}
			
			playingIndex[0] = index;
			
		}
		return true;
	}
	
	public void stopAll() {
		for( int i = 1; i-- != 0; )
			stopSound(i);
	}
	
	private void stopSound(int index) {
		if( players[0] == null ) return;
		
		try {
			int state = players[0].getState();
			// Stop errors are swallowed so close always runs and frees the slot.
			if( state == Player.PREFETCHED || state == Player.STARTED ) {
				players[0].stop();
			}
		} catch( Throwable t ) {
		}

		players[0].close();
		players[0] = null;
		playingIndex[0] = -1;
	}
	
	/**
	 * @param value
	 */
	public void setEnabled( boolean value ) {
		enabled = value;
		
		// if disabling, then stop all sounds
		if( !value )
			stopAll();
	}
	
	/**
	 * @return sound enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param level (ignored, volume is always set to 100)
	 */
	public void setVolume( int level ) {
		this.volume[0] = 100;
		
		Player player = players[0];
		// Only a started player is adjusted; any other player gets the level at its next play.
		if( player == null || player.getState() != Player.STARTED )
			return;
		
		VolumeControl vc = (VolumeControl)((Controllable)player).getControl( "VolumeControl" );
		if( vc != null )
			vc.setLevel( volume[0] );
	}
	
	/**
	 * @param soundIdx - sound index
	 * @return <li> true if specified player is playing some sound </li>
	 * 		   <li> false if it is not playing </li>
	 */
	public boolean isPlaying (int soundIdx) {
		// Ignores soundIdx and stays true after a sound ends, until the slot is stopped.
		return playingIndex[0] != -1;
	}
}
