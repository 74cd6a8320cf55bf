/*
 * Checks that the course is painted beneath the ball and that the painted course follows the
 * camera. It reads the ball and camera fields through GameDriver, paints one frame and samples a
 * single pixel there. It then switches to the map view, scrolls and samples again at the shifted
 * camera position.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MapTest {
   private static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      // The high byte is masked off, so only the red, green and blue channels are compared.
      return rgb[0] & 0xffffff;
   }

   @Test
   public void theCourseIsDrawnUnderTheBallAndMovesWithTheMapView() throws Exception {
      MiniGolfCanvas hole = GameDriver.openHole(0, 0, 1);
      GameDriver.toAiming();
      // The top-left pixel of this sheet is taken as the colour the tee's tile must show.
      int teeColour = pixel(Image.createImage("/sheet_obst1.png"), 0, 0);
      int ballX = GameDriver.getInt(hole, "ballX");
      int ballY = GameDriver.getInt(hole, "ballY");
      int cameraX = GameDriver.getInt(hole, "cameraX");
      int cameraY = GameDriver.getInt(hole, "cameraY");
      // The sampled screen point is the ball's course position shifted by the camera offset.
      assertEquals("the tee's tile under the ball", teeColour, pixel(GameDriver.paint(), ballX + cameraX - 8, ballY + cameraY - 8));

      GameDriver.press(GameDriver.SOFT1);
      assertEquals("map view", 9, MiniGolfCanvas.getState());
      // Holding DOWN scrolls the map vertically, so only cameraY is read again and cameraX is
      // reused.
      GameDriver.hold(GameDriver.DOWN, 10);
      int movedY = GameDriver.getInt(hole, "cameraY");
      assertTrue("the camera moved", movedY != cameraY);
      assertEquals("the tee's tile moved with it", teeColour, pixel(GameDriver.paint(), ballX + cameraX - 8, ballY + movedY - 8));
   }
}
