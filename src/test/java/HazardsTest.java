/*
 * Checks each hazard by its obstacle code in the level CSV files. approach opens the first easy
 * hole where two plain grass cells lead straight into that hazard and puts the ball on the farther
 * cell. It stores the hole, the ball's start and the per-cell step in fields that travelled and
 * the tests then use, so each test calls approach first. Each test then shoots through GameDriver
 * and checks where the ball ends.
 */
import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

/** Each hazard acts on a ball shot at it from two cells away over plain grass. */
public class HazardsTest {
   private MiniGolfCanvas hole;
   private int startX, startY, stepX, stepY;

   private static String file(int level, String layer) throws Exception {
      InputStream in = HazardsTest.class.getResourceAsStream("/level" + level + "_" + layer + ".csv");
      return new String(in.readAllBytes());
   }

   private static int[] cells(String file) {
      // Splitting on commas and newlines flattens the grid row by row, so a cell index is row
      // times columns plus column.
      String[] codes = file.trim().split("[,\n]");
      int[] cells = new int[codes.length];
      for (int i = 0; i < codes.length; i++) {
         cells[i] = Integer.parseInt(codes[i].trim());
      }
      return cells;
   }

   /** Opens the first hole holding the code and puts the ball two cells before it; returns the hazard cell's centre. */
   private int[] approach(int code) throws Exception {
      for (int level = 1; level <= 45; level++) {
         String terrainFile = file(level, "terrain");
         int[] terrain = cells(terrainFile), obstacles = cells(file(level, "obstacles"));
         // The column count is the number of comma-separated codes on the first line.
         int columns = terrainFile.substring(0, terrainFile.indexOf('\n')).split(",").length;
         for (int cell = 0; cell < obstacles.length; cell++) {
            // Offsets to the right, left, below and above. Stepping back one or two of them from
            // the hazard gives the two approach cells, so the ball rolls along the step.
            int[] steps = {1, -1, columns, -columns};
            for (int k = 0; obstacles[cell] == code && k < 4; k++) {
               int near = cell - steps[k], far = cell - 2 * steps[k];
               // Both cells must be terrain 0 with no obstacle (-1). Checking only that far is
               // inside the grid suffices, because near lies between far and the hazard cell.
               if (far >= 0 && far < terrain.length && terrain[near] == 0 && terrain[far] == 0 && obstacles[near] == -1 && obstacles[far] == -1) {
                  // 60 easy stars are set first so that the hole's page opens.
                  GameDriver.setStars(LevelData.starsEasy, 60);
                  // Files count levels from 1, while the menu opens page (level-1)/15 at position
                  // (level-1)%15; e.g. level 17 is page 1, position 1.
                  hole = GameDriver.openHole(0, (level - 1) / 15, (level - 1) % 15);
                  GameDriver.toAiming();
                  // Cell centre in pixels: the column times cellW plus half a cell. With 25
                  // columns, cell 27 is column 2, so x is 50.
                  startX = far % columns * Assets.cellW + Assets.cellW / 2;
                  startY = far / columns * Assets.cellH + Assets.cellH / 2;
                  stepX = steps[k] == 1 ? Assets.cellW : steps[k] == -1 ? -Assets.cellW : 0;
                  stepY = steps[k] == columns ? Assets.cellH : steps[k] == -columns ? -Assets.cellH : 0;
                  synchronized (GameDriver.holder) {
                     GameDriver.set(MiniGolfCanvas.class, hole, "ballX", new Integer(startX));
                     GameDriver.set(MiniGolfCanvas.class, hole, "ballY", new Integer(startY));
                  }
                  // The hazard is two steps from the start, so its centre is the start plus twice
                  // the step.
                  return new int[] {startX + 2 * stepX, startY + 2 * stepY};
               }
            }
         }
      }
      fail("no hole holds " + code);
      return null;
   }

   private int travelled() {
      // Manhattan distance in pixels from the start; 0 means the ball is back at its tee spot.
      return Math.abs(GameDriver.getInt(hole, "ballX") - startX) + Math.abs(GameDriver.getInt(hole, "ballY") - startY);
   }

   @Test
   public void waterSendsTheBallBackToWhereItWasHit() throws Exception {
      int[] water = approach(10);
      GameDriver.shootAt(hole, water[0], water[1], 120);
      assertEquals(12, MiniGolfCanvas.getState());
      assertEquals("back at the tee shot", 0, travelled());
   }

   @Test
   public void sandStopsAShotThatWouldRollFarOnGrass() throws Exception {
      int[] sand = approach(11);
      // Aims one cell past the sand at power 200, which would carry the ball beyond it on grass.
      // Ending within one cell of the sand's centre passes.
      GameDriver.shootAt(hole, sand[0] + stepX, sand[1] + stepY, 200);
      int x = GameDriver.getInt(hole, "ballX"), y = GameDriver.getInt(hole, "ballY");
      assertTrue("stopped on the sand, not " + (Math.abs(x - sand[0]) + Math.abs(y - sand[1])) + " px past it", Math.abs(x - sand[0]) + Math.abs(y - sand[1]) <= Assets.cellW);
   }

   @Test
   public void aPushPadPushesTheBallOn() throws Exception {
      approach(30);
      synchronized (GameDriver.holder) {
         // The ball starts on the pad itself and is shot one cell on at power 50. More than two
         // cells of travel shows the pad added speed.
         GameDriver.set(MiniGolfCanvas.class, hole, "ballX", new Integer(startX + 2 * stepX));
         GameDriver.set(MiniGolfCanvas.class, hole, "ballY", new Integer(startY + 2 * stepY));
      }
      startX += 2 * stepX;
      startY += 2 * stepY;
      GameDriver.shootAt(hole, startX + stepX, startY + stepY, 50);
      assertTrue("the weakest shot rolls about a cell; the pad took it " + travelled(), travelled() > 2 * Assets.cellW);
   }

   @Test
   public void theBallBouncesOffABlockAndNeverPassesThrough() throws Exception {
      int[] block = approach(13);
      GameDriver.shootAt(hole, block[0], block[1], 300);
      // Dot product of the movement with the step. With a 20 pixel step, travelling two cells
      // gives 2*20*20 = 800, so any value below that stops short of the block's centre.
      int along = (GameDriver.getInt(hole, "ballX") - startX) * stepX + (GameDriver.getInt(hole, "ballY") - startY) * stepY;
      assertTrue("stays before the block: " + along, along < 2 * Assets.cellW * Assets.cellW);
   }
}
