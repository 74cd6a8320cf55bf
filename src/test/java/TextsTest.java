/*
 * Checks the language switching on the help screen and on the language screen. It also checks that
 * each of the six text files defines every listed key, using only characters that the font's
 * character map holds.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TextsTest {
   /**
    * The keys that every language file must define; the test also asserts that an unknown key
    * returns null.
    */
   static final String[] KEYS = {"ABOUT", "ALBATROSS", "BEST", "BIRDIE", "BOGEY", "CONGR_HEADER", "CONGR_TEXT_EASY",
         "CONGR_TEXT_HARD", "CONGR_TEXT_MEDIUM", "EAGLE", "EASY", "HARD", "HIT_COUNT", "HOLE", "HOLE_IN_ONE", "HOLE_SELECT",
         "HOLE_SELECT_RETURN", "INSTRUCTIONS", "INSTRUCTIONS_TOUCH", "IN_WATER", "LOSE_GAME", "MAIN_MENU", "MAX", "MEDIUM",
         "PAR", "PAUSE", "PREVIEW", "REALLY_QUIT", "REALLY_RESTART", "RESTART_HOLE", "SKIP", "TAP", "TO_MENU", "TUTORIAL"};

   @Test
   public void theLanguageChosenInHelpLabelsEveryScreen() {
      GameDriver.toMainMenu();
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      assertEquals(8, MainGameScreen.getScreen());
      // On the help screen, each RIGHT moves to the next language; one press from English gives
      // German.
      GameDriver.press(GameDriver.RIGHT);
      assertEquals("/de/", TextResources.languageCode);
      assertEquals("Leicht", MainMidlet.texts.getText("EASY"));
      // Six languages cycle, so the first press plus these five make six steps and wrap back to
      // English.
      for (int i = 0; i < 5; i++) {
         GameDriver.press(GameDriver.RIGHT);
      }
      assertEquals("/en/", TextResources.languageCode);
      assertEquals("Easy", MainMidlet.texts.getText("EASY"));
   }

   @Test
   public void aLanguageChosenWithTheKeysOnTheLanguageScreenTakesEffect() {
      GameDriver.toMainMenu();
      assertEquals("Easy", MainMidlet.texts.getText("EASY"));
      synchronized (GameDriver.holder) {
         // langIndex is a static field (set with a null target), so it is reset to 0 before the
         // language screen opens. One RIGHT then selects German.
         GameDriver.set(MainGameScreen.class, null, "langIndex", new Integer(0));
         GameDriver.call(GameHolder.current, "setScreen", 18);
      }
      GameDriver.press(GameDriver.RIGHT);
      GameDriver.press(GameDriver.FIRE);
      assertEquals("Leicht", MainMidlet.texts.getText("EASY"));
      synchronized (GameDriver.holder) {
         GameDriver.call(GameHolder.current, "setScreen", 18);
      }
      // LEFT from German steps back to English, and FIRE applies it.
      GameDriver.press(GameDriver.LEFT);
      GameDriver.press(GameDriver.FIRE);
      assertEquals("Easy", MainMidlet.texts.getText("EASY"));
   }

   @Test
   public void everyLanguageHasEveryKeyInCharactersTheFontHolds() {
      String[] codes = {"/en/", "/de/", "/fr/", "/es/", "/br/", "/it/"};
      // textPath is static and shared with the rest of the game, so the finally block restores it
      // even when an assertion fails.
      String saved = TextResources.textPath;
      try {
         for (int l = 0; l < codes.length; l++) {
            TextResources.textPath = "/lang" + codes[l] + "text.cs";
            // A new TextResources is built for each language, so it reads the textPath set just
            // before.
            TextResources texts = new TextResources();
            for (int k = 0; k < KEYS.length; k++) {
               String text = texts.getText(KEYS[k]);
               assertNotNull(codes[l] + KEYS[k], text);
               for (int c = 0; c < text.length(); c++) {
                  // Newlines are allowed without being in the font; every other character must be
                  // found in FontTables.charMap.
                  assertTrue(codes[l] + KEYS[k] + " '" + text.charAt(c) + "'", text.charAt(c) == '\n' || inFont(text.charAt(c)));
               }
            }
            assertNull("a key not in the file", texts.getText("NO_SUCH_KEY"));
         }
      } finally {
         TextResources.textPath = saved;
      }
   }

   /**
    * Scans the whole character map in order and returns true at the first match.
    */
   private static boolean inFont(char ch) {
      for (int i = 0; i < FontTables.charMap.length; i++) {
         if (FontTables.charMap[i] == ch) {
            return true;
         }
      }
      return false;
   }
}
