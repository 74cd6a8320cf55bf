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

      int[][] colors = new int[][]{{237, 210, 47}, {228, 170, 56}, {228, 112, 56}, {228, 81, 56}, {237, 47, 63}, {228, 56, 222}, {147, 56, 228}, {61, 56, 228}, {56, 119, 228}, {56, 199, 228}, {56, 228, 158}, {56, 228, 61}};
   }
}
