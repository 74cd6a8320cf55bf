// Per-hole numbers (holeIndex 0-44: course 1, 2, 3 of 15 holes each), the player's bests and stars, and the music choice.
final class LevelData {
   /**
    * The three par tables hold the same values, so a hole's par does not depend on difficulty.
    */
   static int[] parEasy = { 2, 2, 3, 4, 2, 5, 5, 4, 4, 3, 4, 4, 6, 3, 5, 2, 2, 3, 3, 5, 3, 5, 3, 4, 4, 3, 3, 4, 3, 5, 4, 4, 4, 5, 4, 3, 5, 4, 5, 5, 4, 5, 5, 5, 6 };
   static int[] parMedium = { 2, 2, 3, 4, 2, 5, 5, 4, 4, 3, 4, 4, 6, 3, 5, 2, 2, 3, 3, 5, 3, 5, 3, 4, 4, 3, 3, 4, 3, 5, 4, 4, 4, 5, 4, 3, 5, 4, 5, 5, 4, 5, 5, 5, 6 };
   static int[] parHard = { 2, 2, 3, 4, 2, 5, 5, 4, 4, 3, 4, 4, 6, 3, 5, 2, 2, 3, 3, 5, 3, 5, 3, 4, 4, 3, 3, 4, 3, 5, 4, 4, 4, 5, 4, 3, 5, 4, 5, 5, 4, 5, 5, 5, 6 };
   /**
    * Each max entry is par plus 5 on easy, 4 on medium and 3 on hard; hole 12 has par 6 and max
    * 11, 10 and 9.
    */
   static int[] maxEasy = { 7, 7, 8, 9, 7, 10, 10, 9, 9, 8, 9, 9, 11, 8, 10, 7, 7, 8, 8, 10, 8, 10, 8, 9, 9, 8, 8, 9, 8, 10, 9, 9, 9, 10, 9, 8, 10, 9, 10, 10, 9, 10, 10, 10, 11 };
   static int[] maxMedium = { 6, 6, 7, 8, 6, 9, 9, 8, 8, 7, 8, 8, 10, 7, 9, 6, 6, 7, 7, 9, 7, 9, 7, 8, 8, 7, 7, 8, 7, 9, 8, 8, 8, 9, 8, 7, 9, 8, 9, 9, 8, 9, 9, 9, 10 };
   static int[] maxHard = { 5, 5, 6, 7, 5, 8, 8, 7, 7, 6, 7, 7, 9, 6, 8, 5, 5, 6, 6, 8, 6, 8, 6, 7, 7, 6, 6, 7, 6, 8, 7, 7, 7, 8, 7, 6, 8, 7, 8, 8, 7, 8, 8, 8, 9 };

   // kept by RecordStorage
   static int[] bestEasy = new int[45];
   /**
    * One entry per hole index; Java starts each at 0 until a value is stored.
    */
   static int[] bestMedium = new int[45];
   static int[] bestHard = new int[45];
   /**
    * Stars per hole and difficulty, likewise 0 until set.
    */
   static int[] starsEasy = new int[45];
   static int[] starsMedium = new int[45];
   static int[] starsHard = new int[45];

   static boolean musicOn = true;
}
