import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
   @Test
   public void startsOnTheLogoThenLanguageAndKeysMoveThroughTheMenus() {
      GameDriver.start();
      assertTrue(GameDriver.waitFor(new GameDriver.Condition() {
         public boolean holds() {
            return GameHolder.current instanceof MainGameScreen && MainGameScreen.getScreen() == 18;
         }
      }, 10000));
   }
}
