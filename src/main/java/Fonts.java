/*
 * Keeps one bitmap font, built from the /font_d.png image and the glyph tables, and sends text
 * drawing, width and line-height requests to it by a numeric font id. initFonts must run before
 * the other methods, because font stays null until then.
 */
import javax.microedition.lcdui.Graphics;

final class Fonts {
   static BitmapFont font = null;

   static final void initFonts() {
      // Prints the lengths of the character map, offset and width tables to standard output before
      // they are handed to the font.
      System.out.println("charset_txt: " + FontTables.charMap.length);
      System.out.println("char_txt_x: " + FontTables.glyphOffsets.length);
      System.out.println("char_txt_w: " + FontTables.glyphWidths.length);
      font = new BitmapFont(TrigMath.loadImage("/font_d.png"), FontTables.charMap, FontTables.glyphOffsets, FontTables.glyphWidths, 0, false);
   }

   static final void drawText(Graphics g, int x, int y, String text, int fontId) {
      if(fontId == 0) {
         font.drawString(g, x, y, text);
      } else {
         if(fontId == 1) {
            ((BitmapFont)null).drawString(g, x, y, text);
            return;
         }

         if(fontId == 2) {
            ((BitmapFont)null).drawString(g, x, y, text);
            return;
         }

         ((BitmapFont)null).drawString(g, x, y, text);
      }

   }

   static final BitmapFont getFont(int fontId) {
      // Only id 0 returns the loaded font; every other id returns null.
      return fontId == 0?font:null;
   }

   /**
    * Picks the font by id and returns the pixel width of the text in that font; any id outside 0
    * to 3 gives a width of 0.
    */
   static final int stringWidth(String text, int fontId) {
      if(fontId == 0) {
         return font.stringWidth(text);
      } else if(fontId == 1) {
         return ((BitmapFont)null).stringWidth(text);
      } else if(fontId == 2) {
         return ((BitmapFont)null).stringWidth(text);
      } else {
         return fontId == 3?((BitmapFont)null).stringWidth(text):0;
      }
   }

   /**
    * Returns the line height for the id in the same way as stringWidth; any id outside 0 to 3
    * gives 0.
    */
   static final int getFontHeight(int fontId) {
      if(fontId == 0) {
         return font.lineHeight;
      } else if(fontId == 1) {
         return ((BitmapFont)null).lineHeight;
      } else if(fontId == 2) {
         return ((BitmapFont)null).lineHeight;
      } else {
         return fontId == 3?((BitmapFont)null).lineHeight:0;
      }
   }
}
