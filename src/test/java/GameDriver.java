import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts MainMidlet once on MicroEmulator's headless device and plays it through its GameHolder. */
final class GameDriver {
   static final int FIRE = 53, LEFT = 52, RIGHT = 54, UP = 50, DOWN = 56, SOFT1 = -6, SOFT2 = -7;
   static GameHolder holder;

   interface Condition {
      boolean holds();
   }

   static synchronized GameHolder start() {
      if (holder == null) {
         Headless.main(new String[] {"--usesystemclassloader", "MainMidlet"});
         waitFor(new Condition() {
            public boolean holds() {
               return MainMidlet.instance != null
                     && Display.getDisplay(MainMidlet.instance).getCurrent() instanceof GameHolder;
            }
         }, 10000);
         holder = (GameHolder) Display.getDisplay(MainMidlet.instance).getCurrent();
      }
      return holder;
   }

   /** Starts the game if needed and brings it to the main menu, English, music as it was. */
   static void toMainMenu() {
      start();
      waitFor(new Condition() {
         public boolean holds() {
            return GameHolder.current instanceof MainGameScreen;
         }
      }, 10000);
      if (!(GameHolder.current instanceof MainGameScreen) || MainGameScreen.getScreen() != 2) {
         synchronized (holder) {
            GameScreen.initGame();
         }
      }
      while (MainGameScreen.getScreen() == 18 || MainGameScreen.getScreen() == 19 || MainGameScreen.getScreen() == 3) {
         if (MainGameScreen.getScreen() != 19) {
            press(FIRE);
         }
         frames(2);
      }
      if (MainGameScreen.getScreen() != 2) {
         press(SOFT2);
      }
      waitFor(new Condition() {
         public boolean holds() {
            return MainGameScreen.getScreen() == 2;
         }
      }, 5000);
   }

   static void press(int keyCode) {
      holder.keyPressed(keyCode);
      holder.keyReleased(keyCode);
      frames(1);
   }

   static void tap(int x, int y) {
      holder.pointerPressed(x, y);
      holder.pointerReleased(x, y);
      frames(1);
   }

   static void frames(int n) {
      try {
         Thread.sleep(45L * n);
      } catch (InterruptedException e) {
      }
   }

   static boolean waitFor(Condition c, long millis) {
      long end = System.currentTimeMillis() + millis;
      while (!c.holds()) {
         if (System.currentTimeMillis() > end) {
            return false;
         }
         frames(1);
      }
      return true;
   }

   /** Paints the current screen into an image of the device's size, as the canvas does. */
   static Image paint() {
      Image image = Image.createImage(ScreenSize.width, ScreenSize.height);
      Graphics g = image.getGraphics();
      synchronized (holder) {
         GameHolder.current.paint(g);
      }
      return image;
   }
}
