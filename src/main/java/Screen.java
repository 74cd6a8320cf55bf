/*
 * Contract for screens; key callbacks carry no code, so implementations read KeyInput's shared
 * flags instead.
 */
import javax.microedition.lcdui.Graphics;

public interface Screen {
   void update(long delta);
   void paint(Graphics g);
   void keyPressed();
   void keyReleased();
   void onHide();
   void pointerPressed(int x, int y);
   void pointerReleased(int x, int y);
   void pointerDragged(int x, int y);
}
