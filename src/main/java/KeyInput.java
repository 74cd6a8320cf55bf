/*
 * Translates raw key codes into shared static state: boolean flags for the latest key event and a
 * GameCanvas-style bit mask. keyPressed sets keyDown, resolves the game action, refreshes the
 * flags, then sets mask bits; keyReleased clears mask bits, then refreshes the flags with keyDown
 * false. The flags describe only the most recent event, while the mask builds up across several
 * held keys. All state is static, so every instance shares it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

public final class KeyInput {
   private Canvas canvas;
   /**
    * Reset to 9999 before each lookup; that value matches none of the Canvas game action
    * constants, so no game-action test passes until a lookup succeeds.
    */
   static int gameAction = 9999;
   /**
    * Bit mask of GameCanvas _PRESSED bits, set on press and cleared bit by bit on release.
    */
   static int keyState = 0;
   /**
    * True between a press and the next release; every flag below is ANDed with it.
    */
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
      // Statics are reset here, so creating an instance clears any held state.
      gameAction = 9999;
      keyState = 0;
      keyDown = false;
      lastKey = 0;
      softKey1Code = -6;
      softKey2Code = -7;
   }

   private static void updateKeyFlags(int keyCode) {
      softKey1 = keyDown && softKey1Code == keyCode;
      softKey2 = keyDown && softKey2Code == keyCode;
      // While GameHolder.keyFlagsLocked is set, the direction and fire flags keep their last
      // values; only the soft key flags follow the event.
      if(!GameHolder.keyFlagsLocked) {
         // fire, left, right, up and down accept the number key or the mapped game action, while
         // upKey to downKey accept only the number key.
         fire = keyDown && (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE);
         left = keyDown && (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT);
         right = keyDown && (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT);
         up = keyDown && (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP);
         down = keyDown && (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN);
         upKey = keyDown && keyCode == Canvas.KEY_NUM2;
         leftKey = keyDown && keyCode == Canvas.KEY_NUM4;
         rightKey = keyDown && keyCode == Canvas.KEY_NUM6;
         downKey = keyDown && keyCode == Canvas.KEY_NUM8;
      }
   }

   // keyState holds GameCanvas key bits; GAME_A and GAME_B stand for soft key 1 and soft key 2
   public final void keyPressed(int keyCode) {
      keyDown = true;
      lastKey = keyCode;
      gameAction = 9999;
      // Soft keys skip getGameAction; a key code it rejects throws, which is caught and leaves
      // gameAction at 9999.
      if(lastKey != softKey1Code && lastKey != softKey2Code) {
         try {
            gameAction = this.canvas.getGameAction(lastKey);
         } catch (Exception e) {
            ;
         }
      }

      updateKeyFlags(keyCode);
      // Diagonal keys 9, 3, 7 and 1 set two direction bits and clear the opposite two.
      if(keyCode == Canvas.KEY_NUM9) {
         keyState |= GameCanvas.DOWN_PRESSED;
         keyState |= GameCanvas.RIGHT_PRESSED;
         keyState &= ~(GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED);
      } else if(keyCode == Canvas.KEY_NUM3) {
         keyState |= GameCanvas.UP_PRESSED;
         keyState |= GameCanvas.RIGHT_PRESSED;
         keyState &= ~(GameCanvas.LEFT_PRESSED | GameCanvas.DOWN_PRESSED);
      } else if(keyCode == Canvas.KEY_NUM7) {
         keyState |= GameCanvas.DOWN_PRESSED;
         keyState |= GameCanvas.LEFT_PRESSED;
         keyState &= ~(GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED);
      } else if(keyCode == Canvas.KEY_NUM1) {
         keyState |= GameCanvas.UP_PRESSED;
         keyState |= GameCanvas.LEFT_PRESSED;
         keyState &= ~(GameCanvas.RIGHT_PRESSED | GameCanvas.DOWN_PRESSED);
      } else if(keyCode != Canvas.KEY_NUM8 && gameAction != Canvas.DOWN) {
         if(keyCode != Canvas.KEY_NUM2 && gameAction != Canvas.UP) {
            if(keyCode != Canvas.KEY_NUM4 && gameAction != Canvas.LEFT) {
               if(keyCode != Canvas.KEY_NUM6 && gameAction != Canvas.RIGHT) {
                  if(keyCode != Canvas.KEY_NUM5 && gameAction != Canvas.FIRE) {
                     if(keyCode == softKey1Code) {
                        keyState |= GameCanvas.GAME_A_PRESSED;
                     } else if(keyCode == softKey2Code) {
                        keyState |= GameCanvas.GAME_B_PRESSED;
                     }
                  } else {
                     keyState |= GameCanvas.FIRE_PRESSED;
                  }
               } else {
                  keyState |= GameCanvas.RIGHT_PRESSED;
                  keyState &= ~GameCanvas.LEFT_PRESSED;
               }
            } else {
               keyState |= GameCanvas.LEFT_PRESSED;
               keyState &= ~GameCanvas.RIGHT_PRESSED;
            }
         } else {
            keyState |= GameCanvas.UP_PRESSED;
         }
      } else {
         keyState |= GameCanvas.DOWN_PRESSED;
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

      // The mask keeps no count of keys: holding 6 and 9, then releasing 9, clears RIGHT_PRESSED
      // while 6 is still down.
      if(keyCode == Canvas.KEY_NUM9) {
         keyState &= ~(GameCanvas.RIGHT_PRESSED | GameCanvas.DOWN_PRESSED);
      } else if(keyCode == Canvas.KEY_NUM3) {
         keyState &= ~(GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED);
      } else if(keyCode == Canvas.KEY_NUM7) {
         keyState &= ~(GameCanvas.LEFT_PRESSED | GameCanvas.DOWN_PRESSED);
      } else if(keyCode == Canvas.KEY_NUM1) {
         keyState &= ~(GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED);
      } else if(keyCode != Canvas.KEY_NUM8 && gameAction != Canvas.DOWN) {
         if(keyCode != Canvas.KEY_NUM2 && gameAction != Canvas.UP) {
            if(keyCode != Canvas.KEY_NUM4 && gameAction != Canvas.LEFT) {
               if(keyCode != Canvas.KEY_NUM6 && gameAction != Canvas.RIGHT) {
                  if(keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
                     keyState &= ~GameCanvas.FIRE_PRESSED;
                  }
               } else {
                  keyState &= ~GameCanvas.RIGHT_PRESSED;
               }
            } else {
               keyState &= ~GameCanvas.LEFT_PRESSED;
            }
         } else {
            keyState &= ~GameCanvas.UP_PRESSED;
         }
      } else {
         keyState &= ~GameCanvas.DOWN_PRESSED;
      }

      // keyDown is cleared before the refresh, so every unlocked flag turns false whichever key
      // was released.
      keyDown = false;
      updateKeyFlags(keyCode);
   }
}
