import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/** Starts MainMidlet once on MicroEmulator's headless device and plays it through its GameHolder. */
final class GameDriver {
   /**
    * Number keys 5, 4, 6, 2 and 8 use the MIDP key codes. The soft keys use the device codes the
    * game reads.
    */
   static final int FIRE = 53, LEFT = 52, RIGHT = 54, UP = 50, DOWN = 56, SOFT1 = -6, SOFT2 = -7;
   static GameHolder holder;
   static boolean sawLogo;

   interface Condition {
      boolean holds();
   }

   /**
    * The headless emulator starts only once per JVM. Every later test reuses the running game, so
    * static game state carries over between tests.
    */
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
         sawLogo = GameHolder.current instanceof GameScreen;
         // the player's choice of no music: this machine has no sound device to open
         LevelData.musicOn = false;
      }
      return holder;
   }

   /** Starts the game if needed and brings it to the main menu, English, music as it was. */
   static void toMainMenu() {
      start();
      waitFor(new Condition() {
         public boolean holds() {
            return !(GameHolder.current instanceof GameScreen);
         }
      }, 10000);
      // initGame runs under the canvas lock so it cannot interleave with the loop's update.
      if (!(GameHolder.current instanceof MainGameScreen)) {
         synchronized (holder) {
            GameScreen.initGame();
         }
      }
      // This makes up to 100 steps toward screen 2. Screens 18 and 3 take fire, 19 and 0 are left
      // to move on by themselves, and any other is backed out of with SOFT2.
      for (int i = 0; i < 100 && MainGameScreen.getScreen() != 2; i++) {
         int screen = MainGameScreen.getScreen();
         if (screen == 18 || screen == 3) {
            press(FIRE);
         } else if (screen != 19 && screen != 0) {
            press(SOFT2);
         }
         frames(1);
      }
   }

   static void press(int keyCode) {
      holder.keyPressed(keyCode);
      holder.keyReleased(keyCode);
      frames(1);
   }

   static void hold(int keyCode, int n) {
      holder.keyPressed(keyCode);
      frames(n);
      holder.keyReleased(keyCode);
      frames(1);
   }

   static void setStars(int[] stars, int total) {
      for (int i = 0; i < stars.length; i++) {
         // Holes fill with 3 stars from the front. Example: total 7 gives 3, 3, 1, then 0 for the
         // rest.
         stars[i] = Math.max(0, Math.min(3, total - 3 * i));
      }
   }

   static boolean waitForState(final int state, long millis) {
      return waitFor(new Condition() {
         public boolean holds() {
            return GameHolder.current instanceof MiniGolfCanvas && MiniGolfCanvas.getState() == state;
         }
      }, millis);
   }

   static void tap(int x, int y) {
      holder.pointerPressed(x, y);
      holder.pointerReleased(x, y);
      frames(1);
   }

   /** Taps the middle of the left (1) or right (2) soft-key button that MainGameScreen.drawSoftKey draws. */
   static void tapSoftKey(int col) {
      // Example with the 30x30 button base on the 176x220 screen: y = 220 - 40 + 15 = 195, left x
      // = 10 + 15 = 25, right x = 176 - 40 + 15 = 151.
      int y = ScreenSize.height - (Assets.buttonUnitH << 2) / 3 + Assets.buttonUnitH / 2;
      tap(col == 1 ? Assets.buttonUnit / 3 + Assets.buttonUnit / 2 : ScreenSize.width - (Assets.buttonUnit << 2) / 3 + Assets.buttonUnit / 2, y);
   }

   /** Opens a hole from the hole select as the player does: difficulty, page of 15 and hole on the page. */
   static MiniGolfCanvas openHole(int difficulty, int page, int hole) {
      toMainMenu();
      synchronized (holder) {
         set(MainGameScreen.class, null, "category", new Integer(difficulty));
         set(MainGameScreen.class, null, "selectedIndex", new Integer(hole));
         MainGameScreen.stage = page;
         call(GameHolder.current, "setScreen", 6);
      }
      press(FIRE);
      return (MiniGolfCanvas) GameHolder.current;
   }

   /** Skips the tutorial, the hole intro and the preview, to aiming (state 12). */
   static void toAiming() {
      for (int i = 0; i < 10 && MiniGolfCanvas.getState() != 12; i++) {
         int s = MiniGolfCanvas.getState();
         press(s == 14 ? FIRE : SOFT1);
      }
   }

   /** Shoots on easy as a player does with the keys: turns the aim and sets the power (as holding the arrows does), then fire. */
   static void shootAt(MiniGolfCanvas hole, int targetX, int targetY, int power) {
      synchronized (holder) {
         set(MiniGolfCanvas.class, hole, "aimAngle", new Long(TrigMath.atan2(targetY - getInt(hole, "ballY"), targetX - getInt(hole, "ballX"))));
         set(MiniGolfCanvas.class, hole, "shotPower", new Integer(power));
      }
      paint();
      press(FIRE);
      advance(1, 2000);
   }

   /** Runs the game's frames at once, as the loop does, while the hole is in the given state. */
   static void advance(int state, int maxFrames) {
      // update(40) is called directly at the loop's frame length, so no real time passes. The
      // background loop keeps running too.
      for (int i = 0; i < maxFrames && MiniGolfCanvas.getState() == state; i++) {
         synchronized (holder) {
            GameHolder.current.update(40);
         }
      }
   }

   /** Plays the hole on easy, each shot straight at the hole, until its score screen or the limit. */
   static void playToScore(MiniGolfCanvas hole) {
      toAiming();
      for (int shot = 0; shot < 10 && MiniGolfCanvas.getState() == 12; shot++) {
         int dx = getInt(hole, "holeX") - getInt(hole, "ballX");
         int dy = getInt(hole, "holeY") - getInt(hole, "ballY");
         // Power is sqrt(distance * 250), capped at 300. Example: 100 px gives about 158, and the
         // cap is reached at 360 px.
         shootAt(hole, getInt(hole, "holeX"), getInt(hole, "holeY"), Math.min(300, (int) Math.sqrt(Math.sqrt(dx * dx + dy * dy) * 250)));
         advance(13, 100);
      }
   }

   static Object get(Object target, String name) {
      try {
         // A null target means a static field of MiniGolfCanvas. getDeclaredField sees only fields
         // declared on that exact class.
         Field f = (target == null ? MiniGolfCanvas.class : target.getClass()).getDeclaredField(name);
         f.setAccessible(true);
         return f.get(target);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   static int getInt(Object target, String name) {
      return ((Number) get(target, name)).intValue();
   }

   static void set(Class type, Object target, String name, Object value) {
      try {
         Field f = type.getDeclaredField(name);
         f.setAccessible(true);
         f.set(target, value);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   static void call(Object target, String name, int arg) {
      try {
         // Only methods taking a single int are found.
         Method m = target.getClass().getDeclaredMethod(name, new Class[] {Integer.TYPE});
         m.setAccessible(true);
         m.invoke(target, new Object[] {new Integer(arg)});
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   static void frames(int n) {
      try {
         // 45 ms is a little more than the loop's 40 ms sleep, so each wait covers about one loop
         // pass.
         Thread.sleep(45L * n);
      } catch (InterruptedException e) {
      }
   }

   /**
    * This polls once a frame and returns false on timeout instead of failing.
    */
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
