/*
 * Runs the front-end screens of a game on a MIDP Canvas: language choice, a timed splash, the main
 * menu, a sound on/off screen, a help menu with instructions and about text, difficulty selection,
 * a paged hole grid and a quit dialog. The static screenState picks what paint draws and how
 * keyPressed and pointerPressed react. setScreen switches state and precomputes message text and
 * panel sizes, while update advances the splash timer and asks for a repaint. Difficulties and
 * grid pages unlock by star totals summed from LevelData. Choosing an unlocked hole replaces the
 * game held in GameHolder with a new MiniGolfCanvas. Every sound toggle writes soundEnabled,
 * AudioSettings.enabled and LevelData.musicOn together, so the three flags stay equal.
 */
import audio.player.config.AudioSettings;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Much of its state is static and shared through getScreen, getCategory, getStage and
 * getSelectedIndex. The last instance that was built therefore decides these values for every
 * reader.
 */
public final class MainGameScreen implements Screen{
    
    /**
     * Set by each constructor call. createGame hands it to the new game, and update repaints
     * through it, so it must be set before either runs.
     */
    private static Canvas canvas; 
    /**
     * The current screen id. Values handled here are 0, 2, 3, 4, 5, 6, 7, 8, 10, 18 and 19, and
     * setScreen also accepts 1. Any other value makes paint draw only the background and makes
     * input do nothing.
     */
    private static int screenState;
    /**
     * Starts at -1. Main menu input sets it to 2 and level-select input sets it to 5. The quit
     * dialog draws and reacts only while it is 2, so it must be reached from the main menu.
     */
    private int lastMenu = -1;
    /**
     * Keypad cursor. It stays within 0..1 on the main and help menus and within 0..2 on level
     * select, wrapping at both ends. setScreen resets it for states 2, 5 and 8.
     */
    private int menuIndex = 0;
    
    //background sprite
    private Sprite background;
     
    /**
     * Milliseconds counted on the splash screen (state 19). update moves to state 3 once this
     * passes 1000.
     */
    private int ticks = 0;
    
    /**
     * Public mirror of the music setting. The constructor seeds it from LevelData.musicOn, and
     * every toggle flips it together with AudioSettings.enabled and LevelData.musicOn.
     */
    public static boolean soundEnabled = false;
    /**
     * Difficulty chosen on level select: 0 easy, 1 medium, 2 hard, matching the row labels there.
     * It stays -1 until a row is picked. It selects the star and best-score arrays, the badge and
     * trophy frames, and the congratulation text.
     */
    private static int category = -1;
    
    /**
     * Wrap width in pixels for the current message. prepareDialog and setScreen(4/10) set it, and
     * the dialog and help panels size themselves from it.
     */
    static int textWidth = 0;
    /**
     * Height in pixels given to the current message area; same producers and consumers as
     * textWidth.
     */
    static int textHeight = 0;
    /**
     * Estimated number of lines, used only to derive textHeight before Assets wraps the text.
     */
    static int lineCount = 0;
    /**
     * Unwrapped pixel width of the dialog text, measured by prepareDialog before the width cap is
     * applied.
     */
    private static int textLength = 0;
    /**
     * Language cursor, kept in 0..5 by wrap-around. It doubles as the frame of Assets.langSprite
     * and maps in order to en, de, fr, es, br, it.
     */
    private static int langIndex = 0;
    /**
     * Page of the hole grid. Pages 0..2 each show 15 holes; page 3 shows no grid, only the final
     * progress or congratulation view. Level select resets it to 0.
     */
    static int stage = 0;
        
    /**
     * Selected cell within the current page, 0..14, laid out as 3 rows of 5 (row = index / 5,
     * column = index % 5). Hole number = selectedIndex + 1 + 15 * stage.
     */
    private static int selectedIndex = 0;
    // set once the right or the left page arrow has been drawn
    private boolean rightArrowShown = false;
    /**
     * Set by drawNavArrow and drawLangArrow and cleared at the start of each drawResults. Arrow
     * taps on the hole grid and help menu count only if the arrow was drawn in the previous paint.
     */
    private boolean leftArrowShown = false;
    /**
     * Reused buffer for the help and about texts; setScreen empties it with setLength(0) before
     * each rebuild.
     */
    private StringBuffer messageText = new StringBuffer();
    /**
     * Written by drawResults on each paint of state 6: true when the shown page has not reached
     * its star threshold. The grid then draws locks instead of numbers. setScreen(6) reads the
     * value left by the last paint to decide whether to prepare the congratulation message.
     */
    private static boolean pageLocked = false;
    // width of the widest label of the current menu
    static int menuLabelWidth = 0;
    
    /**
     * Vertical anchor for menu layouts. Paint of states 2 and 5 sets it to titleHeight * 3 / 2,
     * and setScreen(8) sets it to height / 10. Touch hit tests reuse it, so their areas match the
     * last paint.
     */
    private int topY = 0;
    
    /**
     * Builds the menu front end on the given canvas. It hides the game's tile map, loads images
     * and layout, and clears pending key input so a key held on the previous screen is not
     * replayed here. It then picks the first screen from MiniGolfCanvas's state and starts music
     * if it is enabled.
     */
    MainGameScreen(Canvas cnv){
        canvas = cnv;    
         
        MiniGolfCanvas.tileMap.setVisible(false);
        //Load assets
        Assets.loadImages();
        
        Assets.initLayout();
        // Resets the action, state and down flag in KeyInput, so keyPressed starts from a neutral
        // input.
        KeyInput.gameAction = 9999;
        KeyInput.keyState = 0;
        KeyInput.keyDown = false;
        background = Assets.background;
        // The background is drawn from frame 0 only.
        background.setFrame(0);
        // Game state 7 with menu option 1, game states 15, 16, 20, 21 and 22, and state 0 with
        // exitRequested all reopen the hole grid (6), keeping category, stage and selectedIndex
        // from the static fields.
        if(MiniGolfCanvas.getState() == 7 && MiniGolfCanvas.getMenuOption()==1){
            setScreen(6);
        }else if(MiniGolfCanvas.getState() == 7 && MiniGolfCanvas.getMenuOption()==2){
            // State 0 draws nothing of its own: the next paint sets lastMenu to 0 and moves on to
            // the main menu.
            setScreen(0);
        }else
        if(MiniGolfCanvas.getState() == 15 || MiniGolfCanvas.getState()== 16 || MiniGolfCanvas.getState()==20
                || MiniGolfCanvas.getState()==21||MiniGolfCanvas.getState()==22){
        
            setScreen(6);
        }else if(MiniGolfCanvas.getState() == 0 &&MiniGolfCanvas.exitRequested ){
            setScreen(6);
        }else{
             // Any other game state, including first launch, starts at language choice (18), which
             // leads to the splash and the sound screen.
             setScreen(18);
        }
        
           
        // Copies the saved music flag into the local mirror and AudioSettings, and pushes it to
        // the sound player before deciding whether to start.
        soundEnabled = LevelData.musicOn;
        AudioSettings.enabled = LevelData.musicOn;
        MainMidlet.sound.setEnabled(AudioSettings.enabled);
        if (soundEnabled) {
            // stopAll runs before play so the menu sound is not started on top of one that is
            // already playing.
            MainMidlet.sound.stopAll();
            MainMidlet.sound.play(0, -1);
        }
        
      }
    
     /**
      * Called each frame with the elapsed time. It syncs the player's enabled flag, handles a
      * resume, advances the splash timer and requests a repaint.
      */
     public final void update(long delta) {
              
              // Sound-off toggles change only AudioSettings.enabled, so this per-frame check
              // carries that change to the player.
              if(MainMidlet.sound.isEnabled() != AudioSettings.enabled){
                  MainMidlet.sound.setEnabled(AudioSettings.enabled);
              }
             // After a resume, sound 0 is restarted with volume 0 and the flag is cleared, so this
             // runs once per resume.
             if(MainMidlet.resumed ==true){
                  System.out.println("wasResumed");
                MainMidlet.sound.stopAll();
                MainMidlet.sound.setVolume(0);
                MainMidlet.sound.play(0, -1);
                MainMidlet.resumed = false;
              }
             
                switch(screenState) {

                case 19:

                    // With 50 ms frames, ticks reaches 1050 after 21 frames, and the next update
                    // moves to the sound screen (3).
                    if(ticks>1000) { 
                        setScreen(3); 
                    }

                    else {
                        // Deltas of 0 or less and of 1000 or more are not counted, so a long stall
                        // such as a pause cannot end the splash at once.
                        if (delta > 0 && delta < 1000) ticks += delta;
                    }

                 break;
                }
                
                
                      
             // A repaint is requested on every update, whatever the state, so paint runs once per
             // frame.
             canvas.repaint();
     }
    
    
    public static int getCategory(){
        return category;
    }
    
