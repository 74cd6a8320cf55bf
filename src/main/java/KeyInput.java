import javax.microedition.lcdui.Canvas;

public final class KeyInput {
   private Canvas canvas;
   static int gameAction = 9999;
   static int keyState = 0;
   static boolean keyDown = false;
   static boolean softKey1;
   static boolean softKey2;
   static boolean fire;
   static boolean left;
   static boolean right;
   static boolean up;
   static boolean down;
   static boolean upKey;
   static boolean leftKey;
   static boolean rightKey;
   static boolean downKey;
   private static int softKey1Code;
   private static int softKey2Code;
   private static int lastKey = 0;

   KeyInput(Canvas gameCanvas) {
      this.canvas = gameCanvas;
      gameAction = 9999;
      keyState = 0;
      keyDown = false;
      lastKey = 0;
      softKey1Code = -6;
      softKey2Code = -7;
      String softKey1Text = "-6";
      String softKey2Text = "-7";
      softKey1Code = Integer.parseInt(softKey1Text);
      softKey2Code = Integer.parseInt(softKey2Text);
   }

   private static void updateKeyFlags(int keyCode) {
      softKey1 = keyDown && softKey1Code == keyCode;
      softKey2 = keyDown && softKey2Code == keyCode;
      if(!GameHolder.keyFlagsLocked) {
         fire = keyDown && (keyCode == 53 || gameAction == 8);
         left = keyDown && (keyCode == 52 || gameAction == 2);
         right = keyDown && (keyCode == 54 || gameAction == 5);
         up = keyDown && (keyCode == 50 || gameAction == 1);
         down = keyDown && (keyCode == 56 || gameAction == 6);
         upKey = keyDown && keyCode == 50;
         leftKey = keyDown && keyCode == 52;
         rightKey = keyDown && keyCode == 54;
         downKey = keyDown && keyCode == 56;
      }
   }

   // keyState bits: 2 up, 4 left, 32 right, 64 down, 256 fire, 512 soft key 1, 1024 soft key 2
   public final void keyPressed(int keyCode) {
      keyDown = true;
      lastKey = keyCode;
      gameAction = 9999;
      if(lastKey != softKey1Code && lastKey != softKey2Code) {
         try {
            gameAction = this.canvas.getGameAction(lastKey);
         } catch (Exception e) {
            ;
         }
      }

      updateKeyFlags(keyCode);
      if(keyCode == 57) {
         keyState |= 64;
         keyState |= 32;
         keyState &= -7;
      } else if(keyCode == 51) {
         keyState |= 2;
         keyState |= 32;
         keyState &= -69;
      } else if(keyCode == 55) {
         keyState |= 64;
         keyState |= 4;
         keyState &= -35;
      } else if(keyCode == 49) {
         keyState |= 2;
         keyState |= 4;
         keyState &= -97;
      } else if(keyCode != 56 && gameAction != 6) {
         if(keyCode != 50 && gameAction != 1) {
            if(keyCode != 52 && gameAction != 2) {
               if(keyCode != 54 && gameAction != 5) {
                  if(keyCode != 53 && gameAction != 8) {
                     if(keyCode == softKey1Code) {
                        keyState |= 512;
                     } else if(keyCode == softKey2Code) {
                        keyState |= 1024;
                     }
                  } else {
                     keyState |= 256;
                  }
               } else {
                  keyState |= 32;
                  keyState &= -5;
               }
            } else {
               keyState |= 4;
               keyState &= -33;
            }
         } else {
            keyState |= 2;
         }
      } else {
         keyState |= 64;
      }

   }

   public final void keyReleased(int keyCode) {
      gameAction = 9999;
      if(softKey1Code != keyCode && softKey2Code != keyCode) {
         try {
            gameAction = this.canvas.getGameAction(keyCode);
         } catch (Exception e) {
            ;
         }
      }

      if(keyCode == 57) {
         keyState &= -97;
      } else if(keyCode == 51) {
         keyState &= -35;
      } else if(keyCode == 55) {
         keyState &= -69;
      } else if(keyCode == 49) {
         keyState &= -7;
      } else if(keyCode != 56 && gameAction != 6) {
         if(keyCode != 50 && gameAction != 1) {
            if(keyCode != 52 && gameAction != 2) {
               if(keyCode != 54 && gameAction != 5) {
                  if(keyCode == 53 || gameAction == 8) {
                     keyState &= -257;
                  }
               } else {
                  keyState &= -33;
               }
            } else {
               keyState &= -5;
            }
         } else {
            keyState &= -3;
         }
      } else {
         keyState &= -65;
      }

      keyDown = false;
      updateKeyFlags(keyCode);
   }
}
