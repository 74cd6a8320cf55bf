package audio.player.config;

// Whether the music plays now; the player's choice is LevelData.musicOn.
public final class AudioSettings {
   public static boolean enabled;

   // Music starts on, until the player turns it off.
   public static void load() {
      enabled = true;
   }
}
