/*
 * Starts the app and checks that the logo comes before MainGameScreen. It then moves through the
 * main menu, help and the difficulty menu with keys, a tap and a soft-key tap.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
   @Test
   public void showsTheLogoThenTheLanguageScreenAndKeysAndTapsMoveThroughTheMenus() {
      GameDriver.start();
      assertTrue("the logo screen comes first", GameDriver.sawLogo);
      // Start-up may take up to 10 seconds to reach the first MainGameScreen.
      assertTrue(GameDriver.waitFor(new GameDriver.Condition() {
         public boolean holds() {
            return GameHolder.current instanceof MainGameScreen;
         }
      }, 10000));
      GameDriver.toMainMenu();
      assertEquals(2, MainGameScreen.getScreen());
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      assertEquals("help", 8, MainGameScreen.getScreen());
      GameDriver.press(GameDriver.SOFT2);
      assertEquals(2, MainGameScreen.getScreen());
      // The tap point is centred horizontally and one and a half title heights plus 5 pixels down,
      // on the play row.
      GameDriver.tap(ScreenSize.width / 2, Assets.titleHeight * 3 / 2 + 5);
      assertEquals("a tap on the play row opens the difficulty menu", 5, MainGameScreen.getScreen());
      GameDriver.tapSoftKey(2);
      assertEquals(2, MainGameScreen.getScreen());
   }
}
