/*
 * Checks the three pause-menu items on a hole. Each test reaches the confirm dialog through one
 * shared helper and accepts it. It then asserts where the game ends up: the hole restarted, the
 * hole select, or the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
   /**
    * Goes from aiming to the pause menu (state 17), then down item times to the chosen row. It
    * opens the confirm dialog (state 7) and checks that SOFT2 cancels back to the pause menu. It
    * then opens the dialog again and accepts it with SOFT1.
    */
   private static void pauseAndConfirm(int item) {
      GameDriver.openHole(0, 0, 2);
      GameDriver.toAiming();
      GameDriver.press(GameDriver.SOFT2);
      assertEquals("pause menu", 17, MiniGolfCanvas.getState());
      for (int i = 0; i < item; i++) {
         GameDriver.press(GameDriver.DOWN);
      }
      GameDriver.press(GameDriver.FIRE);
      assertEquals("confirm dialog", 7, MiniGolfCanvas.getState());
      GameDriver.press(GameDriver.SOFT2);
      assertEquals("no goes back to the pause menu", 17, MiniGolfCanvas.getState());
      GameDriver.press(GameDriver.FIRE);
      GameDriver.press(GameDriver.SOFT1);
   }

   @Test
   public void restartHoleStartsTheHoleAgain() {
      pauseAndConfirm(0);
      assertTrue(GameHolder.current instanceof MiniGolfCanvas);
      assertEquals("the hole intro", 0, MiniGolfCanvas.getState());
      // A restarted hole must start again with no strokes counted.
      assertEquals(0, GameDriver.getInt(GameHolder.current, "strokes"));
   }

   @Test
   public void holeSelectOpensTheHoleSelect() {
      pauseAndConfirm(1);
      // Two frames give the game time to swap the current screen to MainGameScreen before the
      // checks.
      GameDriver.frames(2);
      assertTrue(GameHolder.current instanceof MainGameScreen);
      assertEquals(6, MainGameScreen.getScreen());
   }

   @Test
   public void mainMenuOpensTheMainMenu() {
      pauseAndConfirm(2);
      // One more frame than for the hole select is waited for here.
      GameDriver.frames(3);
      assertTrue(GameHolder.current instanceof MainGameScreen);
      assertEquals(2, MainGameScreen.getScreen());
   }
}
