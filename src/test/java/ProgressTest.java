/*
 * Plays the first easy hole to its score screen and checks that the best strokes and stars are
 * recorded. It then checks that they are read back from the phone's record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ProgressTest {
   @Test
   public void finishingHoleOneRecordsItsBestAndStarsAndTheyAreReadBackFromThePhone() {
      // The old records are cleared first, so the asserted values can only come from this play.
      LevelData.bestEasy[0] = 0;
      LevelData.starsEasy[0] = 0;
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 0);
      GameDriver.playToScore(hole);
      assertEquals("score screen", 15, MiniGolfCanvas.getState());
      int strokes = GameDriver.getInt(hole, "strokes");
      assertTrue(strokes >= 1 && strokes <= LevelData.parEasy[0]);
      assertEquals(strokes, LevelData.bestEasy[0]);
      assertTrue(LevelData.starsEasy[0] >= 2);
      int stars = LevelData.starsEasy[0];

      // The records are cleared again, so load() must bring the saved values back from storage.
      LevelData.bestEasy[0] = 0;
      LevelData.starsEasy[0] = 0;
      RecordStorage.load();
      assertEquals(strokes, LevelData.bestEasy[0]);
      assertEquals(stars, LevelData.starsEasy[0]);
   }
}
