import static org.junit.Assert.*;

import org.junit.Test;

public class HoleSelectTest {
   @Test
   public void theHoleDifficultyAndCoursePickedAreTheOnesPlayed() {
      GameDriver.setStars(LevelData.starsEasy, 15);
      GameDriver.setStars(LevelData.starsMedium, 0);
      GameDriver.toMainMenu();
      GameDriver.press(GameDriver.FIRE);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      assertEquals("15 easy stars unlock medium", 6, MainGameScreen.getScreen());
      assertEquals(1, MainGameScreen.getCategory());
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.FIRE);
      assertEquals(6, MainGameScreen.getScreen());
      assertEquals(0, MainGameScreen.getCategory());
      GameDriver.set(MainGameScreen.class, null, "selectedIndex", new Integer(0));
      for (int i = 0; i < 6; i++) {
         GameDriver.press(GameDriver.RIGHT);
      }
      GameDriver.press(GameDriver.DOWN);
      assertEquals("second page", 1, MainGameScreen.getStage());
      GameDriver.press(GameDriver.FIRE);
      assertTrue(GameHolder.current instanceof MiniGolfCanvas);
      assertEquals("hole 22 of course 2", 21, GameDriver.getInt(null, "holeIndex"));
      assertEquals(0, GameDriver.getInt(null, "difficulty"));
   }

   @Test
   public void lockedDifficultiesAndPagesDoNotOpen() {
      GameDriver.setStars(LevelData.starsEasy, 14);
      GameDriver.toMainMenu();
      GameDriver.press(GameDriver.FIRE);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      assertEquals("medium needs 15 easy stars", 5, MainGameScreen.getScreen());
      GameDriver.press(GameDriver.UP);
      GameDriver.press(GameDriver.FIRE);
      assertEquals(6, MainGameScreen.getScreen());
      GameDriver.set(MainGameScreen.class, null, "selectedIndex", new Integer(0));
      for (int i = 0; i < 5; i++) {
         GameDriver.press(GameDriver.RIGHT);
      }
      assertEquals(1, MainGameScreen.getStage());
      GameDriver.press(GameDriver.FIRE);
      assertTrue("page 2 needs 15 stars", GameHolder.current instanceof MainGameScreen);
   }
}