    /**
     * Draws the current screen. The background is drawn first, then screen-specific sprites and
     * text on top.
     */
    public final void paint(Graphics g) {
        // The background is painted twice side by side, at x 0 and at x equal to its own width, so
        // screens wider than one image are covered.
        background.setPosition(0, 0);
        background.paint(g);
        background.setPosition(background.getWidth(), 0);
        background.paint(g);
        switch (screenState){
            // Changing state inside paint means the main menu itself appears on the following
            // frame.
            case 0:
                
                lastMenu = 0;
                setScreen(2);
                break;
                
            case 19:
                drawIcon(g);
               
            break;
            
            // Language choice: the flag for langIndex between two arrows, plus the left soft key
            // with symbol frame 0 to confirm.
            case 18:
                drawLanguageChoice(g);
            drawSoftKey(g, 1, 0);
            break;
            
            // Main menu: title, a play button with its icon and an option button with its icon,
            // all centred horizontally, plus a sound soft key and a quit soft key.
            case 2:
                //Menu
                Sprite buttonPlay = Assets.iconSprite;
                Sprite playIcon;
                Sprite optionIcon;
                Sprite optionSprite;
                Sprite titleSprite = Assets.titleSprite;
                // The title's y uses topY as left by the previous paint or setScreen, before topY
                // is recomputed below. With titleHeight 40 and topY 60, the title sits at (60 -
                // 40) / 2 = 10.
                titleSprite.setPosition(centerXForSprite(titleSprite), (topY - Assets.titleHeight) / 2);
                titleSprite.paint(g);
                menuLabelWidth = 0;
                    // With titleHeight 40, topY becomes 60. pointerPressed treats y between topY
                    // and topY + optionHeight as the play button.
                    topY = (Assets.titleHeight * 3) / 2;
                playIcon = Assets.playSprite;
                playIcon.setFrame(1);
                playIcon.setPosition(centerXForSprite(playIcon), topY);
                playIcon.paint(g);
                buttonPlay.setFrame(0);
                    // The play icon is centred vertically in the button: with a button height 48
                    // and iconOffset 16, it goes (48 - 16) / 2 = 16 below topY.
                    buttonPlay.setPosition(centerXForSprite(buttonPlay), topY + (playIcon.getHeight() - Assets.iconOffset) / 2);
                buttonPlay.paint(g);
                optionSprite = Assets.optionSprite;
                    optionSprite.setFrame(1);
                    // The option button sits 5/4 of optionHeight below topY, e.g. 40 px for
                    // optionHeight 32. The help-menu tap test in pointerPressed starts at the same
                    // y.
                    optionSprite.setPosition(centerXForSprite(optionSprite), (topY + (Assets.optionHeight * 5) / 4 ));
                optionSprite.paint(g);
                    optionIcon = Assets.optionIcon;
                    optionIcon.setFrame(0);
                    optionIcon.setPosition(centerXForSprite(optionIcon), (topY + (Assets.optionHeight * 5) / 4 ) + (optionSprite.getHeight() - Assets.optionIconOffset) / 2);
                optionIcon.paint(g);
                
                // Symbol frame 4 marks sound on and 5 marks sound off; the right soft key (frame
                // 6) opens the quit dialog.
                if(soundEnabled){
                    drawSoftKey(g, 1, 4);
                }else{
                   drawSoftKey(g, 1, 5); 
                }
                drawSoftKey(g, 2, 6);
                
                break;
            // Sound screen: the option button centred on screen with icon frame 1 for on or 2 for
            // off, flanked by arrows that toggle it, plus a confirm soft key.
            case 3:
                    Sprite optionSprite2 = Assets.optionSprite;
                    Sprite optionIcon2 = Assets.optionIcon;
                    if(soundEnabled){
                        optionIcon2.setFrame(1);
                    }else if(!soundEnabled){
                        optionIcon2.setFrame(2);
                    }
                optionSprite2.setPosition(centerXForSprite(optionSprite2), centerYForSprite(optionSprite2));
                optionSprite2.setFrame(1);
                optionSprite2.paint(g);
                optionIcon2.setPosition(centerXForSprite(optionIcon2), centerYForSprite(optionIcon2));
                optionIcon2.paint(g);
                
                    drawLangArrow(g, 0);
                    drawLangArrow(g, 1);
                drawSoftKey(g, 1, 0);
                
                break;
            // Help text: a panel one font height from the top, two space widths wider than the
            // text and two font heights taller than it.
            case 4:
                //Display help
                drawPanel(g, Assets.panel, 0, Fonts.getFontHeight(0), textWidth + Fonts.stringWidth("  ",0), (textHeight + (Fonts.getFontHeight(0)<<1)), true, false);
                // The text top is H - h - (H - h) / 2 + f / 2 with h = textHeight + 2f. For H 320,
                // f 16 and textHeight 200, h = 232, giving 88 - 44 + 8 = 52, inside the panel that
                // starts at 16.
                Assets.drawMessage(g, ScreenSize.height - (textHeight + (Fonts.getFontHeight(0) << 1)) - (ScreenSize.height - (textHeight + (Fonts.getFontHeight(0) << 1))) / 2 + Fonts.getFontHeight(0) / 2 );
                drawSoftKey(g, 2, 8);
                
                break;
                
            // Level select: three tiled rows (easy, medium, hard) under the title. A locked row
            // shows the star progress toward its unlock in place of its name.
            case 5:
                
                
                // One space width of padding on each side of the widest label sets the row length.
                int borderOffset = Fonts.font.spaceWidth(' ');
                int unitGap = Assets.rowGap;
                menuLabelWidth = 0;
                
                topY = (Assets.titleHeight * 3) / 2;
                Sprite titleSprite2 = Assets.titleSprite;
                titleSprite2.setPosition(centerXForSprite(titleSprite2), (topY - Assets.titleHeight) / 2);
                titleSprite2.paint(g);
                // The widest of the three labels is recomputed on every pass and gives the same
                // result each time, so all three rows have equal width.
                for (int row = 0; row < 3; row++) {
                    Sprite unit = Assets.rowSprite;
                    // Rows sit H/8 + rowGap/2 apart: with H 320, rowGap 20 and topY 60, they start
                    // at 60, 110 and 160. pointerPressed uses the same formula for its row hit
                    // test.
                    int positionY = topY + row * (ScreenSize.height / 8 + unitGap / 2);
                    String label = "";
                    String text1 = MainMidlet.texts.getText("EASY");
                    if(menuLabelWidth < Fonts.stringWidth(text1, 0)){
                        menuLabelWidth = Fonts.stringWidth(text1, 0);
                    }
                    String text2 = MainMidlet.texts.getText("MEDIUM");
                    if(menuLabelWidth < Fonts.stringWidth(text2, 0)){
                        menuLabelWidth = Fonts.stringWidth(text2, 0);
                    }
                    String text3 = MainMidlet.texts.getText("HARD");
                    if(menuLabelWidth < Fonts.stringWidth(text3, 0)){
                        menuLabelWidth = Fonts.stringWidth(text3, 0);
                    }
                    drawTiledRow(g, positionY, unit, menuLabelWidth + (borderOffset <<1));
                    Sprite starSprite = Assets.badgeSprite;
                    if(row == 0){
                        label = MainMidlet.texts.getText("EASY");
                    }else if(row == 1){
                        // Medium unlocks at 15 easy stars; until then the row reads for example
                        // "9/15" between two badges of frame 1. keyPressed and pointerPressed use
                        // the same threshold.
                        if(getStarTotal(0) < 15){
                            label = Integer.toString(getStarTotal(0)) + "/15";
                            // The left badge ends one half badge width before the label and the
                            // right badge starts one half badge width after it. For a screen 240
                            // wide, a label 40 wide and a badge 10 wide, they land at 85 and 145.
                            starSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starSprite.getWidth() * 3)/ 2, positionY + (unit.getHeight() - starSprite.getHeight()) / 2);
                            starSprite.setFrame(1);
                            starSprite.paint(g);
                            starSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starSprite.getWidth()/ 2, positionY + (unit.getHeight() - starSprite.getHeight()) / 2);
                            starSprite.paint(g);
                        }else{
                            label = MainMidlet.texts.getText("MEDIUM");
                        }
                        
                    }else if(row == 2){
                        // Hard unlocks at 20 medium stars, shown with badges of frame 2;
                        // keyPressed and pointerPressed use the same threshold.
                        if(getStarTotal(1) <20 ){
                            label = Integer.toString(getStarTotal(1)) + "/20";
                            starSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starSprite.getWidth() * 3)/ 2, positionY + (unit.getHeight() - starSprite.getHeight()) / 2);
                            starSprite.setFrame(2);
                            starSprite.paint(g);
                            starSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starSprite.getWidth()/ 2, positionY + (unit.getHeight() - starSprite.getHeight()) / 2);
                            starSprite.paint(g);
                        }else{
                            label = MainMidlet.texts.getText("HARD");
                        }
                        
                    }
                    // The label is centred both ways in its row, using the row sprite's height and
                    // font 0's height.
                    Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, positionY + (unit.getHeight() - Fonts.getFontHeight(0)) / 2, label, 0);
                    
                }

                
                drawSoftKey(g, 2, 8);
                
                
                break;
            // Hole select: page arrows, the 15-cell grid or the final page, and the progress or
            // best-score panel, all drawn by drawResults.
            case 6://Hole select
                drawResults(g);
                drawSoftKey(g, 2, 8);
                
                break;
            // From any menu other than the main menu, only the background is drawn here.
            case 7://quit dialog
                if(lastMenu==2){
                    drawDialog(g);
                    drawSoftKey(g, 1, 0);
                    drawSoftKey(g, 2, 1);
                }
                
                break;
            // Help menu: the language chooser on top, then the instructions and about rows; the
            // right soft key returns to the main menu.
            case 8:
                
                drawInstructions(g);
                drawSoftKey(g, 2, 8);
                break;
            // About: the icon sits at topY with the message below it. Every screen except 320×240
            // leaves three font heights between them; 320×240 leaves one.
            case 10:
                drawIcon(g);
                if (ScreenSize.width != 320 || ScreenSize.height != 240) {
                    Assets.drawMessage(g, topY + Assets.gapY + (Fonts.getFontHeight(0) * 3));
                } else {
                    Assets.drawMessage(g, topY + Assets.gapY + Fonts.getFontHeight(0));
                }
                drawSoftKey(g, 2, 8);
               
                break;
        }

    }
    
    /**
     * Draws the help menu body. The language sprite is placed at topY * 3 / 2 because screenState
     * is 8, and the two rows are sized to the wider of the two labels.
     */
    private void drawInstructions(Graphics g) {
        drawLanguageChoice(g);
        menuLabelWidth = 0;
        int unitGap = Assets.rowGap;
        for(int row = 0; row < 2; row++){
            Sprite unit = Assets.rowSprite;
            // For H 320 (topY 32 from setScreen), menuOffset 40, font height 16 and rowGap 20, row
            // 0 starts at 48 + 40 + 16 = 104 and row 1 at 154. The touch test for state 8 repeats
            // this formula.
            int positionY = (topY * 3) / 2 +Assets.menuOffset + Fonts.getFontHeight(0) + row * (ScreenSize.height / 8 + unitGap / 2 );
            String text1 = MainMidlet.texts.getText("INSTRUCTIONS");
                if(menuLabelWidth < Fonts.stringWidth(text1, 0)){
                    menuLabelWidth = Fonts.stringWidth(text1, 0);
                }
                String text2 = MainMidlet.texts.getText("ABOUT");
                if(menuLabelWidth < Fonts.stringWidth(text2, 0)){
                    menuLabelWidth = Fonts.stringWidth(text2, 0);
                }
            
                String label = "";
            if(row == 0){
               label = MainMidlet.texts.getText("INSTRUCTIONS");
            }else if(row == 1){
                label = MainMidlet.texts.getText("ABOUT");
            }
            drawTiledRow(g, positionY, unit, menuLabelWidth + (Fonts.font.spaceWidth(' ')<<1));
            Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, positionY + (unit.getHeight() - Fonts.getFontHeight(0)) / 2, label, 0);
        }
    }
    /**
     * Picks the dialog text for id 0 or one of three MiniGolfCanvas dialog ids, wraps it through
     * Assets.setMessage and sets textWidth and textHeight for drawDialog. aScreen must match one
     * of the four ids.
     */
    public static void prepareDialog(int aScreen) {
        String windowText  = null;
        if (aScreen == 0) {  
           windowText = MainMidlet.texts.getText("REALLY_QUIT");
        }
        else
        if (aScreen == MiniGolfCanvas.dialogHoleSelect) {  
           windowText = MainMidlet.texts.getText("HOLE_SELECT_RETURN"); 
        }
        else
        if (aScreen == MiniGolfCanvas.dialogRestart) {  
           windowText = MainMidlet.texts.getText("REALLY_RESTART"); 
        }else
            if (aScreen == MiniGolfCanvas.dialogMainMenu) {  
           windowText = MainMidlet.texts.getText("TO_MENU"); 
        }
        
       
        // Text wider than 3/4 of the screen is wrapped at 4/5 of the width. For W 240 and text 500
        // px wide: 500 > 180, so textWidth = 192.
        textLength = Fonts.stringWidth(windowText, 0);
        textWidth = textLength;
        if(textLength > (ScreenSize.width * 3) / 4){
            textWidth = (ScreenSize.width << 2) / 5;
        }
        // Line estimate: the whole-width quotient, plus 2 when there is a remainder or at most one
        // line. 500 / 192 = 2 with a remainder gives 4, and a 150 px text that fits gives 1 + 2 =
        // 3.
        lineCount = textLength / textWidth;
        if((textLength % textWidth != 0) || textLength / textWidth <= 1){
            lineCount += 2;
        }
        
        textHeight = (Fonts.getFontHeight(0) * 3 / 2) * lineCount;
        // The wrap width handed to Assets is two "A" widths wider than textWidth, leaving side
        // padding inside the panel.
        Assets.setMessage(windowText, textWidth + (Fonts.stringWidth("A", 0)<<1), textHeight, 0);
        // The estimate is replaced by the line count Assets actually produced, at 1.5 font heights
        // per line, with a floor of three minimum row heights.
        textHeight = (Fonts.getFontHeight(0)* 3 / 2) * Assets.textLines;
        if (textHeight < (Assets.minRowHeight * 3)) {
            textHeight = (Assets.minRowHeight * 3);
        }
    }
    
    /**
     * Draws the dialog panel centred on screen, one "A" width wider than the text, and the wrapped
     * message centred vertically.
     */
    public static void drawDialog(Graphics g) {
        drawPanel(g, Assets.panel, 0, 0, textWidth + Fonts.stringWidth("A",0), textHeight, true, true);
        Assets.drawMessage(g, centerYForLines(0));
    }

    /**
     * The hint sprite sits at topY on the about screen (10) and at the screen centre elsewhere, as
     * on the splash.
     */
    private void drawIcon(Graphics g) {
        Sprite optionSprite = Assets.hintSprite;
        if (screenState == 10) {
            optionSprite.setPosition(centerXForSprite(optionSprite), topY);
        } else {
            optionSprite.setPosition(centerXForSprite(optionSprite), centerYForSprite(optionSprite));
        }
        optionSprite.setFrame(0);
        optionSprite.paint(g);
    }
    /**
     * Left x that centres a font-0 string: a 100 px string on a 240 px screen starts at 70.
     */
    public static int centerXForText(String aText) {
        return (ScreenSize.width - Fonts.stringWidth(aText, 0)) / 2;
    }
    /**
     * Centres Assets' current wrapped message: for H 320, font height 16 and 4 lines, the block is
     * 64 + 3 px tall and starts at (320 - 67) / 2 = 126.
     */
    public static int centerYForLines(int aLines) {
        return (ScreenSize.height - (Fonts.getFontHeight(0) * Assets.textLines + Fonts.getFontHeight(0) / 5)) / 2;
    }
    public static int centerXForSprite(Sprite p) {
        return (ScreenSize.width - p.getWidth()) / 2;
    }
    
    private static int centerYForSprite(Sprite p) {
        return (ScreenSize.height - p.getHeight()) / 2;
    }
    
    /**
     * Shows the flag for langIndex, then both arrows, which also marks them as shown for tap
     * handling.
     */
    private void drawLanguageChoice(Graphics g) {
        Sprite languageSprite = Assets.langSprite;
        languageSprite.setFrame(langIndex);
        if (screenState == 8) {
            languageSprite.setPosition(centerXForSprite(languageSprite), (topY * 3) / 2);
        } else {
            languageSprite.setPosition(centerXForSprite(languageSprite), centerYForSprite(languageSprite));
        }
        languageSprite.paint(g);
        drawLangArrow(g, 0);
        drawLangArrow(g, 1);
    }
    
    public static int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * Draws a page arrow for the hole grid: variant 0 left, 1 right. Each call marks that arrow as
     * shown so pointerPressed accepts taps on it.
     */
    private void drawNavArrow(Graphics g, int aVariant) {
        Sprite arrowSprite = Assets.arrowSprite;
        // Left x = arrowWidth / 2 and right x = W - 1.5 * arrowWidth. With W 240 and arrowWidth
        // 20, that gives 10 and 210.
        int positionX = ((ScreenSize.width - (Assets.arrowWidth << 1)) * aVariant) + Assets.arrowWidth / 2;
        // On 360-wide screens the arrows sit 2 px from each edge instead: x 2 and 360 - arrowWidth
        // - 2. The 360 branch in pointerPressed matches this.
        if (ScreenSize.width == 360) {
            positionX = ((ScreenSize.width - Assets.arrowWidth-4) * aVariant) + 2;
        }
        int frameIndex = 0;
        int positionY = (ScreenSize.height << 1) / 3;
        if (aVariant == 0) {
            frameIndex = 0;
            leftArrowShown = true;
        } else if (aVariant == 1) {
            frameIndex = 1;
            rightArrowShown = true;
        }
        // On page 3 the left arrow moves up to H/3, because the lower area holds the progress
        // panel; the touch test checks the same band.
        if (stage == 3 && screenState == 6) {
            positionY = ScreenSize.height / 3;
        }
        arrowSprite.setFrame(frameIndex);
        arrowSprite.setPosition(positionX, positionY);
        arrowSprite.paint(g);
        }
    /**
     * Draws a language arrow: variant 0 left, 1 right, with the same x positions as drawNavArrow.
     * Each call also marks that arrow as shown.
     */
    private void drawLangArrow(Graphics g, int aVariant) {
        Sprite arrowSprite = Assets.arrowSprite;
        int positionX = ((ScreenSize.width - (Assets.arrowWidth << 1)) * aVariant) + Assets.arrowWidth / 2;
        int frameIndex = 0;
        if (aVariant == 0) {
            frameIndex = 0;
            leftArrowShown = true;
        } else if (aVariant == 1) {
            frameIndex = 1;
            rightArrowShown = true;
        }
        arrowSprite.setFrame(frameIndex);
        if (screenState == 8) {
            // On the help menu the arrow is centred on y = 1.5 * topY + menuOffset / 2; elsewhere
            // it is centred on the screen height.
            arrowSprite.setPosition(positionX, (topY * 3) / 2 + Assets.menuOffset / 2 - Assets.arrowHeight / 2);
        } else {
            arrowSprite.setPosition(positionX, (ScreenSize.height - Assets.arrowHeight) / 2);
        }
        arrowSprite.paint(g);
    }
    
    /**
     * Sums the star array for difficulty 0, 1 or 2; any other value returns 0. Each entry holds 0
     * to 3 stars, the count of badges the grid draws for it.
     */
    public static int getStarTotal(int difficulty){
        int stars = 0;
        if(difficulty == 0){
            for(int i=0; i<LevelData.starsEasy.length; i++){
                stars+=LevelData.starsEasy[i];
            }
        }
        if(difficulty == 1){
            for(int i=0; i<LevelData.starsMedium.length; i++){
                stars+=LevelData.starsMedium[i];
            }
        }
        if(difficulty == 2){
            for(int i=0; i<LevelData.starsHard.length; i++){
                stars+=LevelData.starsHard[i];
            }
        }
        return stars;
    }
    
    /**
     * Draws the hole-select view for the current category and stage. For a locked page it shows
     * star progress toward the page threshold; for an unlocked page 0..2, the selected hole's best
     * score; for an unlocked page 3, the congratulation view. Pages 0..2 also get the 15-cell
     * grid. It also sets pageLocked and the arrow-shown flags for input handling.
     */
    private void drawResults(Graphics g) {
        // Five columns W/5 apart and rows H/6 apart; the touch handler repeats this geometry.
        int cellAdvance = ScreenSize.width / 5;
        int cellCount = 0;
        int verticalAdvance = ScreenSize.height / 6;
        int rowCount = 0;
        // Both flags are cleared before drawing, so only the arrows drawn this frame accept taps:
        // page 0 gets the right arrow only, page 3 the left only, and pages 1 and 2 both.
        rightArrowShown = leftArrowShown = false;
        if(stage == 0){
            drawNavArrow(g, 1);
        }else if(stage == 3){
            drawNavArrow(g, 0);
        } else{
            drawNavArrow(g, 0);
            drawNavArrow(g, 1);
        }
        Sprite unit = Assets.cellSprite;
        Sprite starSprite = Assets.badgeSprite;
        Sprite cellFrame = Assets.cellFrame;
        Sprite lock = Assets.lockSprite;
        Sprite trophy  = Assets.trophySprite;
        Sprite ribbon  = Assets.ribbonSprite;
        // starsSprite and starSprite are the same badge sprite, so the frame and positions set for
        // the progress badges are overwritten later by the grid loop.
        Sprite starsSprite  = Assets.badgeSprite;
        ribbon.setFrame(0);
        // The ribbon is positioned here but painted only on a locked page 3.
        ribbon.setPosition(centerXForSprite(ribbon), Assets.ribbonY / 2);
        // Easy pages unlock at 15, 60 and 120 easy stars for pages 1, 2 and 3; page 0 is always
        // open. A locked page shows "stars/threshold" in a half-width panel flanked by badges.
        if (category == 0) {
            String label = "";
           starsSprite.setFrame(1);
            if(stage == 1 && getStarTotal(0) < 15){
                pageLocked = true;
                
                label = Integer.toString(getStarTotal(0)) + "/15";
                
                // The panel is 3 font heights tall and centred on the arrow centre line: with H
                // 320, arrowHeight 20 and font height 16, its top is 213 + 10 - 24 = 199.
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                
               }else if(stage == 2 && getStarTotal(0) < 60){
                pageLocked = true;
                
                label = Integer.toString(getStarTotal(0)) + "/60";
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                
            }else if(stage == 3 && getStarTotal(0) < 120){
                pageLocked = true;
                label = Integer.toString(getStarTotal(0)) + "/120";
                drawPanel(g, Assets.panel, 0, ((ScreenSize.height << 1) / 3) + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2 , ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2  - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                ribbon.paint(g);
            }else{
                pageLocked = false;
            }
            // Open pages 0..2 show the best result of the selected hole: index selectedIndex +
            // stage * 15, so stage 2 with cell 7 reads bestEasy[37].
            if(stage == 0){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestEasy[selectedIndex];
                // This panel fits the label plus two "A" widths, unlike the fixed half-width
                // progress panel.
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }else if(stage == 1 && getStarTotal(0) >= 15){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestEasy[selectedIndex + stage * 15];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }else if(stage == 2 && getStarTotal(0) >= 60){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestEasy[selectedIndex + stage * 15];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }
        }if (category == 1) {
            pageLocked = true;
            String label = "";
           starsSprite.setFrame(2);
            if(stage == 1 && getStarTotal(1) < 25){
               
                label = Integer.toString(getStarTotal(1)) + "/25";
                
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                
               }else if(stage == 2 && getStarTotal(1) < 70){
                pageLocked = true;
                
                label = Integer.toString(getStarTotal(1)) + "/70";
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                
            }else if(stage == 3 && getStarTotal(1) < 125){
                pageLocked = true;
                label = Integer.toString(getStarTotal(1)) + "/125";
                drawPanel(g, Assets.panel, 0, ((ScreenSize.height << 1) / 3) + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2 , ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2  - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                ribbon.paint(g);
            }else{
                pageLocked = false;
            }
            if(stage == 0){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestMedium[selectedIndex];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }else if(stage == 1 && getStarTotal(1) >= 25){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestMedium[selectedIndex + stage * 15];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }else if(stage == 2 && getStarTotal(1) >= 70){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestMedium[selectedIndex + stage * 15];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }
        }if (category == 2) {
            pageLocked = true;
            String label = "";
            starsSprite.setFrame(0);
            if(stage == 1 && getStarTotal(2) < 40){
                label = Integer.toString(getStarTotal(2)) + "/40";
                
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                
            }else if(stage == 2 && getStarTotal(2) < 80){
                pageLocked = true;
                
                label = Integer.toString(getStarTotal(2)) + "/80";
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                
            }else if(stage == 3 && getStarTotal(2) < 130){
                pageLocked = true;
                label = Integer.toString(getStarTotal(2)) + "/130";
                drawPanel(g, Assets.panel, 0, ((ScreenSize.height << 1) / 3) + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2 , ScreenSize.width / 2, (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
                starsSprite.setPosition((ScreenSize.width - Fonts.stringWidth(label, 0)) / 2 - (starsSprite.getWidth() * 3)/ 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                starsSprite.setPosition((ScreenSize.width + Fonts.stringWidth(label, 0)) / 2 + starsSprite.getWidth() / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2  - starsSprite.getHeight()/ 2);
                starsSprite.paint(g);
                ribbon.paint(g);
            }else{
                pageLocked = false;
            }
            if(stage == 0){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestHard[selectedIndex];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }else if(stage == 1 && getStarTotal(2) >= 40){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestHard[selectedIndex + stage * 15];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }else if(stage == 2 && getStarTotal(2) >= 80){
                label = MainMidlet.texts.getText("BEST") + " " + LevelData.bestHard[selectedIndex + stage * 15];
                drawPanel(g, Assets.panel, 0, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) * 3 / 2, Fonts.stringWidth(label, 0) + (Fonts.stringWidth("A", 0)<< 1), (Fonts.getFontHeight(0) * 3), true, false);
                Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2, (ScreenSize.height << 1) / 3 + Assets.arrowHeight / 2 - Fonts.getFontHeight(0) / 2, label, 0);
            }
        }
        // An unlocked page 3 shows the header text, the trophy frame for the category (0, 1 or 2),
        // and a panel holding the congratulation message that setScreen(6) prepared.
        if(pageLocked == false && stage == 3){
            String congrText = MainMidlet.texts.getText("CONGR_HEADER");
            Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(congrText, 0)) / 2, Fonts.getFontHeight(0), congrText, 0);
            trophy.setPosition(centerXForSprite(trophy), (Fonts.getFontHeight(0) * 3));
            if(category == 0){
                trophy.setFrame(0);
            }else if(category == 1){
                trophy.setFrame(1);
            }else if(category == 2){
                trophy.setFrame(2);
            }
            trophy.paint(g);
            
            // The panel is 6/7 of the screen width and H/4 plus one font height tall, with its top
            // half a font height below mid-screen. The message starts one font height below
            // mid-screen.
            drawPanel(g, Assets.panel, 0, (ScreenSize.height / 2) + Fonts.getFontHeight(0) / 2, (ScreenSize.width * 6) / 7, (ScreenSize.height / 4) + Fonts.getFontHeight(0), true, false);
            Assets.drawMessage(g, (ScreenSize.height / 2) + (Fonts.getFontHeight(0) * 1));
        }
        
        
        
        
        // Lays out 15 cells: frame 0 marks the selected cell and frame 1 the rest.
        for(int i = 0; i < 15; i++){
            if(selectedIndex == i){
                unit.setFrame(0);
            }else{
                unit.setFrame(1);
            }
                
            // Cell centres are x = W/10 + column * W/5 and y = H/8 + row * H/6. For W 240 the five
            // columns centre at 24, 72, 120, 168 and 216. The frame sprite is offset from the cell
            // by the difference between cellSpan and cellW.
            cellFrame.setPosition(ScreenSize.width / 10 + (cellAdvance * cellCount) - Assets.cellW / 2 - (Assets.cellSpan - Assets.cellW)/ 2, (ScreenSize.height / 8) + (verticalAdvance * rowCount) - Assets.cellH / 2 + (Assets.cellH - Assets.cellPadY / 2));
            unit.setPosition(ScreenSize.width / 10 + (cellAdvance * cellCount) - Assets.cellW / 2, (ScreenSize.height / 8) + (verticalAdvance * rowCount) - Assets.cellH / 2);
            // Page 3 has no grid, but the counters below still advance on every pass.
            if(stage < 3){
            cellFrame.paint(g);
            unit.paint(g);

            // Hole numbers are 1-based and continue across pages: cell 3 on page 2 is hole 34. The
            // star arrays are indexed by levelIndex - 1.
            int levelIndex = i + 1;
            if(stage == 1){
                levelIndex += 15;
            }else if(stage == 2){
                levelIndex += 30;
            }
            if(category == 0){
                // Three badges sit under the cell: the outer two are raised by starDrop / 5 and
                // the middle one is not. They are drawn for at least 1, at least 2, and exactly 3
                // stars.
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 - (Assets.starSpacing * 3)/ 2, unit.getY() + Assets.cellH - Assets.starDrop / 5);

                if(LevelData.starsEasy[levelIndex-1] >= 1){
                    starSprite.setFrame(1);
                    starSprite.paint(g);
                }
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 - Assets.starSpacing / 2, unit.getY() + Assets.cellH);
                if(LevelData.starsEasy[levelIndex-1] >= 2){
                    starSprite.setFrame(1);
                    starSprite.paint(g);
                }
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 + Assets.starSpacing / 2, unit.getY() + Assets.cellH  - Assets.starDrop / 5);
                if(LevelData.starsEasy[levelIndex-1] == 3){
                    starSprite.setFrame(1);
                    starSprite.paint(g);
                }

            }else if(category == 1){
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 - (Assets.starSpacing * 3)/ 2, unit.getY() + Assets.cellH - Assets.starDrop / 5);

                if(LevelData.starsMedium[levelIndex-1] >= 1){
                    starSprite.setFrame(2);
                    starSprite.paint(g);
                }
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 - Assets.starSpacing / 2, unit.getY() + Assets.cellH);
                if(LevelData.starsMedium[levelIndex-1] >= 2){
                    starSprite.setFrame(2);
                    
                    starSprite.paint(g);
                }
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 + Assets.starSpacing / 2, unit.getY() + Assets.cellH  - Assets.starDrop / 5);
                if(LevelData.starsMedium[levelIndex-1] == 3){
                    starSprite.setFrame(2);
                    starSprite.paint(g);
                }

            }else if(category == 2){
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 - (Assets.starSpacing * 3)/ 2, unit.getY() + Assets.cellH - Assets.starDrop / 5);
                if(LevelData.starsHard[levelIndex-1] >= 1){
                    starSprite.setFrame(0);
                    starSprite.paint(g);
                }
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 - Assets.starSpacing / 2, unit.getY() + Assets.cellH);
                if(LevelData.starsHard[levelIndex-1] >= 2){
                    starSprite.setFrame(0);
                    starSprite.paint(g);
                }
                starSprite.setPosition(unit.getX() + Assets.cellW / 2 + Assets.starSpacing / 2, unit.getY() + Assets.cellH  - Assets.starDrop / 5);
                if(LevelData.starsHard[levelIndex-1] == 3){
                    starSprite.setFrame(0);
                    starSprite.paint(g);
                }

            }
            // On a locked page each cell shows a centred lock; otherwise it shows its hole number.
            if(pageLocked){
                lock.setFrame(0);
                   
                   lock.setPosition(unit.getX() + (Assets.cellW - Assets.lockW) / 2, unit.getY() + (Assets.cellH - Assets.lockH)/ 2);
                   lock.paint(g);
            }else{
            Fonts.drawText(g, (unit.getX() + (Assets.cellW - Fonts.stringWidth(Integer.toString(levelIndex), 0)) / 2), (unit.getY() + (Assets.cellH - Fonts.getFontHeight(0)) / 2), Integer.toString(levelIndex), 0);
            }
            }
            
            // The column wraps after five cells, and the row advances after every fifth cell (i =
            // 4, 9, 14).
            cellCount++;
            if(cellCount == 5){
                cellCount = 0;
            }
            if((i + 1) % 5 == 0){
                rowCount++;
            }
        }   
    }
    
    /**
     * Draws a 3×3 tiled panel from the sprite's frames 0 to 8: corners 0, 2, 6, 8; top and bottom
     * edges 1 and 7; left and right edges 3 and 5; fill 4. It is always centred horizontally, and
     * centerInScreen also centres it vertically in place of targetY. width and height should be at
     * least two tiles, or the corners overlap.
     */
    public static void drawPanel(Graphics g,
            Sprite panel,
            int targetX,
            int targetY,
            int width,
            int height,
            boolean clipBounds,
            boolean centerInScreen) {

        int startX = (ScreenSize.width - width) / 2;
        if (centerInScreen) {
            targetY = (ScreenSize.height - height) / 2;
        }
        int spriteWidth = panel.getWidth();
        int spriteHeight = panel.getHeight();

        // Edge and fill tiles start just right of the top-left corner.
        int startXAfter = startX + panel.getWidth();

        panel.setFrame(0);
        panel.setPosition(startX, targetY);//top left corner
        panel.paint(g);

        //top right corner
        panel.setFrame(2);
        panel.setPosition(startX + width - spriteWidth, targetY);
        panel.paint(g);

        //bottom left
        panel.setFrame(6);
        panel.setPosition(startX, targetY + height - spriteHeight);
        panel.paint(g);
        //bottom right
        panel.setFrame(8);
        panel.setPosition(startX + width - spriteWidth, targetY + height - spriteHeight);
        panel.paint(g);

        //top horizontal
        g.setClip(startX + spriteWidth, targetY, width - (2 * spriteWidth), height);
        panel.setFrame(1);
        int remainderX = (width - (2 * spriteWidth)) % spriteWidth != 0 ? 1 : 0;
        for (int i = 0; i < (width - (2 * spriteWidth)) / spriteWidth + remainderX; i++) {
            panel.setPosition(startXAfter + (spriteWidth * i), targetY);
            panel.paint(g);
        }
        //bottom horizontal
        panel.setFrame(7);
        for (int i = 0; i < (width - (2 * spriteWidth)) / spriteWidth + remainderX; i++) {
            panel.setPosition(startXAfter + (spriteWidth * i), targetY + height - spriteHeight);
            panel.paint(g);
        }

        //left vertical
        g.setClip(startX, targetY + spriteHeight, width, height - (2 * spriteHeight));
        remainderX = (height - (2 * spriteHeight)) % spriteHeight != 0 ? 1 : 0;
        panel.setFrame(3);
        for (int i = 0; i < (height - (2 * spriteHeight)) / spriteHeight + remainderX; i++) {
            panel.setPosition(startX, targetY + spriteHeight + (spriteHeight * i));
            panel.paint(g);
        }
        //right vertical
        panel.setFrame(5);
        for (int i = 0; i < (height - (2 * spriteHeight)) / spriteHeight + remainderX; i++) {
            panel.setPosition(startX + width - spriteWidth, targetY + spriteHeight + (spriteHeight * i));
            panel.paint(g);
        }
        //Fill
        panel.setFrame(4);
        // The fill is clipped to the inner rectangle and tiled in both directions with the same
        // rounded-up counts.
        g.setClip(startX + spriteWidth, targetY + spriteHeight, width - (spriteWidth * 2), height - (spriteHeight * 2));
        remainderX = (width - (2 * spriteWidth)) % spriteWidth != 0 ? 1 : 0;
        for (int i = 0; i < (width - (2 * spriteWidth)) / spriteWidth + remainderX; i++) {
            int remainderY = (height - (2 * spriteHeight)) % spriteHeight != 0 ? 1 : 0;
            for (int j = 0; j < (height - (2 * spriteHeight)) / spriteHeight + remainderY; j++) {
                panel.setPosition(startXAfter + (spriteWidth * i), targetY + spriteHeight + (spriteHeight * j));
                panel.paint(g);
            }
        }
        // Restores the full-screen clip, which later drawing in the same paint relies on.
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }
    
      /**
       * Draws a horizontal button row centred on screen: frame 0 for the left cap, frame 2 for the
       * right cap, and frame 1 repeated between them. The clip keeps the last middle tile from
       * overlapping the right cap.
       */
      public static void drawTiledRow(Graphics g, int startY, Sprite unit, int contentW) {//menu
        int tileWidth = Assets.tileWidth;
        // For W 240, contentW 100 and 16 px tiles: startX 70, endingX 154, a middle span of 68,
        // and 4 + 1 = 5 middle tiles.
        int startX = (ScreenSize.width - contentW) / 2;
        int endingX = ScreenSize.width - startX - tileWidth;
        int remainder = (endingX - startX - tileWidth) % tileWidth != 0 ? 1 : 0;
        int middleStart = startX + unit.getWidth();
        unit.setPosition(startX, startY);
        unit.setFrame(0);
        unit.paint(g);
        unit.setPosition(endingX, startY);
        unit.setFrame(2);
        unit.paint(g);
        g.setClip(startX + tileWidth, startY, endingX - startX - tileWidth, unit.getHeight());//clip area to fit the tiles
        for (int i = 0; i < (endingX - startX - tileWidth) / tileWidth + remainder; i++) {
            unit.setPosition(middleStart + tileWidth * i, startY);
            unit.setFrame(1);
            unit.paint(g);
        }
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }
    /**
     * Draws a soft-key button: col 1 at bottom left, col 2 at bottom right, with symbol frame
     * index centred on the base. Other col values keep the sprites' previous positions.
     */
    public static void drawSoftKey(Graphics g, int col, int index) {
        int cell = Assets.buttonUnit;
        int rowOffset = Assets.buttonUnitH;
        // With W 240, H 320 and a 48×48 unit, the base sits at y 256, with x 16 for the left key
        // and 176 for the right. pointerPressed tests the matching rectangles: x from unit/3 to
        // 4*unit/3 (or mirrored), y from H - 4*unitH/3 to H - unitH/3.
        int startingRow = ScreenSize.height - (rowOffset << 2) / 3;
        int startingCol2 = ScreenSize.width - (cell << 2) / 3;
        int startingCol1 = cell / 3;
        Sprite symbol = Assets.buttonSprite;
        Sprite base = Assets.buttonBase;
        if (col == 1) {
            symbol.setPosition(startingCol1 + (cell - Assets.buttonIconW) / 2, startingRow + (rowOffset - Assets.buttonIconH)/ 2);
            base.setPosition(startingCol1, startingRow);
        } else if (col == 2) {
            symbol.setPosition(startingCol2 + (cell - Assets.buttonIconW) / 2, startingRow + (rowOffset - Assets.buttonIconH)/ 2);
            base.setPosition(startingCol2, startingRow);
        }
        base.setFrame(0);
        base.paint(g);
        symbol.setFrame(index);
        symbol.paint(g);
    }
    
    
    /**
     * Switches screenState and prepares what the new screen needs before its first paint. States
     * not listed below only change the id.
     */
    private void setScreen(int aScreen){
        screenState = aScreen;
        switch(aScreen) {
        case 2://main menu
            menuIndex = 0;
            break;
            
        // Builds the help text: app name, a blank line, then the instructions.
        case 4:
            messageText.setLength(0);
            
            messageText.append(MainMidlet.instance.getAppProperty("MIDlet-Name"));
            messageText.append("\n \n");
            messageText.append(MainMidlet.texts.getText("INSTRUCTIONS_TOUCH"));

            // Reduces the wrap width one pixel at a time until it plus three "A" widths fits the
            // screen, giving min(text width, W - 3A). For W 240 and A 8 the cap is 216.
            textWidth = Fonts.stringWidth(messageText.toString(), 0);
            while (textWidth + (Fonts.stringWidth("A", 0) * 3) > ScreenSize.width) {
                textWidth--;
            }
            // One line per full wrap width plus one: a 700 px text at width 216 gives 3 + 1 = 4
            // lines, which is 64 px with 16 px fonts.
            lineCount = (Fonts.stringWidth(messageText.toString(), 0) / textWidth) + 1;
            textHeight = Fonts.getFontHeight(0) * lineCount;
            // Keeps the height below the screen. If it had to be cut back to exactly H - 1, it
            // drops by a further three font heights and three button icon heights to clear the
            // soft keys.
            while (textHeight >= ScreenSize.height) {
                textHeight--;
            }
            if(textHeight == ScreenSize.height - 1) {
                textHeight = textHeight - ((Fonts.getFontHeight(0) * 3) + (Assets.buttonIconH * 3));
            }
            Assets.setMessage(messageText.toString(), textWidth, textHeight, 0);
            break;
            
        case 5:
            
            menuIndex = 0;
            stage = 0;//level select menu
            break;
            
        // Uses pageLocked as left by the last drawResults paint to decide whether to prepare the
        // category's congratulation text, wrapped to 3/4 of the width and H/4 tall.
        case 6: 
            if(!pageLocked){
                if(category == 0){
                    Assets.setMessage(MainMidlet.texts.getText("CONGR_TEXT_EASY"), (ScreenSize.width * 3) / 4, ScreenSize.height / 4, 0);
                }
                if(category == 1){
                    Assets.setMessage(MainMidlet.texts.getText("CONGR_TEXT_MEDIUM"), (ScreenSize.width * 3) / 4, ScreenSize.height / 4, 0);
                }
                if(category == 2){
                    Assets.setMessage(MainMidlet.texts.getText("CONGR_TEXT_HARD"), (ScreenSize.width * 3) / 4, ScreenSize.height / 4, 0);
                }
                
            }
            
            break;
        case 7://exit?
            // The dialog text is prepared only when coming from the main menu, the same case in
            // which state 7 draws it.
            if(lastMenu==2){
                prepareDialog(0);
            }
            break;
            
        case 8://help
            // Sets the help menu anchor to a tenth of the height, e.g. 32 for H 320.
            // drawInstructions, drawLanguageChoice and the touch tests all build on it.
            topY = (ScreenSize.height / 10);
            
            menuIndex = 0;
            
            break;
            
        // Builds the about text: app name, a fixed credit line, then "V: " and the app version
        // from the application properties.
        case 10:
            messageText.setLength(0);
            
            messageText.append(MainMidlet.instance.getAppProperty("MIDlet-Name"));
            messageText.append("\n NORTHWIND GAMES \n");
            messageText.append("V: ");
            messageText.append(MainMidlet.instance.getAppProperty("MIDlet-Version"));
            messageText.append("\n \n");

            textWidth = Fonts.stringWidth(messageText.toString(), 0);
            while (textWidth + (Fonts.stringWidth("A", 0) * 3) > ScreenSize.width) {
                textWidth--;
            }
            // Same width and height fitting as the help text, with two extra lines and a smaller
            // cut of three font heights when clamped.
            lineCount = (Fonts.stringWidth(messageText.toString(), 0) / textWidth) + 2;
            textHeight = Fonts.getFontHeight(0) * lineCount;
            while (textHeight >= ScreenSize.height) {
                textHeight--;
            }
            if(textHeight == ScreenSize.height - 1) {
                textHeight = textHeight - (Fonts.getFontHeight(0) * 3);
            }
            Assets.setMessage(messageText.toString(), textWidth, textHeight, 0);
            break;
            
        }
        // State 1 starts a game at once.
        if(aScreen==1){
            createGame();
        }
    }
    
    public static int getScreen(){
        return screenState;
    }
    /**
     * Handles a key press for the current screen using the KeyInput flags. It first restarts sound
     * 0 if it is not playing.
     */
    public final void keyPressed() {
        
        if (!MainMidlet.sound.isPlaying(0)) {
            MainMidlet.sound.stopAll();
            MainMidlet.sound.play(0, -1);
        }
        switch(screenState) {
            
        // On the main menu, fire acts on the current menuIndex before up or down moves it: 0 opens
        // level select and 1 the help menu.
        case 2://main menu
            lastMenu = 2;
            
            if (KeyInput.fire) {
                if (menuIndex == 0) {//play
                    setScreen(5);
                } else if (menuIndex == 1) {//help
                   setScreen(8);
                }
            }
            if (KeyInput.down) {
                if (menuIndex < 1) {
                    menuIndex++;
                }else
                    menuIndex = 0;                   
            }else
                if (KeyInput.up) {
                if (menuIndex > 0) {
                    menuIndex--;
                }
                else 
                    menuIndex = 1;
            }
            // The right soft key opens the quit dialog; the left soft key toggles sound.
            if (KeyInput.softKey2) {
                    setScreen(7);//quit?
            }
            // Turning sound on also enables the player right away, because update only syncs the
            // flag on the next frame and play is called here.
            if (KeyInput.softKey1) {
                if(soundEnabled){
                    AudioSettings.enabled = false;
                    soundEnabled = false;
                    LevelData.musicOn = false;
            
                    MainMidlet.sound.stopAll();
                }else{
                    AudioSettings.enabled = true;
                    soundEnabled = true;
                LevelData.musicOn = true;
                    MainMidlet.sound.setEnabled(AudioSettings.enabled);
                    MainMidlet.sound.play(0, -1);
                }
                
            }
            break;
            
        // On the sound screen, left and right both flip the one setting, and confirm or fire
        // returns to the main menu.
        case 3:
            if(KeyInput.softKey1 || KeyInput.fire){
                setScreen(2);
            }
            if (KeyInput.right) {
                
                if(soundEnabled){
                    AudioSettings.enabled = false;
                    soundEnabled = false;
                    LevelData.musicOn = false;
            
                    MainMidlet.sound.stopAll();
                }else{
                    AudioSettings.enabled = true;
                    soundEnabled = true;
                LevelData.musicOn = true;
                    MainMidlet.sound.setEnabled(AudioSettings.enabled);
                    MainMidlet.sound.play(0, -1);
                }
                        
        System.out.println("Menu SM RK" + LevelData.musicOn);
            }
            if (KeyInput.left) {
                
                if(soundEnabled){
                    AudioSettings.enabled = false;
                    soundEnabled = false;
                    LevelData.musicOn = false;
            
                    MainMidlet.sound.stopAll();
                }else{
                    AudioSettings.enabled = true;
                    soundEnabled = true;
                LevelData.musicOn = true;
                
                    MainMidlet.sound.setEnabled(AudioSettings.enabled);
                    MainMidlet.sound.play(0, -1);
                }
                System.out.println("Menu SM LK" + LevelData.musicOn);
            }
            
            break;
            
        // Instructions: up and down scroll the wrapped text, and the right soft key goes back to
        // the help menu.
        case 4:
            //help
            if (KeyInput.softKey2) {
                setScreen(8);
            }
            if (KeyInput.down) {
                Assets.scrollDown();
            } else if (KeyInput.up) {
                Assets.scrollUp();
            }
            break;
            
        // Level select: fire opens the hole grid only for an unlocked row. Medium needs 15 easy
        // stars and hard needs 20 medium stars, the same tests as the row badges.
        case 5://level select menu
            lastMenu = 5;
            if (KeyInput.fire) {
                if (menuIndex == 0) {//easy
                    category = 0;
                    setScreen(6);
                } else if (menuIndex == 1 ) {

                    if(getStarTotal(0) >= 15 ){
                        category = 1;
                        setScreen(6);
                    }
                }else if (menuIndex == 2) {

                    if(getStarTotal(1) >= 20 ){
                        category = 2;
                        setScreen(6);
                    }
                    
                }
            }
            // The cursor wraps across the three rows, e.g. down from 2 goes to 0.
            if (KeyInput.down) {
                if (menuIndex < 2) {
                    menuIndex++;
                }else
                    menuIndex = 0;                   
            }else
                if (KeyInput.up) {
                if (menuIndex > 0) {
                    menuIndex--;
                }
                else 
                    menuIndex = 2;
            }
            
            
            
            
            if (KeyInput.softKey2) {
                    setScreen(2);//MAIN MENU
            }
            
            break;
            
        // Hole grid navigation. Moving right past a row's last column goes to the same row's first
        // column on the next page, moving left past the first column goes to the last column on
        // the previous page, and up and down wrap within the page.
        case 6://hole select
            
            
            if (KeyInput.softKey2) {
                    setScreen(5);
            }
            
            // From the last column of any row on page 2, right goes to page 3 and keeps
            // selectedIndex.
            if(KeyInput.right && stage == 2 && (selectedIndex == 4 || selectedIndex == 9 || selectedIndex == 14)){
                stage++;
            }else if(KeyInput.right && stage != 3){
                if(stage == 2 && (selectedIndex == 4 || selectedIndex == 9 || selectedIndex == 14)){
                    stage++;
                }else if(selectedIndex <= 14){
                    selectedIndex++;
                    if(selectedIndex == 5){
                        stage++;
                        selectedIndex = 0;
                    }else
                    if(selectedIndex == 10){
                        stage++;
                        selectedIndex = 5;
                    }
                    if(selectedIndex == 15){
                        stage++;
                        selectedIndex = 10;
                    }
                }
            }
            
            
            // Left does nothing at the first column of page 0, steps back from page 3 to page 2,
            // and otherwise moves one cell. Crossing a row start (0 → -1, 5 → 4, 10 → 9) becomes
            // the last cell of that row on the previous page: 4, 9 or 14.
            if (KeyInput.left) {
                if(stage == 0 && (selectedIndex == 0 || selectedIndex == 5 || selectedIndex==10)){
                    
                }else if(stage == 3){
                    stage--;
                }else{
                    selectedIndex--;
                    if(selectedIndex == -1){
                        stage--;
                        selectedIndex = 4;
                    }
                    else if(selectedIndex == 4){
                        stage--;
                        selectedIndex = 9;
                    }
                    else if(selectedIndex == 9){
                        stage--;
                        selectedIndex = 14;
                    }
                }
                if(stage == 3)stage--;
            }
            // Down adds 5 within the page, and the bottom row (10..14) wraps to the top row. Up
            // does the reverse. Both are ignored on page 3, where they scroll the message instead.
            if (KeyInput.down) {
                if(stage != 3){
                    if(selectedIndex == 10){
                        selectedIndex = 0;
                    }else
                    if(selectedIndex == 11){
                        selectedIndex = 1;
                    }else
                    if(selectedIndex == 12){
                        selectedIndex = 2;
                    }else
                    if(selectedIndex == 13){
                        selectedIndex = 3;
                    }else
                    if(selectedIndex == 14){
                        selectedIndex = 4;
                    }else
                    if(selectedIndex <= 9) {
                    selectedIndex = selectedIndex + 5;
                    }
                }
            }
            if (KeyInput.up) {
                if(stage != 3){
                    if(selectedIndex == 0){
                        selectedIndex = 10;
                    }else
                    if(selectedIndex == 1){
                        selectedIndex = 11;
                    }else
                    if(selectedIndex == 2){
                        selectedIndex = 12;
                    }else
                    if(selectedIndex == 3){
                        selectedIndex = 13;
                    }else
                    if(selectedIndex == 4){
                        selectedIndex = 14;
                    }else 
                    if(selectedIndex >= 5){
                            selectedIndex =selectedIndex - 5;
                    }
                 }
            }
            // Fire starts the game only on pages 0..2 whose star threshold is met, using the same
            // thresholds drawResults shows. The chosen hole remains in the static fields read by
            // getCategory, getStage and getSelectedIndex.
            if(KeyInput.fire){
                if(stage != 3){
                    if(category == 0){
                        if(stage == 0 )createGame();
                        if(stage == 1 && getStarTotal(0) >= 15)createGame();
                        if(stage == 2 && getStarTotal(0) >= 60)createGame();
                    }else if(category == 1){
                        if(stage == 0)createGame();
                        if(stage == 1 && getStarTotal(1) >= 25)createGame();
                        if(stage == 2 && getStarTotal(1) >= 70)createGame();
                    }else if(category == 2){
                        if(stage == 0)createGame();
                        if(stage == 1 && getStarTotal(2) >= 40)createGame();
                        if(stage == 2 && getStarTotal(2) >= 80)createGame();
                    }
                    
                }
            }
            if(stage == 3){
                if (KeyInput.down) {
                    Assets.scrollDown();
                } else if (KeyInput.up) {
                    Assets.scrollUp();
                }
            }
            
        break;

        // Quit dialog: the left soft key quits the MIDlet and the right returns to the main menu.
        case 7://quit?
            if(lastMenu==2){
            if(KeyInput.softKey1){
                MainMidlet.quit();
            }
            if (KeyInput.softKey2) {
                setScreen(2);
            }
            }
            break;
            
        // In the help menu, left and right change the language at once. The text path, e.g.
        // "/lang/fr/text.cs" for index 2, is rebuilt and the texts are reloaded on every key press
        // in this state.
        case 8:
            //menu
            if(KeyInput.right && ++langIndex>5){
                langIndex = 0;                    
            }

            if(KeyInput.left &&--langIndex<0){
                langIndex = 5;                    
            }
            if(langIndex==0){
                TextResources.languageCode = "/en/";
            }
            if(langIndex==1){
                TextResources.languageCode = "/de/";
            }
            if(langIndex==2){
                TextResources.languageCode = "/fr/";
            }
            if(langIndex==3){
                TextResources.languageCode = "/es/";
            }
            if(langIndex==4){
                TextResources.languageCode = "/br/";
            }
            if(langIndex==5){
                TextResources.languageCode = "/it/";
            }
            TextResources.textPath = "/lang" + TextResources.languageCode + "text" + ".cs";
                MainMidlet.reloadTexts();
            
            if (KeyInput.down) {
                if (menuIndex < 1) {
                    menuIndex++;
                }else
                    menuIndex = 0;                   
            }else
                if (KeyInput.up) {
                if (menuIndex > 0) {
                    menuIndex--;
                }
                else 
                    menuIndex = 1;
            }
            
            if (KeyInput.fire) {
                if (menuIndex == 0) {//instructions
                    setScreen(4);
                } else if (menuIndex == 1) {//about
                   setScreen(10);
                }
                
               }
            
            
            if (KeyInput.softKey2) {
                setScreen(2);
            }
            break;
            
        case 10:
            //about
            if (KeyInput.softKey2) {
                setScreen(8);
            }
            break;
        // Language choice: arrows only move the cursor. Confirm or fire sets the language path,
        // reloads the texts and starts the splash (19).
        case 18:
             //language selection
            if(KeyInput.right && ++langIndex>5){
                langIndex = 0;                    
            }
            if(KeyInput.left &&--langIndex<0){
                langIndex = 5;                    
            }
            
            if(KeyInput.softKey1 || KeyInput.fire){
            if(langIndex==0){
                TextResources.languageCode = "/en/";
             }
            if(langIndex==1){
                TextResources.languageCode = "/de/";
            }
            if(langIndex==2){
                TextResources.languageCode = "/fr/";
            }
            if(langIndex==3){
                TextResources.languageCode = "/es/";
            }
            if(langIndex==4){
                TextResources.languageCode = "/br/";
            }
            if(langIndex==5){
                TextResources.languageCode = "/it/";
            }
               TextResources.textPath = "/lang" + TextResources.languageCode + "text" + ".cs";
                MainMidlet.reloadTexts();
            setScreen(19);
            }
            
         break;    
        }

    }

    public static int getStage(){
        return stage;
    }
    
 
    public final void keyReleased() {
    }  
    
    /**
     * Handles a tap at (x, y). It restarts sound 0 if it is not playing, and does nothing more
     * unless touch is enabled. Each hit area repeats the geometry that paint used for the current
     * screen.
     */
    public final void pointerPressed(int x, int y) {
        
        if (!MainMidlet.sound.isPlaying(0)) {
            MainMidlet.sound.stopAll();
            MainMidlet.sound.play(0, -1);
        }
        
        if (GameHolder.touchEnabled) {
            
            int buttonGap = Assets.rowGap;
            
            // The middle half of the screen (x from W/4 to 3W/4) is the tap width for level-select
            // rows.
            int buttonXA = (ScreenSize.width / 4);
            int buttonXB = ScreenSize.width - buttonXA;
            
            switch (screenState){
                
                case 18:
                    // The left arrow area is x from arrowWidth/2 to 1.5*arrowWidth, vertically
                    // centred, matching drawLangArrow variant 0.
                    if (x > Assets.arrowWidth / 2 && x < Assets.arrowWidth * 3 / 2 && y > (ScreenSize.height - Assets.arrowHeight) / 2 && y < (ScreenSize.height - Assets.arrowHeight) / 2 + Assets.arrowHeight) {
                        
                        if(--langIndex<0){
                        langIndex = 5;                    
                    }
                    }
                    
                    if (x > ScreenSize.width - (Assets.arrowWidth * 3) / 2 && x < ScreenSize.width - (Assets.arrowWidth / 2) && y > (ScreenSize.height - Assets.arrowHeight) / 2 && y < (ScreenSize.height - Assets.arrowHeight) / 2 + Assets.arrowHeight) {
                        if(++langIndex>5){
                        langIndex = 0;                    
                    }
                    }
                    // A tap on the left soft key confirms the language, as confirm does on the
                    // keypad.
                    if (x >= Assets.buttonUnit / 3 && x <= (Assets.buttonUnit << 2) / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                    if(langIndex==0){
                    TextResources.languageCode = "/en/";

                }
                    if(langIndex==1){
                        TextResources.languageCode = "/de/";

                    }
                    if(langIndex==2){
                        TextResources.languageCode = "/fr/";

                    }
                    if(langIndex==3){
                        TextResources.languageCode = "/es/";

                    }
                    if(langIndex==4){
                        TextResources.languageCode = "/br/";

                    }
                    if(langIndex==5){
                        TextResources.languageCode = "/it/";

                    }
                       TextResources.textPath = "/lang" + TextResources.languageCode + "text" + ".cs";
                        MainMidlet.reloadTexts();
                        setScreen(19);
                        
                    }
                    
                 break;
                
                // Main menu hit areas rely on topY from the last paint. Play spans topY to topY +
                // optionHeight; help spans optionHitPad pixels starting 5/4 optionHeight below
                // topY.
                case 2://main menu
                lastMenu = 2;
                
                if (x > (ScreenSize.width - Assets.playWidth) / 2 && x < (ScreenSize.width + Assets.playWidth) / 2 &&  y > topY && y < topY + Assets.optionHeight) {
                    setScreen(5);
                }
                
                if (x > (ScreenSize.width - Assets.optionWidth) / 2 && x < (ScreenSize.width + Assets.optionWidth) / 2 && y <= (topY + (Assets.optionHeight * 5) / 4) + Assets.optionHitPad && y >= (topY + (Assets.optionHeight * 5) / 4)) {
                    setScreen(8);
                }
                if (x >= Assets.buttonUnit / 3 && x <= (Assets.buttonUnit << 2) / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                
                if(soundEnabled){
                    AudioSettings.enabled = false;
                    soundEnabled = false;
                    LevelData.musicOn = false;
            
                    MainMidlet.sound.stopAll();
                }else{
                    AudioSettings.enabled = true;
                    soundEnabled = true;
                LevelData.musicOn = true;
                    MainMidlet.sound.setEnabled(AudioSettings.enabled);
                    MainMidlet.sound.play(0, -1);
                }
                }
                // return ends handling at once after the quit dialog opens.
                if(x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        setScreen(7);//quit
                    return;
                }    
                break;
                
            // On the sound screen, a tap on either arrow toggles sound, and the left soft key
            // returns to the main menu.
            case 3:
                if (x >= Assets.buttonUnit / 3 && x <= (Assets.buttonUnit << 2) / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                    setScreen(2);
                }
                if (x > (ScreenSize.width - (Assets.arrowWidth * 3) / 2) && x < (ScreenSize.width - (Assets.arrowWidth / 2))) {
                    if(y > (ScreenSize.height - Assets.arrowHeight) / 2 && y < (ScreenSize.height - Assets.arrowHeight) / 2 + Assets.arrowHeight){
                        
                if(soundEnabled){
                    AudioSettings.enabled = false;
                    soundEnabled = false;
                    LevelData.musicOn = false;
            
                    MainMidlet.sound.stopAll();
                }else{
                    AudioSettings.enabled = true;
                    soundEnabled = true;
                LevelData.musicOn = true;
                    MainMidlet.sound.setEnabled(AudioSettings.enabled);
                    MainMidlet.sound.play(0, -1);
                }
                
            
        System.out.println("Menu SM RK" + LevelData.musicOn);
                    }
                    
                }
                
                else if (x > (Assets.arrowWidth / 2) && x < (Assets.arrowWidth * 3) / 2) {//left arrow
                    if(y > (ScreenSize.height - Assets.arrowHeight) / 2 && y < (ScreenSize.height - Assets.arrowHeight) / 2 + Assets.arrowHeight){
                        
                if(soundEnabled){
                    AudioSettings.enabled = false;
                    soundEnabled = false;
                    LevelData.musicOn = false;
            
                    MainMidlet.sound.stopAll();
                }else{
                    AudioSettings.enabled = true;
                    soundEnabled = true;
                LevelData.musicOn = true;
                    MainMidlet.sound.setEnabled(AudioSettings.enabled);
                    MainMidlet.sound.play(0, -1);
                }
                    }
                    
                    System.out.println("Menu SM LK" + LevelData.musicOn);
                    
                }
                
            break;
            
            case 4:
                if (x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                    setScreen(8);
                }
            break;    
                
            // Each row's tap band runs from the row top down by rowGap only, using the same row
            // spacing as paint. An unlocked row opens the grid for its category.
            case 5://level select menu
                lastMenu = 5;
                for (int i = 0; i < 3; i++) {
                    if (y >= topY + i * (ScreenSize.height / 8 + buttonGap / 2) && y <= topY + i * (ScreenSize.height / 8 + buttonGap / 2) + buttonGap && x >= buttonXA && x <= buttonXB) {
                        if (i == 0) {//easy
                            category = 0;
                        setScreen(6);
                        }else if(i == 1 && getStarTotal(0) >= 15){//medium
                            category = 1;
                            setScreen(6);
                        }else if(i == 2 && getStarTotal(1) >= 20){//hard
                            category = 2;
                            setScreen(6);
                        }
                        
                    }
                }
                 //back to main menu
                 if (x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                    setScreen(2);
                    return;
                 }
                 
                 
            break;
            
            // Page arrows react only if drawn in the last paint. The 360-wide branch uses the
            // edge-hugging arrow positions, and on page 3 the left arrow is tested at H/3 instead
            // of 2H/3.
            case 6:        
                
                if(ScreenSize.width == 360){
                    if(rightArrowShown && x <= ScreenSize.width && x >=ScreenSize.width - Assets.arrowWidth-2 && y >= (ScreenSize.height << 1) / 3 && y <= (ScreenSize.height << 1) / 3 + Assets.arrowHeight){
                        
                        stage++;
                        leftArrowShown = false;
                        rightArrowShown = false;
                    }else if(leftArrowShown && x <= Assets.arrowWidth && x >=2 && y >= (ScreenSize.height << 1) / 3 && y <= (ScreenSize.height << 1) / 3 + Assets.arrowHeight && stage != 3){
                        stage--;
                        leftArrowShown = false;
                        rightArrowShown = false;
                    }else if(leftArrowShown && x <= Assets.arrowWidth && x >=2 && y >= ScreenSize.height / 3 && y <= ScreenSize.height / 3 + Assets.arrowHeight && stage ==3){
                        stage--;
                        leftArrowShown = false;
                        rightArrowShown = false;
                    }
                }else
                if(rightArrowShown && x <= ScreenSize.width - Assets.arrowWidth / 2 && x >=ScreenSize.width - (Assets.arrowWidth * 3) / 2 && y >= (ScreenSize.height << 1) / 3 && y <= (ScreenSize.height << 1) / 3 + Assets.arrowHeight){
                        
                        stage++;
                        leftArrowShown = false;
                        rightArrowShown = false;
                    }else if(leftArrowShown && x <= (Assets.arrowWidth * 3) / 2 && x >= Assets.arrowWidth / 2 && y >= (ScreenSize.height << 1) / 3 && y <= (ScreenSize.height << 1) / 3 + Assets.arrowHeight && stage != 3){
                        stage--;
                        leftArrowShown = false;
                        rightArrowShown = false;
                    }else if(leftArrowShown && x <= (Assets.arrowWidth * 3) / 2 && x >= Assets.arrowWidth / 2 && y >= ScreenSize.height / 3 && y <= ScreenSize.height / 3 + Assets.arrowHeight && stage ==3){
                        stage--;
                        leftArrowShown = false;
                        rightArrowShown = false;
                    }
                 //back button
                 if (x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                       setScreen(5);//level 
                 }
                 

                 //hole grid
                 int cellAdvance = ScreenSize.width/5 ;
                 int cellCount = 0;
                 int verticalAdvance = ScreenSize.height/6 ;
                 int rowCount = 0;  

                    if (stage < 3) {//grid visible
                        for(int i = 0; i < 15; i++){
                        if( x >= (ScreenSize.width / 10  + (cellAdvance * cellCount) - Assets.cellW / 2) && x <= (ScreenSize.width/10  + (cellAdvance * cellCount) + Assets.cellW / 2) && y >= ((ScreenSize.height / 8) + (verticalAdvance * rowCount) - Assets.cellH / 2) && y <= ((ScreenSize.height / 8) + (verticalAdvance * rowCount) + Assets.cellH / 2)){
                            if(selectedIndex == i){
                                if(category == 0){
                                                    if(stage == 0) createGame();
                                                    if(stage == 1 && getStarTotal(0) >= 15)createGame();
                                                    if(stage == 2 && getStarTotal(0) >= 60)createGame();
                                                    }else if(category == 1){
                                                    if(stage == 0) createGame();
                                                    if(stage == 1 && getStarTotal(1) >= 25)createGame();
                                                    if(stage == 2 && getStarTotal(1) >= 70)createGame();
                                                    }else if(category == 2){
                                                    if(stage == 0) createGame();
                                                    if(stage == 1 && getStarTotal(2) >= 40)createGame();
                                                    if(stage == 2 && getStarTotal(2) >= 80)createGame();
                                                    }
                                                }else
                                selectedIndex = i;
                            }
                        
                        // The counters advance even when the tap misses, so each cell is tested at
                        // its own position.
                        if(++cellCount == 5){
                             cellCount = 0;
                         }
                         if((i + 1) % 5 == 0){
                             rowCount++;
                         }
            
                    }
                    }
                 break;
                
            // The soft-key roles match the keypad: the right key goes back and the left key quits.
            case 7://exit?
                
                if(lastMenu==2){
                if (x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        setScreen(2);
                    }
                    if (x >= Assets.buttonUnit / 3 && x <= (Assets.buttonUnit << 2) / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        MainMidlet.quit();
                        return;
                    }
                }    
                
                break;
                
            // The row tap width comes from menuLabelWidth as set by the last paint of
            // drawInstructions, plus a space of padding on each side.
            case 8://menu
                int buttonXAB = (ScreenSize.width - (menuLabelWidth +(Fonts.font.spaceWidth(' ') << 1))) / 2;
                int buttonXBB = (ScreenSize.width + (menuLabelWidth +(Fonts.font.spaceWidth(' ') << 1))) / 2;
                
                if (x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                    setScreen(2);
                }
                
                for (int i = 0; i < 2; i++) {
                    if(y >= ((topY * 3) / 2) + Assets.menuOffset + Fonts.getFontHeight(0) + i * (ScreenSize.height / 8 + buttonGap / 2) && y <= ((topY * 3) / 2) + Assets.menuOffset + Fonts.getFontHeight(0) + i * (ScreenSize.height / 8 + buttonGap / 2) + buttonGap && x >= buttonXAB && x <= buttonXBB){
                    
                        if (i == 0) {
                            setScreen(4);
                        } else if (i == 1) {//about
                           setScreen(10);
                        }
                                
                    }
                }
                
                // The language arrows are tested in a band of arrowHeight centred on 1.5 * topY +
                // menuOffset / 2, and only if drawn. Texts are reloaded on every tap in this
                // state, whether or not the language changed.
                if(rightArrowShown && x <= ScreenSize.width - Assets.arrowWidth / 2 && x >=ScreenSize.width - (Assets.arrowWidth * 3) / 2
                        && y >= ((topY * 3) / 2) + Assets.menuOffset / 2 - Assets.arrowHeight / 2 && y <= ((topY * 3) / 2) + Assets.menuOffset / 2 + Assets.arrowHeight / 2){
                    if(++langIndex>5){
                        langIndex = 0;                    
                    }
                }else if(leftArrowShown && x <= (Assets.arrowWidth * 3) / 2 && x >= Assets.arrowWidth / 2
                        && y >= ((topY * 3) / 2) + Assets.menuOffset / 2 - Assets.arrowHeight / 2 && y <= ((topY * 3) / 2) + Assets.menuOffset / 2 + Assets.arrowHeight / 2
                        && --langIndex<0){
                    langIndex = 5;                    
                }
                    if(langIndex==0){
                            TextResources.languageCode = "/en/";

                        }
                            if(langIndex==1){
                                TextResources.languageCode = "/de/";

                            }
                            if(langIndex==2){
                                TextResources.languageCode = "/fr/";

                            }
                            if(langIndex==3){
                                TextResources.languageCode = "/es/";

                            }
                            if(langIndex==4){
                                TextResources.languageCode = "/br/";

                            }
                            if(langIndex==5){
                                TextResources.languageCode = "/it/";

                            }
                           TextResources.textPath = "/lang" + TextResources.languageCode + "text" + ".cs";
                                MainMidlet.reloadTexts();
                break;    
            
            case 10:
                //about
                if (x >= ScreenSize.width - (Assets.buttonUnit << 2) / 3  && x <= ScreenSize.width - Assets.buttonUnit / 3 && y >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3 && y <= ScreenSize.height - Assets.buttonUnitH / 3) {
                    setScreen(8);
                }
                break;
        }
    }
}
    
    /**
     * When touch is enabled, releasing on the instructions screen or on hole-grid page 3 scrolls
     * the message to the release y.
     */
    public final void pointerReleased(int x, int y) {
        if(GameHolder.touchEnabled){
            switch(screenState) {
                
                case 4:
                Assets.scrollToY(y);
                break;
                
                case 6:
                    if(stage == 3){
                        Assets.scrollToY(y);
                    }

             break;
            }
        }
    }
    
    public final void pointerDragged(int x, int y) {
    }
    
    /**
     * Makes a new game on the shared canvas the current and active game in GameHolder and clears
     * the pending entry there.
     */
    private static void createGame(){
        GameHolder.current = GameHolder.game = new MiniGolfCanvas(canvas);
        GameHolder.pending = null;
}
    public final void onHide() {
    }
}
