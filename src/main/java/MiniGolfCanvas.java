/*
 * Runs one hole of a tile-based mini-golf game as a numbered state machine: hole card (0), course
 * preview (14), aiming (12), ball rolling under physics (1), holed (13), score board (15), out of
 * strokes (16), pause (17), confirm dialog (7), free camera (9) and tutorials (20–22). Each hole
 * comes from three CSV tile layers. The constructor, resetLevel and nextHole load and count them,
 * and changeState(0) turns them into renderer tiles and static physics actors. The host calls
 * update(elapsed) once per frame to advance the state and repaint, paint draws by state, and the
 * key and pointer handlers set aim and power, fire shots and switch states.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import engine.core.physics.Actor;
import audio.player.config.AudioSettings;
import engine.core.physics.Scene;
import engine.core.physics.Shape;
import engine.core.physics.math.ImpulseVector;
import engine.core.physics.math.MathUtil;

/**
 * The host drives it through the Screen methods. state, holeIndex, difficulty, menuOption and the
 * map size are static, so getState and getMenuOption can read them without an instance, and they
 * keep their values from one MiniGolfCanvas to the next.
 */
public final class MiniGolfCanvas implements Screen {
    /**
     * Canvas that is repainted at the end of every update and while dragging in free-camera mode.
     * It is static, so it refers to the canvas passed to the most recent constructor.
     */
    private static Canvas displayCanvas;
    /**
     * Current state number. Only the last statement of changeState writes it, after the entry
     * actions for the new state have run, so entry code that tests state still sees the old value;
     * case 12 relies on this to tell a return from pause (17).
     */
    private static int state;
    /**
     * Recomputed on every rolling frame: true while the ball is slow and inside the hole's box.
     * While it is true, pads and slopes stop pushing, the hole walls get built, the ball shows
     * frame 1, and when the ball stops it selects state 13 (holed) instead of 12.
     */
    private boolean nearHole = false;
    /**
     * Half the ball sprite size, rounded up so that an odd unit still centres the sprite: unit 15
     * gives 7, which becomes 8.
     */
    private int ballHalfSize = 0;
    /**
     * Shot strength. The shot speed is this value times 173, and the aim dots are spaced (step +
     * 1) × power / 15 apart. It starts at 175 on each hole, midway between the 50 and 300 bounds
     * used by the swing and touch code.
     */
    private int shotPower = 175;
    /**
     * Speed passed to shootBall, equal to shotPower × 173; for 175 that is 30275, which setLength
     * then multiplies by MathUtil.toFixed(10).
     */
    private int shotSpeed = 0;
    /**
     * World position of the ball, together with ballY. It is copied from the physics actor on each
     * rolling frame, set to the start cell by placeBall, and restored to the last shot point after
     * water.
     */
    private int ballX = 0;
    private int ballY = 0;
    /**
     * Aim direction in degrees. Easy mode wraps it into 0..359; the hard-mode sweep around
     * direction 0 can take it down to about −45.
     */
    private long aimAngle = 0L;
    /**
     * Tutorial aim angle in degrees. It starts at 90 and oscillateSwing swings it between about 60
     * and 120.
     */
    private long swingAngle = 90L;
    /**
     * World position of the last aim dot drawn, together with aimTargetY. Every trail drawing
     * overwrites it with the dot position minus the camera offset, and shootBall fires from the
     * ball towards it, so a shot follows whatever the latest paint drew.
     */
    private int aimTargetX = 0;
    private int aimTargetY = 0;
    /**
     * Centre of the cell whose obstacle id is 0, set by placeHole. The hole actor, the hole walls
     * and the near-hole test all measure from it.
     */
    private int holeX = 0;
    private int holeY = 0;
    /**
     * Number of hole-wall builds on this hole. buildHoleWalls adds its eight actors to the scene
     * only while this is below 1, so they enter the scene once. resetLevel and nextHole set it
     * back to 0.
     */
    private int wallsBuilt = 0;
    private Sprite ballSprite;
    /**
     * Signed count of aim steps taken while left or right is held. Past 25 the angle moves 2° per
     * frame and past 75 it moves 4°; each new press of left or right sets it back to 0.
     */
    private int aimDrift = 0;
    /**
     * Moving point of the course preview in world pixels, together with previewY. It starts at the
     * top-left corner of the ball's cell and walks from waypoint to waypoint in steps of cellW /
     * 10.
     */
    private int previewX = 0;
    private int previewY = 0;
    /**
     * Number of obstacle cells handled by changeState(0). Obstacle building stops once it reaches
     * obstacleTiles.length − 1, so entering state 0 again does not add duplicate actors or overrun
     * the hazard arrays.
     */
    private int obstaclesPlaced = 0;
    /**
     * Running total of how far the camera has followed the ball, together with scrollY. The
     * preview sets both to the ball position.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * Map width in cells. loadTerrain derives it as cell count ÷ rows, and every conversion from
     * cell index to column and row divides by it, so the terrain layer must be loaded before any
     * such conversion.
     */
    private static int mapColumns = 0;
    /**
     * Map height in cells. tokenize adds one for each line break and every loader sets it back to
     * 0 afterwards, so it has to be 0 when a load starts. changeState(0) sets the final value as
     * cells ÷ mapColumns.
     */
    private static int mapRows = 0;
    /**
     * Preview movement flags, and at most one of them acts per frame. This one moves the preview
     * point up (cameraY rises); stepUpRight moves it left, stepUpLeft moves it down and
     * stepDownRight moves it right.
     */
    private boolean stepDownLeft = false;
    private boolean stepUpRight = false;
    /**
     * Index of the waypoint the preview point is heading for; it is set back to 0 when the preview
     * starts.
     */
    private int previewIndex = 0;
    /**
     * Milliseconds accumulated from elapsed, used as a clock by each state. Most entry actions set
     * it to 0, but the score-board phases share one running count.
     */
    private int stateTimer;
    /**
     * Camera offset added to world coordinates to get screen coordinates, together with cameraY.
     * Centring uses −(ballX − width / 2): ballX 300 on a 240-wide screen gives −180, which draws
     * the ball at x 120.
     */
    private int cameraX = 0;
    private int cameraY = 0;
    /**
     * Number of decor cells processed by changeState(0). Walls are built only while this is below
     * terrainTiles.length − 1, which stops a second entry into state 0 from doubling the walls.
     */
    private int tilesPlaced = 0;
    /**
     * Scratch reference to the wall or bumper actor just created. After scene.addActor it is
     * reused for the next one.
     */
    private Actor tileActor = null;
    private Actor postActor = null;
    private Actor windmillActor = null;
    /**
     * Difficulty 0, 1 or 2 from the menu. It selects the input scheme (free aim, swinging power,
     * or locked direction with a sweep), the LevelData tables and the tutorial.
     */
    private static int difficulty;
    /**
     * Global hole number 0..44: the menu's selected index plus 15 per stage, so stage 2 index 4 is
     * hole 34. It selects the CSV files, the tile sheets, the preview preset and the LevelData
     * entries.
     */
    private static int holeIndex;
    private boolean stepUpLeft = false;
    private boolean stepDownRight = false;
    /**
     * Axis the preview searches next. With reverseAlongX it looks for a waypoint in its own column
     * and moves vertically; with reverseAlongY it looks for one in its own row and moves
     * horizontally. The two flags swap each time a waypoint is reached.
     */
    private boolean reverseAlongY = false;
    private boolean reverseAlongX = false;
    /**
     * Heading flags for the preview. Each matching branch sets one of them and clears the rest,
     * and a set flag blocks the branch that would move the opposite way, so the preview does not
     * turn straight back.
     */
    private boolean headingWest = false;
    private boolean headingSouth = false;
    private boolean headingNorth = false;
    private boolean headingEast = false;
    /**
     * Number of waypoints the preview has reached; when it equals waypointCount, the preview winds
     * down.
     */
    private int stepsTaken = 0;
    private int rollCounter = 0;
    /**
     * Terrain layer as cell ids in row-major order, with −1 for cells that are not integers. Ids
     * 6, 13 and 20 mark preview waypoints.
     */
    private int[] terrainTiles;
    /**
     * Obstacle layer. Id 0 marks the hole, ids 2..5 the ball start, and other ids hazards, pads,
     * slopes and bumpers, as decoded in changeState(0).
     */
    private int[] obstacleTiles;
    /**
     * Decor layer, whose ids become wall segments and posts along the course edges.
     */
    private int[] decorTiles;
    /**
     * Top-left world corners of the waypoint cells, together with waypointY, in the row-major
     * order of the terrain layer.
     */
    private int[] waypointX;
    private int[] waypointY;
    /**
     * Next free slot in waypointX and waypointY while recording; afterwards it is the number of
     * waypoints recorded, which the preview compares with stepsTaken.
     */
    private int waypointCount = 0;
    /**
     * Number of waypoint cells counted before the arrays are allocated. Recording visits the same
     * cells, so waypointCount finishes equal to it.
     */
    private int waypointTotal = 0;
    /**
     * Ball position when the last shot was fired, together with lastShotY. Water sends the ball
     * back here and the camera pans back to it.
     */
    private int lastShotX = 0;
    private int lastShotY = 0;
    /**
     * Physics world for the current hole. createScene builds a new one on every hole load, so the
     * previous hole's actors are left behind.
     */
    private Scene scene = null;
    /**
     * Current ball actor. addBall replaces it, so a fresh actor is swapped in when aiming starts,
     * on every key press while aiming, on touches, and after water.
     */
    private Actor ball = null;
    private ImpulseVector shotVelocity = null;
    /**
     * Impulse reused for pads, slopes and the pull into the hole. The constructor arguments give
     * its direction and setLength its size.
     */
    private ImpulseVector bounceImpulse = null;
    /**
     * Dynamic circle that changeState(0) places on the hole and that is removed when aiming
     * starts.
     */
    private Actor aimIndicator = null;
    /**
     * Circle at the hole that is not added to the scene; only its position is read, for the
     * near-hole test and the pull towards the hole.
     */
    private Actor holeActor = null;
    /**
     * Static walls built around the hole by buildHoleWalls once the ball is slow over it; together
     * with the corner pieces they surround the hole.
     */
    private Actor wallNorth = null;
    private Actor wallSouth = null;
    private Actor wallWest = null;
    private Actor wallEast = null;
    /**
     * Diagonal pieces that close the corners between the four straight hole walls, placed at 45°
     * from the hole centre.
     */
    private Actor cornerNorthWest = null;
    private Actor cornerNorthEast = null;
    private Actor cornerSouthWest = null;
    private Actor cornerSouthEast = null;
    /**
     * Camera step for the axis being followed: a tenth of the ball speed on that axis, halved if
     * it is over unit / 2.
     */
    private int slideSpeed = 0;
    /**
     * Set on frames when an edge push (ids 2..5) applied an impulse. These flags stop the roll
     * from ending and select ball frame 3.
     */
    private boolean hitLower = false;
    private boolean hitUpper = false;
    private boolean hitLeft = false;
    private boolean hitRight = false;
    /**
     * Same role for slope pushes: they stop the roll from ending and select ball frame 2. Left and
     * right slopes share hitSlopeSide.
     */
    private boolean hitSlopeUp = false;
    private boolean hitSlopeDown = false;
    private boolean hitSlopeSide = false;
    /**
     * Three-layer tile renderer shared by all instances: layer 2 is terrain, 1 obstacles and 0
     * decor. drawTileMap sets its offset to the camera.
     */
    public static TileRenderer tileMap = new TileRenderer();
    /**
     * True when centring on the ball would make cameraY positive, that is, while the ball is
     * within half a screen of the map's top. Vertical following is skipped then.
     */
    private boolean ballBelowView = false;
    /**
     * Same test on the X axis: true while the ball is within half a screen of the map's left edge,
     * and horizontal following is skipped.
     */
    private boolean ballLeftOfView = false;
    /**
     * Slow patches. Type 0 covers the whole cell and type 18 only a box of ±cellW/4 around the
     * centre; while the ball is inside either, damping rises from 70 to 500.
     */
    private Tile[] slowPatches = null;
    /**
     * Water. Type 1 is tested over ±cellW/2 and type 19 over ±cellW/4; touching either sends the
     * ball back to the last shot point.
     */
    private Tile[] waterHazards = null;
    /**
     * Pads and edge pushes. Ids 14–17 push along one axis while the ball is anywhere on the cell;
     * ids 2–5 push only from a cell-sized box on one side of the tile centre.
     */
    private Tile[] pushPads = null;
    /**
     * Slope tiles 6–9 push the ball away from the tile centre on one side; type 10 only marks a
     * ramp for the sprite frame.
     */
    private Tile[] slopes = null;
    /**
     * These counts, filled in by countObstacle, size the tile arrays, and the matching …Fill
     * fields index them while changeState(0) fills them. Both passes must therefore agree on which
     * ids belong to which array.
     */
    private int pushPadCount = 0;
    private int slopeCount = 0;
    private boolean hitPadUp = false;
    private boolean hitPadDown = false;
    private boolean hitPadLeft = false;
    private boolean hitPadRight = false;
    /**
     * Tutorial ball position, with introX and their base point. advanceIntro moves it along
     * swingAngle away from the base and puts it back once it rises above a quarter of the screen
     * height.
     */
    private static int introY;
    private static int introBaseY;
    private static int introBaseX;
    private static int introX = 0;
    /**
     * Latch so the axis flip at a waypoint happens once, not on every frame the preview sits
     * there. It is cleared when the preview snaps onto the next waypoint.
     */
    private boolean waypointReached = false;
    /**
     * True once the swing has started. Left/right turning stops in easy and medium, and shotPower
     * moves back and forth between its bounds every frame.
     */
    private boolean swingActive = false;
    /**
     * Power change per frame during the swing: unit / 5, with its sign flipped at the bounds. Unit
     * 20 gives 4, so 175 climbs to 303 and then turns back to 299.
     */
    private int powerStep = Assets.unit / 5;
    /**
     * Per-frame sweep of the hard-mode aim around the locked direction: unit / 8, with its sign
     * flipped at ±45°.
     */
    private int aimStep = Assets.unit / 8;
    /**
     * True while the ball is on a ramp tile (10); only the sprite frame uses it.
     */
    private boolean onRamp = false;
    /**
     * Page index moved by the arrow keys in the tutorials: 0..2 in tutorial 20 and 0..1 in
     * tutorial 21.
     */
    private int tutorialPage = 0;
    /**
     * Milliseconds of extra shake on the score board for a three-star result, up to 750.
     */
    private long ballTimer = 0L;
    /**
     * Sparkle frame offset that cycles 1, 2, 3, 2, 1, 0 once per 100 ms on the score board;
     * bobDirection holds the current sign.
     */
    private int bobOffset = 0;
    private int bobDirection = 1;
    /**
     * Per-frame tutorial swing step, unitH / 10. It is static and flipped in place, so its sign
     * carries over from one tutorial run to the next.
     */
    private static int swingStep = Assets.unitH / 10;
    /**
     * Per-frame tutorial power step, unitH / 6, flipped at introPowerMin and introPowerMax; small
     * screens lower those bounds when a tutorial is entered.
     */
    private int introPowerStep = Assets.unitH / 6;
    private int introPowerMax = 200;
    private int introPowerMin = 100;
    /**
     * Distance factor for the tutorial ball's flight. Each advance puts the ball introPhase × unit
     * / 8 from its base along swingAngle, and the phase is set back to 1 while the tutorial aims.
     */
    private int introPhase = 1;
    /**
     * Set when water resets the ball. While it is set, the camera pans back to the last shot
     * point, IN_WATER is shown and easy-mode key shots are refused. It clears once the camera is
     * within half a cell of that point.
     */
    private boolean ballInWater = false;
    /**
     * Selected pause-menu row: 0 restart the hole, 1 hole select, 2 main menu, matching the three
     * dialog ids below.
     */
    private static int menuOption = 0;
    /**
     * Hand Y in tutorial 22. It slides up from two thirds of the screen height to the arrow grid.
     */
    private static int titleY = (ScreenSize.height << 1) / 3;
    /**
     * Dialog ids passed to MainGameScreen.prepareDialog for the three pause-menu choices.
     */
    static int dialogRestart = 1;
    static int dialogHoleSelect = 2;
    static int dialogMainMenu = 3;
    /**
     * Score-board star slots. The first slides in from the left, the second drops from the top and
     * the third slides in from the right; initScoreboard sets their start points.
     */
    private int scoreX1;
    private int scoreX2;
    private int scoreX3;
    private int scoreY1;
    private int scoreY2;
    private int scoreY3;
    /**
     * Set once all three stars have arrived; it turns on the sparkles and the bobbing.
     */
    private boolean scoreRevealed;
    /**
     * Random offset from TrigMath.randomShake added to the score panel and its text while a star
     * lands; 0 the rest of the time.
     */
    private int shakeOffset = 0;
    /**
     * Score-board slide step in pixels per frame, width / 30.
     */
    private int scoreSpeed;
    /**
     * Frame of the sparkle sprite, copied from bobOffset.
     */
    private int scoreFrame;
    /**
     * Stars for this result, 0..3. It is set when state 15 is entered, then each paint of the
     * board writes it again for every star slot that qualifies. update reads it to decide how long
     * the board shakes.
     */
    private int starsEarned = 0;
    private int waterCount = 0;
    /**
     * Public flag set just before GameScreen.initGame when the player leaves the hole from the
     * card, score board, lose screen or a tutorial.
     */
    public static boolean exitRequested = false;
    /**
     * Hard-mode aim display: 0 shows the arrow grid until a direction is chosen, 1 shows the dot
     * trail.
     */
    private int shotMode = 0;
    /**
     * Size counter for slowPatches, followed by the fill indices for all four tile arrays. All are
     * set back to 0 with the arrays on every hole load.
     */
    private int slowPatchCount = 0;
    private int slowPatchFill = 0;
    private int waterFill = 0;
    private int pushPadFill = 0;
    private int slopeFill = 0;
    /**
     * State the last pointer or key event was handled in (9, 12 or 17), or −1 at the start. The
     * release handler in aiming checks it so that a touch that ended a camera drag or a pause does
     * not fire a shot.
     */
    private int previousState = -1;
    /**
     * Number of swing starts this aiming turn. Medium starts a swing only while it is 0 and fires
     * on release only once it is above 0.
     */
    private int swingCount = 0;
    /**
     * Hard-mode locked direction: 2 is up at 90°, 4 left at 0°, 6 right at 180° and 8 down at
     * 270°; −1 while none has been chosen.
     */
    private int aimDirection = -1;
    /**
     * Hard mode: aimLocked turns on once a direction is chosen, which starts the sweep;
     * aimSwinging turns on at fire, which stops the sweep, starts the power swing and lets the
     * next release shoot.
     */
    private boolean aimLocked = false;
    private boolean aimSwinging = false;
    /**
     * Shots taken on this hole. Reaching the difficulty's maximum while the ball is still out ends
     * the hole in state 16.
     */
    private int strokes;
    /**
     * Previous touch point during a free-camera drag, together with lastTouchY; both are set to −1
     * on release.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Set by onHide. A resume from pause then goes to the rolling state instead of aiming.
     * Entering the preview clears it.
     */
    private boolean pauseRequested = false;

