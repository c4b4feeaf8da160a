/*
 * Runs a full-screen MIDP game as a single canvas that works as a screen state machine: screenId
 * picks which screen object paints and which key handler reads input, and phase holds either a
 * progress step or the last key action. Key handlers only turn raw key codes into a phase constant
 * and ask for a repaint; paint then acts on that phase, calls the screen object and performs
 * screen switches. A background thread, chosen by screenId when it starts, repaints every 100 ms
 * until the shared threadStopped flag is set, so a switch that needs a new loop stops the old one
 * before changing screenId and starts a new one after it. Progress is saved to and loaded from a
 * record store as a fixed sequence of primitive values, and MIDI music plays through a looping
 * Player.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Acts as the Displayable through which every screen handled here draws, and receives keys through
 * keyPressed and keyReleased.
 */
public final class GameCanvas
        extends Canvas implements Runnable {

    /**
     * Screen ids. The values are not consecutive and only need to be distinct, since paint,
     * keyPressed and run compare screenId against them case by case.
     */
    public static final int SCREEN_SPLASH = 10;
    public static final int SCREEN_MENU = 11;
    public static final int SCREEN_GAME = 14;
    public static final int SCREEN_HELP = 17;
    public static final int SCREEN_SETTINGS = 19;
    public static final int SCREEN_PAUSE_MENU = 21;
    public static final int SCREEN_CLOSING = 23;
    public static final int SCREEN_ENDING = 24;
    public static final int SCREEN_STATUS = 2000;

    /**
     * Progress steps kept in phase. The splash uses all five, and the other screens use T_INIT as
     * their idle value.
     */
    public static final int T_INIT = 0;
    public static final int T_RUNNING = 111;
    public static final int T_PAUSED = 222;
    public static final int T_STOP = 333;
    public static final int T_DONE = 444;

    /**
     * Key actions, also stored in phase. They differ from every T_ value, so one switch on phase
     * can tell a pending key action from a progress step. KEY_NUM0 here hides the inherited
     * Canvas.KEY_NUM0, so inside this class it means 100, not the digit key code 48.
     */
    public static final int KEY_CONFIRM = 12;
    public static final int KEY_UP = 6;
    public static final int KEY_DOWN = 7;
    public static final int KEY_LEFT = 8;
    public static final int KEY_RIGHT = 9;
    public static final int KEY_LEFT_SOFT = 10;
    public static final int KEY_RIGHT_SOFT = 11;
    public static final int KEY_NUM0 = 100;

    /**
     * Change it only together with phase and before startThread, because run reads it once when a
     * new thread begins.
     */
    private int screenId;     // 当前屏幕ID
    /**
     * Holds either a T_ step or a KEY_ action. Key handlers write it, and the paint methods read
     * it and usually reset it to T_INIT once the action is done. An action left in place is
     * applied again on each repaint, which is how held movement keeps going in the game screen.
     */
    public int phase;            // 阶段



    /**
     * Lazily created singleton returned by getInstance.
     */
    public static Displayable instance;
    /**
     * Shared by every repaint thread, so setting it ends whichever run loop is active. It starts
     * true, so no loop counts as running before the first startThread.
     */
    public static boolean threadStopped = true;
    /**
     * Gates keyPressed. It is set once construction has finished, so keys that arrive earlier are
     * dropped.
     */
    public static boolean ready = false;

    /**
     * Screen objects are created on entry, and most are released and set to null on exit, so each
     * is non-null only while its screen is in use or kept for a return.
     */
    public SplashScreen splashScreen;
    public MenuScreen menuScreen;
    public SettingsScreen settingsScreen;
    public HelpScreen helpScreen;
    /**
     * The game in play. It is null until a new or loaded game starts, and again after the ending
     * screen. leaveSettings and quitGame use its null state to tell whether a game exists.
     */
    public GameMapScreen gameScreen;
    /**
     * Game rebuilt by loadGame from the stored record; resumeGame makes it the active game.
     */
    public GameMapScreen savedGame;
    public StatusScreen statusScreen;
    public BattleScreen2 pauseMenu;
    public BattleScreen closingScreen;
    public EndScreen endingScreen;

    /**
     * In this class music is started only from the settings screen, so it stays off until the
     * player turns it on there.
     */
    public boolean isPlayMusic;
    public Player player; // 音频播放器

    public RecordStore recordStore; // 存档存储
    /**
     * Set by loadGame, and true only when the whole record was read without an exception. It
     * decides whether the continue entries load the save or start a new game.
     */
    public boolean hasSavedGame;

    /**
     * Builds the canvas and, through initState, starts the splash loop before ready is set, so the
     * first repaints can run before keys are accepted.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        initState();
        ready = true;
    }

    /**
     * The splash must be the first screen and phase must be T_INIT, because paintSplash starts its
     * timed sequence from that step.
     */
    private void initState() {
        screenId = SCREEN_SPLASH;
        phase = T_INIT;
        splashScreen = new SplashScreen();
        startThread();
    }

    /**
     * Clears the shared flag before the new thread starts, so its run loop does not exit on its
     * first check. run picks its loop from screenId at start, so screenId must already name the
     * new screen.
     */
    public final void startThread() {
        threadStopped = false;
        new Thread(this).start();
    }

    /**
     * Creating the instance also starts its repaint thread, through the constructor.
     */
    public static final Displayable getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    /**
     * Dispatches on screenId, and an unknown id draws nothing. The per-screen methods both draw
     * and apply the pending phase, so state changes happen on the painting thread.
     */
    public final void paint(Graphics graphics) {
        switch (screenId) {
            case SCREEN_SPLASH:
                paintSplash(graphics);
                return;
            case SCREEN_MENU:
                paintMenu(graphics);
                return;
            case SCREEN_GAME:
                paintGame(graphics);
                return;
            case SCREEN_HELP:
                paintHelp(graphics);
                return;
            case SCREEN_SETTINGS:
                paintSettings(graphics);
                return;
            case SCREEN_PAUSE_MENU:
                paintPauseMenu(graphics);
                return;
            case SCREEN_CLOSING:
                paintClosing(graphics);
                return;
            case SCREEN_ENDING:
                paintEnding(graphics);
                return;
            case SCREEN_STATUS:
                paintStatus(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * A confirm releases the ending art and returns to a new main menu. Until then, each repaint
     * redraws the ending.
     */
    private void paintEnding(Graphics graphics) {
        switch (phase) {
            case T_INIT:
                endingScreen.paint(graphics);
                return;
            case KEY_CONFIRM:
                endingScreen.releaseImages();
                // Cleared so the released screen cannot be painted again.
                endingScreen = null;
                enterMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Left and right move the selection once and then reset phase, so one press moves one step
     * even though the loop keeps repainting.
     */
    private void paintMenu(Graphics graphics) {
        switch (phase) {
            case T_INIT:
                ready = true;
                menuScreen.paint(graphics);
                return;
            case KEY_LEFT:
            case KEY_RIGHT:
                menuScreen.onKeyPressed(phase);
                menuScreen.paint(graphics);
                phase = T_INIT;
                return;
            case KEY_CONFIRM:
                handleMenuSelection(graphics);
                phase = T_INIT;
                break;
            default:
                break;
        }
    }

    // Opens the screen that belongs to the selected main menu entry
    private void handleMenuSelection(Graphics graphics) {
        // Entry 0 starts a new game through the status screen. Entry 1 loads the save, or also
        // starts a new game when loadGame found no record. Entries 2, 3 and 4 open settings, open
        // help and quit.
        switch (menuScreen.selectedIndex) {
            case 0:
                enterStatus();
                return;
            case 1:
                if (!hasSavedGame) {
                    enterStatus();
                    return;
                }
                resumeGame();
                return;
            case 2:
                enterSettings();
                return;
            case 3:
                enterHelp();
                return;
            case 4:
                quitGame();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the loop first so no repaint runs paintGame while gameScreen is being swapped. The
     * save is read again here instead of reusing the startup copy. If that read fails, savedGame
     * keeps its earlier value and hasSavedGame turns false.
     */
    private void resumeGame() {
        stopThread();
        phase = T_INIT;
        screenId = SCREEN_GAME;
        // a game already in progress is replaced by the stored record
        loadGame();
        gameScreen = savedGame;
        System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkk");
        // Every repaint in this class covers the region starting at (0, 0), 176 pixels wide and
        // 220 high.
        repaint(0, 0, 176, 220);
        startThread();
    }


    /**
     * Key presses never change screens directly: each handler only records an action in phase and
     * requests a repaint. Nothing is recorded while ready is false or while the splash is showing.
     */
    public final void keyPressed(int key) {
        if (!ready) {
            return;
        }
        switch (screenId) {
            case SCREEN_SPLASH:
                return;
            case SCREEN_MENU:
                handleMenuKey(key);
                return;
            case SCREEN_GAME:
                handleGameKey(key);
                return;
            case SCREEN_HELP:
                handleHelpKey(key);
                return;
            case SCREEN_SETTINGS:
                handleSettingsKey(key);
                return;
            case SCREEN_PAUSE_MENU:
                handlePauseMenuKey(key);
                return;
            case SCREEN_CLOSING:
                handleClosingKey(key);
                return;
            case SCREEN_ENDING:
                handleEndingKey(key);
                return;
            case SCREEN_STATUS:
                handleStatusKey(key);
                return;
            default:
                return;
        }
    }

    /**
     * Select (-5) or any digit key from 48 to 57 confirms. The confirm case falls through to
     * default, which only returns.
     */
    private void handleEndingKey(int key) {
        switch (key) {
            case -5:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                // Stored as KEY_CONFIRM so that paintEnding returns to the menu on the next draw.
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
            default:
                return;
        }
    }

    /**
     * Up is -1 or digit 2 (50), down is -2 or digit 8 (56), and select is -5 or digit 5 (53); -6
     * asks to leave for the menu. The same code pairs recur in the other handlers.
     */
    private void handleClosingKey(int key) {
        switch (key) {
            default:
                return;
            case -1:
            case 50:
                phase = KEY_UP;
                repaint(0, 0, 176, 220);
                return;
            case -2:
            case 56:
                phase = KEY_DOWN;
                repaint(0, 0, 176, 220);
                return;
            case -5:
            case 53:
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
                return;
            case -6:
                phase = KEY_LEFT_SOFT;
                repaint(0, 0, 176, 220);
                return;
        }
    }

    /**
     * Uses the same up, down and select mapping as the closing screen, without the soft key.
     */
    private void handlePauseMenuKey(int key) {
        switch (key) {
            default:
                return;
            case -1:
            case 50:
                phase = KEY_UP;
                repaint(0, 0, 176, 220);
                return;
            case -2:
            case 56:
                phase = KEY_DOWN;
                repaint(0, 0, 176, 220);
                return;
            case -5:
            case 53:
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
                return;
        }
    }

    /**
     * Select is ignored while the status screen reports inputLocked, so no confirm is recorded
     * until it clears.
     */
    private void handleStatusKey(int key) {
        switch (key) {
            default:
                return;
            case -5:
            case 53:
                if (!statusScreen.inputLocked) {
                    phase = KEY_CONFIRM;
                    repaint(0, 0, 176, 220);
                }
                return;
            case -6:
                phase = KEY_LEFT_SOFT;
                repaint(0, 0, 176, 220);
                break;
        }
    }

    /**
     * Digits 4 (52) and 6 (54) steer left and right alongside -3 and -4. Digit 0 (48) maps to this
     * class's KEY_NUM0 action, value 100.
     */
    private void handleGameKey(int key) {
        switch (key) {
            default:
                return;
            case -4:
            case 54:
                phase = KEY_RIGHT;
                repaint(0, 0, 176, 220);
                return;
            case -3:
            case 52:
                phase = KEY_LEFT;
                repaint(0, 0, 176, 220);
                return;
            case -2:
            case 56:
                phase = KEY_DOWN;
                repaint(0, 0, 176, 220);
                return;
            case -1:
            case 50:
                phase = KEY_UP;
                repaint(0, 0, 176, 220);
                return;
            case -7:
                phase = KEY_RIGHT_SOFT;
                repaint(0, 0, 176, 220);
                return;
            case -6:
                phase = KEY_LEFT_SOFT;
                repaint(0, 0, 176, 220);
                return;
            case -5:
            case 53:
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
                return;
            case 48:
                phase = KEY_NUM0;
                repaint(0, 0, 176, 220);
                return;
        }
    }

    /**
     * Left soft (-6) behaves like select and leaves help; right soft (-7) records KEY_RIGHT_SOFT.
     */
    private void handleHelpKey(int key) {
        switch (key) {
            default:
                return;
            case -1:
            case 50:
                phase = KEY_UP;
                repaint(0, 0, 176, 220);
                return;
            case -2:
            case 56:
                phase = KEY_DOWN;
                repaint(0, 0, 176, 220);
                return;
            case -6:
            case -5:
            case 53:
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
                return;
            case -7:
                phase = KEY_RIGHT_SOFT;
                repaint(0, 0, 176, 220);
                break;
        }
    }

    /**
     * Select and left soft map to different actions, but paintSettings treats both alike: they
     * switch music on.
     */
    private void handleSettingsKey(int key) {
        switch (key) {
            default:
                return;
            case -5:
            case 53:
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
                return;
            case -6:
                phase = KEY_LEFT_SOFT;
                repaint(0, 0, 176, 220);
                return;
            case -7:
                phase = KEY_RIGHT_SOFT;
                repaint(0, 0, 176, 220);
                break;
        }
    }

    /**
     * Only left, right and select matter on the menu, and left soft (-6) acts as select.
     */
    private void handleMenuKey(int key) {
        switch (key) {
            default:
                return;
            case -4: 
            case 54: 
                phase = KEY_RIGHT;
                repaint(0, 0, 176, 220);
                return;
            case -3: 
            case 52:
                phase = KEY_LEFT;
                repaint(0, 0, 176, 220);
                return;
            case -6:
            case -5: 
            case 53:
                phase = KEY_CONFIRM;
                repaint(0, 0, 176, 220);
                break;
        }
    }

    /**
     * Repeats are ignored. Held movement comes from phase staying set between repaints instead.
     */
    public final void keyRepeated(int key) {
    }

    /**
     * Ends held movement. On the map (main ids -1 to 2), releasing a direction key resets phase
     * only when it matches the player's facing, and also rewinds the walk frame. Example:
     * releasing left with i_direction 1 stops walking, but releasing left after the player has
     * turned up (direction 2) is ignored, so the newer up key keeps moving.
     */
    public final void keyReleased(int key) {
        switch (screenId) {
            case SCREEN_GAME:
                if (gameScreen.i_cur_main_id >= -1 && gameScreen.i_cur_main_id <= 2) {
                    switch (key) {
                        case -3:
                        case 52:
                            // Direction codes on the map: 0 down, 1 left, 2 up, 3 right.
                            if (gameScreen.mPlayer.i_direction == 1) {
                                gameScreen.mPlayer.i_gp_frame_index = 0;
                                phase = T_INIT;
                                break;
                            }
                            break;
                        case -4:
                        case 54:
                            if (gameScreen.mPlayer.i_direction == 3) {
                                gameScreen.mPlayer.i_gp_frame_index = 0;
                                phase = T_INIT;
                                break;
                            }
                            break;
                        case -2:
                        case 56:
                            if (gameScreen.mPlayer.i_direction == 0) {
                                gameScreen.mPlayer.i_gp_frame_index = 0;
                                phase = T_INIT;
                                break;
                            }
                            break;
                        case -1:
                        case 50:
                            if (gameScreen.mPlayer.i_direction == 2) {
                                gameScreen.mPlayer.i_gp_frame_index = 0;
                                phase = T_INIT;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (gameScreen.i_cur_main_id == 10 || gameScreen.i_cur_main_id == 11) {
                    if (gameScreen.i_cur_main_id == 11) {
                        switch (key) {
                            case -3:
                            case 52:
                                if (gameScreen.bossRoom.lastDirection == 1) {
                                    phase = T_INIT;
                                    break;
                                }
                                break;
                            case -4:
                            case 54:
                                if (gameScreen.bossRoom.lastDirection == 2) {
                                    phase = T_INIT;
                                    break;
                                }
                                break;
                            case -2:
                            case 56:
                                if (gameScreen.bossRoom.lastDirection == 4) {
                                    phase = T_INIT;
                                }
                                break;
                            case -1:
                            case 50:
                                if (gameScreen.bossRoom.lastDirection == 3) {
                                    phase = T_INIT;
                                }
                                break;
                            default:
                                return;
                        }
                    } else {
                        switch (key) {
                            case -3:
                            case 52:
                                if (gameScreen.classroomScene.facing == 1) {
                                    phase = T_INIT;
                                }
                                break;
                            case -4:
                            case 54:
                                if (gameScreen.classroomScene.facing == 2) {
                                    phase = T_INIT;
                                }
                                break;
                            case -2:
                            case 56:
                                if (gameScreen.classroomScene.facing == 4) {
                                    phase = T_INIT;
                                }
                                break;
                            case -1:
                            case 50:
                                if (gameScreen.classroomScene.facing == 3) {
                                    phase = T_INIT;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sleeps the calling thread; an interrupt only cuts the pause short.
     */
    private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Splash timing: the first paint draws the splash and reads the save, the second blocks for 3
     * seconds, and the third opens the menu. T_PAUSED and T_STOP give a second path that redraws
     * and then waits 2 seconds.
     */
    private void paintSplash(Graphics graphics) {
        switch (phase) {
            case T_INIT:
                splashScreen.paint(graphics);
                phase = T_RUNNING;
                // Reading the save here sets hasSavedGame before the menu is ever shown.
                loadGame();
                return;
            case T_RUNNING:
                // This sleep holds the paint call itself, so no other painting happens during
                // those 3 seconds.
                sleep(3000);
                phase = T_DONE;
                return;
            case T_PAUSED:
                splashScreen.paint(graphics);
                phase = T_STOP;
                return;
            case T_STOP:
                sleep(2000);
                phase = T_DONE;
                return;
            case T_DONE:
                enterMenu();
                return;
        }
    }

    /**
     * Called from paint, so the 500 ms wait in stopThread also holds the painting thread. Splash
     * art is released only when arriving from the splash; the ending screen has already cleared
     * itself.
     */
    private void enterMenu() {
        stopThread();

        if (screenId == SCREEN_SPLASH) {
            splashScreen.release();
            splashScreen = null;
            System.gc();
        }

        screenId = SCREEN_MENU;
        phase = T_INIT;

        menuScreen = new MenuScreen(this);
        startThread();
    }

    /**
     * Only sets the flag. The 500 ms pause gives a loop that sleeps 100 ms between repaints time
     * to see the flag and exit before a new thread may start, and the running thread is not
     * joined.
     */
    public final void stopThread() {
        threadStopped = true;
        sleep(500);
    }

    /**
     * screenId is read once here, so a thread keeps its loop until threadStopped is set. Help,
     * settings and the pause menu have no loop and are repainted only when key handlers ask.
     */
    public final void run() {
        switch (screenId) {
            case SCREEN_SPLASH:
                runSplash();
                return;
            case SCREEN_MENU:
                runMenu();
                return;
            case SCREEN_GAME:
                runGame();
                return;
            case SCREEN_CLOSING:
                runClosing();
                return;
            case SCREEN_ENDING:
                runEnding();
                return;
            case SCREEN_STATUS:
                runStatus();
                return;
        }
    }

    private void runEnding() {
        while (!threadStopped) {
            repaint(0, 0, 176, 220);
            sleep(100);
        }
    }

    private void runStatus() {
        while (!threadStopped) {
            repaint(0, 0, 176, 220);
            sleep(100);
        }
    }

    private void runClosing() {
        while (!threadStopped) {
            repaint(0, 0, 176, 220);
            sleep(100);
        }
    }

    private void runGame() {
        while (!threadStopped) {
            repaint(0, 0, 176, 220);
            sleep(100);
        }
    }

    private void runMenu() {
        while (!threadStopped) {
            // Flips on each tick, so the flag changes ten times a second.
            menuScreen.handOnLeft = !menuScreen.handOnLeft;
            repaint(0, 0, 176, 220);
            sleep(100);
        }
    }

    private void runSplash() {
        while (!threadStopped) {
            repaint(0, 0, 176, 220);
            sleep(100);
        }
    }

    /**
     * Right soft turns music off, and left soft or select turns it on; a state that already
     * matches is left alone. Either way the screen closes after at most one extra draw.
     */
    private void paintSettings(Graphics graphics) {
        switch (phase) {
            case T_INIT:
                settingsScreen.paint(graphics);
                return;
            case KEY_RIGHT_SOFT:
                if (isPlayMusic) {
                    isPlayMusic = false;
                    stopMusic();
                    settingsScreen.paint(graphics);
                }
                leaveSettings();
                return;
            case KEY_LEFT_SOFT:
            case KEY_CONFIRM:
                if (!isPlayMusic) {
                    isPlayMusic = true;
                    startMusic();
                    settingsScreen.paint(graphics);
                }
                leaveSettings();
                return;
        }
    }

    /**
     * Goes back to the game whenever gameScreen is non-null, otherwise to the menu.
     */
    private void leaveSettings() {
        phase = T_INIT;
        if (gameScreen == null) {
            returnToMenu();
            return;
        } else {
            returnToGame();
            return;
        }
    }

    /**
     * Reuses the menuScreen kept from before and releases only the settings screen.
     */
    private void returnToMenu() {
        stopThread();
        settingsScreen.unload();
        settingsScreen = null;
        System.gc();
        screenId = SCREEN_MENU;
        phase = T_INIT;
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Resumes the existing gameScreen with its state untouched and restarts the repaint loop.
     */
    private void returnToGame() {
        stopThread();
        settingsScreen.unload();
        settingsScreen = null;
        System.gc();
        screenId = SCREEN_GAME;
        phase = T_INIT;
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Up and down scroll through handleKey and leave phase set; select or left soft closes help.
     * Right soft asks GameMIDlet to open a fixed web address and then returns to idle.
     */
    private void paintHelp(Graphics graphics) {
        switch (phase) {
            default:
                return;
            case T_INIT:
                helpScreen.paint(graphics);
                return;
            case KEY_UP:
            case KEY_DOWN:
                helpScreen.handleKey(phase);
                helpScreen.paint(graphics);
                return;
            case KEY_RIGHT_SOFT:
                GameMIDlet.openUrl("http://www.studio.example/wap/");
                phase = T_INIT;
                break;
            case KEY_CONFIRM:
            case KEY_LEFT_SOFT:
                exitHelp();
                break;
        }
    }

    /**
     * Like returnToMenu, this reuses the kept menuScreen.
     */
    private void exitHelp() {
        stopThread();
        helpScreen.release();
        helpScreen = null;
        System.gc();
        screenId = SCREEN_MENU;
        phase = T_INIT;
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Left soft pauses only on the map (main ids -1 to 2). Other key actions are passed to
     * gameScreen and drawn, and whether phase resets decides if the action repeats on the next
     * tick.
     */
    private void paintGame(Graphics graphics) {
        switch (phase) {
            case KEY_LEFT_SOFT:
                if (gameScreen.i_cur_main_id >= -1
                        && gameScreen.i_cur_main_id <= 2) {
                    enterPauseMenu();
                    return;
                }
                break;
            case KEY_CONFIRM:
            case KEY_RIGHT_SOFT:
            case KEY_UP:
            case KEY_DOWN:
            case KEY_LEFT:
            case KEY_RIGHT:
            case KEY_NUM0:
                gameScreen.onKeyPressed(phase);
                gameScreen.draw(graphics);
                // Reset rules: ids 20 and 21 take one action per press. Ids 10 and 11 reset only
                // after select, so directions repeat until keyReleased. Other ids reset only when
                // show_string is set after the action.
                if (gameScreen.i_cur_main_id != 20 && gameScreen.i_cur_main_id != 21) {
                    if (gameScreen.i_cur_main_id != 10 && gameScreen.i_cur_main_id != 11) {
                        if (gameScreen.show_string) {
                            phase = T_INIT;
                        }
                    } else if (phase == KEY_CONFIRM) {
                        phase = T_INIT;
                    }
                } else {
                    phase = T_INIT;
                }
                // b_reserved leads to the closing screen. A player with hp of 0 or less then leads
                // to the ending, which is checked after it.
                if (gameScreen.b_reserved) {
                    enterClosing();
                }
                if (gameScreen.mPlayer != null && gameScreen.mPlayer.hp <= 0) {
                    enterEnding();
                    return;
                }
                break;
            case T_INIT:
                gameScreen.draw(graphics);
                return;
        }
    }

    /**
     * Drops gameScreen, so later settings visits return to the menu and quitGame no longer saves.
     */
    private void enterEnding() {
        stopThread();
        gameScreen = null;
        phase = T_INIT;
        screenId = SCREEN_ENDING;
        endingScreen = new EndScreen(this);
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Builds a new BattleScreen each time and starts a fresh repaint loop for it.
     */
    public final void enterClosing() {
        stopThread();
        phase = T_INIT;
        screenId = SCREEN_CLOSING;
        closingScreen = new BattleScreen(this);
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Up, down, select and left soft go to the closing screen. All but left soft reset phase; left
     * soft leaves for the menu after one last draw.
     */
    private void paintClosing(Graphics graphics) {
        switch (phase) {
            case KEY_UP:
            case KEY_DOWN:
            case KEY_CONFIRM:
            case KEY_LEFT_SOFT:
                closingScreen.handleKey(phase);
                closingScreen.paint(graphics);
                if (phase != GameCanvas.KEY_LEFT_SOFT) {
                    phase = GameCanvas.T_INIT;
                    return;
                }
                switchToMenu();
            default:
                break;
            case T_INIT:
                closingScreen.paint(graphics);
                return;
        }
    }

    /**
     * Unlike returnToMenu, this builds a new MenuScreen, since the earlier one may have been
     * released on the way into the game.
     */
    private void switchToMenu() {
        stopThread();
        closingScreen.release();
        closingScreen = null;
        System.gc();
        phase = GameCanvas.T_INIT;
        screenId = GameCanvas.SCREEN_MENU;
        menuScreen = new MenuScreen(this);
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Stops the game loop and starts no other, so the pause menu is redrawn only when a key
     * handler asks. gameScreen is kept so play can continue.
     */
    private void enterPauseMenu() {
        stopThread();
        phase = T_INIT;
        screenId = SCREEN_PAUSE_MENU;
        pauseMenu = new BattleScreen2();
        repaint(0, 0, 176, 220);
    }

    /**
     * Entry 0 continues. Entry 1 loads the save, or starts a new game when there is none. Entry 2
     * opens settings and entry 3 leaves for the menu.
     */
    private void paintPauseMenu(Graphics graphics) {
        switch (phase) {
            case T_INIT:
                pauseMenu.paint(graphics);
                return;
            case KEY_UP:
            case KEY_DOWN:
                pauseMenu.handleKey(phase);
                pauseMenu.paint(graphics);
                phase = T_INIT;
                return;
            case KEY_CONFIRM:
                switch (pauseMenu.selectedIndex) {
                    default:
                        return;
                    case 0:
                        continueGame();
                        return;
                    case 1:
                        if (!hasSavedGame) {
                            enterStatus();
                            return;
                        } else {
                            resumeGame();
                            return;
                        }
                    case 2:
                        enterSettingsFromPauseMenu();
                        return;
                    case 3:
                        exitPauseMenu();
                        break;
                }
                break;
        }
    }

    /**
     * No thread is stopped or started here, because enterPauseMenu already stopped the game loop.
     * Settings then returns to the game, since gameScreen is still set.
     */
    private void enterSettingsFromPauseMenu() {
        pauseMenu.release();
        pauseMenu = null;
        System.gc();
        phase = T_INIT;
        screenId = SCREEN_SETTINGS;
        settingsScreen = new SettingsScreen();
        repaint(0, 0, 176, 220);
    }

    private void exitPauseMenu() {
        pauseMenu.release();
        pauseMenu = null;
        System.gc();
        phase = T_INIT;
        screenId = SCREEN_MENU;
        menuScreen = new MenuScreen(this);
        repaint(0, 0, 176, 220);
        startThread();
    }

    /**
     * Restarts the game loop. gameScreen was never released, so play resumes where it was paused.
     */
    private void continueGame() {
        pauseMenu.release();
        pauseMenu = null;
        System.gc();
        phase = T_INIT;
        screenId = SCREEN_GAME;
        startThread();
    }

    /**
     * Each select calls handleKey once and redraws; when step reaches 5, a new game starts.
     */
    private void paintStatus(Graphics graphics) {
        switch (phase) {
            case T_INIT:
                statusScreen.paint(graphics);
                return;
            case KEY_CONFIRM:
                statusScreen.handleKey(phase);
                statusScreen.paint(graphics);
                System.out.println("[[[[[[[[[[[[[[[[[[[[[[[[[[["+statusScreen.step);
                if (statusScreen.step == 5) {
                    exitStatus();
                    return;
                }
                break;
        }
    }

    /**
     * Releases the menu art before building the status screen. No loop is started, so the status
     * screen is redrawn only on key presses.
     */
    private void enterStatus() {
        stopThread();

        if (menuScreen != null) {
            menuScreen.releaseImages();
            menuScreen = null;
        }

        screenId = SCREEN_STATUS;
        phase = T_INIT;
        statusScreen = new StatusScreen(this);
        repaint(0, 0, 176, 220);
    }

    /**
     * Always starts a new game: main id 0 is passed to GameMapScreen, not any saved state.
     */
    private void exitStatus() {
        stopThread();
        if (statusScreen != null) {
            statusScreen.release();
            statusScreen = null;
        }
        screenId = SCREEN_GAME;
        phase = T_INIT;
        gameScreen = new GameMapScreen(0, this);
        repaint(0, 0, 176, 220);
        startThread();
    }

    private void enterHelp() {
        stopThread();
        screenId = SCREEN_HELP;
        phase = T_INIT;
        helpScreen = new HelpScreen();
        repaint(0, 0, 176, 220);
    }

    private void enterSettings() {
        stopThread();
        screenId = SCREEN_SETTINGS;
        phase = T_INIT;
        settingsScreen = new SettingsScreen();
        repaint(0, 0, 176, 220);
    }

    /**
     * Stops and closes the player, then drops the reference so a later playMidi makes a fresh one.
     * A MediaException is only printed.
     */
    public final void stopMusic() {
        try {
            player.stop();
            player.close();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        player = null;
    }

    /**
     * Picks the track from the current context: menu music without a game, map music for main ids
     * -1 to 2, and fight music for every other id.
     */
    private void startMusic() {
        if (gameScreen == null) {
            playMidi("/music/1.mid");
            return;
        }
        if (gameScreen.i_cur_main_id >= -1
                && gameScreen.i_cur_main_id <= 2) {
            playMidi("/music/map.mid");
            return;
        } else {
            playMidi("/music/fight.mid");
            return;
        }
    }

    /**
     * Saves only when a game exists, then asks GameMIDlet to exit.
     */
    public final void quitGame() {
        stopThread();
        if (menuScreen != null) {
            menuScreen.releaseImages();
            menuScreen = null;
        }
        if (gameScreen != null) {
            saveGame();
        }
        GameMIDlet.exitApp();
    }

    /**
     * A loop count of -1 repeats the track without end. On an IOException or MediaException the
     * error is only printed.
     */
    public final void playMidi(String midiFile) {
        InputStream obj = getClass().getResourceAsStream(midiFile);
        try {
            // The audio/midi type tells Manager how to decode the resource stream.
            player = Manager.createPlayer(obj, "audio/midi");
            player.setLoopCount(-1);
            player.start();
            return;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            return;
        } catch (MediaException mediaexception) {
            mediaexception.printStackTrace();
        }
    }

    /**
     * Record layout, in order: the main id as one byte, map x and y as ints, init_main_scene,
     * player x, y, hp and talk index as ints, four player flags, then 9 pairs of a collected flag
     * and a use count. That totals 10 + 16 + 4 + 45 = 75 bytes. Any failure, including a missing
     * store or record 1, leaves hasSavedGame false.
     */
    public final void loadGame() {
        try {
            // Passing false means the store is not created, so on a first run the open fails here
            // and counts as no save.
            recordStore = RecordStore.openRecordStore("qm", false);
            byte[] recordBytes = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            // 建立可以容纳字节数组的内存输入流对象
            ByteArrayInputStream byteInput =
                    new ByteArrayInputStream(recordBytes);
            DataInputStream dataInput =
                    new DataInputStream(byteInput);

            System.out.println("11111111111111111111111");
            // readByte sign-extends, so a stored main id of -1 comes back as -1. Ids must stay
            // within -128 to 127 to survive the round trip.
            byte mainState = dataInput.readByte();
            savedGame = new GameMapScreen(mainState, this);
            // Set again after the constructor so that the screen holds the loaded id.
            savedGame.i_cur_main_id = mainState;
            savedGame.i_main_map_x = dataInput.readInt();
            savedGame.i_main_map_y = dataInput.readInt();
            savedGame.init_main_scene = dataInput.readBoolean();
            System.out.println("22222222222222222222222222");
            // A fresh player sprite receives the stored values through setState and setSlots.
            savedGame.mPlayer = new PlayerSprite();
            int x = dataInput.readInt();
            int y = dataInput.readInt();
            int hp = dataInput.readInt();
            int talkIndex = dataInput.readInt();
            boolean engineStarted = dataInput.readBoolean();
            boolean hasKey = dataInput.readBoolean();
            boolean physicsLabVisited = dataInput.readBoolean();
            boolean bodyMessageShown = dataInput.readBoolean();
            savedGame.mPlayer.setState(x, y, hp, talkIndex, engineStarted, hasKey, physicsLabVisited, bodyMessageShown);
            System.out.println("3333333333333333333333333");
            // Exactly 9 slots are read, while saveGame writes slots.length pairs, so the player
            // must have 9 slots for the record to read back correctly.
            boolean slotCollected[] = new boolean[9];
            int slotUses[] = new int[9];
            System.out.println("--------------------------");
            for (int i = 0; i < slotCollected.length; i++) {
                slotCollected[i] = dataInput.readBoolean();
                slotUses[i] = dataInput.readInt();
                System.out.println("iiiiiiiiii:" + i);
            }
            savedGame.mPlayer.setSlots(slotCollected, slotUses);
            System.out.println("444444444444444444444444444");
            byteInput.reset();
            dataInput.close();
            byteInput.close();
            // Reached only when every field was read, so a short or damaged record leaves the flag
            // false.
            hasSavedGame = true;
            System.out.println("存在游戏记录");
        } catch (Exception e) {
            hasSavedGame = false;
            System.out.println("不存在游戏记录");
        }
    }

    /**
     * Tries to overwrite record 1 of the existing store. If anything throws, the catch creates the
     * store and adds the record instead. The field order must match loadGame exactly.
     */
    public final void saveGame() {
        try {
            recordStore = RecordStore.openRecordStore("qm", false);
            // 建立可以容纳字节数组的内存输出流对象
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();

            DataOutputStream dataOutputStream =
                    new DataOutputStream(byteArrayOutputStream);

            // writeByte keeps only the low 8 bits of the main id.
            dataOutputStream.writeByte(gameScreen.i_cur_main_id);
            dataOutputStream.writeInt(gameScreen.i_main_map_x);
            dataOutputStream.writeInt(gameScreen.i_main_map_y);
            dataOutputStream.writeBoolean(gameScreen.init_main_scene);

            dataOutputStream.writeInt(gameScreen.mPlayer.i_gp_frame_x);
            dataOutputStream.writeInt(gameScreen.mPlayer.i_gp_frame_y);
            dataOutputStream.writeInt(gameScreen.mPlayer.hp);
            dataOutputStream.writeInt(gameScreen.mPlayer.i_gp_talk_index);
            dataOutputStream.writeBoolean(gameScreen.mPlayer.engineStarted);
            dataOutputStream.writeBoolean(gameScreen.mPlayer.hasKey);
            dataOutputStream.writeBoolean(gameScreen.mPlayer.physicsLabVisited);
            dataOutputStream.writeBoolean(gameScreen.mPlayer.bodyMessageShown);
            for (int i = 0; i < gameScreen.mPlayer.slots.length; i++) {
                dataOutputStream.writeBoolean(gameScreen.mPlayer.slots[i].collected);
                dataOutputStream.writeInt(gameScreen.mPlayer.slots[i].uses);
                System.out.println("ooooooooooooo:" + i);
            }

            // 获得容纳字节数组
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // setRecord throws when record 1 does not exist, which sends control to the first-save
            // path below.
            recordStore.setRecord(1, byteArray, 0, byteArray.length);
            recordStore.closeRecordStore();

            // 重置内存输出流对象
            byteArrayOutputStream.reset();

            // 关闭内存输出流对象
            dataOutputStream.close();
            byteArrayOutputStream.close();
            System.out.println("不是第一次保存");
        } catch (Exception e) {
            // Writes the same bytes as above, this time creating the store if it is missing.
            try {
                recordStore = RecordStore.openRecordStore("qm", true);
                // 建立可以容纳字节数组的内存输出流对象
                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream();

                DataOutputStream dataOutputStream =
                        new DataOutputStream(byteArrayOutputStream);

                dataOutputStream.writeByte(gameScreen.i_cur_main_id);
                dataOutputStream.writeInt(gameScreen.i_main_map_x);
                dataOutputStream.writeInt(gameScreen.i_main_map_y);
                dataOutputStream.writeBoolean(gameScreen.init_main_scene);

                dataOutputStream.writeInt(gameScreen.mPlayer.i_gp_frame_x);
                dataOutputStream.writeInt(gameScreen.mPlayer.i_gp_frame_y);
                dataOutputStream.writeInt(gameScreen.mPlayer.hp);
                dataOutputStream.writeInt(gameScreen.mPlayer.i_gp_talk_index);
                dataOutputStream.writeBoolean(gameScreen.mPlayer.engineStarted);
                dataOutputStream.writeBoolean(gameScreen.mPlayer.hasKey);
                dataOutputStream.writeBoolean(gameScreen.mPlayer.physicsLabVisited);
                dataOutputStream.writeBoolean(gameScreen.mPlayer.bodyMessageShown);
                for (int i = 0; i < gameScreen.mPlayer.slots.length; i++) {
                    dataOutputStream.writeBoolean(gameScreen.mPlayer.slots[i].collected);
                    dataOutputStream.writeInt(gameScreen.mPlayer.slots[i].uses);
                    System.out.println("ooooooooooooo:" + i);
                }

                // 获得容纳字节数组
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // In a newly created store the first added record gets id 1, which is the id that
                // loadGame and the overwrite path use.
                recordStore.addRecord(byteArray, 0, byteArray.length);
                recordStore.closeRecordStore();

                // 重置内存输出流对象
                byteArrayOutputStream.reset();

                // 关闭内存输出流对象
                dataOutputStream.close();
                byteArrayOutputStream.close();
                System.out.println("是第一次保存");
            } catch (Exception ee) {
                // A failure here is only printed, and the game is not saved.
                System.out.println("第一次保存进度有误");
            }
        }
    }


}
