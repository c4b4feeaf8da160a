import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs GameMIDlet in a window-less MicroEmulator, once per JVM. This is what
 * org.microemu.app.Headless.main does (NoUi display component, default
 * device, "--rms memory", "--usesystemclassloader"), but the test keeps the
 * Common so it can start the MIDlet again, and its context records
 * platformRequest URLs.
 * Keys go to canvas.keyPressed/keyReleased on the emulator's event thread
 * (Display.callSerially), so they are serialized with paint() like on a phone;
 * the canvas's own thread keeps calling repaint() and MicroEmulator paints
 * into its off-screen display image.
 */
public final class GameDriver {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    /**
     * Filled by Context.platformRequest and cleared on each launch, so it holds only this run's
     * URLs.
     */
    public static final List<String> URLS = new ArrayList<String>();

    private static Common common;

    private GameDriver() {
    }

    /** Starts the MIDlet (again) and waits for the main menu to accept keys. */
    public static synchronized GameCanvas restart(boolean deleteSave) throws Exception {
        launch(deleteSave);
        return waitMenu();
    }

    /** Waits until the main menu has finished its opening and accepts keys. */
    public static GameCanvas waitMenu() throws Exception {
        waitFor("main menu", 20000, new Callable<Boolean>() {
            public Boolean call() {
                GameCanvas c = canvas();
                // Keys pressed before the opening has finished and ready is set would not reach
                // the menu.
                return screen() == GameCanvas.SCREEN_MENU && c.menuScreen != null
                        && c.menuScreen.clipX > 88 && GameCanvas.ready;
            }
        });
        return canvas();
    }

    /** Starts a fresh GameMIDlet; returns as soon as its canvas exists (splash). */
    public static synchronized GameCanvas launch(boolean deleteSave) throws Exception {
        if (common == null) {
            // Set before anything touches AWT, so no window is ever needed.
            System.setProperty("java.awt.headless", "true");
            // the game prints on every frame: keep that out of the test report
            new java.io.File("target").mkdirs();
            // Autoflush keeps the log complete even when a test fails partway.
            System.setOut(new java.io.PrintStream(new java.io.FileOutputStream("target/game-out.log"), true));
            common = new Common(new Context());
            common.initParams(new ArrayList<String>(Arrays.asList(
                    "--rms", "memory", "--usesystemclassloader", "GameMIDlet")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
        } else {
            // stop the previous canvas's thread; the game keeps its canvas in statics
            GameCanvas.threadStopped = true;
            Thread.sleep(300);
            // Cleared so that the wait below sees the new canvas, not the previous run's.
            GameCanvas.instance = null;
        }
        if (deleteSave) {
            // Deleted before the MIDlet starts, so a new game cannot find the previous test's
            // save.
            deleteSave();
        }
        URLS.clear();
        common.initMIDlet(true);
        waitFor("GameCanvas.instance", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance != null;
            }
        });
        return canvas();
    }

    public static GameCanvas canvas() {
        return (GameCanvas) GameCanvas.instance;
    }

    public static int screen() {
        try {
            // screenId is private, so it is read through reflection on every call.
            Field f = GameCanvas.class.getDeclaredField("screenId");
            f.setAccessible(true);
            return f.getInt(canvas());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static GameMapScreen map() {
        return canvas().gameScreen;
    }

    public static PlayerSprite player() {
        return canvas().gameScreen.mPlayer;
    }

    /** Presses and releases a key, each followed by the paint it asks for. */
    public static void key(final int code) throws Exception {
        // Press and release are each followed by sync, so each handler and the repaint it queued
        // finish before the next key.
        onEventThread(new Runnable() {
            public void run() {
                canvas().keyPressed(code);
            }
        });
        sync();
        onEventThread(new Runnable() {
            public void run() {
                canvas().keyReleased(code);
            }
        });
        sync();
    }

    /** Presses fire on the main menu's Exit and waits until the MIDlet has been destroyed. */
    public static void exitFromMenu() throws Exception {
        onEventThread(new Runnable() {
            // No sync afterwards: once the MIDlet has been destroyed, its Display can no longer
            // take events.
            public void run() {
                canvas().keyPressed(FIRE);
            }
        });
        waitFor("MIDlet exit", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
            }
        });
    }

    public static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /** Waits until every event queued so far, including the repaints they queue, is handled. */
    public static void sync() throws Exception {
        // A repaint queued while the first marker runs lands behind it, so a second marker also
        // waits for that repaint.
        onEventThread(null);
        onEventThread(null);
    }