    /**
     * Builds the hole chosen in the menu. It loads the layers, sizes and fills the per-hole
     * arrays, places the ball and the hole, centres the camera, syncs the music, and opens either
     * the hole card or, on hole 0, the tutorial for the difficulty.
     */
    MiniGolfCanvas(Canvas canvas) {
        displayCanvas = canvas;
        Assets.initGameSprites();
        Assets.initHudSprites();
        menuOption = 0;
        mapColumns = 0;
        mapRows = 0;
        difficulty = MainGameScreen.getCategory();
        holeIndex = MainGameScreen.getSelectedIndex();
        // Stages 1 and 2 shift the menu index by 15 and 30, giving one hole number across all
        // three 15-hole sets.
        if (MainGameScreen.getStage() == 1) {
            holeIndex += 15;
        } else if (MainGameScreen.getStage() == 2) {
            holeIndex += 30;
        }
        // Terrain is loaded first because its load sets mapColumns, which every later cell
        // conversion divides by. Each loader sets mapRows back to 0 for the next one.
        loadTerrain(holeIndex);
        loadDecor(holeIndex);
        loadObstacles(holeIndex);
        // Counting pass for the hazard arrays. It skips the last cell, the same range
        // changeState(0) fills, so the fill indices stay within the sizes allocated below.
        for (int index = 0; index < obstacleTiles.length - 1; index++) {
            countObstacle(obstacleTiles[index]);
        }
        // The arrays must exist before changeState(0) fills them. A type with no cells gets a
        // zero-length array, and the per-frame loops over it then do nothing.
        slowPatches = new Tile[slowPatchCount];
        waterHazards = new Tile[waterCount];
        pushPads = new Tile[pushPadCount];
        slopes = new Tile[slopeCount];
        // Two passes over the terrain: count the waypoints, allocate exactly that many slots, then
        // record their corners in row-major order.
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            countWaypoint(terrainTiles[index]);
        }
        waypointX = new int[waypointTotal];
        waypointY = new int[waypointTotal];
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            recordWaypoint(index, 0, 0, terrainTiles[index]);
        }
        // Sets the preview's first direction and the starting aim angle for this hole.
        applyHolePreset();
        // Starting power for the hole, midway in the 50..300 range the swing uses.
        shotPower = 175;
        // Fresh physics world; changeState(0) adds the actors later.
        createScene();
        ballHalfSize = Assets.unit / 2;
        if (Assets.unit % 2 != 0) {
            ballHalfSize++;
        }
        ballSprite = Assets.ball;
        // Scans the obstacles for the start cell (2..5) and the hole (0). If several cells match,
        // the last one in row-major order wins.
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            placeBall(index, 0, 0, obstacleTiles[index]);
            placeHole(index, 0, 0, obstacleTiles[index]);
        }
        // Centres the view on the start cell before the first frame is drawn.
        cameraX = -(ballX - ScreenSize.width / 2);
        cameraY = -(ballY - ScreenSize.height / 2);
        // Copies the saved music setting into both sound switches and the player; if music is on,
        // the track at MainMidlet.soundIndex is restarted.
        MainGameScreen.soundEnabled = LevelData.musicOn;
        AudioSettings.enabled = LevelData.musicOn;
        MainMidlet.sound.setEnabled(AudioSettings.enabled);
        if (MainGameScreen.soundEnabled) {
            MainMidlet.sound.stopAll();
            MainMidlet.sound.play(MainMidlet.soundIndex, -1);
        }
        // Only hole 0 opens a tutorial, one for each difficulty; any other hole opens the hole
        // card, whose entry builds the physics world.
        if (holeIndex == 0) {
            if (difficulty == 0) {
                changeState(20);
            } else if (difficulty == 1) {
                changeState(21);
            } else if (difficulty == 2) {
                changeState(22);
            }
        } else {
            changeState(0);
        }
    }

    // Splits the CSV text; every line break also counts one map row.
    private static String[] tokenize(String text, String delimiters) {
        // Works in two passes. First every newline becomes a comma and is counted into the static
        // mapRows; then the text is split on any character in delimiters. Runs of delimiters
        // produce no empty tokens, so "1,,2" yields two cells, not three, and a carriage return
        // stays inside its token and later parses as −1. Three lines of two cells, each ending in
        // a newline, give 6 tokens and mapRows 3.
        StringBuffer token = new StringBuffer();
        Vector tokens = new Vector();
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            if (chars[index] == '\n') {
                chars[index] = ',';
                mapRows++;
            }
        }
        for (int index = 0; index < chars.length; index++) {
            if (delimiters.indexOf(chars[index]) != -1) {
                if (token.length() > 0) {
                    tokens.addElement(token.toString());
                    token.setLength(0);
                }
            } else {
                token.append(chars[index]);
            }
        }
        if (token.length() > 0) {
            tokens.addElement(token.toString());
        }
        String[] result = new String[tokens.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = (String) tokens.elementAt(index);
        }
        return result;
    }

    /**
     * Reads /levelN_obstacles.csv, where N = hole + 1, through
     * TrigMath.resourceOwner.getResourceAsStream, and stores the parsed ids in obstacleTiles.
     */
    private void loadObstacles(int hole) {
        try {
            InputStream input = TrigMath.resourceOwner.getResourceAsStream("/level" + (hole + 1) + "_obstacles.csv");
            DataInputStream dataInput = new DataInputStream(input);
            Reader reader = new InputStreamReader(dataInput);
            StringBuffer content = new StringBuffer(1024);
            char[] chunk = new char[1024];
            int read;
            // Reads the text in 1024-character chunks until the end of the stream.
            while ((read = reader.read(chunk, 0, chunk.length)) != -1) {
                content.append(chunk, 0, read);
            }
            reader.close();
            String[] cells = tokenize(content.toString(), ",");
            int[] tiles = new int[cells.length];
            for (int index = 0; index < tiles.length; index++) {
                // A token that is not an integer becomes −1; the renderer shows that as an empty
                // tile and none of the switches act on it.
                try {
                    tiles[index] = Integer.parseInt(cells[index]);
                } catch (NumberFormatException e) {
                    tiles[index] = -1;
                }
            }
            obstacleTiles = tiles;
            // Sets back to 0 the row count tokenize has just added to, so the next load starts
            // from 0.
            mapRows = 0;
        } catch (Exception e) {
            // Any exception is only printed. obstacleTiles then keeps its previous value, which is
            // null after resetLevel or nextHole.
            System.out.println("nacitavanie obst : " + e.toString());
        }
    }

    /**
     * Same reading steps as loadObstacles, for /levelN_decor.csv, storing the result in
     * decorTiles.
     */
    private void loadDecor(int hole) {
        try {
            InputStream input = TrigMath.resourceOwner.getResourceAsStream("/level" + (hole + 1) + "_decor.csv");
            DataInputStream dataInput = new DataInputStream(input);
            Reader reader = new InputStreamReader(dataInput);
            StringBuffer content = new StringBuffer(1024);
            char[] chunk = new char[1024];
            int read;
            while ((read = reader.read(chunk, 0, chunk.length)) != -1) {
                content.append(chunk, 0, read);
            }
            reader.close();
            String[] cells = tokenize(content.toString(), ",");
            int[] tiles = new int[cells.length];
            for (int index = 0; index < tiles.length; index++) {
                try {
                    tiles[index] = Integer.parseInt(cells[index]);
                } catch (NumberFormatException e) {
                    tiles[index] = -1;
                }
            }
            decorTiles = tiles;
            mapRows = 0;
        } catch (Exception e) {
            System.out.println("nacitavanie obst : " + e.toString());
        }
    }

    /**
     * Same reading steps for /levelN_terrain.csv, plus working out the map width from the row
     * count tokenize collected.
     */
    private void loadTerrain(int hole) {
        try {
            InputStream input = TrigMath.resourceOwner.getResourceAsStream("/level" + (hole + 1) + "_terrain.csv");
            DataInputStream dataInput = new DataInputStream(input);
            Reader reader = new InputStreamReader(dataInput);
            StringBuffer content = new StringBuffer(1024);
            char[] chunk = new char[1024];
            int read;
            while ((read = reader.read(chunk, 0, chunk.length)) != -1) {
                content.append(chunk, 0, read);
            }
            reader.close();
            String[] cells = tokenize(content.toString(), ",");
            int[] tiles = new int[cells.length];
            for (int index = 0; index < tiles.length; index++) {
                try {
                    tiles[index] = Integer.parseInt(cells[index]);
                } catch (NumberFormatException e) {
                    tiles[index] = -1;
                }
            }
            terrainTiles = tiles;
            // Width is cells ÷ lines: 60 cells over 6 newline-ended lines give 10 columns. If the
            // file has no newline, mapRows is 0, the division throws, the catch prints it, and
            // mapColumns keeps its old value while terrainTiles is already set.
            mapColumns = terrainTiles.length / mapRows;
            mapRows = 0;
        } catch (Exception e) {
            System.out.println("nacitavanie lvl : " + e.toString());
        }
    }

    /**
     * Per-frame step. It keeps the player's enabled flag in line with the setting, restarts the
     * music after a resume, runs the water pan-back, advances the current state by elapsed
     * milliseconds, and then requests a repaint.
     */
    public final void update(long elapsed) {
        // The setting can change elsewhere, so the player is synced on every frame.
        if (MainMidlet.sound.isEnabled() != AudioSettings.enabled) {
            MainMidlet.sound.setEnabled(AudioSettings.enabled);
        }
        // After the app resumes, the track is restarted once and the flag is cleared.
        if (MainMidlet.resumed) {
            MainMidlet.sound.stopAll();
            MainMidlet.sound.play(MainMidlet.soundIndex, -1);
            MainMidlet.resumed = false;
        }
        // after a water reset the camera pans back to the last shot position
        if (ballInWater && (Math.abs(Math.abs(lastShotY) - Math.abs(cameraY - ScreenSize.height / 2)) >= Assets.cellW / 2
                || Math.abs(Math.abs(lastShotX) - Math.abs(cameraX - ScreenSize.width / 2)) >= Assets.cellW / 2)) {
            // Waits one second after the water reset, then moves the camera half a cell per frame
            // on each axis towards the last shot point, using cellH / 2 on both axes. The test
            // above stops the pan once the camera is within half a cell on both axes.
            if (stateTimer < 1000) {
                stateTimer = (int) (stateTimer + elapsed);
            } else {
                if (lastShotY < -(cameraY - ScreenSize.height / 2)) {
                    cameraY += Assets.cellH / 2;
                }
                if (lastShotY > -(cameraY - ScreenSize.height / 2)) {
                    cameraY -= Assets.cellH / 2;
                }
                if (lastShotX < -(cameraX - ScreenSize.width / 2)) {
                    cameraX += Assets.cellH / 2;
                }
                if (lastShotX > -(cameraX - ScreenSize.width / 2)) {
                    cameraX -= Assets.cellH / 2;
                }
            }
        } else {
            // Once the camera is back near the last shot point, or no reset happened, the water
            // flag clears; that allows easy-mode shots again and hides IN_WATER.
            ballInWater = false;
        }
        switch (state) {
            case 1: {
                // Rolling: step the physics, then either end the roll or follow the ball with the
                // camera, then apply tile effects and the pull towards the hole for the next step.
                scene.step();
                // The roll ends when no pad or slope pushed on the previous frame (these flags are
                // recomputed further down) and the speed is below 21700. The ball actor then
                // leaves the scene, and nearHole chooses between aiming again (12) and holed (13).
                if (!hitLower && !hitUpper && !hitLeft && !hitRight && !hitSlopeDown && !hitSlopeSide && !hitSlopeUp
                        && !hitPadDown && !hitPadLeft && !hitPadRight && !hitPadUp && ball != null
                        && ball.velocity().length() < 21700) {
                    ball.stop();
                    scene.removeActor(ball);
                    if (!nearHole) {
                        changeState(12);
                    } else {
                        changeState(13);
                    }
                } else if (ball != null) {
                    // Tracks the physics position for drawing, aiming and the next shot.
                    ballX = ball.position().x();
                    ballY = ball.position().y();
                    if (ball.contacts()[0] != null) {
                        rollCounter++;
                    }
                }
                // Vertical following is skipped while centring would give a positive cameraY, that
                // is, while the ball is within half a screen of the map's top.
                if (-(ballY - ScreenSize.height / 2) > 0) {
                    ballBelowView = true;
                } else {
                    ballBelowView = false;
                }
                if (!ballBelowView) {
                    if (ball.position().y() + cameraY < ScreenSize.height / 2) {
                        // The camera moves by a tenth of the vertical speed, halved when that is
                        // over unit / 2: speed 120 with unit 16 gives 12, then 6. It moves in the
                        // direction that brings the ball back towards the screen centre, and
                        // scrollY records the step.
                        slideSpeed = Math.abs(ball.velocity().y()) / 10;
                        if (slideSpeed > Assets.unit / 2) {
                            slideSpeed /= 2;
                        }
                        cameraY += slideSpeed;
                        scrollY -= slideSpeed;
                    }
                    if (ball.position().y() + cameraY > ScreenSize.height / 2) {
                        slideSpeed = Math.abs(ball.velocity().y()) / 10;
                        if (slideSpeed > Assets.unit / 2) {
                            slideSpeed /= 2;
                        }
                        cameraY -= slideSpeed;
                        scrollY += slideSpeed;
                    }
                }
                // The same rule on the X axis, but with <= and >= tests: when the ball is exactly
                // at the centre, both branches run with the same step and cancel out.
                if (-(ballX - ScreenSize.width / 2) > 0) {
                    ballLeftOfView = true;
                } else {
                    ballLeftOfView = false;
                }
                if (!ballLeftOfView) {
                    if (ball.position().x() + cameraX <= ScreenSize.width / 2) {
                        slideSpeed = Math.abs(ball.velocity().x()) / 10;
                        if (slideSpeed > Assets.unit / 2) {
                            slideSpeed /= 2;
                        }
                        cameraX += slideSpeed;
                        scrollX -= slideSpeed;
                    }
                    if (ball.position().x() + cameraX >= ScreenSize.width / 2) {
                        slideSpeed = Math.abs(ball.velocity().x()) / 10;
                        if (slideSpeed > Assets.unit / 2) {
                            slideSpeed /= 2;
                        }
                        cameraX -= slideSpeed;
                        scrollX += slideSpeed;
                    }
                }
                // Counts whether the ball centre lies in any type-0 slow cell (±cellW/2 on both
                // axes; cellW is used for the Y range too) and sets damping to 500 if so, 70 if
                // not.
                int sandHits = 0;
                for (int index = 0; index < slowPatchCount; index++) {
                    if (slowPatches[index].getType() == 0
                            && ball.position().x() >= slowPatches[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= slowPatches[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= slowPatches[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= slowPatches[index].getY() + Assets.cellW / 2) {
                        sandHits++;
                    }
                }
                if (sandHits != 0) {
                    scene.setDamping(500);
                } else {
                    scene.setDamping(70);
                }
                // Full-cell water (type 1) sends the ball back to the last shot point; the loop
                // then carries on with the new ball actor at that point.
                for (int index = 0; index < waterCount; index++) {
                    if (waterHazards[index].getType() == 1
                            && ball.position().x() >= waterHazards[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= waterHazards[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= waterHazards[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= waterHazards[index].getY() + Assets.cellW / 2) {
                        resetBallToLastShot();
                    }
                }
                // Half-size slow patches (type 18, ±cellW/4) add to the same count, so this second
                // damping choice covers both kinds and is the one that holds for the next step.
                for (int index = 0; index < slowPatchCount; index++) {
                    if (slowPatches[index].getType() == 18
                            && ball.position().x() >= slowPatches[index].getX() - Assets.cellW / 4
                            && ball.position().x() <= slowPatches[index].getX() + Assets.cellW / 4
                            && ball.position().y() >= slowPatches[index].getY() - Assets.cellW / 4
                            && ball.position().y() <= slowPatches[index].getY() + Assets.cellW / 4) {
                        sandHits++;
                    }
                }
                if (sandHits != 0) {
                    scene.setDamping(500);
                } else {
                    scene.setDamping(70);
                }
                // Small water (type 19) uses the ±cellW/4 box and the same reset.
                for (int index = 0; index < waterCount; index++) {
                    if (waterHazards[index].getType() == 19
                            && ball.position().x() >= waterHazards[index].getX() - Assets.cellW / 4
                            && ball.position().x() <= waterHazards[index].getX() + Assets.cellW / 4
                            && ball.position().y() >= waterHazards[index].getY() - Assets.cellW / 4
                            && ball.position().y() <= waterHazards[index].getY() + Assets.cellW / 4) {
                        resetBallToLastShot();
                    }
                }
                // Pads 16, 17, 14 and 15 push up, down, left and right while the ball is anywhere
                // on the cell. The impulse is applied on every frame, so the ball keeps speeding
                // up across the pad; none is applied once nearHole is set.
                int padUpHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 16
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW / 2) {
                        padUpHits++;
                    }
                }
                if (padUpHits != 0 && !nearHole) {
                    hitPadUp = true;
                    // Only the direction of (0, −70) matters; setLength rescales it to 2000 ×
                    // toFixed(10).
                    bounceImpulse = new ImpulseVector(0, -70);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(10));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitPadUp = false;
                }
                int padDownHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 17
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW / 2) {
                        padDownHits++;
                    }
                }
                if (padDownHits != 0 && !nearHole) {
                    hitPadDown = true;
                    bounceImpulse = new ImpulseVector(0, 70);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(10));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitPadDown = false;
                }
                int padLeftHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 14
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW / 2) {
                        padLeftHits++;
                    }
                }
                if (padLeftHits != 0 && !nearHole) {
                    hitPadLeft = true;
                    bounceImpulse = new ImpulseVector(-70, 0);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(10));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitPadLeft = false;
                }
                int padRightHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 15
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW / 2) {
                        padRightHits++;
                    }
                }
                if (padRightHits != 0 && !nearHole) {
                    hitPadRight = true;
                    bounceImpulse = new ImpulseVector(70, 0);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(10));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitPadRight = false;
                }
                // Edge pushes 2..5 act on a cell-sized box on one side of the tile centre and push
                // towards the centre. Type 2 tests above the centre and pushes down. They use the
                // larger length 2000 × toFixed(12).
                int lowerHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 2
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW
                            && ball.position().y() <= pushPads[index].getY()) {
                        lowerHits++;
                    }
                }
                if (lowerHits != 0 && !nearHole) {
                    hitLower = true;
                    bounceImpulse = new ImpulseVector(0, 50);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitLower = false;
                }
                // Type 3: box below the centre, pushed up.
                int upperHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 3
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= pushPads[index].getY()
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW) {
                        upperHits++;
                    }
                }
                if (upperHits != 0 && !nearHole) {
                    hitUpper = true;
                    bounceImpulse = new ImpulseVector(0, -50);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitUpper = false;
                }
                // Type 5: box left of the centre, pushed right (+x).
                int leftHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 5
                            && ball.position().x() >= pushPads[index].getX() - Assets.cellW
                            && ball.position().x() <= pushPads[index].getX()
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW / 2) {
                        leftHits++;
                    }
                }
                if (leftHits != 0 && !nearHole) {
                    hitLeft = true;
                    bounceImpulse = new ImpulseVector(50, 0);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitLeft = false;
                }
                // Type 4: box right of the centre, pushed left.
                int rightHits = 0;
                for (int index = 0; index < pushPadCount; index++) {
                    if (pushPads[index].getType() == 4
                            && ball.position().x() >= pushPads[index].getX()
                            && ball.position().x() <= pushPads[index].getX() + Assets.cellW
                            && ball.position().y() >= pushPads[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= pushPads[index].getY() + Assets.cellW / 2) {
                        rightHits++;
                    }
                }
                if (rightHits != 0 && !nearHole) {
                    hitRight = true;
                    bounceImpulse = new ImpulseVector(-50, 0);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitRight = false;
                }
                // Slopes push away from the tile centre. Type 6 tests the box above and pushes up;
                // 7, 9 and 8 follow below.
                int slopeUpHits = 0;
                for (int index = 0; index < slopeCount; index++) {
                    if (slopes[index].getType() == 6
                            && ball.position().x() >= slopes[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= slopes[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= slopes[index].getY() - Assets.cellW
                            && ball.position().y() <= slopes[index].getY()) {
                        slopeUpHits++;
                    }
                }
                if (slopeUpHits != 0 && !nearHole) {
                    hitSlopeUp = true;
                    bounceImpulse = new ImpulseVector(0, -50);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitSlopeUp = false;
                }
                // Type 7: box below the centre, pushed down.
                int slopeDownHits = 0;
                for (int index = 0; index < slopeCount; index++) {
                    if (slopes[index].getType() == 7
                            && ball.position().x() >= slopes[index].getX() - Assets.cellW / 2
                            && ball.position().x() <= slopes[index].getX() + Assets.cellW / 2
                            && ball.position().y() >= slopes[index].getY()
                            && ball.position().y() <= slopes[index].getY() + Assets.cellW) {
                        slopeDownHits++;
                    }
                }
                if (slopeDownHits != 0 && !nearHole) {
                    hitSlopeDown = true;
                    bounceImpulse = new ImpulseVector(0, 50);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitSlopeDown = false;
                }
                // Type 9: box left of the centre, pushed further left. This branch both sets and
                // clears hitSlopeSide.
                int slopeLeftHits = 0;
                for (int index = 0; index < slopeCount; index++) {
                    if (slopes[index].getType() == 9
                            && ball.position().x() >= slopes[index].getX() - Assets.cellW
                            && ball.position().x() <= slopes[index].getX()
                            && ball.position().y() >= slopes[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= slopes[index].getY() + Assets.cellW / 2) {
                        slopeLeftHits++;
                    }
                }
                if (slopeLeftHits != 0 && !nearHole) {
                    hitSlopeSide = true;
                    bounceImpulse = new ImpulseVector(-50, 0);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                } else {
                    hitSlopeSide = false;
                }
                // Type 8: box right of the centre, pushed right. It only sets hitSlopeSide, so the
                // type-9 branch above decides when the flag clears.
                int slopeRightHits = 0;
                for (int index = 0; index < slopeCount; index++) {
                    if (slopes[index].getType() == 8
                            && ball.position().x() >= slopes[index].getX()
                            && ball.position().x() <= slopes[index].getX() + Assets.cellW
                            && ball.position().y() >= slopes[index].getY() - Assets.cellW / 2
                            && ball.position().y() <= slopes[index].getY() + Assets.cellW / 2) {
                        slopeRightHits++;
                    }
                }
                if (slopeRightHits != 0 && !nearHole) {
                    hitSlopeSide = true;
                    bounceImpulse = new ImpulseVector(50, 0);
                    bounceImpulse.setLength(2000 * MathUtil.toFixed(12));
                    ball.applyImpulse(bounceImpulse);
                }
                // Ramp (10): box from the tile centre one cell right and one cell down. It changes
                // only the sprite frame and applies no impulse.
                int rampHits = 0;
                for (int index = 0; index < slopeCount; index++) {
                    if (slopes[index].getType() == 10
                            && ball.position().x() >= slopes[index].getX()
                            && ball.position().x() <= slopes[index].getX() + Assets.cellW
                            && ball.position().y() >= slopes[index].getY()
                            && ball.position().y() <= slopes[index].getY() + Assets.cellH) {
                        rampHits++;
                    }
                }
                if (rampHits != 0 && !nearHole) {
                    onRamp = true;
                } else {
                    onRamp = false;
                }
                // The ball is near the hole when it is slow (speed squared under 225 × cellW,
                // which is 3600 for cellW 16) and within half the hole size on both axes.
                if (ball.velocity().lengthSquared() < 225 * Assets.cellW
                        && Math.abs(ball.position().x() - holeActor.position().x()) < Assets.holeW / 2
                        && Math.abs(ball.position().y() - holeActor.position().y()) < Assets.holeH / 2) {
                    nearHole = true;
                } else {
                    nearHole = false;
                }
                // a fast ball passing over the hole is still pulled towards it
                if (!nearHole && Math.abs(ball.position().x() - holeActor.position().x()) <= Assets.holeW / 2
                        && Math.abs(ball.position().y() - holeActor.position().y()) <= Assets.holeH / 2) {
                    // The pull points from the ball to the hole on each axis: a ball right of and
                    // below the hole gets negative X and Y. setLength then makes it 13000 ×
                    // toFixed(10), stronger than the 2000 × toFixed(10) pads.
                    int pullX;
                    if (ball.position().x() > holeActor.position().x()) {
                        pullX = -Math.abs(ball.position().x() - holeActor.position().x());
                    } else {
                        pullX = Math.abs(ball.position().x() - holeActor.position().x());
                    }
                    int pullY;
                    if (ball.position().y() > holeActor.position().y()) {
                        pullY = -Math.abs(ball.position().y() - holeActor.position().y());
                    } else {
                        pullY = Math.abs(ball.position().y() - holeActor.position().y());
                    }
                    bounceImpulse = new ImpulseVector(pullX, pullY);
                    bounceImpulse.setLength(13000 * MathUtil.toFixed(10));
                    ball.applyImpulse(bounceImpulse);
                }
                // Called on every rolling frame; it builds the ring of walls around the hole and
                // adds it to the scene on the first frame with nearHole.
                buildHoleWalls();
                break;
            }
            // Free camera: the arrow keys move the view a tenth of a cell per frame (2 pixels for
            // cellW 20) while it is strictly inside the map. At an edge it is nudged one step back
            // in, so the inner test passes again and the keys keep working.
            case 9:
                if (Math.abs(cameraX) > Assets.cellW / 10 && Math.abs(cameraX) < mapColumns * Assets.cellW - ScreenSize.width) {
                    if (Math.abs(cameraY) > Assets.cellH / 10 && Math.abs(cameraY) < mapRows * Assets.cellH - ScreenSize.height) {
                        if (KeyInput.left) {
                            cameraX += Assets.cellW / 10;
                        }
                        if (KeyInput.right) {
                            cameraX -= Assets.cellW / 10;
                        }
                        if (KeyInput.up) {
                            cameraY += Assets.cellH / 10;
                        }
                        if (KeyInput.down) {
                            cameraY -= Assets.cellH / 10;
                        }
                    }
                    if (Math.abs(cameraY) <= Assets.cellH / 10) {
                        cameraY -= Assets.cellH / 10;
                    }
                    if (Math.abs(cameraY) >= mapRows * Assets.cellH - ScreenSize.height) {
                        cameraY += Assets.cellH / 10;
                    }
                }
                if (Math.abs(cameraX) <= Assets.cellW / 10) {
                    cameraX -= Assets.cellW / 10;
                }
                if (Math.abs(cameraX) >= mapColumns * Assets.cellW - ScreenSize.width) {
                    cameraX += Assets.cellW / 10;
                }
                break;
            // Aiming: check the stroke limit, then, by difficulty, turn the aim, change the power
            // or run the hard-mode sweep.
            case 12:
                // The hole is lost when strokes ≥ max: with max 6, the sixth shot stopping outside
                // the hole leads to state 16.
                if (strokes > (difficulty == 0 ? LevelData.maxEasy : difficulty == 1 ? LevelData.maxMedium : LevelData.maxHard)[holeIndex] - 1) {
                    changeState(16);
                }
                // Easy: left/right turn 1° per frame, 2° after 25 frames held and 4° after 75, and
                // up/down change power by 2. Because the bound is tested before the step, power
                // starting at 175 runs from 49 to 301.
                if (difficulty == 0) {
                    if (KeyInput.left && !swingActive) {
                        aimAngle -= 1L;
                        aimDrift--;
                        if (Math.abs(aimDrift) > 25) {
                            aimAngle -= 1L;
                            aimDrift--;
                            if (Math.abs(aimDrift) > 75) {
                                aimAngle -= 2L;
                                aimDrift -= 2;
                            }
                        }
                    } else if (KeyInput.right && !swingActive) {
                        aimAngle += 1L;
                        aimDrift++;
                        if (Math.abs(aimDrift) > 25) {
                            aimAngle += 1L;
                            aimDrift++;
                            if (Math.abs(aimDrift) > 75) {
                                aimAngle += 2L;
                                aimDrift += 2;
                            }
                        }
                    }
                    // Wraps into 0..359: −1 becomes 359, 360 becomes 0, and 0 itself goes to 360
                    // and straight back to 0.
                    if (aimAngle <= 0L) {
                        aimAngle += 360L;
                    }
                    if (aimAngle >= 360L) {
                        aimAngle -= 360L;
                    }
                    if (KeyInput.up) {
                        if (shotPower <= 300) {
                            shotPower += 2;
                        }
                    } else if (KeyInput.down && shotPower >= 50) {
                        shotPower -= 2;
                    }
                }
                // Medium with keys: the same turning as easy until the swing starts. During the
                // swing, power changes here and again in the shared block below, so it moves two
                // steps per frame.
                if (!GameHolder.touchEnabled && difficulty == 1) {
                    if (KeyInput.left && !swingActive) {
                        aimAngle -= 1L;
                        aimDrift--;
                        if (Math.abs(aimDrift) > 25) {
                            aimAngle -= 1L;
                            aimDrift--;
                            if (Math.abs(aimDrift) > 75) {
                                aimAngle -= 2L;
                                aimDrift -= 2;
                            }
                        }
                    } else if (KeyInput.right && !swingActive) {
                        aimAngle += 1L;
                        aimDrift++;
                        if (Math.abs(aimDrift) > 25) {
                            aimAngle += 1L;
                            aimDrift++;
                            if (Math.abs(aimDrift) > 75) {
                                aimAngle += 2L;
                                aimDrift += 2;
                            }
                        }
                    }
                    if (swingActive) {
                        if (shotPower > 300) {
                            powerStep = -powerStep;
                        } else if (shotPower < 50) {
                            powerStep = -powerStep;
                        }
                        shotPower += powerStep;
                    }
                }
                // Shared swing oscillation: flip the step when power is outside 50..300, then
                // apply it.
                if (swingActive) {
                    if (shotPower > 300) {
                        powerStep = -powerStep;
                    } else if (shotPower < 50) {
                        powerStep = -powerStep;
                    }
                    shotPower += powerStep;
                }
                // Hard: once a direction is locked and before fire, sweep aimAngle ±45° around it.
                // The break leaves update's switch, so power does not change on that frame.
                if (difficulty == 2) {
                    if (!aimSwinging && aimLocked && !swingActive) {
                        // Sweep bounds per locked direction: 2 covers 45..135, 4 covers −45..45, 6
                        // covers 135..225 and 8 covers 225..315.
                        if (aimDirection == 2) {
                            if (aimAngle <= 45L) {
                                aimStep = -aimStep;
                            } else if (aimAngle >= 135L) {
                                aimStep = -aimStep;
                            }
                        } else if (aimDirection == 4) {
                            if (aimAngle >= 45L) {
                                aimStep = -aimStep;
                            } else if (aimAngle <= -45L) {
                                aimStep = -aimStep;
                            }
                        } else if (aimDirection == 6) {
                            if (aimAngle >= 225L) {
                                aimStep = -aimStep;
                            } else if (aimAngle <= 135L) {
                                aimStep = -aimStep;
                            }
                        } else if (aimDirection == 8) {
                            if (aimAngle >= 315L) {
                                aimStep = -aimStep;
                            } else if (aimAngle <= 225L) {
                                aimStep = -aimStep;
                            }
                        }
                        aimAngle += aimStep;
                        break;
                    }
                    // After fire the sweep stops and power oscillates here as well as in the
                    // shared block, two steps per frame.
                    if (swingActive) {
                        if (shotPower > 300) {
                            powerStep = -powerStep;
                        } else if (shotPower < 50) {
                            powerStep = -powerStep;
                        }
                        shotPower += powerStep;
                    }
                }
                break;
            // Holed: the rating stays on screen for 1.5 s, then the score board opens.
            case 13:
                if (stateTimer < 1500) {
                    stateTimer = (int) (stateTimer + elapsed);
                    break;
                }
                stateTimer = 0;
                changeState(15);
                break;
            // Preview: walk the camera along the waypoints, then hand over to aiming.
            case 14:
                // Keeps the scroll totals on the ball during the walk.
                scrollX = ballX;
                scrollY = ballY;
                // After the last waypoint, wait until stateTimer reaches 1500, then centre on the
                // ball and start aiming. The timer already holds about 1000 from the opening
                // delay, so this final pause lasts about half a second.
                if (stepsTaken == waypointCount) {
                    if (stateTimer < 1500) {
                        stateTimer = (int) (stateTimer + elapsed);
                        headingWest = false;
                        headingSouth = false;
                        headingNorth = false;
                        headingEast = false;
                    } else {
                        cameraX = -(ballX - ScreenSize.width / 2);
                        cameraY = -(ballY - ScreenSize.height / 2);
                        changeState(12);
                    }
                }
                // The preview holds still for its first second before moving.
                if (stateTimer < 1000) {
                    stateTimer = (int) (stateTimer + elapsed);
                    break;
                }
                // preview: the camera follows the waypoint path across the course
                for (int index = 0; index < waypointX.length; index++) {
                    // Each branch looks for a waypoint in line with the preview point on the
                    // current axis and on a given side, sets the move towards it, and snaps onto
                    // it once within cellW / 10, counting the step. This first branch: same
                    // column, waypoint above, so the point moves up.
                    if (!headingWest && reverseAlongX && previewX == waypointX[index] && previewY > waypointY[index]) {
                        headingEast = true;
                        headingWest = false;
                        headingSouth = false;
                        headingNorth = false;
                        reverseAlongY = false;
                        stepDownLeft = true;
                        previewIndex = index;
                        if (Math.abs(previewY - waypointY[index]) <= Assets.cellW / 10) {
                            previewY -= Math.abs(previewY - waypointY[index]);
                            stepsTaken++;
                            waypointReached = false;
                        }
                    } else if (!headingNorth && reverseAlongY && previewY == waypointY[index] && previewX > waypointX[index]) {
                        stepUpRight = true;
                        headingSouth = true;
                        headingEast = false;
                        headingWest = false;
                        headingNorth = false;
                        reverseAlongX = false;
                        previewIndex = index;
                        if (Math.abs(previewX - waypointX[index]) <= Assets.cellW / 10) {
                            previewX -= Math.abs(previewX - waypointX[index]);
                            stepsTaken++;
                            waypointReached = false;
                        }
                    } else if (!headingEast && reverseAlongX && previewX == waypointX[index] && previewY < waypointY[index]) {
                        headingWest = true;
                        headingEast = false;
                        headingSouth = false;
                        headingNorth = false;
                        stepUpLeft = true;
                        reverseAlongY = false;
                        previewIndex = index;
                        if (Math.abs(previewY - waypointY[index]) <= Assets.cellW / 10) {
                            previewY += Math.abs(previewY - waypointY[index]);
                            stepsTaken++;
                            waypointReached = false;
                        }
                    } else if (!headingSouth && reverseAlongY && previewY == waypointY[index] && previewX < waypointX[index]) {
                        stepDownRight = true;
                        headingNorth = true;
                        headingEast = false;
                        headingWest = false;
                        headingSouth = false;
                        reverseAlongX = false;
                        previewIndex = index;
                        if (Math.abs(previewX - waypointX[index]) <= Assets.cellW / 10) {
                            previewX += Math.abs(previewX - waypointX[index]);
                            stepsTaken++;
                            waypointReached = false;
                        }
                    }
                    // On arrival the movement stops and the axis flips once, guarded by the
                    // waypointReached latch, so the next search runs across the previous
                    // direction.
                    if (previewX == waypointX[previewIndex] && previewY == waypointY[previewIndex]) {
                        stepDownLeft = false;
                        stepUpRight = false;
                        stepUpLeft = false;
                        stepDownRight = false;
                        if (!waypointReached) {
                            if (reverseAlongX) {
                                reverseAlongX = false;
                                reverseAlongY = true;
                            } else if (reverseAlongY) {
                                reverseAlongY = false;
                                reverseAlongX = true;
                            }
                            // Override for hole 3: after the second waypoint the heading is forced
                            // east.
                            if (holeIndex == 3 && previewIndex == 1) {
                                headingEast = true;
                                headingWest = false;
                            }
                            waypointReached = true;
                        }
                    }
                }
                // Override for hole 30: after four waypoints the preview is forced to move up.
                if (holeIndex == 30 && stepsTaken == 4) {
                    stepDownLeft = true;
                    headingWest = false;
                }
                // Applies one move per frame, taken from the first set flag in this order. The
                // camera and the preview point shift by the same amount in opposite directions, so
                // the point stays fixed on screen while the course scrolls.
                if (stepDownLeft) {
                    cameraY += Assets.cellW / 10;
                    previewY -= Assets.cellW / 10;
                    break;
                }
                if (stepUpRight) {
                    cameraX += Assets.cellW / 10;
                    previewX -= Assets.cellW / 10;
                    break;
                }
                if (stepUpLeft) {
                    cameraY -= Assets.cellW / 10;
                    previewY += Assets.cellW / 10;
                    break;
                }
                if (stepDownRight) {
                    cameraX -= Assets.cellW / 10;
                    previewX += Assets.cellW / 10;
                }
                break;
            // Score-board animation, one phase per frame in this order: star 1 slides right, star
            // 2 drops with a quarter-second shake, star 3 slides left and shakes if there are at
            // least two stars, a 750 ms shake follows for three stars, then the reveal and a
            // sparkle bob every 100 ms.
            case 15: {
                // Star 1 stops one box width left of centre.
                if (scoreX1 < (ScreenSize.width - Assets.scoreBoxW) / 2 - Assets.scoreBoxW) {
                    scoreX1 += scoreSpeed;
                    break;
                }
                // stateTimer is not reset between phases, so the 500 ms test for star 3 carries on
                // from where star 2's 250 ms ended.
                if (scoreY2 < (ScreenSize.height - Assets.scoreBoxH) / 2 - Assets.scoreBoxH / 3) {
                    if (stateTimer < 250) {
                        stateTimer = (int) (stateTimer + elapsed);
                        shakeOffset = TrigMath.randomShake();
                    } else {
                        shakeOffset = 0;
                    }
                    scoreY2 += scoreSpeed;
                    break;
                }
                if (scoreX3 > (ScreenSize.width - Assets.scoreBoxW) / 2 + Assets.scoreBoxW) {
                    scoreX3 -= scoreSpeed;
                    if (stateTimer < 500 && starsEarned >= 2) {
                        stateTimer = (int) (stateTimer + elapsed);
                        shakeOffset = TrigMath.randomShake();
                        break;
                    }
                    shakeOffset = 0;
                    break;
                }
                // ballTimer gives the three-star shake its own 750 ms clock.
                if (ballTimer < 750L && starsEarned == 3) {
                    ballTimer += elapsed;
                    shakeOffset = TrigMath.randomShake();
                } else {
                    shakeOffset = 0;
                }
                scoreRevealed = true;
                // The bob advances once per 100 ms; setting stateTimer back to 0 below turns this
                // into a repeating tick.
                if (stateTimer < 100) {
                    stateTimer = (int) (stateTimer + elapsed);
                    break;
                }
                // Cycles through 0..3: passing 3 lands on 2 and passing 0 lands on 1, which gives
                // 1, 2, 3, 2, 1, 0, 1, and so on.
                bobOffset += bobDirection;
                if (bobOffset > 3) {
                    bobOffset -= 2;
                    bobDirection = -bobDirection;
                } else if (bobOffset < 0) {
                    bobOffset += 2;
                    bobDirection = -bobDirection;
                }
                scoreFrame = bobOffset;
                stateTimer = 0;
                break;
            }
            // Easy tutorial on a loop: from 1.7 to 3.7 s the power pulses, from 3.7 to 5.7 s the
            // angle swings, and after that the ball flies until advanceIntro sets the clock back.
            case 20:
                stateTimer = (int) (stateTimer + elapsed);
                if (stateTimer >= 1700 && stateTimer < 3700) {
                    pulseShotPower();
                }
                if (stateTimer >= 3700 && stateTimer < 5700) {
                    oscillateSwing();
                    introPhase = 1;
                }
                if (stateTimer >= 5700) {
                    advanceIntro();
                }
                break;
            // Medium tutorial: from 1.7 to 4.7 s the angle and the power move together, then the
            // ball flies.
            case 21:
                stateTimer = (int) (stateTimer + elapsed);
                if (stateTimer >= 1700 && stateTimer < 4700) {
                    oscillateSwing();
                    pulseShotPower();
                    introPhase = 1;
                }
                if (stateTimer >= 4700) {
                    advanceIntro();
                }
                break;
            // Hard tutorial: the hand slides up to the arrow grid and the clock only runs once it
            // arrives (or after 3 s); after 6.5 s the ball flies.
            case 22:
                if (titleY >= centerSpriteY(Assets.arrowSprite) - Assets.arrowGridH && stateTimer < 3000) {
                    titleY -= Assets.tutorialScrollStep / 10;
                } else {
                    stateTimer = (int) (stateTimer + elapsed);
                }
                if (stateTimer > 6500) {
                    advanceIntro();
                }
                break;
            default:
                break;
        }
        // Repaint on every frame, whatever the state.
        displayCanvas.repaint();
    }

    /**
     * Swings the tutorial angle by swingStep; outside 60..120 the step reverses and the next call
     * heads back. unitH 40 gives a step of 4: 90, 94, … 122, then 118.
     */
    private void oscillateSwing() {
        swingAngle += swingStep;
        if (swingAngle > 120L) {
            swingStep = -swingStep;
            return;
        }
        if (swingAngle < 60L) {
            swingStep = -swingStep;
        }
    }

    /**
     * The same back-and-forth for tutorial power between introPowerMin and introPowerMax, 100..200
     * unless a small screen changed them.
     */
    private void pulseShotPower() {
        shotPower += introPowerStep;
        if (shotPower > introPowerMax) {
            introPowerStep = -introPowerStep;
            return;
        }
        if (shotPower < introPowerMin) {
            introPowerStep = -introPowerStep;
        }
    }

    /**
     * Moves the tutorial ball one phase further from its base along swingAngle: the offset is the
     * trig value × introPhase × unit / 8, shifted right by 8. Once the ball is above a quarter of
     * the screen height, the clock, angle and position are reset, which restarts the tutorial
     * loop.
     */
    private void advanceIntro() {
        introPhase++;
        introX = introBaseX - (TrigMath.cos(swingAngle) * (introPhase * Assets.unit / 8) >> 8);
        introY = introBaseY - (TrigMath.sin(swingAngle) * (introPhase * Assets.unit / 8) >> 8);
        if (introY < ScreenSize.height / 4) {
            stateTimer = 0;
            swingAngle = 90L;
            introX = introBaseX;
            introY = introBaseY;
        }
    }

    /**
     * Lets other classes read the static state without an instance.
     */
    public static int getState() {
        return state;
    }

    /**
     * Water hit: move the ball's position to the last shot point, stop and drop the old actor, and
     * add a fresh one there. ballInWater then starts the camera pan-back in update.
     */
    private void resetBallToLastShot() {
        ballX = lastShotX;
        ballY = lastShotY;
        if (ball != null) {
            ball.stop();
        }
        removeBall();
        ballInWater = true;
        if (scene != null) {
            addBall(scene, ballX, ballY);
        }
    }

    /**
     * Restarts the same hole. Per-hole counters and arrays are cleared, the layers are reloaded
     * and rescanned as in the constructor, the scene is recreated, the ball and hole are placed,
     * the camera is centred and the hole card opens with strokes at 0.
     */
    private void resetLevel() {
        tileMap.setVisible(false);
        // The build caps and the map size must be zero before loading and before changeState(0);
        // otherwise tokenize's row count would be off and no actors would be built.
        tilesPlaced = 0;
        obstaclesPlaced = 0;
        mapRows = 0;
        mapColumns = 0;
        wallsBuilt = 0;
        strokes = 0;
        slowPatchCount = 0;
        slowPatchFill = 0;
        waterFill = 0;
        waterCount = 0;
        pushPadCount = 0;
        pushPadFill = 0;
        slopeCount = 0;
        slopeFill = 0;
        nearHole = false;
        terrainTiles = null;
        obstacleTiles = null;
        decorTiles = null;
        stepsTaken = 0;
        waypointCount = 0;
        waypointTotal = 0;
        waypointX = null;
        waypointY = null;
        // Terrain first, so mapColumns is known before waypoint and ball placement.
        loadTerrain(holeIndex);
        loadObstacles(holeIndex);
        loadDecor(holeIndex);
        for (int index = 0; index < obstacleTiles.length - 1; index++) {
            countObstacle(obstacleTiles[index]);
        }
        slowPatches = new Tile[slowPatchCount];
        waterHazards = new Tile[waterCount];
        pushPads = new Tile[pushPadCount];
        slopes = new Tile[slopeCount];
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            countWaypoint(terrainTiles[index]);
        }
        waypointX = new int[waypointTotal];
        waypointY = new int[waypointTotal];
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            recordWaypoint(index, 0, 0, terrainTiles[index]);
        }
        applyHolePreset();
        shotPower = 175;
        // A new Scene replaces the old one, so the previous run's walls and bumpers are not
        // carried over.
        createScene();
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            placeBall(index, 0, 0, obstacleTiles[index]);
            placeHole(index, 0, 0, obstacleTiles[index]);
        }
        cameraX = -(ballX - ScreenSize.width / 2);
        cameraY = -(ballY - ScreenSize.height / 2);
        changeState(0);
    }

    /**
     * Rings the hole with eight static walls once the ball is slow over it. Four straight walls
     * sit half a hole plus a fifth of its height from the centre, and four diagonals close the
     * corners. A new set is created on every call while nearHole holds, but wallsBuilt lets only
     * the first set into the scene on this hole.
     */
    private void buildHoleWalls() {
        if (nearHole) {
            Shape wallShape = Shape.createRectangle(Assets.holeW, Assets.holeH / 8);
            wallShape.setMass(50);
            wallShape.setElasticity(100);
            wallShape.setFriction(70);
            // All eight pieces share one thin rectangle, holeW by holeH / 8; a rotation of 90
            // stands it upright for the west and east walls.
            wallNorth = new Actor(holeX, holeY - (Assets.holeH / 2 + Assets.holeH / 5), wallShape, false);
            wallSouth = new Actor(holeX, holeY + (Assets.holeH / 2 + Assets.holeH / 5), wallShape, false);
            wallWest = new Actor(holeX - (Assets.holeW / 2 + Assets.holeH / 5), holeY, wallShape, false);
            wallWest.setRotation(90);
            wallEast = new Actor(holeX + (Assets.holeH / 2 + Assets.holeH / 5), holeY, wallShape, false);
            wallEast.setRotation(90);
            // Corner pieces sit holeW / 2 out along the 45° direction (trig value × radius >> 8),
            // pushed out a further holeH / 5 vertically and 1 pixel sideways.
            cornerNorthWest = new Actor(holeX - (TrigMath.cos(45L) * Assets.holeW / 2 >> 8) - 1,
                    holeY - (TrigMath.sin(45L) * Assets.holeW / 2 >> 8) - Assets.holeH / 5, wallShape, false);
            cornerNorthWest.setRotation(135);
            cornerNorthEast = new Actor(holeX + (TrigMath.cos(45L) * Assets.holeW / 2 >> 8) + 1,
                    holeY - (TrigMath.sin(45L) * Assets.holeW / 2 >> 8) - Assets.holeH / 5, wallShape, false);
            cornerNorthEast.setRotation(45);
            cornerSouthWest = new Actor(holeX - (TrigMath.cos(45L) * Assets.holeW / 2 >> 8) - 1,
                    holeY + (TrigMath.sin(45L) * Assets.holeW / 2 >> 8) + Assets.holeH / 5, wallShape, false);
            cornerSouthWest.setRotation(45);
            cornerSouthEast = new Actor(holeX + (TrigMath.cos(45L) * Assets.holeW / 2 >> 8) + 1,
                    holeY + (TrigMath.sin(45L) * Assets.holeW / 2 >> 8) + Assets.holeH / 5, wallShape, false);
            cornerSouthEast.setRotation(135);
            if (wallsBuilt < 1 && nearHole) {
                scene.addActor(wallNorth);
                scene.addActor(wallSouth);
                scene.addActor(wallEast);
                scene.addActor(wallWest);
                scene.addActor(cornerNorthWest);
                scene.addActor(cornerNorthEast);
                scene.addActor(cornerSouthWest);
                scene.addActor(cornerSouthEast);
                wallsBuilt++;
            }
        }
    }

    /**
     * Draws a nine-slice panel centred on the screen from the borderTiles frames: 0, 2, 6 and 8
     * are the corners, 1 and 7 the top and bottom edges, 3 and 5 the left and right edges, and 4
     * the fill. Edge and fill tiles are repeated a rounded-up number of times and clipped, then
     * the corners are painted on top with the clip cleared.
     */
    private static void drawFrame(Graphics graphics) {
        // Default size is 3/4 of the width by half the height, or 2/3 of the height in landscape.
        // The score board (15) adds a font line in portrait, and the tutorials use 5/7 of the
        // width and 2/3 of the height, or 9/10 of the height in landscape.
        int frameW = ScreenSize.width * 3 / 4;
        int frameH = ScreenSize.height / 2;
        if (ScreenSize.height < ScreenSize.width) {
            frameH = (ScreenSize.height << 1) / 3;
        }
        if (state == 15) {
            frameH += Fonts.getFontHeight(0);
            if (ScreenSize.height < ScreenSize.width) {
                frameH = (ScreenSize.height << 1) / 3;
            }
        } else if (state == 20 || state == 21 || state == 22) {
            frameH = (ScreenSize.height << 1) / 3;
            frameW = ScreenSize.width * 5 / 7;
            if (ScreenSize.height < ScreenSize.width) {
                frameH = ScreenSize.height * 9 / 10;
            }
        }
        int left = (ScreenSize.width - frameW) / 2;
        int top = (ScreenSize.height - frameH) / 2;
        Sprite border = Assets.borderTiles;
        int tileW = Assets.borderInsetX;
        int tileH = Assets.borderInsetY;
        int innerLeft = left + border.getWidth();
        graphics.setClip(left + tileW, top, frameW - (tileW << 1), frameH);
        border.setFrame(1);
        int extraColumn;
        // One extra tile is drawn when the span is not a whole number of tiles: an inner width of
        // 148 with 16-pixel tiles gives 9 + 1 = 10, and the clip trims the last one.
        if ((frameW - (tileW << 1)) % tileW != 0) {
            extraColumn = 1;
        } else {
            extraColumn = 0;
        }
        for (int column = 0; column < (frameW - (tileW << 1)) / tileW + extraColumn; column++) {
            border.setPosition(innerLeft + tileW * column, top);
            border.paint(graphics);
        }
        border.setFrame(7);
        for (int column = 0; column < (frameW - (tileW << 1)) / tileW + extraColumn; column++) {
            border.setPosition(innerLeft + tileW * column, top + frameH - tileH);
            border.paint(graphics);
        }
        graphics.setClip(left, top + tileH, frameW, frameH - (tileH << 1));
        int extraRow;
        if ((frameH - (tileH << 1)) % tileH != 0) {
            extraRow = 1;
        } else {
            extraRow = 0;
        }
        border.setFrame(3);
        for (int row = 0; row < (frameH - (tileH << 1)) / tileH + extraRow; row++) {
            border.setPosition(left, top + tileH + tileH * row);
            border.paint(graphics);
        }
        border.setFrame(4);
        graphics.setClip(left + tileW, top + tileH, frameW - tileW, frameH - (tileH << 1));
        int extra;
        if ((frameW - (tileW << 1)) % tileW != 0) {
            extra = 1;
        } else {
            extra = 0;
        }
        // The fill uses the row remainder for its inner count; the right-edge loop below reuses
        // the last value of extra from this loop.
        for (int column = 0; column < (frameW - tileW) / tileW + extra; column++) {
            if ((frameH - (tileH << 1)) % tileH != 0) {
                extra = 1;
            } else {
                extra = 0;
            }
            for (int row = 0; row < (frameH - (tileH << 1)) / tileH + extra; row++) {
                border.setPosition(innerLeft + tileW * column, top + tileH + tileH * row);
                border.paint(graphics);
            }
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        border.setFrame(5);
        for (int row = 0; row < (frameH - (tileH << 1)) / tileH + extra; row++) {
            border.setPosition(left + frameW - tileW, top + tileH + tileH * row);
            border.paint(graphics);
        }
        // Corners are painted last and unclipped, covering the ends of the edge runs.
        border.setFrame(0);
        border.setPosition(left, top);
        border.paint(graphics);
        border.setFrame(2);
        border.setPosition(left + frameW - tileW, top);
        border.paint(graphics);
        border.setFrame(6);
        border.setPosition(left, top + frameH - tileH);
        border.paint(graphics);
        border.setFrame(8);
        border.setPosition(left + frameW - tileW, top + frameH - tileH);
        border.paint(graphics);
    }

    /**
     * The same panel as drawFrame, shifted by offset on both axes for the score-board shake.
     * Tutorials keep 2/3 of the height even in landscape here, and the clip is reset to the full
     * screen at the end.
     */
    private static void drawFrameAt(Graphics graphics, int offset) {
        int frameW = ScreenSize.width * 3 / 4;
        int frameH = ScreenSize.height / 2;
        if (ScreenSize.height < ScreenSize.width) {
            frameH = (ScreenSize.height << 1) / 3;
        }
        if (state == 15) {
            frameH += Fonts.getFontHeight(0);
            if (ScreenSize.height < ScreenSize.width) {
                frameH = (ScreenSize.height << 1) / 3;
            }
        } else if (state == 20 || state == 21 || state == 22) {
            frameH = (ScreenSize.height << 1) / 3;
            frameW = ScreenSize.width * 5 / 7;
        }
        int left = offset + (ScreenSize.width - frameW) / 2;
        int top = offset + (ScreenSize.height - frameH) / 2;
        Sprite border = Assets.borderTiles;
        int tileW = Assets.borderInsetX;
        int tileH = Assets.borderInsetY;
        int innerLeft = left + border.getWidth();
        graphics.setClip(left + tileW, top, frameW - (tileW << 1), frameH);
        border.setFrame(1);
        int extraColumn;
        if ((frameW - (tileW << 1)) % tileW != 0) {
            extraColumn = 1;
        } else {
            extraColumn = 0;
        }
        for (int column = 0; column < (frameW - (tileW << 1)) / tileW + extraColumn; column++) {
            border.setPosition(innerLeft + tileW * column, top);
            border.paint(graphics);
        }
        border.setFrame(7);
        for (int column = 0; column < (frameW - (tileW << 1)) / tileW + extraColumn; column++) {
            border.setPosition(innerLeft + tileW * column, top + frameH - tileH);
            border.paint(graphics);
        }
        graphics.setClip(left, top + tileH, frameW, frameH - (tileH << 1));
        int extraRow;
        if ((frameH - (tileH << 1)) % tileH != 0) {
            extraRow = 1;
        } else {
            extraRow = 0;
        }
        border.setFrame(3);
        for (int row = 0; row < (frameH - (tileH << 1)) / tileH + extraRow; row++) {
            border.setPosition(left, top + tileH + tileH * row);
            border.paint(graphics);
        }
        border.setFrame(4);
        graphics.setClip(left + tileW, top + tileH, frameW - tileW, frameH - (tileH << 1));
        int extra;
        if ((frameW - (tileW << 1)) % tileW != 0) {
            extra = 1;
        } else {
            extra = 0;
        }
        for (int column = 0; column < (frameW - tileW) / tileW + extra; column++) {
            if ((frameH - (tileH << 1)) % tileH != 0) {
                extra = 1;
            } else {
                extra = 0;
            }
            for (int row = 0; row < (frameH - (tileH << 1)) / tileH + extra; row++) {
                border.setPosition(innerLeft + tileW * column, top + tileH + tileH * row);
                border.paint(graphics);
            }
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        border.setFrame(5);
        for (int row = 0; row < (frameH - (tileH << 1)) / tileH + extra; row++) {
            border.setPosition(left + frameW - tileW, top + tileH + tileH * row);
            border.paint(graphics);
        }
        border.setFrame(0);
        border.setPosition(left, top);
        border.paint(graphics);
        border.setFrame(2);
        border.setPosition(left + frameW - tileW, top);
        border.paint(graphics);
        border.setFrame(6);
        border.setPosition(left, top + frameH - tileH);
        border.paint(graphics);
        border.setFrame(8);
        border.setPosition(left + frameW - tileW, top + frameH - tileH);
        border.paint(graphics);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    /**
     * Paints the strip background twice side by side, in whatever frame it was last left in.
     */
    private static void drawBackground(Graphics graphics) {
        Sprite background = Assets.stripSprite;
        background.setPosition(0, 0);
        background.paint(graphics);
        background.setPosition(background.getWidth(), 0);
        background.paint(graphics);
    }

    /**
     * Draws the current state. Each case paints back to front, and most return as soon as they are
     * done.
     */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        switch (state) {
            // Hole card: the course and ball behind a panel showing the hole number and this
            // difficulty's best, par and max, one line each.
            case 0: {
                drawTileMap(graphics);
                drawBall(graphics);
                drawFrame(graphics);
                // Lines are placed at top, +1.5, +2.5 and +3.5 font heights, so starting 2.5 font
                // heights above the middle keeps the block roughly centred.
                int top = ScreenSize.height / 2 - Fonts.getFontHeight(0) * 5 / 2;
                String holeText = MainMidlet.texts.getText("HOLE") + " " + (holeIndex + 1);
                if (difficulty == 0) {
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(holeText, 0)) / 2, top, holeText, 0);
                    String bestText = MainMidlet.texts.getText("BEST") + ": " + LevelData.bestEasy[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(bestText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 3 / 2, bestText, 0);
                    String parText = MainMidlet.texts.getText("PAR") + ": " + LevelData.parEasy[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(parText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 5 / 2, parText, 0);
                    String maxText = MainMidlet.texts.getText("MAX") + ": " + LevelData.maxEasy[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(maxText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 7 / 2, maxText, 0);
                } else if (difficulty == 1) {
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(holeText, 0)) / 2, top, holeText, 0);
                    String bestText = MainMidlet.texts.getText("BEST") + ": " + LevelData.bestMedium[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(bestText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 3 / 2, bestText, 0);
                    String parText = MainMidlet.texts.getText("PAR") + ": " + LevelData.parMedium[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(parText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 5 / 2, parText, 0);
                    String maxText = MainMidlet.texts.getText("MAX") + ": " + LevelData.maxMedium[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(maxText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 7 / 2, maxText, 0);
                } else if (difficulty == 2) {
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(holeText, 0)) / 2, top, holeText, 0);
                    String bestText = MainMidlet.texts.getText("BEST") + ": " + LevelData.bestHard[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(bestText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 3 / 2, bestText, 0);
                    String parText = MainMidlet.texts.getText("PAR") + ": " + LevelData.parHard[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(parText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 5 / 2, parText, 0);
                    String maxText = MainMidlet.texts.getText("MAX") + ": " + LevelData.maxHard[holeIndex];
                    Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(maxText, 0)) / 2,
                            top + Fonts.getFontHeight(0) * 7 / 2, maxText, 0);
                }
                MainGameScreen.drawSoftKey(graphics, 1, 2);
                MainGameScreen.drawSoftKey(graphics, 2, 1);
                return;
            }
            // Rolling: only the course, the ball and the stroke counter.
            case 1:
                drawTileMap(graphics);
                drawBall(graphics);
                drawStrokeHud(graphics);
                return;
            // Confirm dialog, drawn only when it was opened from pause; prepareDialog in
            // changeState(7) has already set its content for menuOption.
            case 7:
                if (previousState == 17) {
                    Sprite background = Assets.stripSprite;
                    background.setPosition(0, 0);
                    background.setFrame(0);
                    background.paint(graphics);
                    background.setPosition(background.getWidth(), 0);
                    background.paint(graphics);
                    if (menuOption == 0) {
                        MainGameScreen.drawDialog(graphics);
                    } else if (menuOption == 1) {
                        MainGameScreen.drawDialog(graphics);
                    } else if (menuOption == 2) {
                        MainGameScreen.drawDialog(graphics);
                    }
                    MainGameScreen.drawSoftKey(graphics, 1, 0);
                    MainGameScreen.drawSoftKey(graphics, 2, 1);
                }
                break;
            // Free camera: the course with four arrow buttons at the left, right, top and bottom
            // edges; the stroke counter stays visible.
            case 9: {
                drawTileMap(graphics);
                Sprite buttons = Assets.menuButtons;
                buttons.setPosition(Assets.menuButtonW / 2, (ScreenSize.height - Assets.menuButtonH) / 2);
                buttons.setFrame(0);
                buttons.paint(graphics);
                buttons.setPosition(ScreenSize.width - Assets.menuButtonW * 3 / 2, (ScreenSize.height - Assets.menuButtonH) / 2);
                buttons.setFrame(1);
                buttons.paint(graphics);
                buttons.setPosition((ScreenSize.width - Assets.menuButtonW) / 2, Assets.menuButtonH / 2);
                buttons.setFrame(2);
                buttons.paint(graphics);
                buttons.setPosition((ScreenSize.width - Assets.menuButtonW) / 2, ScreenSize.height - Assets.menuButtonH * 3 / 2);
                buttons.setFrame(3);
                buttons.paint(graphics);
                drawStrokeHud(graphics);
                MainGameScreen.drawSoftKey(graphics, 1, 2);
                return;
            }
            // Aiming: drawing the trail (or the arrow grid) also stores the aim target that
            // shootBall reads.
            case 12:
                drawTileMap(graphics);
                drawBall(graphics);
                drawAimTrail(graphics);
                drawStrokeHud(graphics);
                if (ballInWater) {
                    Fonts.drawText(graphics, centerTextX(MainMidlet.texts.getText("IN_WATER")), ScreenSize.height / 2,
                            MainMidlet.texts.getText("IN_WATER"), 0);
                }
                MainGameScreen.drawSoftKey(graphics, 2, 3);
                MainGameScreen.drawSoftKey(graphics, 1, 9);
                return;
            // Holed rating. One stroke is a hole in one whatever the par; otherwise, with par 5, 2
            // or fewer strokes is albatross, 3 eagle, 4 birdie, 5 par and 6 or more bogey.
            case 13: {
                drawTileMap(graphics);
                drawBall(graphics);
                String rating = "";
                if (strokes == 1) {
                    rating = MainMidlet.texts.getText("HOLE_IN_ONE");
                } else if (difficulty == 0) {
                    if (strokes <= LevelData.parEasy[holeIndex] - 3) {
                        rating = MainMidlet.texts.getText("ALBATROSS");
                    } else if (strokes == LevelData.parEasy[holeIndex] - 2) {
                        rating = MainMidlet.texts.getText("EAGLE");
                    } else if (strokes == LevelData.parEasy[holeIndex] - 1) {
                        rating = MainMidlet.texts.getText("BIRDIE");
                    } else if (strokes == LevelData.parEasy[holeIndex]) {
                        rating = MainMidlet.texts.getText("PAR");
                    } else if (strokes > LevelData.parEasy[holeIndex]) {
                        rating = MainMidlet.texts.getText("BOGEY");
                    }
                } else if (difficulty == 1) {
                    if (strokes <= LevelData.parMedium[holeIndex] - 3) {
                        rating = MainMidlet.texts.getText("ALBATROSS");
                    } else if (strokes == LevelData.parMedium[holeIndex] - 2) {
                        rating = MainMidlet.texts.getText("EAGLE");
                    } else if (strokes == LevelData.parMedium[holeIndex] - 1) {
                        rating = MainMidlet.texts.getText("BIRDIE");
                    } else if (strokes == LevelData.parMedium[holeIndex]) {
                        rating = MainMidlet.texts.getText("PAR");
                    } else if (strokes > LevelData.parMedium[holeIndex]) {
                        rating = MainMidlet.texts.getText("BOGEY");
                    }
                } else if (difficulty == 2) {
                    if (strokes <= LevelData.parHard[holeIndex] - 3) {
                        rating = MainMidlet.texts.getText("ALBATROSS");
                    } else if (strokes == LevelData.parHard[holeIndex] - 2) {
                        rating = MainMidlet.texts.getText("EAGLE");
                    } else if (strokes == LevelData.parHard[holeIndex] - 1) {
                        rating = MainMidlet.texts.getText("BIRDIE");
                    } else if (strokes == LevelData.parHard[holeIndex]) {
                        rating = MainMidlet.texts.getText("PAR");
                    } else if (strokes > LevelData.parHard[holeIndex]) {
                        rating = MainMidlet.texts.getText("BOGEY");
                    }
                }
                Fonts.drawText(graphics, MainGameScreen.centerXForText(rating), MainGameScreen.centerYForLines(0), rating, 0);
                return;
            }
            // Preview: the PREVIEW title near the top and the tap-to-skip message at 3/4 of the
            // height.
            case 14:
                drawTileMap(graphics);
                drawBall(graphics);
                Fonts.drawText(graphics, centerTextX(MainMidlet.texts.getText("PREVIEW")), Fonts.getFontHeight(0) << 1,
                        MainMidlet.texts.getText("PREVIEW"), 0);
                Assets.drawMessage(graphics, ScreenSize.height * 3 / 4);
                return;
            // Score board: a panel shaken by shakeOffset, the hole title, three star slots and the
            // stroke count.
            case 15: {
                drawTileMap(graphics);
                drawFrameAt(graphics, shakeOffset);
                int titleTop = (ScreenSize.height - Assets.scoreBoxH) / 2 - (Fonts.getFontHeight(0) << 1);
                String holeText = MainMidlet.texts.getText("HOLE") + " " + (holeIndex + 1);
                Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(holeText, 0)) / 2 + shakeOffset,
                        titleTop + shakeOffset, holeText, 0);
                Sprite star = Assets.starIcons;
                Sprite sparkle = Assets.scoreBall;
                // Stars by threshold: slot 1 for strokes ≤ max, slot 2 for ≤ par and slot 3 for ≤
                // par − 2. With par 4 and max 7, 2 strokes fill all three slots, 6 fill one and 8
                // none. Earned stars use frame 2, 3 or 0 for easy, medium and hard, and frame 1
                // otherwise.
                sparkle.setFrame(scoreFrame);
                // Easy paints a sparkle only under earned stars; medium and hard paint one under
                // all three slots once the board is revealed.
                if (difficulty == 0) {
                    if (strokes <= LevelData.maxEasy[holeIndex]) {
                        star.setFrame(2);
                        starsEarned = 1;
                        if (scoreRevealed) {
                            sparkle.setPosition(scoreX1, scoreY1);
                            sparkle.paint(graphics);
                        }
                    } else {
                        star.setFrame(1);
                    }
                    star.setPosition(scoreX1, scoreY1);
                    star.paint(graphics);
                    if (strokes <= LevelData.parEasy[holeIndex]) {
                        star.setFrame(2);
                        starsEarned = 2;
                        if (scoreRevealed) {
                            sparkle.setPosition(scoreX2, scoreY2);
                            sparkle.paint(graphics);
                        }
                    } else {
                        star.setFrame(1);
                    }
                    star.setPosition(scoreX2, scoreY2);
                    star.paint(graphics);
                    if (strokes <= LevelData.parEasy[holeIndex] - 2) {
                        star.setFrame(2);
                        starsEarned = 3;
                        if (scoreRevealed) {
                            sparkle.setPosition(scoreX3, scoreY3);
                            sparkle.paint(graphics);
                        }
                    } else {
                        star.setFrame(1);
                    }
                    star.setPosition(scoreX3, scoreY3);
                    star.paint(graphics);
                }
                if (difficulty == 1) {
                    if (strokes <= LevelData.maxMedium[holeIndex]) {
                        star.setFrame(3);
                        starsEarned = 1;
                    } else {
                        star.setFrame(1);
                    }
                    if (scoreRevealed) {
                        sparkle.setPosition(scoreX1, scoreY1);
                        sparkle.paint(graphics);
                    }
                    star.setPosition(scoreX1, scoreY1);
                    star.paint(graphics);
                    if (strokes <= LevelData.parMedium[holeIndex]) {
                        star.setFrame(3);
                        starsEarned = 2;
                    } else {
                        star.setFrame(1);
                    }
                    if (scoreRevealed) {
                        sparkle.setPosition(scoreX2, scoreY2);
                        sparkle.paint(graphics);
                    }
                    star.setPosition(scoreX2, scoreY2);
                    star.paint(graphics);
                    if (strokes <= LevelData.parMedium[holeIndex] - 2) {
                        star.setFrame(3);
                        starsEarned = 3;
                    } else {
                        star.setFrame(1);
                    }
                    if (scoreRevealed) {
                        sparkle.setPosition(scoreX3, scoreY3);
                        sparkle.paint(graphics);
                    }
                    star.setPosition(scoreX3, scoreY3);
                    star.paint(graphics);
                }
                if (difficulty == 2) {
                    if (strokes <= LevelData.maxHard[holeIndex]) {
                        star.setFrame(0);
                        starsEarned = 1;
                    } else {
                        star.setFrame(1);
                    }
                    if (scoreRevealed) {
                        sparkle.setPosition(scoreX1, scoreY1);
                        sparkle.paint(graphics);
                    }
                    star.setPosition(scoreX1, scoreY1);
                    star.paint(graphics);
                    if (strokes <= LevelData.parHard[holeIndex]) {
                        star.setFrame(0);
                        starsEarned = 2;
                    } else {
                        star.setFrame(1);
                    }
                    if (scoreRevealed) {
                        sparkle.setPosition(scoreX2, scoreY2);
                        sparkle.paint(graphics);
                    }
                    star.setPosition(scoreX2, scoreY2);
                    star.paint(graphics);
                    if (strokes <= LevelData.parHard[holeIndex] - 2) {
                        star.setFrame(0);
                        starsEarned = 3;
                    } else {
                        star.setFrame(1);
                    }
                    if (scoreRevealed) {
                        sparkle.setPosition(scoreX3, scoreY3);
                        sparkle.paint(graphics);
                    }
                    star.setPosition(scoreX3, scoreY3);
                    star.paint(graphics);
                }
                int countTop = ScreenSize.height / 2 + Assets.scoreBoxH / 2 + Fonts.getFontHeight(0);
                String hitText = MainMidlet.texts.getText("HIT_COUNT") + ": " + strokes;
                Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(hitText, 0)) / 2 + shakeOffset,
                        countTop + shakeOffset, hitText, 0);
                MainGameScreen.drawSoftKey(graphics, 1, 2);
                MainGameScreen.drawSoftKey(graphics, 2, 8);
                return;
            }
            // Out of strokes: a panel sized by changeState(16), the hole title and the wrapped
            // LOSE_GAME message.
            case 16: {
                drawTileMap(graphics);
                MainGameScreen.drawPanel(graphics, Assets.borderTiles, 0, 0,
                        MainGameScreen.textWidth + Fonts.stringWidth("A", 0), MainGameScreen.textHeight, true, true);
                int top = ScreenSize.height / 2 - Fonts.getFontHeight(0) * 3;
                String holeText = MainMidlet.texts.getText("HOLE") + " " + (holeIndex + 1);
                Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(holeText, 0)) / 2, top, holeText, 0);
                MainMidlet.texts.getText("LOSE_GAME");
                Assets.drawMessage(graphics, top + (Fonts.getFontHeight(0) << 1));
                MainGameScreen.drawSoftKey(graphics, 1, 7);
                MainGameScreen.drawSoftKey(graphics, 2, 8);
                return;
            }
            // Pause: the menu plus a sound soft key whose icon (4 or 5) follows the sound setting.
            case 17:
                drawPauseMenu(graphics);
                if (MainGameScreen.soundEnabled) {
                    MainGameScreen.drawSoftKey(graphics, 1, 4);
                } else if (!MainGameScreen.soundEnabled) {
                    MainGameScreen.drawSoftKey(graphics, 1, 5);
                }
                MainGameScreen.drawSoftKey(graphics, 2, 2);
                return;
            // Tutorials 20 and 21 differ only in the trail routine; tutorial 22 draws a hand,
            // arrows and a trail timed by stateTimer.
            case 20: {
                drawBackground(graphics);
                drawFrame(graphics);
                drawIntroBall(graphics);
                String title = MainMidlet.texts.getText("TUTORIAL");
                Fonts.drawText(graphics, MainGameScreen.centerXForText(title), Fonts.getFontHeight(0), title, 0);
                drawBannerTrail(graphics);
                MainGameScreen.drawSoftKey(graphics, 1, 2);
                MainGameScreen.drawSoftKey(graphics, 2, 1);
                return;
            }
            case 21: {
                drawBackground(graphics);
                drawFrame(graphics);
                drawIntroBall(graphics);
                String title = MainMidlet.texts.getText("TUTORIAL");
                Fonts.drawText(graphics, MainGameScreen.centerXForText(title), Fonts.getFontHeight(0), title, 0);
                drawBannerTrailLong(graphics);
                MainGameScreen.drawSoftKey(graphics, 1, 2);
                MainGameScreen.drawSoftKey(graphics, 2, 1);
                return;
            }
            case 22: {
                drawBackground(graphics);
                drawFrame(graphics);
                drawIntroBall(graphics);
                String title = MainMidlet.texts.getText("TUTORIAL");
                Fonts.drawText(graphics, MainGameScreen.centerXForText(title), Fonts.getFontHeight(0), title, 0);
                Sprite hand = Assets.handSprite;
                hand.setPosition((ScreenSize.width - hand.getWidth()) / 2, titleY);
                // Hard tutorial timeline: the hand taps the grid between about 0.85 and 1.05 s,
                // after which the arrows give way to three buttons; from 3 s the angle swings with
                // a trail, and from 4 s the power pulses. The swing and the pulse are advanced
                // here, once per paint.
                if (stateTimer < 3000) {
                    hand.setFrame(0);
                    if (stateTimer > 850 && stateTimer < 900) {
                        hand.setFrame(1);
                    } else if (stateTimer > 900 && stateTimer < 950) {
                        hand.setFrame(2);
                    } else if (stateTimer > 950 && stateTimer < 1000) {
                        hand.setFrame(1);
                    } else if (stateTimer > 1000 && stateTimer < 1050) {
                        hand.setFrame(0);
                    } else if (stateTimer > 1050) {
                        drawHudButton(graphics, 0);
                        drawHudButton(graphics, 1);
                        drawHudButton(graphics, 2);
                    }
                    if (stateTimer < 1050) {
                        drawArrowGrid(graphics);
                    }
                    if (stateTimer < 1150) {
                        hand.paint(graphics);
                    }
                } else if (stateTimer >= 3000 && stateTimer < 4000) {
                    // Puts the hand back at 2/3 of the height so its slide starts over on the next
                    // loop.
                    titleY = (ScreenSize.height << 1) / 3;
                    drawIntroTrail(graphics);
                    oscillateSwing();
                    if (stateTimer > 3850 && stateTimer < 3900) {
                        hand.setFrame(1);
                    } else if (stateTimer > 3950 && stateTimer < 4000) {
                        hand.setFrame(2);
                    }
                    hand.paint(graphics);
                    introPhase = 1;
                } else if (stateTimer >= 4000 && stateTimer < 6500) {
                    drawIntroTrail(graphics);
                    pulseShotPower();
                    if (stateTimer > 6350 && stateTimer < 6400) {
                        hand.setFrame(1);
                    } else if (stateTimer > 6450 && stateTimer < 6500) {
                        hand.setFrame(0);
                    }
                    hand.paint(graphics);
                }
                MainGameScreen.drawSoftKey(graphics, 1, 2);
                MainGameScreen.drawSoftKey(graphics, 2, 1);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Lays out the "TAP SKIP" message at 3/4 of the screen width for drawMessage during the
     * preview.
     */
    private static void prepareTapToSkip() {
        Assets.setMessage(MainMidlet.texts.getText("TAP") + " " + MainMidlet.texts.getText("SKIP"), ScreenSize.width * 3 / 4,
                ScreenSize.height / 2, 0);
    }

    /**
     * X that centres text set in font 0.
     */
    private static int centerTextX(String text) {
        return (ScreenSize.width - Fonts.stringWidth(text, 0)) / 2;
    }

    /**
     * Places one arrow frame: 1 and 3 at a third of the width minus one sprite, 5 and 7 at two
     * thirds, others at 0. In tutorial 22, frames 0–2 sit side by side around the centre, one
     * sprite height above the middle.
     */
    private void drawHudButton(Graphics graphics, int button) {
        Sprite arrows = Assets.arrowSprite;
        int x = 0;
        if (button != 3 && button != 1) {
            if (button == 5 || button == 7) {
                x = (ScreenSize.width << 1) / 3;
            }
        } else {
            x = ScreenSize.width / 3 - arrows.getWidth();
        }
        if (state == 22) {
            if (button == 0) {
                x = centerSpriteX(arrows) - arrows.getWidth();
            } else if (button == 1) {
                x = centerSpriteX(arrows);
            } else if (button == 2) {
                x = centerSpriteX(arrows) + arrows.getWidth();
            }
        }
        arrows.setFrame(button);
        arrows.setPosition(x, centerSpriteY(arrows));
        if (state == 22) {
            arrows.setPosition(x, centerSpriteY(arrows) - arrows.getHeight());
        }
        arrows.paint(graphics);
    }

    /**
     * Top coordinate that centres the sprite vertically.
     */
    private static int centerSpriteY(Sprite sprite) {
        return (ScreenSize.height - sprite.getHeight()) / 2;
    }

    private static int centerSpriteX(Sprite sprite) {
        return (ScreenSize.width - sprite.getWidth()) / 2;
    }

    /**
     * Start points are 2.5 box sizes off-screen to the left, top and right. The speed is width /
     * 30, so 8 pixels per frame on a 240-wide screen.
     */
    private void initScoreboard() {
        scoreX1 = -Assets.scoreBoxW * 5 / 2;
        scoreY1 = (ScreenSize.height - Assets.scoreBoxH) / 2;
        scoreX2 = (ScreenSize.width - Assets.scoreBoxW) / 2;
        scoreY2 = -Assets.scoreBoxH * 5 / 2;
        scoreX3 = ScreenSize.width + Assets.scoreBoxW * 5 / 2;
        scoreY3 = (ScreenSize.height - Assets.scoreBoxH) / 2;
        scoreSpeed = ScreenSize.width / 30;
        scoreFrame = 0;
    }

    /**
     * Top-right counter " strokes/max ", for example " 3/6 ", right-aligned. The box is centred on
     * the text horizontally and the text is centred in the box vertically.
     */
    private void drawStrokeHud(Graphics graphics) {
        String counter = null;
        Sprite box = Assets.counterBox;
        if (difficulty == 0) {
            counter = " " + Integer.toString(strokes) + "/" + Integer.toString(LevelData.maxEasy[holeIndex]) + " ";
        } else if (difficulty == 1) {
            counter = " " + Integer.toString(strokes) + "/" + Integer.toString(LevelData.maxMedium[holeIndex]) + " ";
        } else if (difficulty == 2) {
            counter = " " + Integer.toString(strokes) + "/" + Integer.toString(LevelData.maxHard[holeIndex]) + " ";
        }
        box.setFrame(0);
        box.setPosition(ScreenSize.width - Fonts.stringWidth(counter, 0) - (Assets.counterBoxW - Fonts.stringWidth(counter, 0)) / 2,
                Fonts.getFontHeight(0) / 3 - (Fonts.getFontHeight(0) - box.getHeight()) / 2);
        box.paint(graphics);
        Fonts.drawText(graphics, ScreenSize.width - Fonts.stringWidth(counter, 0),
                Fonts.getFontHeight(0) / 3 - (Fonts.getFontHeight(0) - box.getHeight()) / 2
                        + (box.getHeight() - Fonts.getFontHeight(0)) / 2, counter, 0);
    }

    /**
     * Pause screen: a title at an eighth of the height, then three rows sized to the widest label
     * plus two spaces. The row position headerY + spacing + item × (height / 8 + spacing / 2) is
     * repeated in the hit test in pointerPressed, so both must change together.
     */
    private static void drawPauseMenu(Graphics graphics) {
        Sprite background = Assets.stripSprite;
        background.setFrame(0);
        background.setPosition(0, 0);
        background.paint(graphics);
        background.setPosition(background.getWidth(), 0);
        background.paint(graphics);
        // Recomputed on every paint; pointerPressed reads it, so a tap before the first paint sees
        // 0.
        MainGameScreen.menuLabelWidth = 0;
        int spacing = Assets.menuSpacing;
        int headerY = ScreenSize.height / 8;
        String title = MainMidlet.texts.getText("PAUSE");
        Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(title, 0)) / 2, headerY - Fonts.getFontHeight(0) / 2, title, 0);
        for (int item = 0; item < 3; item++) {
            Sprite itemBox = Assets.pauseRow;
            int itemY = headerY + spacing + item * (ScreenSize.height / 8 + spacing / 2);
            String restartText = MainMidlet.texts.getText("RESTART_HOLE");
            if (MainGameScreen.menuLabelWidth < Fonts.stringWidth(restartText, 0)) {
                MainGameScreen.menuLabelWidth = Fonts.stringWidth(restartText, 0);
            }
            String selectText = MainMidlet.texts.getText("HOLE_SELECT");
            if (MainGameScreen.menuLabelWidth < Fonts.stringWidth(selectText, 0)) {
                MainGameScreen.menuLabelWidth = Fonts.stringWidth(selectText, 0);
            }
            String label = MainMidlet.texts.getText("MAIN_MENU");
            if (MainGameScreen.menuLabelWidth < Fonts.stringWidth(label, 0)) {
                MainGameScreen.menuLabelWidth = Fonts.stringWidth(label, 0);
            }
            if (item == 0) {
                label = MainMidlet.texts.getText("RESTART_HOLE");
            } else if (item == 1) {
                label = MainMidlet.texts.getText("HOLE_SELECT");
            } else if (item == 2) {
                label = MainMidlet.texts.getText("MAIN_MENU");
            }
            MainGameScreen.drawTiledRow(graphics, itemY, itemBox, MainGameScreen.menuLabelWidth + (Fonts.font.spaceWidth(' ') << 1));
            Fonts.drawText(graphics, (ScreenSize.width - Fonts.stringWidth(label, 0)) / 2,
                    itemY + (itemBox.getHeight() - Fonts.getFontHeight(0)) / 2, label, 0);
        }
        MainGameScreen.drawSoftKey(graphics, 2, 4);
    }

    /**
     * Ball sprite at the physics position plus the camera offset. Frame 1 near the hole, 3 during
     * an edge push, 2 on a slope or ramp, 0 otherwise.
     */
    private void drawBall(Graphics graphics) {
        if (ball != null) {
            ballSprite.setPosition(ball.position().x() - ballHalfSize + cameraX, ball.position().y() - ballHalfSize + cameraY);
            ballSprite.setFrame(0);
            if (nearHole) {
                ballSprite.setFrame(1);
            } else if (!hitUpper && !hitLeft && !hitRight && !hitLower) {
                if (hitSlopeDown || hitSlopeUp || hitSlopeSide || onRamp) {
                    ballSprite.setFrame(2);
                }
            } else {
                ballSprite.setFrame(3);
            }
            ballSprite.paint(graphics);
        }
    }

    /**
     * Tutorial ball at introX/introY, in frame 0.
     */
    private void drawIntroBall(Graphics graphics) {
        ballSprite.setPosition(introX, introY);
        ballSprite.setFrame(0);
        ballSprite.paint(graphics);
    }

    /**
     * Runs the entry actions for next, then stores it. Callers rely on this for setup such as
     * building the hole (0), resetting the aim (12), saving results (15) and sizing the lose panel
     * (16).
     */
    private void changeState(int next) {
        switch (next) {
            // Hole entry: fill the three tile layers, build the static physics world from the
            // decor and obstacle layers, then add the hole circle and the ball.
            case 0: {
                if (holeIndex == 0) {
                    applyHolePreset();
                }
                // Rows are cells ÷ columns: 60 cells at 10 columns give 6.
                mapRows = terrainTiles.length / mapColumns;
                // Tile sheets by hole set: holes 0–14, 15–29 and 30–44 share the terrain sheet but
                // each set has its own obstacle and decor sheets.
                if (holeIndex >= 0 && holeIndex < 15) {
                    tileMap.setLayerSprite(2, Assets.terrainSheet, Assets.cellW, Assets.cellH);
                    tileMap.setLayerSprite(1, Assets.obstacleSheet1, Assets.cellW, Assets.cellH);
                    tileMap.setLayerSprite(0, Assets.decorSheet1, Assets.cellW, Assets.cellH);
                } else if (holeIndex >= 15 && holeIndex < 30) {
                    tileMap.setLayerSprite(2, Assets.terrainSheet, Assets.cellW, Assets.cellH);
                    tileMap.setLayerSprite(1, Assets.obstacleSheet2, Assets.cellW, Assets.cellH);
                    tileMap.setLayerSprite(0, Assets.decorSheet2, Assets.cellW, Assets.cellH);
                } else if (holeIndex >= 30 && holeIndex < 45) {
                    tileMap.setLayerSprite(2, Assets.terrainSheet, Assets.cellW, Assets.cellH);
                    tileMap.setLayerSprite(1, Assets.obstacleSheet3, Assets.cellW, Assets.cellH);
                    tileMap.setLayerSprite(0, Assets.decorSheet3, Assets.cellW, Assets.cellH);
                }
                tileMap.setMapSize(mapColumns, mapRows);
                tileMap.setViewSize(ScreenSize.width, ScreenSize.height, 0);
                for (int index = 0; index < terrainTiles.length; index++) {
                    // Renderer tile = id + 1, and −1 cells become 0. Index 23 on a 10-column map
                    // is column 3, row 2.
                    tileMap.setTile(2, index % mapColumns, index / mapColumns, terrainTiles[index] == -1 ? 0 : terrainTiles[index] + 1);
                }
                for (int index = 0; index < obstacleTiles.length; index++) {
                    tileMap.setTile(1, index % mapColumns, index / mapColumns, obstacleTiles[index] == -1 ? 0 : obstacleTiles[index] + 1);
                }
                for (int index = 0; index < decorTiles.length; index++) {
                    tileMap.setTile(0, index % mapColumns, index / mapColumns, decorTiles[index] == -1 ? 0 : decorTiles[index] + 1);
                }
                stateTimer = 0;
                // One pass over every cell but the last, building three kinds of thing per cell in
                // order: horizontal walls and posts from decor, vertical wall runs from decor,
                // then obstacle actors and hazard tiles.
                for (int index = 0; index < decorTiles.length - 1; index++) {
                    // horizontal border walls and corner posts from the decor layer
                    {
                        int tileType = decorTiles[index];
                        int cellH = Assets.cellH;
                        int cellW = Assets.cellW;
                        // Cells that are not integers act as id 1, which has no case and builds
                        // nothing.
                        if (tileType < 0) {
                            tileType = 1;
                        }
                        int row = index / mapColumns;
                        int column = index - mapColumns * row;
                        walls: {
                            // Building stops once tilesPlaced reaches terrainTiles.length − 1, so
                            // a second entry into state 0 adds nothing.
                            if (tilesPlaced < terrainTiles.length - 1) {
                                // Shapes shared within this cell: a one-cell edge cellH / 8 thick
                                // and a small square post.
                                Shape edge = Shape.createRectangle(cellW, cellH / 8);
                                edge.setMass(200);
                                edge.setElasticity(100);
                                edge.setFriction(70);
                                Shape longEdge = Shape.createRectangle(cellW * 3, cellH / 8);
                                longEdge.setMass(200);
                                longEdge.setElasticity(100);
                                longEdge.setFriction(70);
                                Shape post = Shape.createRectangle(cellW / 8, cellH / 8);
                                post.setMass(200);
                                post.setElasticity(100);
                                post.setFriction(70);
                                Shape slantEdge = Shape.createRectangle(cellW * 140 / 100, cellH / 12);
                                slantEdge.setMass(200);
                                slantEdge.setElasticity(100);
                                slantEdge.setFriction(70);
                                int left = column * cellW;
                                int top = row * cellH;
                                int cellLeft = column * cellW;
                                switch (tileType) {
                                    // At the start of a run of id 2 (where the cell to the left
                                    // differs), count the equal cells to the right and add one
                                    // wall spanning the run along the top of the cells. Three
                                    // cells from column 4 with cellW 16 give a 48-wide wall
                                    // centred at x 88. The scan relies on a different id appearing
                                    // before the array ends.
                                    case 2: {
                                        int run = 0;
                                        if (decorTiles[index] != decorTiles[index - 1]) {
                                            for (; decorTiles[index] == decorTiles[index + run]; run++) {
                                            }
                                            int runWidth = cellW * run;
                                            left += cellW * run / 2;
                                            top += cellH / 16;
                                            Shape runShape = Shape.createRectangle(runWidth, cellW / 8);
                                            runShape.setMass(200);
                                            runShape.setElasticity(100);
                                            runShape.setFriction(70);
                                            tileActor = new Actor(left, top, runShape, false);
                                            scene.addActor(tileActor);
                                        }
                                        // Undoes the shift so the bottom-edge run after the switch
                                        // starts from the cell's left again.
                                        left -= cellW * run / 2;
                                        break;
                                    }
                                    // Id 6 gets a top-edge run only.
                                    case 6:
                                        if (decorTiles[index] != decorTiles[index - 1]) {
                                            int run;
                                            for (run = 0; decorTiles[index] == decorTiles[index + run]; run++) {
                                            }
                                            int runWidth = cellW * run;
                                            int runX = left + cellW * run / 2;
                                            int runY = top + cellH / 16;
                                            Shape runShape = Shape.createRectangle(runWidth, cellW / 8);
                                            runShape.setMass(200);
                                            runShape.setElasticity(100);
                                            runShape.setFriction(70);
                                            tileActor = new Actor(runX, runY, runShape, false);
                                            scene.addActor(tileActor);
                                        }
                                        break walls;
                                    // Id 7 builds nothing here and falls through to the
                                    // bottom-edge run below.
                                    case 7:
                                        break;
                                    // Ids 8–11 are corner pieces with two edges each: 8 left and
                                    // bottom, 9 left and top, 10 bottom and right, 11 right and
                                    // top. A rotation of 90 stands an edge upright.
                                    case 8:
                                        tileActor = new Actor(left + cellW / 16, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        tileActor = new Actor(left + cellW / 2, top + cellH - cellH / 16, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 9:
                                        tileActor = new Actor(left + cellW / 16, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        tileActor = new Actor(left + cellW / 2, top + cellH / 16, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 10:
                                        tileActor = new Actor(left + cellW / 2, top + cellH - cellH / 16, edge, false);
                                        scene.addActor(tileActor);
                                        tileActor = new Actor(left + cellW - cellW / 16, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 11:
                                        tileActor = new Actor(left + cellW - cellW / 16, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        tileActor = new Actor(left + cellW / 2, top + cellH / 16, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    // Ids 12–19 are posts in the cell corners: 12 and 16
                                    // bottom-left, 13 top-left, 14 bottom-right, 15 top-right, 17
                                    // both right corners, 18 both top corners and 19 both bottom
                                    // corners.
                                    case 12:
                                        tileActor = new Actor(left + cellW / 16, top + cellH - cellH / 16, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 13:
                                        tileActor = new Actor(left + cellW / 16, top + cellH / 16, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 14:
                                        tileActor = new Actor(left + cellW - cellW / 16, top + cellH - cellH / 16, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 17:
                                        tileActor = new Actor(left + cellW - cellW / 16, top + cellH - cellH / 16, post, false);
                                        scene.addActor(tileActor);
                                        // falls through
                                    case 15:
                                        tileActor = new Actor(left + cellW - cellW / 16, top + cellH / 16, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 16:
                                        tileActor = new Actor(left + cellW / 16, top + cellH - cellH / 16, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 18: {
                                        int postY = top + cellH / 16;
                                        tileActor = new Actor(left + cellW / 16, postY, post, false);
                                        scene.addActor(tileActor);
                                        tileActor = new Actor(cellLeft + cellW - cellW / 16, postY, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    }
                                    case 19: {
                                        int postY = top + cellH - cellH / 16;
                                        tileActor = new Actor(left + cellW / 16, postY, post, false);
                                        scene.addActor(tileActor);
                                        tileActor = new Actor(left + cellW - cellW / 16, postY, post, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    }
                                    // Ids 20–59 are single edges placed at fixed fractions of the
                                    // cell, some of them turned by ±15°, 75°, 90° or 105°.
                                    case 20:
                                        tileActor = new Actor(left + cellW / 2, top + (cellH << 2) / 5, edge, false);
                                        tileActor.setRotation(-15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 21:
                                        tileActor = new Actor(left + cellW / 2, top + cellH * 7 / 10, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 22:
                                        tileActor = new Actor(left + cellW / 2, top + (cellH << 2) / 5, edge, false);
                                        tileActor.setRotation(15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 23:
                                        tileActor = new Actor(left + (cellW << 2) / 5, top + cellH / 2, edge, false);
                                        tileActor.setRotation(105);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 24:
                                        tileActor = new Actor(left + cellW / 5, top + cellH / 2, edge, false);
                                        tileActor.setRotation(75);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 25:
                                        tileActor = new Actor(left + cellW / 2, top + cellH / 5, edge, false);
                                        tileActor.setRotation(15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 26:
                                        tileActor = new Actor(left + cellW / 2, top + cellH * 3 / 10, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 27:
                                        tileActor = new Actor(left + cellW / 2, top + cellH / 5, edge, false);
                                        tileActor.setRotation(-15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 28:
                                        tileActor = new Actor(left + cellW * 7 / 10, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 29:
                                        tileActor = new Actor(left + cellW * 3 / 10, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 33:
                                        tileActor = new Actor(left + (cellW << 2) / 5, top + cellH / 2, edge, false);
                                        tileActor.setRotation(75);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 34:
                                        tileActor = new Actor(left + cellW / 5, top + cellH / 2, edge, false);
                                        tileActor.setRotation(105);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 35:
                                        tileActor = new Actor(left + cellW / 2, top - cellH / 20, edge, false);
                                        tileActor.setRotation(-15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 36:
                                        tileActor = new Actor(left + cellW / 2, top - cellH / 20, edge, false);
                                        tileActor.setRotation(15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 37:
                                        tileActor = new Actor(left + cellW * 9 / 10, top + cellH / 2, edge, false);
                                        tileActor.setRotation(105);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 40:
                                        tileActor = new Actor(left + cellW / 2, top + cellH * 21 / 20, edge, false);
                                        tileActor.setRotation(15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 41:
                                        tileActor = new Actor(left + cellW / 2, top + cellH * 21 / 20, edge, false);
                                        tileActor.setRotation(-15);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 42:
                                        tileActor = new Actor(left + cellW * 9 / 10, top + cellH / 2, edge, false);
                                        tileActor.setRotation(75);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 47:
                                        tileActor = new Actor(left + cellW * 11 / 10, top + cellH / 2, edge, false);
                                        tileActor.setRotation(75);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 52:
                                        tileActor = new Actor(left + cellW * 11 / 10, top + cellH / 2, edge, false);
                                        tileActor.setRotation(105);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 56:
                                        tileActor = new Actor(left + cellW / 2, top + (cellH << 2) / 5, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 57:
                                        tileActor = new Actor(left + cellW / 2, top + cellH / 5, edge, false);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 58:
                                        tileActor = new Actor(left + (cellW << 2) / 5, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        break walls;
                                    case 59:
                                        tileActor = new Actor(left + cellW / 5, top + cellH / 2, edge, false);
                                        tileActor.setRotation(90);
                                        scene.addActor(tileActor);
                                        break walls;
                                    // Any other id adds no wall.
                                    default:
                                        break walls;
                                }
                                // tiles 2 and 7 also get a wall run along their bottom edge
                                if (decorTiles[index] != decorTiles[index - 1]) {
                                    int run;
                                    for (run = 0; decorTiles[index] == decorTiles[index + run]; run++) {
                                    }
                                    int runWidth = cellW * run;
                                    int runX = left + cellW * run / 2;
                                    int runY = top + cellH - cellH / 16;
                                    Shape runShape = Shape.createRectangle(runWidth, cellW / 8);
                                    runShape.setMass(200);
                                    runShape.setElasticity(100);
                                    runShape.setFriction(70);
                                    tileActor = new Actor(runX, runY, runShape, false);
                                    scene.addActor(tileActor);
                                }
                            }
                        }
                        // Every cell counts towards the cap, including those that built no wall.
                        tilesPlaced++;
                    }
                    // vertical border walls from the decor layer
                    {
                        int tileType = decorTiles[index];
                        int cellH = Assets.cellH;
                        int cellW = Assets.cellW;
                        if (tileType < 0) {
                            tileType = 1;
                        }
                        int row = index / mapColumns;
                        int left = (index - mapColumns * row) * cellW;
                        int top = row * cellH;
                        // Vertical runs start where the cell above differs, count the equal cells
                        // downward (bounded by the array length) and add one upright wall. Id 0
                        // gets a left wall and, by falling through, a right one; 5 gets only the
                        // right and 4 only the left. A 4-cell run with cellH 16 is 64 tall,
                        // centred at top + 32. Cells with index ≤ mapColumns do not start a run.
                        switch (tileType) {
                            case 0:
                                if (index > mapColumns && decorTiles[index] != decorTiles[index - mapColumns]) {
                                    int run;
                                    for (run = 0; index + mapColumns * run < terrainTiles.length
                                            && decorTiles[index] == decorTiles[index + mapColumns * run]; run++) {
                                    }
                                    int runHeight = cellH * run;
                                    Shape runShape = Shape.createRectangle(cellW / 8, runHeight);
                                    runShape.setMass(200);
                                    runShape.setElasticity(100);
                                    runShape.setFriction(70);
                                    tileActor = new Actor(left + cellW / 16, top + cellH * run / 2, runShape, false);
                                    scene.addActor(tileActor);
                                }
                                // falls through
                            case 5:
                                if (index > mapColumns && decorTiles[index] != decorTiles[index - mapColumns]) {
                                    int run;
                                    for (run = 0; index + mapColumns * run < terrainTiles.length
                                            && decorTiles[index] == decorTiles[index + mapColumns * run]; run++) {
                                    }
                                    int runHeight = cellH * run;
                                    Shape runShape = Shape.createRectangle(cellW / 8, runHeight);
                                    runShape.setMass(200);
                                    runShape.setElasticity(100);
                                    runShape.setFriction(70);
                                    tileActor = new Actor(left + cellW - cellW / 16, top + cellH * run / 2, runShape, false);
                                    scene.addActor(tileActor);
                                }
                                break;
                            case 4:
                                if (index > mapColumns && decorTiles[index] != decorTiles[index - mapColumns]) {
                                    int run;
                                    for (run = 0; index + mapColumns * run < terrainTiles.length
                                            && decorTiles[index] == decorTiles[index + mapColumns * run]; run++) {
                                    }
                                    int runHeight = cellH * run;
                                    Shape runShape = Shape.createRectangle(cellW / 8, runHeight);
                                    runShape.setMass(200);
                                    runShape.setElasticity(100);
                                    runShape.setFriction(70);
                                    tileActor = new Actor(left + cellW / 16, top + cellH * run / 2, runShape, false);
                                    scene.addActor(tileActor);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // obstacles, hazards and pads from the obstacle layer
                    {
                        int obstacleType = obstacleTiles[index];
                        int cellH = Assets.cellH;
                        int cellW = Assets.cellW;
                        int size = cellW;
                        // diagonal is about √2 × cellW minus a twentieth of a cell: cellW 20 gives
                        // 28 − 1 = 27. halfDiagonal is the diagonal of a half cell, 14 for cellW
                        // 20.
                        int diagonal = (int) Math.sqrt(cellW * cellW + size * size) - size / 20;
                        int halfDiagonal = (int) Math.sqrt(size / 2 * (size / 2) + size / 2 * (size / 2));
                        int row = index / mapColumns;
                        int column = index - mapColumns * row;
                        // Obstacles have a cap like the walls; hazard ids store Tile records in
                        // the arrays sized by countObstacle instead of creating actors.
                        if (obstaclesPlaced < obstacleTiles.length - 1) {
                            // Shapes: a thin rail, a bumper a fifth of a cell thick, full and
                            // short diagonal bumpers, a round post of radius cellW / 4 and a
                            // square block.
                            Shape rail = Shape.createRectangle(size - 2, 2);
                            rail.setMass(50);
                            rail.setElasticity(100);
                            rail.setFriction(70);
                            Shape bumper = Shape.createRectangle(size, size / 5);
                            bumper.setMass(50);
                            bumper.setElasticity(100);
                            bumper.setFriction(70);
                            Shape diagonalBumper = Shape.createRectangle(diagonal, size / 5);
                            diagonalBumper.setMass(50);
                            diagonalBumper.setElasticity(100);
                            diagonalBumper.setFriction(70);
                            Shape shortDiagonal = Shape.createRectangle(diagonal - size / 5, size / 5);
                            shortDiagonal.setMass(50);
                            shortDiagonal.setElasticity(100);
                            shortDiagonal.setFriction(70);
                            Shape round = Shape.createCircle(size / 4);
                            round.setMass(50);
                            round.setElasticity(100);
                            round.setFriction(70);
                            Shape block = Shape.createRectangle(halfDiagonal, halfDiagonal);
                            block.setMass(50);
                            block.setElasticity(100);
                            block.setFriction(70);
                            int left = column * size;
                            int top = row * cellH;
                            int railLeft = left;
                            int railTop = top;
                            int sideLeft = railLeft;
                            int sideTop = railTop;
                            switch (obstacleType) {
                                // Water: id 8 gives a type-19 tile tested over a quarter-cell box,
                                // id 10 a type-1 tile covering the full cell.
                                case 8:
                                    waterHazards[waterFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 19);
                                    waterFill++;
                                    break;
                                // Slow patches: id 9 gives type 18 (±cellW/4) and id 11 type 0
                                // (full cell).
                                case 9:
                                    slowPatches[slowPatchFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW / 2, Assets.cellH / 2, 18);
                                    slowPatchFill++;
                                    break;
                                case 10:
                                    waterHazards[waterFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 1);
                                    waterFill++;
                                    break;
                                case 11:
                                    slowPatches[slowPatchFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 0);
                                    slowPatchFill++;
                                    break;
                                // Id 12 is a round post and id 13 a block turned by 45°.
                                case 12:
                                    postActor = new Actor(left + size / 2, top + cellH / 2, round, false);
                                    scene.addActor(postActor);
                                    break;
                                case 13:
                                    windmillActor = new Actor(left + size / 2, top + cellH / 2, block, false);
                                    windmillActor.setRotation(45);
                                    scene.addActor(windmillActor);
                                    break;
                                // Bumpers: 16 upright, 17 flat, and 18 and 19 short diagonals at
                                // 135° and 45°.
                                case 16:
                                    tileActor = new Actor(left + size / 2, top + cellH / 2, bumper, false);
                                    tileActor.setRotation(90);
                                    scene.addActor(tileActor);
                                    break;
                                case 17:
                                    tileActor = new Actor(left + size / 2, top + cellH / 2, bumper, false);
                                    scene.addActor(tileActor);
                                    break;
                                case 18:
                                    tileActor = new Actor(left + size / 2, top + cellH / 2, shortDiagonal, false);
                                    tileActor.setRotation(135);
                                    scene.addActor(tileActor);
                                    break;
                                case 19:
                                    tileActor = new Actor(left + size / 2, top + cellH / 2, shortDiagonal, false);
                                    tileActor.setRotation(45);
                                    scene.addActor(tileActor);
                                    break;
                                // Slopes: 24 gives type 9 (pushes left), 25 type 8 (right), 26
                                // type 6 (up), 27 type 7 (down), and 32 the type-10 ramp.
                                case 24:
                                    slopes[slopeFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 9);
                                    slopeFill++;
                                    break;
                                case 25:
                                    slopes[slopeFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 8);
                                    slopeFill++;
                                    break;
                                case 26:
                                    slopes[slopeFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 6);
                                    slopeFill++;
                                    break;
                                case 27:
                                    slopes[slopeFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 7);
                                    slopeFill++;
                                    break;
                                // Ids 28, 29, 36 and 37 are a diagonal bumper across the cell with
                                // rails on two sides: 28 bottom and right, 29 bottom and left, 36
                                // top and right, 37 top and left.
                                case 28: {
                                    tileActor = new Actor(left + size / 2 + 1, top + cellH / 2 + 1, diagonalBumper, false);
                                    tileActor.setRotation(135);
                                    scene.addActor(tileActor);
                                    int railX = railLeft + size / 2;
                                    tileActor = new Actor(railX, railTop + cellH - 1, rail, false);
                                    scene.addActor(tileActor);
                                    int sideX = sideLeft + size - 1;
                                    int sideY = sideTop + cellH / 2;
                                    tileActor = new Actor(sideX, sideY, rail, false);
                                    tileActor.setRotation(90);
                                    scene.addActor(tileActor);
                                    break;
                                }
                                case 29: {
                                    tileActor = new Actor(left + size / 2 - 1, top + cellH / 2 + 1, diagonalBumper, false);
                                    tileActor.setRotation(45);
                                    scene.addActor(tileActor);
                                    int railX = railLeft + size / 2;
                                    tileActor = new Actor(railX, railTop + cellH - 1, rail, false);
                                    scene.addActor(tileActor);
                                    sideLeft++;
                                    int sideY = sideTop + cellH / 2;
                                    tileActor = new Actor(sideLeft, sideY, rail, false);
                                    tileActor.setRotation(90);
                                    scene.addActor(tileActor);
                                    break;
                                }
                                // Pads: 30 gives type 15 (right), 31 type 14 (left), 38 type 16
                                // (up) and 39 type 17 (down). Edge pushes: 44 gives type 4, 45
                                // type 5, 46 type 3 and 47 type 2.
                                case 30:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 15);
                                    pushPadFill++;
                                    break;
                                case 31:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 14);
                                    pushPadFill++;
                                    break;
                                case 32:
                                    slopes[slopeFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 10);
                                    slopeFill++;
                                    break;
                                case 36: {
                                    tileActor = new Actor(left + size / 2 + 1, top + cellH / 2 - 1, diagonalBumper, false);
                                    tileActor.setRotation(45);
                                    scene.addActor(tileActor);
                                    int railX = railLeft + size / 2;
                                    railTop++;
                                    tileActor = new Actor(railX, railTop, rail, false);
                                    scene.addActor(tileActor);
                                    int sideX = sideLeft + size - 1;
                                    int sideY = sideTop + cellH / 2;
                                    tileActor = new Actor(sideX, sideY, rail, false);
                                    tileActor.setRotation(90);
                                    scene.addActor(tileActor);
                                    break;
                                }
                                case 37: {
                                    tileActor = new Actor(left + size / 2 - 1, top + cellH / 2 - 1, diagonalBumper, false);
                                    tileActor.setRotation(135);
                                    scene.addActor(tileActor);
                                    int railX = railLeft + size / 2;
                                    railTop++;
                                    tileActor = new Actor(railX, railTop, rail, false);
                                    scene.addActor(tileActor);
                                    sideLeft++;
                                    int sideY = sideTop + cellH / 2;
                                    tileActor = new Actor(sideLeft, sideY, rail, false);
                                    tileActor.setRotation(90);
                                    scene.addActor(tileActor);
                                    break;
                                }
                                case 38:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 16);
                                    pushPadFill++;
                                    break;
                                case 39:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 17);
                                    pushPadFill++;
                                    break;
                                case 44:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 4);
                                    pushPadFill++;
                                    break;
                                case 45:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 5);
                                    pushPadFill++;
                                    break;
                                case 46:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 3);
                                    pushPadFill++;
                                    break;
                                case 47:
                                    pushPads[pushPadFill] = new Tile(left + size / 2, top + cellH / 2, Assets.cellW, Assets.cellH, 2);
                                    pushPadFill++;
                                    break;
                                default:
                                    break;
                            }
                            obstaclesPlaced++;
                        }
                    }
                }
                // The hole actor is not added to the scene; only its position is used. The dynamic
                // circle at the hole is added, and the ball is added last at its start point.
                holeActor = new Actor(holeX, holeY, Shape.createCircle(Assets.holeW / 2), false);
                Shape markerShape = Shape.createCircle(Assets.unit / 2);
                markerShape.setMass(50);
                markerShape.setElasticity(60);
                markerShape.setFriction(70);
                aimIndicator = new Actor(holeX, holeY, markerShape, true);
                scene.addActor(aimIndicator);
                addBall(scene, ballX, ballY);
                break;
            }
            // Confirm dialog: prepare the text for the chosen pause option, but only when coming
            // from pause.
            case 7:
                if (previousState == 17) {
                    if (menuOption == 0) {
                        MainGameScreen.prepareDialog(dialogRestart);
                        break;
                    }
                    if (menuOption == 1) {
                        MainGameScreen.prepareDialog(dialogHoleSelect);
                        break;
                    }
                    if (menuOption == 2) {
                        MainGameScreen.prepareDialog(dialogMainMenu);
                    }
                }
                break;
            // Aiming entry: swap in a fresh ball at ballX/ballY and reset the swing and direction
            // unless returning from pause (state is still 17 here). Then reset the turn speed-up
            // and remove the hole circle.
            case 12:
                removeBall();
                if (state != 17) {
                    swingActive = false;
                    swingCount = 0;
                    shotMode = 0;
                    aimSwinging = false;
                    aimLocked = false;
                    aimDirection = -1;
                }
                aimDrift = 0;
                removeAimActor();
                addBall(scene, ballX, ballY);
                if (pauseRequested) {
                    changeState(1);
                }
                break;
            // Holed: restart the 1.5 s wait.
            case 13:
                stateTimer = 0;
                break;
            // Preview: the clock and waypoint index start over, a pending resume-to-roll is
            // dropped, and the skip message is laid out.
            case 14:
                stateTimer = 0;
                previewIndex = 0;
                pauseRequested = false;
                prepareTapToSkip();
                break;
            // Result: unless an earlier best (non-zero) is lower, compute the stars from the
            // thresholds and store strokes as the new best; in every case the stars are stored and
            // saved. A best of 3 with 5 strokes keeps the old stars, while a tie recomputes them.
            case 15:
                scoreRevealed = false;
                ballTimer = 0L;
                if (difficulty == 0) {
                    if (LevelData.bestEasy[holeIndex] < strokes && LevelData.bestEasy[holeIndex] != 0) {
                        starsEarned = LevelData.starsEasy[holeIndex];
                    } else {
                        if (strokes <= LevelData.maxEasy[holeIndex]) {
                            starsEarned = 1;
                        }
                        if (strokes <= LevelData.parEasy[holeIndex]) {
                            starsEarned = 2;
                        }
                        if (strokes <= LevelData.parEasy[holeIndex] - 2) {
                            starsEarned = 3;
                        }
                        // Going over the max means no stars, which overrides the first check.
                        if (strokes > LevelData.maxEasy[holeIndex]) {
                            starsEarned = 0;
                        }
                        LevelData.bestEasy[holeIndex] = strokes;
                        RecordStorage.save();
                    }
                } else if (difficulty == 1) {
                    if (LevelData.bestMedium[holeIndex] < strokes && LevelData.bestMedium[holeIndex] != 0) {
                        starsEarned = LevelData.starsMedium[holeIndex];
                    } else {
                        if (strokes <= LevelData.maxMedium[holeIndex]) {
                            starsEarned = 1;
                        }
                        if (strokes <= LevelData.parMedium[holeIndex]) {
                            starsEarned = 2;
                        }
                        if (strokes <= LevelData.parMedium[holeIndex] - 2) {
                            starsEarned = 3;
                        }
                        if (strokes > LevelData.maxMedium[holeIndex]) {
                            starsEarned = 0;
                        }
                        LevelData.bestMedium[holeIndex] = strokes;
                        RecordStorage.save();
                    }
                } else if (difficulty == 2) {
                    if (LevelData.bestHard[holeIndex] < strokes && LevelData.bestHard[holeIndex] != 0) {
                        starsEarned = LevelData.starsHard[holeIndex];
                    } else {
                        if (strokes <= LevelData.maxHard[holeIndex]) {
                            starsEarned = 1;
                        }
                        if (strokes <= LevelData.parHard[holeIndex]) {
                            starsEarned = 2;
                        }
                        if (strokes <= LevelData.parHard[holeIndex] - 2) {
                            starsEarned = 3;
                        }
                        if (strokes > LevelData.maxHard[holeIndex]) {
                            starsEarned = 0;
                        }
                        LevelData.bestHard[holeIndex] = strokes;
                        RecordStorage.save();
                    }
                }
                if (difficulty == 0) {
                    LevelData.starsEasy[holeIndex] = starsEarned;
                } else if (difficulty == 1) {
                    LevelData.starsMedium[holeIndex] = starsEarned;
                } else if (difficulty == 2) {
                    LevelData.starsHard[holeIndex] = starsEarned;
                }
                RecordStorage.save();
                initScoreboard();
                break;
            // Lose panel: shrink the text width until it plus three "A" widths fits the screen.
            // Text 300 wide on a 240-wide screen with "A" 10 wide gives width 210, 2 lines and a
            // height of 7 font lines.
            case 16: {
                String loseText = MainMidlet.texts.getText("LOSE_GAME");
                MainGameScreen.textWidth = Fonts.stringWidth(loseText, 0);
                while (MainGameScreen.textWidth + Fonts.stringWidth("A", 0) * 3 > ScreenSize.width) {
                    MainGameScreen.textWidth--;
                }
                MainGameScreen.lineCount = Fonts.stringWidth(loseText, 0) / MainGameScreen.textWidth + 1;
                MainGameScreen.textHeight = (Fonts.stringWidth(loseText, 0) / MainGameScreen.textWidth + 2) * Fonts.getFontHeight(0)
                        + 4 * Fonts.getFontHeight(0);
                Assets.setMessage(loseText, MainGameScreen.textWidth, MainGameScreen.textHeight, 0);
                break;
            }
            // Tutorial entry: clock at 0, angle 90, ball at the screen centre. Under 320 pixels
            // high, the power range becomes 25..120 and power shrinks to 2/3; under 176 both
            // checks pass, the range becomes 25..100 and power shrinks twice, 175 → 116 → 77.
            case 20:
            case 21:
            case 22:
                stateTimer = 0;
                swingAngle = 90L;
                introY = introBaseY = (ScreenSize.height - Assets.unitH) / 2;
                introX = introBaseX = (ScreenSize.width - Assets.unit) / 2;
                if (ScreenSize.height < 320) {
                    introPowerMax = 120;
                    introPowerMin = 25;
                    shotPower = (shotPower << 1) / 3;
                }
                if (ScreenSize.height < 176) {
                    introPowerMax = 100;
                    introPowerMin = 25;
                    shotPower = (shotPower << 1) / 3;
                }
                break;
            default:
                break;
        }
        state = next;
    }

    /**
     * Paints all tile layers at the camera offset.
     */
    private void drawTileMap(Graphics graphics) {
        tileMap.offsetX = cameraX;
        tileMap.offsetY = cameraY;
        tileMap.paint(graphics);
    }

    /**
     * Fires the ball towards aimTarget at the given speed. Every quadrant branch works out to
     * target − ball, so the direction is the same whichever one runs. setLength scales it to speed
     * × toFixed(10), then the impulse is applied and the ball is woken; stateTimer is set to 0.
     */
    private void shootBall(int speed) {
        int directionX;
        int directionY;
        if (aimAngle >= 0L && aimAngle < 90L) {
            directionX = -(ballX - aimTargetX);
            directionY = -(ballY - aimTargetY);
        } else if (aimAngle >= 90L && aimAngle < 180L) {
            directionX = aimTargetX - ballX;
            directionY = -(ballY - aimTargetY);
        } else if (aimAngle >= 180L && aimAngle < 270L) {
            directionX = aimTargetX - ballX;
            directionY = aimTargetY - ballY;
        } else {
            directionX = -(ballX - aimTargetX);
            directionY = aimTargetY - ballY;
        }
        stateTimer = 0;
        shotVelocity = new ImpulseVector(directionX, directionY);
        shotVelocity.setLength(speed * MathUtil.toFixed(10));
        if (ball != null) {
            ball.applyImpulse(shotVelocity);
            ball.wake();
        }
    }

    /**
     * Six dots out from the screen centre along the reverse of swingAngle, shotPower / 15 apart,
     * stopping once one is at or above the top edge; each dot also sets aimTarget. The first test
     * uses ballY, so no dot is drawn if ballY is 0 or less.
     */
    private void drawIntroTrail(Graphics graphics) {
        Sprite dot = Assets.trailDot;
        dot.setFrame(7);
        int dotY = ballY;
        for (int step = 0; step < 6 && dotY > 0; step++) {
            int dotX = (ScreenSize.width - Assets.trailDotW) / 2 - (TrigMath.cos(swingAngle) * ((step + 1) * shotPower / 15) >> 8);
            dotY = (ScreenSize.height - Assets.trailDotH) / 2 - (TrigMath.sin(swingAngle) * ((step + 1) * shotPower / 15) >> 8);
            dot.setPosition(dotX, dotY);
            dot.paint(graphics);
            aimTargetX = dotX - cameraX;
            aimTargetY = dotY - cameraY;
        }
    }

    /**
     * Hand and trail for tutorial 20. Before 0.7 s the hand sits four spacings out on the other
     * side, from 0.7 to 1.7 s it shows the pressed frame, and after that the dots appear. Both
     * vanish from 5.7 s, when the ball flies.
     */
    private void drawBannerTrail(Graphics graphics) {
        Sprite dot = Assets.trailDot;
        Sprite hand = Assets.handSprite;
        if (stateTimer < 700) {
            hand.setFrame(0);
            int handX = (ScreenSize.width - Assets.trailDotW) / 2 + (TrigMath.cos(swingAngle) * (4 * shotPower / 15) >> 8);
            int handY = (ScreenSize.height - Assets.trailDotH) / 2 + (TrigMath.sin(swingAngle) * (4 * shotPower / 15) >> 8);
            hand.setPosition(handX - hand.getWidth() / 2, handY);
        } else if (stateTimer > 700 && stateTimer < 1700) {
            hand.setFrame(1);
        } else {
            int handX = (ScreenSize.width - Assets.trailDotW) / 2 + (TrigMath.cos(swingAngle) * (4 * shotPower / 15) >> 8);
            int handY = (ScreenSize.height - Assets.trailDotH) / 2 + (TrigMath.sin(swingAngle) * (4 * shotPower / 15) >> 8);
            hand.setPosition(handX - hand.getWidth() / 2, handY);
            dot.setFrame(7);
            int dotY = handY;
            for (int step = 0; step < 6 && dotY > 0; step++) {
                int dotX = (ScreenSize.width - Assets.trailDotW) / 2 - (TrigMath.cos(swingAngle) * ((step + 1) * shotPower / 15) >> 8);
                dotY = (ScreenSize.height - Assets.trailDotH) / 2 - (TrigMath.sin(swingAngle) * ((step + 1) * shotPower / 15) >> 8);
                dot.setPosition(dotX, dotY);
                aimTargetX = dotX - cameraX;
                aimTargetY = dotY - cameraY;
                if (stateTimer < 5700) {
                    dot.paint(graphics);
                }
            }
        }
        if (stateTimer < 5700) {
            hand.paint(graphics);
        }
    }

    /**
     * Same as drawBannerTrail for tutorial 21, but the hand distance uses width / 2 in place of
     * shotPower and the hide time is 4.7 s.
     */
    private void drawBannerTrailLong(Graphics graphics) {
        Sprite dot = Assets.trailDot;
        Sprite hand = Assets.handSprite;
        if (stateTimer < 700) {
            hand.setFrame(0);
            int handX = (ScreenSize.width - Assets.trailDotW) / 2 + (TrigMath.cos(swingAngle) * (4 * (ScreenSize.width / 2) / 15) >> 8);
            int handY = (ScreenSize.height - Assets.trailDotH) / 2 + (TrigMath.sin(swingAngle) * (4 * (ScreenSize.width / 2) / 15) >> 8);
            hand.setPosition(handX - hand.getWidth() / 2, handY);
        } else if (stateTimer > 700 && stateTimer < 1700) {
            hand.setFrame(1);
        } else {
            int handX = (ScreenSize.width - Assets.trailDotW) / 2 + (TrigMath.cos(swingAngle) * (4 * (ScreenSize.width / 2) / 15) >> 8);
            int handY = (ScreenSize.height - Assets.trailDotH) / 2 + (TrigMath.sin(swingAngle) * (4 * (ScreenSize.width / 2) / 15) >> 8);
            hand.setPosition(handX - hand.getWidth() / 2, handY);
            dot.setFrame(7);
            int dotY = handY;
            for (int step = 0; step < 6 && dotY > 0; step++) {
                int dotX = (ScreenSize.width - Assets.trailDotW) / 2 - (TrigMath.cos(swingAngle) * ((step + 1) * shotPower / 15) >> 8);
                dotY = (ScreenSize.height - Assets.trailDotH) / 2 - (TrigMath.sin(swingAngle) * ((step + 1) * shotPower / 15) >> 8);
                dot.setPosition(dotX, dotY);
                aimTargetX = dotX - cameraX;
                aimTargetY = dotY - cameraY;
                if (stateTimer < 4700) {
                    dot.paint(graphics);
                }
            }
        }
        if (stateTimer < 4700) {
            hand.paint(graphics);
        }
    }

    /**
     * Aim display by input and difficulty. With keys, easy and medium draw the trail, and hard
     * draws the grid until a direction is chosen and the trail after. With touch, easy draws a
     * reversed trail, medium draws it only during the swing, and hard behaves as with keys. Each
     * trail stores its last dot as aimTarget.
     */
    private void drawAimTrail(Graphics graphics) {
        if (!GameHolder.touchEnabled) {
            if (difficulty != 2) {
                int half = Assets.trailDotW / 2;
                Sprite dot = Assets.trailDot;
                dot.setFrame(7);
                int dotY = ballY;
                for (int step = 0; step < 6 && dotY > 0; step++) {
                    // Dot n sits (n + 1) × shotPower / 15 from the ball, opposite the (cos, sin)
                    // of aimAngle; power 150 puts the dots 10 apart.
                    int dotX = ballX + cameraX - (TrigMath.cos(aimAngle) * ((step + 1) * shotPower / 15) >> 8);
                    dotY = ballY + cameraY - (TrigMath.sin(aimAngle) * ((step + 1) * shotPower / 15) >> 8);
                    dot.setPosition(dotX - half, dotY - half);
                    dot.paint(graphics);
                    aimTargetX = dotX - cameraX;
                    aimTargetY = dotY - cameraY;
                }
                return;
            }
            if (shotMode == 0) {
                drawArrowGrid(graphics);
                return;
            }
            if (shotMode == 1) {
                int half = Assets.trailDotW / 2;
                Sprite dot = Assets.trailDot;
                dot.setFrame(7);
                int dotY = ballY;
                for (int step = 0; step < 6 && dotY > 0; step++) {
                    int dotX = ballX + cameraX - (TrigMath.cos(aimAngle) * ((step + 1) * shotPower / 15) >> 8);
                    dotY = ballY + cameraY - (TrigMath.sin(aimAngle) * ((step + 1) * shotPower / 15) >> 8);
                    dot.setPosition(dotX - half, dotY - half);
                    dot.paint(graphics);
                    aimTargetX = dotX - cameraX;
                    aimTargetY = dotY - cameraY;
                }
                return;
            }
        } else {
            if (difficulty == 0) {
                int half = Assets.trailDotW / 2;
                Sprite dot = Assets.trailDot;
                dot.setFrame(7);
                int dotY = ballY;
                for (int step = 0; step < 6 && dotY > 0; step++) {
                    // The negated power puts the touch-mode dots on the other side of the ball
                    // from the key-mode trail.
                    int dotX = ballX + cameraX - (TrigMath.cos(aimAngle) * ((step + 1) * -shotPower / 15) >> 8);
                    dotY = ballY + cameraY - (TrigMath.sin(aimAngle) * ((step + 1) * -shotPower / 15) >> 8);
                    dot.setPosition(dotX - half, dotY - half);
                    dot.paint(graphics);
                    aimTargetX = dotX - cameraX;
                    aimTargetY = dotY - cameraY;
                }
            } else if (difficulty == 1 && swingActive) {
                int half = Assets.trailDotW / 2;
                Sprite dot = Assets.trailDot;
                dot.setFrame(7);
                int dotY = ballY;
                for (int step = 0; step < 6 && dotY > 0; step++) {
                    int dotX = ballX + cameraX - (TrigMath.cos(aimAngle) * ((step + 1) * -shotPower / 15) >> 8);
                    dotY = ballY + cameraY - (TrigMath.sin(aimAngle) * ((step + 1) * -shotPower / 15) >> 8);
                    dot.setPosition(dotX - half, dotY - half);
                    dot.paint(graphics);
                    aimTargetX = dotX - cameraX;
                    aimTargetY = dotY - cameraY;
                }
            } else if (difficulty == 2 && shotMode == 0) {
                drawArrowGrid(graphics);
            }
            if (shotMode == 1 && difficulty == 2) {
                int half = Assets.trailDotW / 2;
                Sprite dot = Assets.trailDot;
                dot.setFrame(7);
                int dotY = ballY;
                for (int step = 0; step < 6 && dotY > 0; step++) {
                    int dotX = ballX + cameraX - (TrigMath.cos(aimAngle) * ((step + 1) * shotPower / 15) >> 8);
                    dotY = ballY + cameraY - (TrigMath.sin(aimAngle) * ((step + 1) * shotPower / 15) >> 8);
                    dot.setPosition(dotX - half, dotY - half);
                    dot.paint(graphics);
                    aimTargetX = dotX - cameraX;
                    aimTargetY = dotY - cameraY;
                }
            }
        }
    }

    // 3x3 grid of direction arrows centred on the ball
    private void drawArrowGrid(Graphics graphics) {
        // Frames 0–8 fill a 3 × 3 grid row by row, with the middle frame at the ball position less
        // half the grid size.
        Sprite arrows = Assets.arrowSprite;
        arrows.setFrame(0);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2 - arrows.getWidth(),
                ballY + cameraY - Assets.arrowGridH / 2 - arrows.getHeight());
        arrows.paint(graphics);
        arrows.setFrame(1);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2, ballY + cameraY - Assets.arrowGridH / 2 - arrows.getHeight());
        arrows.paint(graphics);
        arrows.setFrame(2);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2 + arrows.getWidth(),
                ballY + cameraY - Assets.arrowGridH / 2 - arrows.getHeight());
        arrows.paint(graphics);
        arrows.setFrame(3);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2 - arrows.getWidth(), ballY + cameraY - Assets.arrowGridH / 2);
        arrows.paint(graphics);
        arrows.setFrame(4);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2, ballY + cameraY - Assets.arrowGridH / 2);
        arrows.paint(graphics);
        arrows.setFrame(5);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2 + arrows.getWidth(), ballY + cameraY - Assets.arrowGridH / 2);
        arrows.paint(graphics);
        arrows.setFrame(6);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2 - arrows.getWidth(),
                ballY + cameraY - Assets.arrowGridH / 2 + arrows.getHeight());
        arrows.paint(graphics);
        arrows.setFrame(7);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2, ballY + cameraY - Assets.arrowGridH / 2 + arrows.getHeight());
        arrows.paint(graphics);
        arrows.setFrame(8);
        arrows.setPosition(ballX + cameraX - Assets.arrowGridW / 2 + arrows.getWidth(),
                ballY + cameraY - Assets.arrowGridH / 2 + arrows.getHeight());
        arrows.paint(graphics);
    }

    /**
     * New physics world with damping 50; rolling sets it to 70 or 500 on every frame.
     */
    private void createScene() {
        scene = new Scene();
        scene.init();
        scene.setDamping(50);
    }

    /**
     * The same reload as resetLevel, for holeIndex + 1, ending on the hole card. The key and touch
     * handlers call it only below hole 44.
     */
    private void nextHole() {
        tileMap.setVisible(false);
        holeIndex++;
        tilesPlaced = 0;
        obstaclesPlaced = 0;
        mapRows = 0;
        mapColumns = 0;
        wallsBuilt = 0;
        strokes = 0;
        slowPatchCount = 0;
        slowPatchFill = 0;
        waterFill = 0;
        waterCount = 0;
        pushPadCount = 0;
        pushPadFill = 0;
        slopeCount = 0;
        slopeFill = 0;
        nearHole = false;
        terrainTiles = null;
        obstacleTiles = null;
        decorTiles = null;
        stepsTaken = 0;
        waypointCount = 0;
        waypointTotal = 0;
        waypointX = null;
        waypointY = null;
        loadTerrain(holeIndex);
        loadObstacles(holeIndex);
        loadDecor(holeIndex);
        for (int index = 0; index < obstacleTiles.length - 1; index++) {
            countObstacle(obstacleTiles[index]);
        }
        slowPatches = new Tile[slowPatchCount];
        waterHazards = new Tile[waterCount];
        pushPads = new Tile[pushPadCount];
        slopes = new Tile[slopeCount];
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            countWaypoint(terrainTiles[index]);
        }
        waypointX = new int[waypointTotal];
        waypointY = new int[waypointTotal];
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            recordWaypoint(index, 0, 0, terrainTiles[index]);
        }
        applyHolePreset();
        shotPower = 175;
        createScene();
        for (int index = 0; index < terrainTiles.length - 1; index++) {
            placeBall(index, 0, 0, obstacleTiles[index]);
            placeHole(index, 0, 0, obstacleTiles[index]);
        }
        cameraX = -(ballX - ScreenSize.width / 2);
        cameraY = -(ballY - ScreenSize.height / 2);
        changeState(0);
    }

    // initial preview direction and aim angle for each hole
    private void applyHolePreset() {
        // Four groups: the preview first moves up with aim 270°, right with aim 0°, left with aim
        // 180°, or down with aim 90°. Holes not listed keep the previous flags and angle.
        switch (holeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 20:
            case 23:
            case 27:
            case 28:
            case 29:
            case 30:
            case 38:
            case 41:
            case 42:
            case 44:
                stepDownLeft = true;
                stepUpRight = false;
                stepUpLeft = false;
                stepDownRight = false;
                reverseAlongY = false;
                reverseAlongX = true;
                headingWest = false;
                headingSouth = false;
                headingNorth = false;
                headingEast = true;
                aimAngle = 270L;
                return;
            case 15:
            case 18:
            case 19:
            case 21:
            case 22:
            case 24:
            case 26:
            case 34:
            case 39:
            case 40:
                stepDownLeft = false;
                stepUpRight = false;
                stepUpLeft = false;
                stepDownRight = true;
                reverseAlongY = true;
                reverseAlongX = false;
                headingWest = false;
                headingSouth = false;
                headingNorth = true;
                headingEast = false;
                aimAngle = 0L;
                return;
            case 25:
            case 31:
            case 37:
                stepDownLeft = false;
                stepUpRight = true;
                stepUpLeft = false;
                stepDownRight = false;
                reverseAlongY = true;
                reverseAlongX = false;
                headingWest = false;
                headingSouth = true;
                headingNorth = false;
                headingEast = false;
                aimAngle = 180L;
                return;
            case 32:
            case 33:
            case 35:
            case 36:
            case 43:
                stepDownLeft = false;
                stepUpRight = false;
                stepUpLeft = true;
                stepDownRight = false;
                reverseAlongY = false;
                reverseAlongX = true;
                headingWest = true;
                headingSouth = false;
                headingNorth = false;
                headingEast = false;
                aimAngle = 90L;
                return;
            default:
                break;
        }
    }

    /**
     * Obstacle ids 2–5 mark the start: the ball goes to the cell centre and the preview point to
     * its top-left. Column 3, row 5 with 16-pixel cells gives the ball (56, 88) and the preview
     * (48, 80).
     */
    private void placeBall(int tile, int offsetX, int offsetY, int type) {
        int cellH = Assets.cellH;
        int cellW = Assets.cellW;
        int row = tile / mapColumns;
        int column = tile - mapColumns * row;
        if (type == 2 || type == 3 || type == 4 || type == 5) {
            ballX = column * cellW + cellW / 2;
            ballY = row * cellH + cellH / 2;
            previewX = ballX - cellW / 2;
            previewY = ballY - cellH / 2;
        }
    }

    /**
     * Obstacle id 0 marks the hole; its cell centre becomes holeX/holeY.
     */
    private void placeHole(int tile, int offsetX, int offsetY, int type) {
        int cellH = Assets.cellH;
        int cellW = Assets.cellW;
        int row = tile / mapColumns;
        int column = tile - mapColumns * row;
        if (type == 0) {
            holeX = column * cellW + cellW / 2;
            holeY = row * cellH + cellH / 2;
        }
    }

    /**
     * Counts hazard cells per array using the same id groups changeState(0) fills: water 8 and 10;
     * slow 9 and 11; slopes 24–27 and 32; pads 30, 31, 38, 39 and 44–47.
     */
    private void countObstacle(int type) {
        switch (type) {
            case 8:
            case 10:
                waterCount++;
                return;
            case 9:
            case 11:
                slowPatchCount++;
                return;
            case 24:
            case 25:
            case 26:
            case 27:
            case 32:
                slopeCount++;
                break;
            case 30:
            case 31:
            case 38:
            case 39:
            case 44:
            case 45:
            case 46:
            case 47:
                pushPadCount++;
                return;
            default:
                break;
        }
    }

    /**
     * Terrain ids 6, 13 and 20 are waypoints.
     */
    private void countWaypoint(int type) {
        switch (type) {
            case 6:
            case 13:
            case 20:
                waypointTotal++;
                break;
            default:
                break;
        }
    }

    /**
     * Stores the top-left world corner of each waypoint cell; the row-major scan sets the array
     * order.
     */
    private void recordWaypoint(int tile, int offsetX, int offsetY, int type) {
        int cellH = Assets.cellH;
        int cellW = Assets.cellW;
        int row = tile / mapColumns;
        int left = (tile - mapColumns * row) * cellW;
        int top = row * cellH;
        switch (type) {
            case 6:
            case 13:
            case 20:
                waypointX[waypointCount] = left;
                waypointY[waypointCount] = top;
                waypointCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Takes the hole circle out of the scene when both exist.
     */
    private void removeAimActor() {
        if (scene != null && aimIndicator != null) {
            scene.removeActor(aimIndicator);
        }
    }

    /**
     * Takes the ball out of the scene when both exist; the field keeps its reference until addBall
     * replaces it.
     */
    private void removeBall() {
        if (scene != null && ball != null) {
            scene.removeActor(ball);
        }
    }

    /**
     * New dynamic ball at x, y (radius unit / 2, mass 50, elasticity 60, friction 50), added to
     * target and stored in the ball field.
     */
    private void addBall(Scene target, int x, int y) {
        Shape ballShape = Shape.createCircle(Assets.unit / 2);
        ballShape.setMass(50);
        ballShape.setElasticity(60);
        ballShape.setFriction(50);
        ball = new Actor(x, y, ballShape, true);
        target.addActor(ball);
    }

    /**
     * Key handling by state, after restarting the music if it is not playing.
     */
    public final void keyPressed() {
        if (!MainMidlet.sound.isPlaying(MainMidlet.soundIndex)) {
            MainMidlet.sound.stopAll();
            MainMidlet.sound.play(MainMidlet.soundIndex, -1);
        }
        switch (state) {
            // Hole card: the first soft key starts the preview; the second sets exitRequested and
            // calls GameScreen.initGame.
            case 0:
                if (KeyInput.softKey1) {
                    changeState(14);
                }
                if (KeyInput.softKey2) {
                    exitRequested = true;
                    GameScreen.initGame();
                    return;
                }
                break;
            // Confirm dialog: the first soft key carries out the pause choice (restart this hole,
            // or GameScreen.initGame for the other two); the second returns to pause.
            case 7:
                if (KeyInput.softKey1) {
                    if (menuOption == 0) {
                        resetLevel();
                    } else if (menuOption == 1) {
                        GameScreen.initGame();
                    } else if (menuOption == 2) {
                        GameScreen.initGame();
                    }
                }
                if (KeyInput.softKey2) {
                    changeState(17);
                    return;
                }
                break;
            // Free camera: the first soft key centres on the ball again and goes back to aiming.
            case 9:
                if (KeyInput.softKey1) {
                    cameraX = -(ballX - ScreenSize.width / 2);
                    cameraY = -(ballY - ScreenSize.height / 2);
                    changeState(12);
                    return;
                }
                break;
            // Aiming: the soft keys open the free camera or the pause menu.
            case 12:
                if (KeyInput.softKey1) {
                    changeState(9);
                }
                // Every key press swaps in a fresh ball actor at ballX/ballY.
                if (ball != null) {
                    scene.removeActor(ball);
                }
                addBall(scene, ballX, ballY);
                if (KeyInput.softKey2) {
                    changeState(17);
                }
                // Easy fires on press, but not while the water pan is running. The stroke and the
                // last shot point are recorded first so that water can bring the ball back here.
                if (difficulty == 0) {
                    if (KeyInput.fire && !ballInWater) {
                        lastShotX = ballX;
                        lastShotY = ballY;
                        strokes++;
                        shotSpeed = shotPower * 173;
                        shootBall(shotSpeed);
                        changeState(1);
                    }
                    // A new left or right press sets the turn speed-up back to zero.
                    if (KeyInput.left) {
                        aimDrift = 0;
                    }
                    if (KeyInput.right) {
                        aimDrift = 0;
                    }
                }
                // Medium: fire starts the swing once per turn; the shot goes on release, in
                // keyReleased.
                if (difficulty == 1) {
                    if (KeyInput.left) {
                        aimDrift = 0;
                    }
                    if (KeyInput.right) {
                        aimDrift = 0;
                    }
                    if (KeyInput.fire && swingCount == 0) {
                        swingActive = true;
                        swingCount++;
                    }
                }
                // Hard: a direction key locks one of four directions and starts the sweep; fire
                // then starts the power swing, and the release shoots.
                if (difficulty == 2) {
                    if (!aimLocked) {
                        if (KeyInput.upKey) {
                            aimDirection = 2;
                            aimAngle = 90L;
                            shotMode = 1;
                            aimLocked = true;
                        } else if (KeyInput.leftKey) {
                            aimDirection = 4;
                            aimAngle = 0L;
                            shotMode = 1;
                            aimLocked = true;
                        } else if (KeyInput.rightKey) {
                            aimDirection = 6;
                            aimAngle = 180L;
                            shotMode = 1;
                            aimLocked = true;
                        } else if (KeyInput.downKey) {
                            aimDirection = 8;
                            aimAngle = 270L;
                            shotMode = 1;
                            aimLocked = true;
                        }
                    }
                    if (aimLocked && KeyInput.fire) {
                        aimSwinging = true;
                        swingActive = true;
                        swingCount++;
                        return;
                    }
                }
                break;
            // Preview: fire skips straight to aiming.
            case 14:
                if (KeyInput.fire) {
                    cameraX = -(ballX - ScreenSize.width / 2);
                    cameraY = -(ballY - ScreenSize.height / 2);
                    changeState(12);
                    return;
                }
                break;
            // Score board: the first soft key goes to the next hole. After hole 44 it calls
            // GameScreen.initGame and sets the stage to 3 if the difficulty's star total reaches
            // 120, 125 or 130, or to 2 if not; the second soft key leaves.
            case 15:
                if (KeyInput.softKey1) {
                    if (holeIndex == 44) {
                        if (difficulty == 0 && MainGameScreen.getStarTotal(difficulty) >= 120) {
                            GameScreen.initGame();
                            MainGameScreen.stage = 3;
                        } else if (difficulty == 1 && MainGameScreen.getStarTotal(difficulty) >= 125) {
                            GameScreen.initGame();
                            MainGameScreen.stage = 3;
                        } else if (difficulty == 2 && MainGameScreen.getStarTotal(difficulty) >= 130) {
                            GameScreen.initGame();
                            MainGameScreen.stage = 3;
                        } else if (difficulty == 0 && MainGameScreen.getStarTotal(difficulty) < 120) {
                            GameScreen.initGame();
                            MainGameScreen.stage = 2;
                        } else if (difficulty == 1 && MainGameScreen.getStarTotal(difficulty) < 125) {
                            GameScreen.initGame();
                            MainGameScreen.stage = 2;
                        } else if (difficulty == 2 && MainGameScreen.getStarTotal(difficulty) < 130) {
                            GameScreen.initGame();
                            MainGameScreen.stage = 2;
                        }
                    } else {
                        nextHole();
                    }
                }
                if (KeyInput.softKey2) {
                    GameScreen.initGame();
                    return;
                }
                break;
            // Out of strokes: retry the hole or call GameScreen.initGame.
            case 16:
                if (KeyInput.softKey1) {
                    resetLevel();
                }
                if (KeyInput.softKey2) {
                    GameScreen.initGame();
                }
                break;
            // Pause: fire opens the confirm dialog for the current row, and up/down wrap through
            // rows 0..2. The first soft key toggles the sound and stores the setting; the second
            // resumes rolling if onHide caused the pause, otherwise aiming.
            case 17:
                previousState = 17;
                if (KeyInput.fire) {
                    if (menuOption == 0) {
                        changeState(7);
                    } else if (menuOption == 1) {
                        changeState(7);
                    } else if (menuOption == 2) {
                        changeState(7);
                    }
                }
                if (KeyInput.down) {
                    if (menuOption < 2) {
                        menuOption++;
                    } else {
                        menuOption = 0;
                    }
                } else if (KeyInput.up) {
                    if (menuOption > 0) {
                        menuOption--;
                    } else {
                        menuOption = 2;
                    }
                }
                if (KeyInput.softKey1) {
                    if (MainGameScreen.soundEnabled) {
                        AudioSettings.enabled = false;
                        MainGameScreen.soundEnabled = false;
                        LevelData.musicOn = false;
                        MainMidlet.sound.stopAll();
                    } else {
                        AudioSettings.enabled = true;
                        MainGameScreen.soundEnabled = true;
                        LevelData.musicOn = true;
                        MainMidlet.sound.setEnabled(AudioSettings.enabled);
                        MainMidlet.sound.play(MainMidlet.soundIndex, -1);
                    }
                }
                if (KeyInput.softKey2) {
                    if (pauseRequested) {
                        changeState(1);
                        pauseRequested = false;
                        return;
                    }
                    changeState(12);
                    return;
                }
                break;
            // Tutorials: the first soft key starts the hole and the second leaves; the arrows page
            // through 0..2 in tutorial 20 and 0..1 in tutorial 21.
            case 20:
                if (KeyInput.softKey1) {
                    changeState(0);
                }
                if (KeyInput.softKey2) {
                    exitRequested = true;
                    GameScreen.initGame();
                }
                if (KeyInput.right && tutorialPage < 2) {
                    tutorialPage++;
                    return;
                }
                if (KeyInput.left && tutorialPage > 0) {
                    tutorialPage--;
                    return;
                }
                break;
            case 21:
                if (KeyInput.softKey1) {
                    changeState(0);
                }
                if (KeyInput.softKey2) {
                    exitRequested = true;
                    GameScreen.initGame();
                }
                if (KeyInput.right && tutorialPage < 1) {
                    tutorialPage++;
                    return;
                }
                if (KeyInput.left && tutorialPage > 0) {
                    tutorialPage--;
                    return;
                }
                break;
            case 22:
                if (KeyInput.softKey1) {
                    changeState(0);
                }
                if (KeyInput.softKey2) {
                    exitRequested = true;
                    GameScreen.initGame();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets other classes read the chosen pause row.
     */
    public static int getMenuOption() {
        return menuOption;
    }

    /**
     * Release fires the medium shot after a swing and the hard shot after the power swing; both
     * record the stroke and the last shot point as easy does.
     */
    public final void keyReleased() {
        switch (state) {
            case 12:
                if (difficulty == 1) {
                    if (KeyInput.fire && swingCount > 0) {
                        lastShotX = ballX;
                        lastShotY = ballY;
                        strokes++;
                        shotSpeed = shotPower * 173;
                        shootBall(shotSpeed);
                        changeState(1);
                        return;
                    }
                    break;
                }
                if (difficulty == 2 && shotMode == 1 && KeyInput.fire && aimSwinging) {
                    lastShotX = ballX;
                    lastShotY = ballY;
                    strokes++;
                    shotSpeed = shotPower * 173;
                    shootBall(shotSpeed);
                    changeState(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Touch presses, handled only when touch is enabled. The soft buttons are boxes from a third
     * to four thirds of a button unit in from the bottom corners: a 48-pixel unit on a 320-high
     * screen gives y 256..304 and, on the left, x 16..64.
     */
    public final void pointerPressed(int touchX, int touchY) {
        if (GameHolder.touchEnabled) {
            if (!MainMidlet.sound.isPlaying(MainMidlet.soundIndex)) {
                MainMidlet.sound.stopAll();
                MainMidlet.sound.play(MainMidlet.soundIndex, -1);
            }
            switch (state) {
                // Confirm dialog: the left button carries out the choice and the right one returns
                // to pause.
                case 7:
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        if (menuOption == 0) {
                            resetLevel();
                        } else if (menuOption == 1) {
                            GameScreen.initGame();
                        } else if (menuOption == 2) {
                            GameScreen.initGame();
                        }
                    }
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        changeState(17);
                    }
                    break;
                // Free camera: the left button goes back to aiming. previousState is set to 9
                // after the state change, so the matching release in aiming does not shoot. The
                // touch point is kept for dragging.
                case 9:
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        cameraX = -(ballX - ScreenSize.width / 2);
                        cameraY = -(ballY - ScreenSize.height / 2);
                        changeState(12);
                        previousState = 9;
                    }
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    return;
                // Aiming: the right button pauses and the left opens the free camera. The ball
                // actor is renewed, then the touch sets the aim according to the difficulty.
                case 12:
                    previousState = 12;
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        changeState(17);
                        return;
                    }
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        changeState(9);
                    }
                    if (ball != null) {
                        scene.removeActor(ball);
                    }
                    addBall(scene, ballX, ballY);
                    if (touchX >= 0 && touchY >= 0) {
                        // Easy: aim along the line from the touch to the ball, with power =
                        // distance × 5 / 2. A touch 30 right of and 40 below the ball is 50 away,
                        // giving power 125.
                        if (difficulty == 0) {
                            aimAngle = TrigMath.atan2(ballY + cameraY - touchY, ballX + cameraX - touchX);
                            int dx = -(touchX - (ballX + cameraX));
                            int dy = -(touchY - (ballY + cameraY));
                            shotPower = (int) Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy) * Math.abs(dy)) * 5 / 2;
                            return;
                        }
                        // Medium: the first touch starts the swing; the aim is taken on release.
                        if (difficulty == 1) {
                            if (swingCount == 0) {
                                swingActive = true;
                                swingCount++;
                                return;
                            }
                            break;
                        }
                        // Hard: the first touch picks the 90° sector around up, left, right or
                        // down from the touch angle and locks it; the next touch starts the power
                        // swing.
                        if (difficulty == 2) {
                            if (!aimLocked) {
                                aimAngle = TrigMath.atan2(ballY + cameraY - touchY, ballX + cameraX - touchX);
                                if (aimAngle >= 45L && aimAngle < 135L) {
                                    aimDirection = 2;
                                    aimAngle = 90L;
                                    shotMode = 1;
                                    aimLocked = true;
                                    return;
                                }
                                if (aimAngle >= 315L && aimAngle < 360L || aimAngle >= 0L && aimAngle < 45L) {
                                    aimDirection = 4;
                                    aimAngle = 0L;
                                    shotMode = 1;
                                    aimLocked = true;
                                    return;
                                }
                                if (aimAngle >= 135L && aimAngle < 225L) {
                                    aimDirection = 6;
                                    aimAngle = 180L;
                                    shotMode = 1;
                                    aimLocked = true;
                                    return;
                                }
                                if (aimAngle >= 225L && aimAngle < 315L) {
                                    aimDirection = 8;
                                    aimAngle = 270L;
                                    shotMode = 1;
                                    aimLocked = true;
                                }
                                return;
                            }
                            if (aimLocked) {
                                aimSwinging = true;
                                swingActive = true;
                                swingCount++;
                                return;
                            }
                        }
                    }
                    break;
                // Pause: rows are hit-tested with the same layout as drawPauseMenu and the
                // menuLabelWidth from the last paint. The left button toggles the sound and the
                // right one resumes as in keyPressed.
                case 17: {
                    previousState = 17;
                    int itemHeight = Assets.menuSpacing;
                    int headerY = ScreenSize.height / 8;
                    int itemLeft = (ScreenSize.width - (MainGameScreen.menuLabelWidth + (Fonts.font.spaceWidth(' ') << 1))) / 2;
                    for (int item = 0; item < 3; item++) {
                        if (touchY >= headerY + itemHeight + item * (ScreenSize.height / 8 + itemHeight / 2)
                                && touchY <= headerY + itemHeight + item * (ScreenSize.height / 8 + itemHeight / 2) + itemHeight
                                && touchX >= itemLeft
                                && touchX <= itemLeft + MainGameScreen.menuLabelWidth + (Fonts.font.spaceWidth(' ') << 1)) {
                            if (item == 0) {
                                menuOption = 0;
                                changeState(7);
                            } else if (item == 1) {
                                menuOption = 1;
                                changeState(7);
                            } else if (item == 2) {
                                menuOption = 2;
                                changeState(7);
                            }
                        }
                    }
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        if (MainGameScreen.soundEnabled) {
                            AudioSettings.enabled = false;
                            MainGameScreen.soundEnabled = false;
                            LevelData.musicOn = false;
                            MainMidlet.sound.stopAll();
                        } else {
                            AudioSettings.enabled = true;
                            MainGameScreen.soundEnabled = true;
                            LevelData.musicOn = true;
                            MainMidlet.sound.setEnabled(AudioSettings.enabled);
                            MainMidlet.sound.play(MainMidlet.soundIndex, -1);
                        }
                    }
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        if (pauseRequested) {
                            changeState(1);
                            pauseRequested = false;
                            return;
                        }
                        changeState(12);
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Drag handling, active only when touch is enabled.
     */
    public final void pointerDragged(int touchX, int touchY) {
        if (GameHolder.touchEnabled) {
            switch (state) {
                // Free camera: move the view with the finger, ignoring jumps of more than a fifth
                // of a cell from the last point, only while the camera is inside the map, and not
                // when the last touch was in aiming.
                case 9:
                    if (Math.abs(cameraX) > Assets.cellW / 10 && Math.abs(cameraX) < mapColumns * Assets.cellW - ScreenSize.width
                            && Math.abs(cameraY) > Assets.cellH / 10
                            && Math.abs(cameraY) < mapRows * Assets.cellH - ScreenSize.height && previousState != 12) {
                        if (Math.abs(lastTouchX - touchX) <= Assets.cellW / 5 && Math.abs(lastTouchY - touchY) <= Assets.cellH / 5) {
                            int dragX = lastTouchX - touchX;
                            int dragY = lastTouchY - touchY;
                            cameraX -= dragX;
                            cameraY -= dragY;
                            displayCanvas.repaint();
                        }
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                    }
                    break;
                // Aiming: dragging re-aims in easy and medium and also sets the power from the
                // distance in easy; this does not happen right after returning from the free
                // camera.
                case 12:
                    if (previousState != 9 && difficulty != 2) {
                        aimAngle = TrigMath.atan2(ballY + cameraY - touchY, ballX + cameraX - touchX);
                        if (difficulty != 1) {
                            int dx = -(touchX - (ballX + cameraX));
                            int dy = -(touchY - (ballY + cameraY));
                            shotPower = (int) Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy) * Math.abs(dy)) * 5 / 2;
                        }
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Release handling, active only when touch is enabled; easy and medium shots and the button
     * actions that act on release happen here.
     */
    public final void pointerReleased(int touchX, int touchY) {
        if (GameHolder.touchEnabled) {
            switch (state) {
                // Hole card: the left button starts the preview and the right one leaves.
                case 0:
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        changeState(14);
                    }
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        exitRequested = true;
                        GameScreen.initGame();
                        return;
                    }
                    break;
                // Free camera: forget the drag point and record the free camera as the last
                // touched state.
                case 9:
                    lastTouchX = -1;
                    lastTouchY = -1;
                    previousState = 9;
                    break;
                // Aiming: no shot if the touch began in the free camera or the pause menu.
                case 12:
                    if (previousState != 9 && previousState != 17) {
                        // Easy works like a slingshot: the impulse points from the touch to the
                        // ball, so releasing 40 below the ball sends it up with power 100 and
                        // speed 17300. Power over 300 is capped; under 50 the stroke is taken back
                        // and nothing fires.
                        if (difficulty == 0) {
                            lastShotX = ballX;
                            lastShotY = ballY;
                            strokes++;
                            shotPower = 0;
                            int dx = -(touchX - (ballX + cameraX));
                            int dy = -(touchY - (ballY + cameraY));
                            shotVelocity = new ImpulseVector(dx, dy);
                            shotPower = (int) Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy) * Math.abs(dy)) * 5 / 2;
                            if (shotPower > 300) {
                                shotPower = 300;
                            } else if (shotPower < 50) {
                                strokes--;
                                return;
                            }
                            shotSpeed = shotPower * 173;
                            shotVelocity.setLength(shotSpeed * MathUtil.toFixed(10));
                            if (ball != null) {
                                ball.applyImpulse(shotVelocity);
                                ball.wake();
                            }
                            changeState(1);
                        }
                        // Medium: aim from the release point, and shoot only if the swing was
                        // started.
                        if (difficulty == 1) {
                            aimAngle = TrigMath.atan2(ballY + cameraY - touchY, ballX + cameraX - touchX);
                            if (swingCount > 0) {
                                lastShotX = ballX;
                                lastShotY = ballY;
                                strokes++;
                                shotSpeed = shotPower * 173;
                                shootBall(shotSpeed);
                                changeState(1);
                            }
                            return;
                        }
                        // Hard: shoot if the power swing is on.
                        if (difficulty == 2) {
                            if (aimSwinging) {
                                lastShotX = ballX;
                                lastShotY = ballY;
                                strokes++;
                                shotSpeed = shotPower * 173;
                                shootBall(shotSpeed);
                                changeState(1);
                                return;
                            }
                            break;
                        }
                        previousState = 12;
                        return;
                    }
                    break;
                // Preview: any release skips to aiming.
                case 14:
                    if (touchX >= 0 && touchY >= 0) {
                        cameraX = -(ballX - ScreenSize.width / 2);
                        cameraY = -(ballY - ScreenSize.height / 2);
                        changeState(12);
                        return;
                    }
                    break;
                // Score board: the right button leaves. The left goes to the next hole, or after
                // hole 44 sets the stage to 3 when the stars reach 120 + 5 × difficulty (130 on
                // hard), and to 2 otherwise.
                case 15:
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        exitRequested = true;
                        GameScreen.initGame();
                    }
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        if (holeIndex < 44) {
                            changeState(14);
                            nextHole();
                            return;
                        }
                        exitRequested = true;
                        GameScreen.initGame();
                        MainGameScreen.stage = MainGameScreen.getStarTotal(difficulty) >= 120 + difficulty * 5 ? 3 : 2;
                        return;
                    }
                    break;
                // Out of strokes: the left button retries and the right one leaves.
                case 16:
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        resetLevel();
                    }
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        exitRequested = true;
                        GameScreen.initGame();
                        return;
                    }
                    break;
                // Tutorials: the right button leaves and the left one starts the hole.
                case 20:
                case 21:
                case 22:
                    if (touchX >= ScreenSize.width - (Assets.buttonUnit << 2) / 3
                            && touchX <= ScreenSize.width - Assets.buttonUnit / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        exitRequested = true;
                        GameScreen.initGame();
                    }
                    if (touchX >= Assets.buttonUnit / 3 && touchX <= (Assets.buttonUnit << 2) / 3
                            && touchY >= ScreenSize.height - (Assets.buttonUnitH << 2) / 3
                            && touchY <= ScreenSize.height - Assets.buttonUnitH / 3) {
                        changeState(0);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the app is hidden, pause unless the ball is already holed. pauseRequested lets a resume
     * return to rolling, and the camera is centred on the ball again.
     */
    public final void onHide() {
        if (state != 13) {
            pauseRequested = true;
            changeState(17);
            cameraX = -(ballX - ScreenSize.width / 2);
            cameraY = -(ballY - ScreenSize.height / 2);
        }
    }
}
