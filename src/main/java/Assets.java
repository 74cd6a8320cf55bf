/*
 * Loads the game's images into static sprites and sheets and copies their frame sizes into static
 * layout fields that other code reads. Each load method uses a null check, so repeat calls skip
 * reloading. initLayout reads sprites that loadImages creates, so loadImages must run before it.
 * initGameSprites and initHudSprites refresh their size fields on every call. The message box
 * works in three steps: setMessage wraps text into a line list, drawMessage draws a window of
 * those lines and records the box top, and scrollToY compares a pointer against that top to
 * scroll.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Sprites, tile sheets and layout sizes (pixels, 176x220 screen) plus the scrolling message box.
final class Assets {
    /**
     * Each Sprite is cut into frames of the size given to sp, so its getWidth and getHeight later
     * give one frame's size, not the whole image's.
     */
    static Sprite logo, background, titleSprite, iconSprite, playSprite, optionSprite, optionIcon, hintSprite, langSprite,
            arrowSprite, rowSprite, panel, buttonSprite, buttonBase, cellSprite, cellFrame, badgeSprite, lockSprite,
            trophySprite, ribbonSprite, ball, trailDot, handSprite, stripSprite, counterBox, menuButtons, starIcons,
            scoreBall, borderTiles, pauseRow;
    /**
     * Whole images with no frame size, kept exactly as loaded.
     */
    static Image terrainSheet, obstacleSheet1, obstacleSheet2, obstacleSheet3, decorSheet1, decorSheet2, decorSheet3;
    /**
     * Fixed sizes in pixels; unit and unitH also set the ball's frame size in initGameSprites.
     */
    static int cellW = 20, cellH = 20, unit = 10, unitH = 10, holeW = 12, holeH = 12, starDrop = 10, gapY = 12,
            tutorialScrollStep = 20;
    static int arrowWidth, arrowHeight, arrowGridW, arrowGridH, buttonUnit, buttonUnitH, buttonIconW, buttonIconH,
            trailDotW, trailDotH, starSpacing, scoreBoxW, scoreBoxH, menuOffset, optionHeight, optionWidth,
            optionIconOffset, optionHitPad, playWidth, iconOffset, titleHeight, menuButtonW, menuButtonH, rowGap,
            minRowHeight, menuSpacing, borderInsetX, borderInsetY, tileWidth, lockW, lockH, cellSpan, cellPadY, ribbonY,
            counterBoxW, textLines;
    /**
     * lines holds the wrapped lines and firstLine is the index of the top line shown. boxH is the
     * height given to setMessage; boxY is the top given to the last drawMessage.
     */
    private static Vector lines = new Vector();
    private static int boxY, boxH, firstLine;

    /**
     * Builds the resource path from the name, e.g. "ball" becomes "/ball.png". TrigMath.loadImage
     * returns null when the image cannot be created.
     */
    private static Image img(String name) {
        return TrigMath.loadImage("/" + name + ".png");
    }

    private static Sprite sp(String name, int w, int h) {
        return new Sprite(img(name), w, h);
    }

    static void load() {
        // Only the splash logo, cut as one full-screen 176x220 frame.
        if (logo == null) logo = sp("logo", 176, 220);
    }

    static void loadImages() {
        // background stands for the whole set: once it exists, every sprite below was loaded, so a
        // second call does nothing.
        if (background != null) return;
        background = sp("background", 88, 220);
        titleSprite = sp("title", 120, 30);
        iconSprite = sp("icon", 32, 32);
        playSprite = sp("play", 100, 40);
        optionSprite = sp("option", 100, 40);
        optionIcon = sp("option_icon", 32, 32);
        hintSprite = sp("hint", 48, 48);
        langSprite = sp("lang", 48, 32);
        arrowSprite = sp("arrows", 24, 24);
        rowSprite = sp("row", 10, 20);
        panel = sp("panel", 8, 8);
        buttonSprite = sp("buttons", 20, 20);
        buttonBase = sp("button_base", 30, 30);
        cellSprite = sp("cell", 20, 20);
        cellFrame = sp("cell_frame", 28, 12);
        badgeSprite = sp("badge", 8, 8);
        lockSprite = sp("lock", 12, 12);
        trophySprite = sp("trophy", 60, 60);
        ribbonSprite = sp("ribbon", 120, 24);
    }

    static void initLayout() {
        // Chained assignments give two fields the same value, e.g. arrowGridW and arrowWidth both
        // get the 24 pixel frame width.
        arrowGridW = arrowWidth = arrowSprite.getWidth();
        arrowGridH = arrowHeight = arrowSprite.getHeight();
        buttonUnit = buttonBase.getWidth();
        buttonUnitH = buttonBase.getHeight();
        buttonIconW = buttonSprite.getWidth();
        buttonIconH = buttonSprite.getHeight();
        starSpacing = badgeSprite.getWidth();
        menuOffset = langSprite.getHeight();
        optionHitPad = optionHeight = optionSprite.getHeight();
        optionWidth = optionSprite.getWidth();
        optionIconOffset = optionIcon.getHeight();
        playWidth = playSprite.getWidth();
        iconOffset = iconSprite.getHeight();
        titleHeight = titleSprite.getHeight();
        minRowHeight = rowGap = rowSprite.getHeight();
        tileWidth = rowSprite.getWidth();
        lockW = lockSprite.getWidth();
        lockH = lockSprite.getHeight();
        cellSpan = cellFrame.getWidth();
        cellPadY = cellFrame.getHeight();
        ribbonY = ribbonSprite.getHeight();
    }

    static void initGameSprites() {
        // ball guards the whole group, but the trail size lines after the block run on every call.
        if (ball == null) {
            // The ball frame is unit by unitH, 10x10 unless those fields change before the first
            // call.
            ball = sp("ball", unit, unitH);
            trailDot = sp("trail", 6, 6);
            handSprite = sp("hand", 24, 24);
            stripSprite = sp("strip", 88, 220);
            terrainSheet = img("sheet_terrain");
            obstacleSheet1 = img("sheet_obst1");
            obstacleSheet2 = img("sheet_obst2");
            obstacleSheet3 = img("sheet_obst3");
            decorSheet1 = img("sheet_decor1");
            decorSheet2 = img("sheet_decor2");
            decorSheet3 = img("sheet_decor3");
        }
        trailDotW = trailDot.getWidth();
        trailDotH = trailDot.getHeight();
    }

    static void initHudSprites() {
        if (counterBox == null) {
            counterBox = sp("counter", 60, 18);
            menuButtons = sp("map_buttons", 24, 24);
            starIcons = sp("stars", 32, 32);
            scoreBall = sp("score_ball", 32, 32);
            borderTiles = sp("border", 8, 8);
            pauseRow = sp("pause_row", 10, 20);
        }
        // These sizes are read again on every call, even when the sprites already exist.
        counterBoxW = counterBox.getWidth();
        menuButtonW = menuButtons.getWidth();
        menuButtonH = menuButtons.getHeight();
        scoreBoxW = starIcons.getWidth();
        scoreBoxH = starIcons.getHeight();
        borderInsetX = borderTiles.getWidth();
        borderInsetY = borderTiles.getHeight();
        menuSpacing = pauseRow.getHeight();
    }

    // Wraps text to width (spaces and "\n" break) for a box of the given height.
    static void setMessage(String text, int width, int height, int font) {
        lines.removeAllElements();
        boxH = height;
        firstLine = 0;
        String line = "";
        int n = text.length();
        // i runs up to n inclusive, so the final pass with j equal to n can add the pending line.
        // Runs of spaces give empty words, which are skipped.
        for (int i = 0; i <= n; ) {
            int j = i;
            while (j < n && text.charAt(j) != ' ' && text.charAt(j) != '\n') j++;
            if (j > i) {
                String word = text.substring(i, j);
                String s = line.length() == 0 ? word : line + " " + word;
                // The width test applies only when the line already holds text. A single word
                // wider than the box therefore becomes a line of its own. For example, with room
                // for "ab" only, "ab cd" gives "ab" and then "cd".
                if (line.length() > 0 && Fonts.stringWidth(s, font) > width) {
                    lines.addElement(line);
                    s = word;
                }
                line = s;
            }
            // A newline always ends the line, even an empty one, so "a\n\nb" gives a blank middle
            // line. At the end of the text, only a non-empty line is added.
            if (j < n ? text.charAt(j) == '\n' : line.length() > 0) {
                lines.addElement(line);
                line = "";
            }
            i = j + 1;
        }
        // The count that drawMessage and scrollDown bound themselves by.
        textLines = lines.size();
    }

    private static int visible() {
        // Whole lines of font 0 that fit in boxH, never fewer than 1; e.g. boxH 60 with a 14 pixel
        // font gives 4.
        return Math.max(1, boxH / Fonts.getFontHeight(0));
    }

    // Draws the whole lines that fit in the box from y (glyph drawing resets the clip, so lines are culled).
    static void drawMessage(Graphics g, int y) {
        // Kept for scrollToY, which splits the box at boxY plus half of boxH.
        boxY = y;
        int h = Fonts.getFontHeight(0);
        // Stops at the end of the text or after visible() lines, whichever comes first.
        for (int k = firstLine; k < textLines && k < firstLine + visible(); k++) {
            String s = (String) lines.elementAt(k);
            // Each line is measured and drawn with font 0 and centred across the screen width.
            Fonts.drawText(g, (ScreenSize.width - Fonts.stringWidth(s, 0)) / 2, y + (k - firstLine) * h, s, 0);
        }
    }

    static void scrollUp() {
        if (firstLine > 0) firstLine--;
    }

    static void scrollDown() {
        // The bound keeps the last line at the bottom of the box. With fewer lines than fit, the
        // bound is zero or negative and nothing scrolls.
        if (firstLine < textLines - visible()) firstLine++;
    }

    // A pointer in the upper half of the box scrolls up one line, in the lower half down.
    static void scrollToY(int y) {
        // boxY comes from the last drawMessage, so the box must have been drawn before a pointer
        // can scroll it.
        if (y < boxY + boxH / 2) scrollUp(); else scrollDown();
    }
}
