/*
 * Plays an easy hole through GameDriver to check aiming. A touch sets both the aim angle and the
 * painted trail, and the arrow keys turn them. On medium and hard, holding fire keeps the hole in
 * state 12 and letting go starts the roll, state 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AimTest {
   @Test
   public void theTrailFollowsATouchAndTheShotGoesTheAimedWay() {
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 1);
      GameDriver.toAiming();
      int ballX = GameDriver.getInt(hole, "ballX");
      int ballY = GameDriver.getInt(hole, "ballY");
      // The ball position is in course space; adding the camera offset gives the screen point the
      // canvas receives.
      int screenX = ballX + GameDriver.getInt(hole, "cameraX");
      int screenY = ballY + GameDriver.getInt(hole, "cameraY");
      GameDriver.holder.pointerPressed(screenX, screenY + 40);
      assertEquals("a touch below the ball aims at 270", 270, GameDriver.getInt(hole, "aimAngle"));
      // The trail target fields are checked only after a frame has been painted.
      GameDriver.paint();
      assertTrue("the trail points away from the touch, up", GameDriver.getInt(hole, "aimTargetY") < ballY - 20);
      assertEquals(ballX, GameDriver.getInt(hole, "aimTargetX"), 1);
      GameDriver.holder.pointerReleased(screenX, screenY + 40);
      assertEquals("rolling", 1, MiniGolfCanvas.getState());
      // Four frames of about 45 ms each let the loop move the ball. x must stay within one pixel
      // because the shot points straight up.
      GameDriver.frames(4);
      assertTrue("the ball rolls up", GameDriver.getInt(hole, "ballY") < ballY);
      assertEquals(ballX, GameDriver.getInt(hole, "ballX"), 1);
   }

   @Test
   public void theArrowKeysTurnTheAimAndTheTrailWithIt() {
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 1);
      GameDriver.toAiming();
      long before = GameDriver.getInt(hole, "aimAngle");
      GameDriver.hold(GameDriver.RIGHT, 10);
      long after = GameDriver.getInt(hole, "aimAngle");
      // Adding 360 before the modulo keeps the turn positive across the wrap, e.g. before 350 and
      // after 10 gives 20.
      assertTrue("right turns the aim up from 0 toward 90", (after - before + 360) % 360 > 0 && (after - before + 360) % 360 < 90);
      GameDriver.paint();
      int dx = GameDriver.getInt(hole, "aimTargetX") - GameDriver.getInt(hole, "ballX");
      int dy = GameDriver.getInt(hole, "aimTargetY") - GameDriver.getInt(hole, "ballY");
      // TrigMath.atan2 rounds to whole degrees, so the trail's offset from the ball must match the
      // aim within 3.
      assertEquals("the trail lies along the aim", after, TrigMath.atan2(dy, dx), 3);
   }

   @Test
   public void onMediumAndHardHoldingFireSwingsAndLettingGoShoots() {
      for (int difficulty = 1; difficulty <= 2; difficulty++) {
         GameDriver.openHole(difficulty, 0, 1);
         GameDriver.toAiming();
         // Hard takes one UP press before fire starts the swing; medium goes straight to fire.
         if (difficulty == 2) {
            GameDriver.press(GameDriver.UP);
         }
         GameDriver.holder.keyPressed(GameDriver.FIRE);
         GameDriver.frames(5);
         assertEquals("the swing runs while fire is held", 12, MiniGolfCanvas.getState());
         GameDriver.holder.keyReleased(GameDriver.FIRE);
         assertEquals("letting go shoots", 1, MiniGolfCanvas.getState());
      }
   }
}