    private static void onEventThread(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] error = new Throwable[1];
        // Calls always go through the current MIDlet's Display; with no MIDlet running, this
        // fails.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    if (r != null) {
                        r.run();
                    }
                } catch (Throwable t) {
                    // The error is caught here and rethrown on the test thread, so a failing
                    // handler fails the test instead of only the event thread.
                    error[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        // A handler that never returns shows up as a blocked event thread after 20 s.
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread blocked (screen " + screen() + ")");
        }
        if (error[0] != null) {
            throw new AssertionError("key handler threw " + error[0], error[0]);
        }
    }

    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                // equals also treats a null result as "not yet".
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (NullPointerException e) {
                // state still being built by the game
            }
            // Checked after the condition, so even a wait of 0 ms tries the condition once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + screen() + ")");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the game is on a floor (state -1..2) with the map loaded. */
    public static void waitFloor() throws Exception {
        waitFor("floor loaded", 15000, new Callable<Boolean>() {
            public Boolean call() {
                GameMapScreen m = map();
                // -1..2 are floors, while 10, 20 and 21 are rooms and fights.
                return screen() == GameCanvas.SCREEN_GAME && m.i_cur_main_id >= -1 && m.i_cur_main_id <= 2
                        && m.b_loaded_resource;
            }
        });
        sync();
    }

    /** Main menu -> New game -> five prologue pages -> opening classroom scene. */
    public static void newGameToClassroom() throws Exception {
        restart(true);
        // The first fire picks New game on the menu.
        key(FIRE);
        for (int i = 0; i < 5; i++) {
            key(FIRE);
        }
        waitFor("opening classroom", 15000, new Callable<Boolean>() {
            public Boolean call() {
                return screen() == GameCanvas.SCREEN_GAME && map().i_cur_main_id == 10
                        && map().classroomScene != null && map().classroomScene.sceneId == 1;
            }
        });
        sync();
    }

    /** New game, then the key from the desk and out through the door to floor 0. */
    public static void newGameToFloor() throws Exception {
        newGameToClassroom();
        ClassroomScene room = map().classroomScene;
        while (room.playerX < 128) {
            key(RIGHT);
        }
        key(FIRE); // the desk: "Got the Key."
        key(FIRE); // closes the hint
        while (room.playerX > 0) {
            key(LEFT);
        }
        key(FIRE); // the door
        waitFloor();
    }

    /** Runs r on the event thread, between two paints. */
    public static void set(Runnable r) throws Exception {
        onEventThread(r);
        sync();
    }

    /** Moves floor enemy i onto the player, so the next paint starts the fight. */
    public static void enemyOnPlayer(final int i) throws Exception {
        set(new Runnable() {
            public void run() {
                GameMapScreen m = map();
                m.mPlayer.b_gp_invincible = false;
                // World position is frame position plus map offset, so the enemy sits exactly on
                // the player.
                m.enemy[i].x = m.mPlayer.i_gp_frame_x + m.i_main_map_x;
                m.enemy[i].y = m.mPlayer.i_gp_frame_y + m.i_main_map_y;
            }
        });
        waitFor("fight", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return map().i_cur_main_id == 20 && map().battleScreen.loaded;
            }
        });
    }

    /** In a fight, with HP 2: fire on the healing item in slot, its last use, and wait until it has healed. */
    public static void healWithLastUse(final int slot) throws Exception {
        final PlayerSprite p = player();
        set(new Runnable() {
            public void run() {
                // Starting at HP 2 with a single use, the heal shows as HP above 2 and no use
                // left.
                p.hp = 2;
                p.slots[slot].collected = true;
                p.slots[slot].uses = 1;
            }
        });
        key(FIRE);
        waitFor("healed", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return p.slots[slot].uses == 0;
            }
        });
        if (p.hp <= 2) {
            throw new AssertionError("HP not raised: " + p.hp);
        }
    }

    /** Loads floor id (-1..2) through the game's own loading path, as the stairs do. */
    public static void toFloor(final int id) throws Exception {
        set(new Runnable() {
            public void run() {
                GameMapScreen m = map();
                // Clearing b_loaded_resource and zeroing i_main_load_id makes the game's loader
                // run again for the new floor.
                m.i_cur_main_id = (byte) id;
                m.i_cur_floor_index = id;
                m.b_loaded_resource = false;
                m.i_main_load_id = 0;
            }
        });
        waitFloor();
    }

    /** A private field of o, for what the game keeps to itself. */
    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static void deleteSave() {
        try {
            RecordStore.deleteRecordStore("qm");
        } catch (Exception e) {
            // no saved game
        }
    }

    /** The saved record, or null. */
    public static byte[] savedRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("qm", false);
            try {
                // Record 1 is the first record ever added to the store.
                return rs.getRecord(1);
            } finally {
                // The store is closed even when getRecord throws.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure, including a missing store, gives null.
            return null;
        }
    }

    private static final class Context implements EmulatorContext {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return displayComponent;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            // Resources come from the running MIDlet's classes, so they load from its own
            // classpath.
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            synchronized (URLS) {
                // Synchronized on the list, since requests arrive on the game's threads while the
                // test reads it.
                URLS.add(url);
            }
            // The URL is only recorded, and nothing is opened.
            return false;
        }
    }
}
