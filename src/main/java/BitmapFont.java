/*
 * Draws and measures text from one image strip that holds the glyphs side by side. The constructor
 * sorts the character codes ascending and reorders the glyph offsets and widths to match, so each
 * lookup binary-searches the code table and uses the found index into the parallel arrays.
 * stringWidth and drawString walk text the same way, so drawString returns the start x plus
 * stringWidth of the same text.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
   private short[] charCodes;
   /**
    * Left edge of each glyph inside the strip image, in charCodes order once constructed.
    */
   private short[] xPositions;
   private byte[] widths;
   private byte[] advances;
   private Image image;
   /**
    * Height of the strip image; every glyph cell is drawn this tall.
    */
   public int lineHeight;
   private int baseline;
   /**
    * Widest glyph among codes '0' to '9'; otherMaxWidth is the widest among all other codes.
    */
   private int digitMaxWidth;
   private int otherMaxWidth;
   private int spacing;
   private short[] sortedCodes;

   // Sorts the codes in place and returns the original index of each sorted entry.
   private static short[] sortIndex(short[] codes, boolean unused) {
      short[] order = new short[codes.length];

      int i;
      for(i = codes.length; i-- != 0; order[i] = (short)i) {
         ;
      }

      // Selection sort: for codes {66, 65, 67} the first pass swaps slots 0 and 1, giving codes
      // {65, 66, 67} and order {1, 0, 2}.
      for(i = 0; i < codes.length - 1; ++i) {
         int min = i;

         for(int j = i + 1; j < codes.length; ++j) {
            if(codes[j] < codes[min]) {
               min = j;
            }
         }

         short swap = codes[min];
         codes[min] = codes[i];
         codes[i] = swap;
         swap = order[min];
         order[min] = order[i];
         order[i] = swap;
      }

      return order;
   }

   public BitmapFont(Image fontImage, short[] codes, short[] offsets, byte[] charWidths, int unusedInt, boolean unusedFlag) {
      this.image = fontImage;
      this.lineHeight = fontImage.getHeight();
      this.baseline = 0;
      // The caller's codes, offsets and charWidths arrays are kept by reference and are sorted or
      // reordered in place below.
      this.charCodes = codes;
      this.xPositions = offsets;
      this.widths = charWidths;
      this.otherMaxWidth = this.digitMaxWidth = 0;
      short[] order = sortIndex(codes, true);
      // Copies are needed because writing reordered values straight into offsets and charWidths
      // would overwrite entries still to be read; both arrays must be at least as long as codes or
      // arraycopy throws.
      short[] offsetsCopy = new short[order.length];
      byte[] widthsCopy = new byte[order.length];
      System.arraycopy(offsets, 0, offsetsCopy, 0, offsetsCopy.length);
      System.arraycopy(charWidths, 0, widthsCopy, 0, widthsCopy.length);

      int i;
      // Slot i receives the data of the code now sitting at i; order {1, 0, 2} moves the second
      // width to the front.
      for(i = widthsCopy.length; i-- != 0; this.widths[i] = widthsCopy[order[i]]) {
         this.xPositions[i] = offsetsCopy[order[i]];
      }

      for(i = this.charCodes.length; i-- != 0; ) {
         byte width = this.widths[i];
         short code = this.charCodes[i];
         // 48 to 57 are the ASCII digits '0' to '9'.
         if(code >= 48 && code <= 57) {
            if(width > this.digitMaxWidth) {
               this.digitMaxWidth = width;
            }
         } else if(width > this.otherMaxWidth) {
            this.otherMaxWidth = width;
         }
      }

      this.spacing = 0;
      // Both refer to the already reordered arrays, so charsWidth searches the same sorted table
      // as the other methods.
      this.advances = charWidths;
      this.sortedCodes = codes;
   }

   /**
    * Needs codes sorted ascending. Searching 68 in {65, 66, 67} ends with low 3 and returns -4, so
    * any negative result means no glyph.
    */
   private static int binarySearch(short[] codes, short key) {
      int low = 0;
      int high = codes.length - 1;

      while(low <= high) {
         // + binds tighter than >>>, and the unsigned shift keeps the midpoint non-negative.
         int mid = low + high >>> 1;
         short value = codes[mid];
         if(value < key) {
            low = mid + 1;
         } else if(value > key) {
            high = mid - 1;
         } else {
            return mid;
         }
      }

      return -(low + 1);
   }

   public final int spaceWidth(char ch) {
      int index;
      // Returns 0 when the font has no glyph for code 32.
      return (index = binarySearch(this.charCodes, (short)' ')) >= 0?this.widths[index]:0;
   }

   public final int stringWidth(String text) {
      int remaining = text.length();
      int pos = 0;
      int total = 0;

      while(remaining-- > 0) {
         short ch;
         if((ch = (short)text.charAt(pos++)) != 92) {
            int index;
            // Characters with no glyph add nothing to the total.
            if((index = binarySearch(this.charCodes, ch)) >= 0) {
               total += this.widths[index];
            }
         } else {
            // a backslash skips itself and the following character
            ++pos;
            // A trailing backslash drives remaining to -1, which ends the loop without reading
            // past the string.
            --remaining;
         }
      }

      return total;
   }

   public final int drawString(Graphics g, int x, int y, String text) {
      int remaining = text.length();
      int pos = 0;
      int drawX = x;
      int clipY = g.getClipY();
      int clipHeight = g.getClipHeight();
      int clipX = g.getClipX();
      int clipWidth = g.getClipWidth();

      while(remaining-- > 0) {
         short ch;
         if((ch = (short)text.charAt(pos++)) != 92) {
            int index;
            if((index = binarySearch(this.charCodes, ch)) >= 0) {
               byte width = this.widths[index];
               // Spaces only advance the pen; nothing is drawn for code 32.
               if(ch != 32) {
                  // clip to the glyph cell and draw the font strip shifted so the glyph lands there
                  g.setClip(clipX, clipY, clipWidth, clipHeight);
                  // Restoring the caller's clip first matters because clipRect only narrows;
                  // otherwise each cell would intersect the previous one and later glyphs would
                  // vanish.
                  g.clipRect(drawX, y, width, this.lineHeight);
                  g.drawImage(this.image, drawX - this.xPositions[index], y, Graphics.TOP | Graphics.LEFT);
               }

               drawX += width;
            }
         } else {
            ++pos;
            --remaining;
         }
      }

      // Leaves the caller's clip unchanged; x 10 with glyph widths 5 and 6 returns 21.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      return drawX;
   }

   public final int charsWidth(char[] chars, int offset, int length) {
      int total = 0;

      while(length-- > 0) {
         short ch;
         int index;
         if((ch = (short)chars[offset++]) != 92) {
            if((index = binarySearch(this.sortedCodes, ch)) >= 0) {
               total += this.advances[index] + this.spacing;
            }
         } else {
            ++offset;
            --length;
         }
      }

      // Spacing goes only between glyphs: widths 4, 5, 6 with spacing 1 give 4+1+5+1+6+1-1 = 17.
      total -= this.spacing;
      return total;
   }
}
