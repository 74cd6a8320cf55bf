// Per-hole numbers (holeIndex 0-44: course 1, 2, 3 of 15 holes each), the player's bests and stars, and the music choice.
final class LevelData {
   static int[] parEasy = new int[45];
   static int[] parMedium = new int[45];
   static int[] parHard = new int[45];
   static int[] maxEasy = new int[45];
   static int[] maxMedium = new int[45];
   static int[] maxHard = new int[45];

   // kept by RecordStorage
   static int[] bestEasy = new int[45];
   static int[] bestMedium = new int[45];
   static int[] bestHard = new int[45];
   static int[] starsEasy = new int[45];
   static int[] starsMedium = new int[45];
   static int[] starsHard = new int[45];

   static boolean musicOn = true;
}
