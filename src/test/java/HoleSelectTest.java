/*
 * Drives the menus with keys and taps to check hole selection. It covers opening the chosen
 * difficulty, page and hole, star totals that lock and unlock difficulties and pages, the page
 * shown after the last hole, the selected hole's best score and the page arrows at both ends.
 * Stars go straight into the LevelData arrays through GameDriver.setStars, which gives up to 3 per
 * hole in order. Screen, category and stage are read from MainGameScreen. Screen 6 is the hole
 * page, and the screen stays 5 when a locked difficulty is chosen.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HoleSelectTest {
   @Test
   public void theHoleDifficultyAndCoursePickedAreTheOnesPlayed() {
      // 15 easy stars give 3 each to holes 1 to 5 and none after.
      GameDriver.setStars(LevelData.starsEasy, 15);
      GameDriver.setStars(LevelData.starsMedium, 0);
      GameDriver.toMainMenu();
      // FIRE, DOWN, FIRE picks the second difficulty row, category 1.
      GameDriver.press(GameDriver.FIRE);
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      assertEquals("15 easy stars unlock medium", 6, MainGameScreen.getScreen());
      assertEquals(1, MainGameScreen.getCategory());
      // Backing out with SOFT2 and pressing FIRE opens category 0 instead.
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.FIRE);
      assertEquals(6, MainGameScreen.getScreen());
      assertEquals(0, MainGameScreen.getCategory());
      GameDriver.set(MainGameScreen.class, null, "selectedIndex", new Integer(0));
      // From hole 0, six RIGHT presses and a DOWN reach page 1 at position 6, so the hole played
      // has index 15 + 6 = 21.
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
      // 14 stars give 3 each to holes 1 to 4 and 2 to hole 5, one short of medium's 15.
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
      // Five RIGHT presses reach page 1 here, but with 14 stars FIRE leaves the menu showing.
      for (int i = 0; i < 5; i++) {
         GameDriver.press(GameDriver.RIGHT);
      }
      assertEquals(1, MainGameScreen.getStage());
      GameDriver.press(GameDriver.FIRE);
      assertTrue("page 2 needs 15 stars", GameHolder.current instanceof MainGameScreen);
   }

   @Test
   public void twentyMediumStarsUnlockHardByKeyAndByTap() {
      GameDriver.setStars(LevelData.starsMedium, 19);
      GameDriver.toMainMenu();
      GameDriver.press(GameDriver.FIRE);
      // y inside the third difficulty row: 1.5 title heights, plus two rows of a screen-eighth and
      // half a gap each, plus half a gap into the row.
      int rowY = Assets.titleHeight * 3 / 2 + 2 * (ScreenSize.height / 8 + Assets.rowGap / 2) + Assets.rowGap / 2;
      GameDriver.tap(ScreenSize.width / 2, rowY);
      assertEquals(5, MainGameScreen.getScreen());
      // The same tap with 20 medium stars opens category 2.
      GameDriver.setStars(LevelData.starsMedium, 20);
      GameDriver.tap(ScreenSize.width / 2, rowY);
      assertEquals(6, MainGameScreen.getScreen());
      assertEquals(2, MainGameScreen.getCategory());
      GameDriver.press(GameDriver.SOFT2);
      GameDriver.press(GameDriver.UP);
      GameDriver.press(GameDriver.FIRE);
      assertEquals(6, MainGameScreen.getScreen());
      assertEquals(2, MainGameScreen.getCategory());
   }

   /**
    * Opens the last easy hole, index 44 (page 2, position 14), sets strokes to two under par and
    * jumps straight to state 15. It then continues with SOFT1, or with a tap on the left soft key.
    * The tests expect 117 stars before to become 120 after, so this finish earns the hole's 3
    * stars.
    */
   private static void finishTheLastHole(int starsBefore, boolean byTouch) {
      GameDriver.setStars(LevelData.starsEasy, starsBefore);
      MiniGolfCanvas hole = GameDriver.openHole(0, 2, 14);
      assertEquals(44, GameDriver.getInt(null, "holeIndex"));
      GameDriver.toAiming();
      synchronized (GameDriver.holder) {
         GameDriver.set(MiniGolfCanvas.class, hole, "strokes", new Integer(LevelData.parEasy[44] - 2));
         // Done under the canvas lock, as loop updates are, so no frame runs between setting the
         // strokes and changing state.
         GameDriver.call(hole, "changeState", 15);
      }
      if (byTouch) {
         GameDriver.tapSoftKey(1);
      } else {
         GameDriver.press(GameDriver.SOFT1);
      }
      assertTrue(GameHolder.current instanceof MainGameScreen);
      assertEquals(6, MainGameScreen.getScreen());
   }

   @Test
   public void afterTheLastHoleTheTrophyPageOpensWithEnoughStarsElseTheLastPage() {
      // Stage 3 is the trophy page after the three hole pages; 116 plus 3 stays below 120 and
      // leaves page 2 shown.
      finishTheLastHole(117, false);
      assertEquals("120 stars: the trophy page", 3, MainGameScreen.getStage());
      finishTheLastHole(116, false);
      assertEquals("119 stars: the last page of holes", 2, MainGameScreen.getStage());
      finishTheLastHole(116, true);
      assertEquals("119 stars, continue tapped: the last page of holes", 2, MainGameScreen.getStage());
   }

   /**
    * Sets difficulty and page directly, enters screen 6 under the lock, then paints once before
    * fields such as pageLocked are read.
    */
   private static MainGameScreen showPage(int difficulty, int page) {
      GameDriver.toMainMenu();
      synchronized (GameDriver.holder) {
         GameDriver.set(MainGameScreen.class, null, "category", new Integer(difficulty));
         MainGameScreen.stage = page;
         GameDriver.call(GameHolder.current, "setScreen", 6);
      }
      GameDriver.paint();
      return (MainGameScreen) GameHolder.current;
   }

   @Test
   public void mediumPagesShowNoLockOnceTheirStarsAreReached() {
      // 25 medium stars for page 1, and 72 for page 2, which the message puts at 70.
      GameDriver.setStars(LevelData.starsMedium, 25);
      assertEquals("25 stars", Boolean.FALSE, GameDriver.get(showPage(1, 1), "pageLocked"));
      GameDriver.setStars(LevelData.starsMedium, 72);
      assertEquals("72 of 70 stars", Boolean.FALSE, GameDriver.get(showPage(1, 2), "pageLocked"));
   }

   @Test
   public void theBestScoreShownIsTheSelectedHolesOnItsPage() {
      GameDriver.setStars(LevelData.starsEasy, 15);
      GameDriver.set(MainGameScreen.class, null, "selectedIndex", new Integer(0));
      int saved = LevelData.bestEasy[15];
      // Two paints that differ only in hole 16's best score must differ in pixels. selectedIndex 0
      // on page 1 is index 15, and the saved score is restored afterwards.
      LevelData.bestEasy[15] = 5;
      showPage(0, 1);
      int[] before = pixels();
      LevelData.bestEasy[15] = 555;
      assertFalse("hole 16's best is drawn", Arrays.equals(before, pixels()));
      LevelData.bestEasy[15] = saved;
   }

   private static int[] pixels() {
      Image image = GameDriver.paint();
      int[] rgb = new int[image.getWidth() * image.getHeight()];
      image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      return rgb;
   }

   @Test
   public void theArrowsOfTheFirstAndLastPagesTurnNoFurther() {
      GameDriver.toMainMenu();
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      GameDriver.paint();
      // The arrow row sits two thirds down the screen plus half an arrow height. The left arrow is
      // tapped at x = arrowWidth, the right at the screen width minus arrowWidth.
      int y = (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2;
      showPage(0, 0);
      GameDriver.tap(Assets.arrowWidth, y);
      assertEquals("no page before the first", 0, MainGameScreen.getStage());
      showPage(0, 2);
      // Stage 3 is set by hand after opening page 2, to tap the right arrow while the trophy page
      // is shown.
      MainGameScreen.stage = 3;
      GameDriver.paint();
      GameDriver.tap(ScreenSize.width - Assets.arrowWidth, y);
      assertEquals("no page after the trophies", 3, MainGameScreen.getStage());
   }
}
