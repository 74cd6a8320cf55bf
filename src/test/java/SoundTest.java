/*
 * Checks that each music switch flips three flags together: the level setting, the audio settings
 * and the sound manager. It also checks that the choice survives a screen change and an app pause
 * and resume.
 */
import static org.junit.Assert.*;

import audio.player.config.AudioSettings;
import org.junit.Test;

public class SoundTest {
   /**
    * Asserts that all three music flags agree and equal on.
    */
   private static void assertMusic(boolean on) {
      assertEquals(on, LevelData.musicOn);
      assertEquals(on, AudioSettings.enabled);
      assertEquals(on, MainMidlet.sound.isEnabled());
   }

   @Test
   public void theMainMenuSoftKeyTurnsTheMusicOffAndOnAcrossScreensAndAPause() {
      GameDriver.toMainMenu();
      boolean on = LevelData.musicOn;
      GameDriver.press(GameDriver.SOFT1);
      assertMusic(!on);
      // FIRE leaves the main menu and SOFT2 comes back, so the setting must survive a screen
      // change.
      GameDriver.press(GameDriver.FIRE);
      GameDriver.press(GameDriver.SOFT2);
      assertMusic(!on);
      // A pause and start cycle, followed by two frames, must not reset the music choice.
      MainMidlet.instance.pauseApp();
      MainMidlet.instance.startApp();
      GameDriver.frames(2);
      assertMusic(!on);
      // Tapping soft key 1 must toggle the music just like pressing SOFT1.
      GameDriver.tapSoftKey(1);
      assertMusic(on);
      MainMidlet.instance.pauseApp();
      MainMidlet.instance.startApp();
      GameDriver.frames(2);
      assertMusic(on);
   }

   @Test
   public void theStartUpSoundScreenAndThePauseMenuTurnTheMusicOffAndOn() {
      GameDriver.toMainMenu();
      synchronized (GameDriver.holder) {
         // Screen 18 is opened directly under the lock; FIRE then leads to screen 3.
         GameDriver.call(GameHolder.current, "setScreen", 18);
      }
      GameDriver.press(GameDriver.FIRE);
      assertTrue(GameDriver.waitFor(new GameDriver.Condition() {
         public boolean holds() {
            return MainGameScreen.getScreen() == 3;
         }
      }, 3000));
      boolean on = LevelData.musicOn;
      // On screen 3, RIGHT and LEFT each flip the music.
      GameDriver.press(GameDriver.RIGHT);
      assertMusic(!on);
      GameDriver.press(GameDriver.LEFT);
      assertMusic(on);

      GameDriver.openHole(0, 0, 1);
      GameDriver.toAiming();
      GameDriver.press(GameDriver.SOFT2);
      assertEquals("pause", 17, MiniGolfCanvas.getState());
      // In the pause menu, SOFT1 toggles the music, and SOFT2 returns to aiming (state 12).
      GameDriver.press(GameDriver.SOFT1);
      assertMusic(!on);
      GameDriver.press(GameDriver.SOFT1);
      assertMusic(on);
      GameDriver.press(GameDriver.SOFT2);
      assertEquals(12, MiniGolfCanvas.getState());
   }

   @Test
   public void aSoundThatIsNotPlayingIsSeenAsNotPlayingWhateverItsFlags() {
      // The single loaded sound is never started, so isPlaying must be false whatever flags it was
      // loaded with.
      SoundManager sound = new SoundManager(1);
      sound.loadSounds(new String[] {"/menu.mid"}, new byte[] {0}, new byte[] {1});
      assertFalse(sound.isPlaying(0));
   }
}
