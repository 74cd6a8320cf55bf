/**
 * Shared screen width and height; at class load a size string is split at its first "x", and
 * values whose parse fails stay 0.
 */
public final class ScreenSize {
   public static int width = 0;
   public static int height = 0;

   static {
      String size = "%display%";
      System.out.println("fullCanvasSize: " + size);

      try {
         width = Integer.valueOf(size.substring(0, size.indexOf("x"))).intValue();
         height = Integer.valueOf(size.substring(size.indexOf("x") + 1)).intValue();
      } catch (Exception e) {
         ;
      }
   }
}
