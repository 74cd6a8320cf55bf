/*
 * Plays every easy hole to its score screen with a simple bot. After the preview it reads the tile
 * grids and runs a breadth-first search for a shortest cell path to the hole over cells the ball
 * may cross. It then shoots at the farthest path cell in a straight line of sight, with power
 * scaled by distance. terrain, obstacles and columns are assigned for each hole and shared by
 * open, inSight and nextTarget. A second test edits decor tiles in the first and last rows and
 * restarts the hole.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelsTest {
   private static int[] terrain, obstacles;
   private static int columns;

   /** Course cells the ball may cross: no water, bumpers or blocks; strictly, no slopes or pads either. */
   private static boolean open(int cell, boolean strict) {
      int t = terrain[cell], o = obstacles[cell];
      return (t == 0 || t == 6 || t == 13 || t == 20) && o != 8 && o != 10 && o != 12 && o != 13 && (o < 16 || o > 19)
            && !(strict && (o >= 24 && o <= 27 || o == 30 || o == 31 || o == 38 || o == 39 || o >= 44 && o <= 47));
   }

   /** Whether a ball rolls from one point to the other over open cells only. */
   private static boolean inSight(int x0, int y0, int x1, int y1, boolean strict) {
      // Samples the segment about every 2 pixels; e.g. a 40 pixel run gives n = 21. At each
      // sample, 9 points in a 3x3 grid 6 pixels apart are checked, so points beside the line must
      // be open too.
      int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 2 + 1;
      for (int i = 0; i <= n; i++) {
         for (int k = 0; k < 9; k++) {
            int x = x0 + (x1 - x0) * i / n + (k % 3 - 1) * 6, y = y0 + (y1 - y0) * i / n + (k / 3 - 1) * 6;
            // Strict checks apply only at inner samples, so the start and end cells may themselves
            // be slopes or pads.
            if (x < 0 || y < 0 || x / Assets.cellW >= columns || !open(y / Assets.cellH * columns + x / Assets.cellW, strict && i > 0 && i < n)) {
               return false;
            }
         }
      }
      return true;
   }

   /** The farthest cell in sight along the shortest way over open cells from the ball to the hole. */
   private static int nextTarget(int from, int goal) {
      int[] previous = new int[terrain.length];
      int[] queue = new int[terrain.length];
      // Marking the goal -2 lets the first pass run. Pass 0 searches with strict cells, and pass 1
      // runs only when that pass found no way, then also allowing slopes and pads.
      previous[goal] = -2;
      for (int pass = 0; pass < 2 && previous[goal] == -2; pass++) {
         for (int i = 0; i < previous.length; i++) {
            previous[i] = -2;
         }
         int head = 0, tail = 0;
         queue[tail++] = from;
         // -1 marks the start, -2 an unvisited cell; any other value is the cell it was reached
         // from.
         previous[from] = -1;
         while (head < tail && previous[goal] == -2) {
            int c = queue[head++];
            int[] next = {c - columns, c + columns, c - 1, c + 1};
            for (int k = 0; k < 4; k++) {
               if (next[k] >= 0 && next[k] < terrain.length && previous[next[k]] == -2 && open(next[k], pass == 0)) {
                  previous[next[k]] = c;
                  queue[tail++] = next[k];
               }
            }
         }
      }
      assertTrue("a way to the hole", previous[goal] != -2);
      int target = goal;
      // Walks back from the goal through the stored parents; target ends as the first step out of
      // from, returned when no path cell is in sight.
      for (int c = goal; c != from && c >= 0; c = previous[c]) {
         target = previous[c] == from ? c : target;
      }
      // Checking from the goal backwards makes the first cell in sight the farthest one along the
      // path.
      for (int c = goal; c != from; c = previous[c]) {
         if (inSight(from % columns * Assets.cellW + Assets.cellW / 2, from / columns * Assets.cellH + Assets.cellH / 2,
               c % columns * Assets.cellW + Assets.cellW / 2, c / columns * Assets.cellH + Assets.cellH / 2, false)) {
            return c;
         }
      }
      return target;
   }

   @Test
   public void everyHoleLoadsPreviewsAndCanBePlayedToItsScoreScreen() {
      StringBuffer failures = new StringBuffer();
      for (int index = 0; index < 45; index++) {
         GameDriver.setStars(LevelData.starsEasy, 60);
         MiniGolfCanvas hole = GameDriver.openHole(0, index / 15, index % 15);
         assertEquals(index, GameDriver.getInt(null, "holeIndex"));
         // SOFT1 skips ahead until state 14. advance then runs that state for up to 3000 frames,
         // and state 12 afterwards shows the preview ended.
         while (MiniGolfCanvas.getState() != 14) {
            GameDriver.press(GameDriver.SOFT1);
         }
         GameDriver.advance(14, 3000);
         assertEquals("hole " + (index + 1) + " previews every waypoint", 12, MiniGolfCanvas.getState());
         terrain = (int[]) GameDriver.get(hole, "terrainTiles");
         obstacles = (int[]) GameDriver.get(hole, "obstacleTiles");
         columns = GameDriver.getInt(null, "mapColumns");
         // Goal cell index from the hole's pixel position: its row times columns plus its column.
         int goal = GameDriver.getInt(hole, "holeY") / Assets.cellH * columns + GameDriver.getInt(hole, "holeX") / Assets.cellW;
         // Shots stop at the hole's easy stroke limit, or as soon as the state is no longer 12.
         for (int shot = 0; shot < LevelData.maxEasy[index] && MiniGolfCanvas.getState() == 12; shot++) {
            int ballX = GameDriver.getInt(hole, "ballX"), ballY = GameDriver.getInt(hole, "ballY");
            int target = nextTarget(ballY / Assets.cellH * columns + ballX / Assets.cellW, goal);
            int x = target % columns * Assets.cellW + Assets.cellW / 2, y = target / columns * Assets.cellH + Assets.cellH / 2;
            int distance = (int) Math.sqrt((x - ballX) * (x - ballX) + (y - ballY) * (y - ballY));
            int pushes = inSight(ballX, ballY, x, y, true) ? 0 : 90;
            // Power is 93% of the distance, plus 45 at the hole or 33 short of it, plus 90 when
            // the strict line is blocked, kept within 50..300. For example, 100 pixels straight to
            // the hole gives 93 + 45 = 138.
            GameDriver.shootAt(hole, x, y, Math.max(50, Math.min(300, distance * 93 / 100 + (target == goal ? 45 : 33) + pushes)));
            GameDriver.advance(13, 100);
         }
         // Failures are gathered so one run lists every hole left unfinished.
         if (MiniGolfCanvas.getState() != 15) {
            failures.append(" " + (index + 1));
         }
      }
      assertEquals("holes not finished within their limit:", "", failures.toString());
   }

   @Test
   public void aHoleWithWallsInItsFirstAndLastRowsLoads() {
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 0);
      synchronized (GameDriver.holder) {
         // A copy is edited and only then set on the hole in place of its array.
         int[] decor = (int[]) ((int[]) GameDriver.get(hole, "decorTiles")).clone();
         int columns = GameDriver.getInt(null, "mapColumns");
         // Code 0 goes into column 1 of the first row and of the last two rows.
         decor[1] = 0;
         decor[decor.length - columns * 2 + 1] = 0;
         decor[decor.length - columns + 1] = 0;
         GameDriver.set(MiniGolfCanvas.class, hole, "decorTiles", decor);
         // Restarts the hole at state 0 with the edited tiles, under the lock; the test passes if
         // this does not throw and the state reads 0.
         GameDriver.call(hole, "changeState", 0);
      }
      assertEquals(0, MiniGolfCanvas.getState());
   }
}
