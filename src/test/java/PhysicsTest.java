/*
 * Plays single shots on the first easy hole and measures where the ball stops and how long that
 * takes. It checks the direction, the distance against power, repeatability and wall bounces.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Shots on hole 1, a straight walled lane from the tee up to the hole. */
public class PhysicsTest {
   /**
    * Returns {x moved, y moved, milliseconds taken, final x, final y}. The shot is aimed at a
    * point offset from the ball by dx, dy. State 12 must follow once the ball stops by itself.
    */
   private static int[] shot(int dx, int dy, int power) {
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 0);
      GameDriver.toAiming();
      int ballX = GameDriver.getInt(hole, "ballX");
      int ballY = GameDriver.getInt(hole, "ballY");
      long start = System.currentTimeMillis();
      GameDriver.shootAt(hole, ballX + dx, ballY + dy, power);
      assertEquals("the ball stopped by itself", 12, MiniGolfCanvas.getState());
      return new int[] {GameDriver.getInt(hole, "ballX") - ballX, GameDriver.getInt(hole, "ballY") - ballY,
            (int) (System.currentTimeMillis() - start), GameDriver.getInt(hole, "ballX"), GameDriver.getInt(hole, "ballY")};
   }

   @Test
   public void theBallRollsTheAimedWayAsFarAsThePowerSaysAndStops() {
      // An aim straight up (negative y) keeps x unchanged, so any x drift would show in index 0.
      int[] weakest = shot(0, -100, 50);
      int[] middle = shot(0, -100, 120);
      assertEquals(0, weakest[0]);
      // y moved is negative for an upward roll, so it is negated before the bounds. The roll must
      // lie between half a cell and two cells.
      assertTrue("the weakest shot rolls about a cell: " + weakest[1], -weakest[1] >= Assets.cellH / 2 && -weakest[1] <= 2 * Assets.cellH);
      // Both values are negative, so the middle shot must roll more than twice as far. For
      // example, a weakest roll of -20 needs middle[1] below -40.
      assertTrue("more power rolls further", middle[1] < 2 * weakest[1]);
      assertTrue("stops within a few seconds", middle[2] < 5000);
      int[] again = shot(0, -100, 120);
      // Only the moved distances are compared; the timing may differ between runs.
      assertArrayEquals("the same aim and power give the same roll", new int[] {middle[0], middle[1]}, new int[] {again[0], again[1]});
   }

   @Test
   public void aFullPowerShotBouncesOffTheWallsAndStaysOnTheCourse() {
      // A shot aimed right and up at power 300 must hit the lane walls.
      int[] roll = shot(100, -60, 300);
      int x = roll[3];
      int y = roll[4];
      // The lane lies between cell columns 2 and 5 and below cell row 2.
      assertTrue("inside the lane: " + x + "," + y, x > Assets.cellW * 2 && x < Assets.cellW * 5 && y > Assets.cellH * 2);
      assertTrue("it bounced on up the lane: " + roll[0] + "," + roll[1], roll[1] < -Assets.cellH);
   }
}
