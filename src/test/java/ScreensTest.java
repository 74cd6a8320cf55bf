/*
 * Walks through every menu screen and every in-hole state with key presses. It paints each screen
 * to prove that drawing throws nothing. Two helpers first confirm that the expected screen or
 * state was reached.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Every screen opens and draws without an exception. */
public class ScreensTest {
   /**
    * Menu switches happen within press(), so the screen is asserted right away.
    */
   private static void paintMenu(int screen) {
      assertEquals(screen, MainGameScreen.getScreen());
      GameDriver.paint();
   }

   /**
    * Hole states can change later, so this waits up to 3 seconds for the state before painting.
    */
   private static void paintHole(int state) {
      assertTrue("state " + state, GameDriver.waitForState(state, 3000));
      GameDriver.paint();
   }

   @Test
   public void everyMenuScreenDraws() {
      GameDriver.toMainMenu();
      // The swap is done while holding the holder's lock, so the game's own frames never see a
      // half-made change.
      synchronized (GameDriver.holder) {
         GameHolder.current = new GameScreen(GameDriver.holder);
      }
      GameDriver.paint();
      GameDriver.paint();
      GameDriver.toMainMenu();
      paintMenu(2);
      GameDriver.press(GameDriver.SOFT2);
      paintMenu(7);
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      paintMenu(8);
      GameDriver.press(GameDriver.FIRE);
      paintMenu(4);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.paint();
      GameDriver.press(GameDriver.UP);
      GameDriver.paint();
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      paintMenu(10);
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.FIRE);
      paintMenu(5);
      GameDriver.press(GameDriver.FIRE);
      // The hole select has four pages; five RIGHT presses move on one page, which getStage() must
      // match.
      for (int page = 0; page < 4; page++) {
         paintMenu(6);
         assertEquals(page, MainGameScreen.getStage());
         for (int i = 0; i < 5; i++) {
            GameDriver.press(GameDriver.RIGHT);
         }
      }
      GameDriver.press(GameDriver.DOWN);
      GameDriver.paint();
   }

   @Test
   public void everyHoleScreenDraws() {
      // Each difficulty opens with its own intro state, 20 plus the difficulty: 20, 21 and 22.
      for (int difficulty = 0; difficulty < 3; difficulty++) {
         GameDriver.openHole(difficulty, 0, 0);
         paintHole(20 + difficulty);
      }
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 0);
      GameDriver.press(GameDriver.SOFT1);
      paintHole(0);
      GameDriver.press(GameDriver.SOFT1);
      paintHole(14);
      GameDriver.press(GameDriver.FIRE);
      paintHole(12);
      GameDriver.press(GameDriver.SOFT1);
      paintHole(9);
      GameDriver.press(GameDriver.SOFT1);
      GameDriver.press(GameDriver.SOFT2);
      paintHole(17);
      // Each of the three pause items opens the confirm dialog and is cancelled with SOFT2; DOWN
      // then moves to the next item.
      for (int item = 0; item < 3; item++) {
         GameDriver.press(GameDriver.FIRE);
         paintHole(7);
         GameDriver.press(GameDriver.SOFT2);
         GameDriver.press(GameDriver.DOWN);
      }
      GameDriver.press(GameDriver.SOFT2);
      paintHole(12);
      GameDriver.press(GameDriver.FIRE);
      paintHole(1);
      // The test waits up to 10 seconds for state 1 to end by itself.
      assertTrue(GameDriver.waitFor(new GameDriver.Condition() {
         public boolean holds() {
            return MiniGolfCanvas.getState() != 1;
         }
      }, 10000));
      GameDriver.paint();
      synchronized (GameDriver.holder) {
         // The stroke count is forced and the score screen is entered directly, under the lock.
         GameDriver.set(MiniGolfCanvas.class, hole, "strokes", new Integer(3));
         GameDriver.call(hole, "changeState", 15);
      }
      // Forty repeated paints draw the score screen over many frames, and each one checks it is
      // still state 15.
      for (int i = 0; i < 40; i++) {
         paintHole(15);
      }
      GameDriver.press(GameDriver.SOFT1);
      GameDriver.toAiming();
      synchronized (GameDriver.holder) {
         // A stroke count of LevelData.maxEasy[1] is expected to lead the hole into state 16.
         GameDriver.set(MiniGolfCanvas.class, hole, "strokes", new Integer(LevelData.maxEasy[1]));
      }
      paintHole(16);
   }
}
