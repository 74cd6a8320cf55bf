/*
 * Drives the game from one canvas. The constructor turns on full-screen mode, loads saved records,
 * makes a GameScreen current and starts a thread. That thread's loop updates the current screen
 * with the elapsed milliseconds, repaints, and sleeps 40 ms. Paint, key and pointer callbacks pass
 * on to whichever screen is in current. Those callbacks and the update step all lock the canvas,
 * so a screen never gets an event during an update.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game's full-screen canvas: runs the loop and hands paints, keys and taps to the current screen.
public final class GameHolder extends Canvas implements Runnable {
   /**
    * The loop and every callback use only this screen, so changing screens means assigning it.
    */
   static Screen current;
   static Screen mainScreen;
   static Screen game;
   static Screen overlay;
   static Screen pending;
   static int displayWidth;
   static int displayHeight;
   static boolean keyFlagsLocked = false;
   // whether the device has a pointer
   static boolean touchEnabled;
   private static final int FRAME_MS = 40;
   private final KeyInput keys;

   GameHolder() {
      setFullScreenMode(true);
      touchEnabled = hasPointerEvents();
      keys = new KeyInput(this);
      RecordStorage.load();
      current = new GameScreen(this);
      new Thread(this).start();
   }

   public void run() {
      long last = System.currentTimeMillis();
      while (true) {
         long now = System.currentTimeMillis();
         synchronized (this) {
            // Passes the real time since the last frame, which exceeds 40 ms when a frame runs
            // long.
            current.update(now - last);
         }
         last = now;
         serviceRepaints();
         try {
            Thread.sleep(FRAME_MS);
         } catch (InterruptedException e) {
         }
      }
   }

   protected synchronized void paint(Graphics g) {
      current.paint(g);
   }

   protected synchronized void keyPressed(int keyCode) {
      keys.keyPressed(keyCode);
      // The order is mirrored: keys sees a press before the screen's keyPressed and a release only
      // after its keyReleased.
      current.keyPressed();
   }

   protected synchronized void keyReleased(int keyCode) {
      current.keyReleased();
      keys.keyReleased(keyCode);
   }

   protected synchronized void pointerPressed(int x, int y) {
      current.pointerPressed(x, y);
   }

   protected synchronized void pointerReleased(int x, int y) {
      current.pointerReleased(x, y);
   }

   protected synchronized void pointerDragged(int x, int y) {
      current.pointerDragged(x, y);
   }
}
