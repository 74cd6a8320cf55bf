/*
 * Shows a logo splash, then hands control to the main game screen. The screen starts waiting; its
 * first paint records the canvas size and shows the logo, update counts frame time, and either
 * enough time or the fire key switches to the game, which becomes the current screen held in
 * GameHolder.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen implements Screen {
   // 0 = logo shown, 1 = game started, 2 = waiting for the first paint to read the display size
   private int state;
   /**
    * Static so initGame can build the main screen; the constructor sets it, so it must run before
    * initGame.
    */
   private static Canvas canvas;
   private long elapsed = 0L;
   private Sprite logo;

   GameScreen(Canvas gameCanvas) {
      canvas = gameCanvas;
      ScreenSize.width = gameCanvas.getWidth();
      ScreenSize.height = gameCanvas.getHeight();
      this.state = 2;
      FontTables.selectFont();
      Fonts.initFonts();
      Assets.load();
      // Assets.load must run first, since the logo sprite comes from it.
      this.logo = Assets.logo;
      this.logo.setFrame(0);
      this.logo.setPosition(0, 0);
   }

   public final void pointerPressed(int x, int y) {}
   public final void pointerReleased(int x, int y) {}
   public final void pointerDragged(int x, int y) {}

   public final void update(long delta) {
      switch(this.state) {
      case 0:
         // The logo stays until more than 1000 ms of deltas build up; deltas of 0 or less, or of
         // 1000 or more, are ignored, so one long stall cannot skip it.
         if(this.elapsed > 1000L) {
            this.setState(1);
         } else if(delta > 0L && delta < 1000L) {
            this.elapsed += delta;
         }
         break;
      default:
         break;
      }

      canvas.repaint();
   }

   public final void paint(Graphics g) {
      switch(this.state) {
      case 0:
         this.logo.paint(g);
         break;
      case 1:
      default:
         break;
      case 2:
         // Re-reads the canvas size once painting has begun and copies it into both GameHolder and
         // ScreenSize before the logo is shown.
         GameHolder.displayWidth = canvas.getWidth();
         GameHolder.displayHeight = canvas.getHeight();
         ScreenSize.width = GameHolder.displayWidth;
         ScreenSize.height = GameHolder.displayHeight;
         this.setState(0);
      }

   }

   private void setState(int newState) {
      this.state = newState;
      switch(this.state) {
      case 1:
         initGame();
         return;
      default:
      }
   }

   public static void initGame() {
      // The new screen becomes both the main and the current screen, and any overlay is dropped.
      GameHolder.mainScreen = GameHolder.current = new MainGameScreen(canvas);
      GameHolder.overlay = null;
   }

   public final void keyPressed() {
      switch(this.state) {
      case 0:
         if(KeyInput.fire) {
            this.setState(1);
         }
         break;
      default:
      }

   }

   public final void keyReleased() {}
   public final void onHide() {}
}
