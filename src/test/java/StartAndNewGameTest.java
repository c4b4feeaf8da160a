/*
 * Launches the game from scratch and checks the splash timing, the main menu's wrapping selection
 * and its headless painting, then the five prologue pages that New game shows before the opening
 * classroom scene. Each step presses keys through GameDriver and checks which screen is current
 * and which screen objects the canvas has released.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1 and 2: splash, main menu, New game with the prologue. */
public class StartAndNewGameTest {

    @Test
    public void splashThenMenuWhoseEntriesCycleBothWays() throws Exception {
        // t0 is taken before launch so the elapsed time covers the whole splash, which must last
        // at least 3000 ms.
        long t0 = System.currentTimeMillis();
        GameCanvas c = GameDriver.launch(true);
        assertEquals(GameCanvas.SCREEN_SPLASH, GameDriver.screen());
        GameDriver.waitMenu();
        assertTrue("splash shown about 3 s", System.currentTimeMillis() - t0 >= 3000);
        assertSame(c, GameDriver.canvas());
        assertNull(c.splashScreen);
        assertFalse("no saved game", c.hasSavedGame);
        // painting runs headless: the clouds keep scrolling
        int clip = c.menuScreen.clipX;
        // clipX must have grown past 88 while the menu painted, proving paint runs with no visible
        // display.
        assertTrue("opening clip grew while painting", clip > 88);
        assertEquals(0, c.menuScreen.selectedIndex);
        // Five entries cycle: LEFT from 0 wraps to 4, three RIGHT go 4, 0, 1, 2, and three presses
        // of key 54 go 3, 4, 0.
        GameDriver.key(GameDriver.LEFT);
        assertEquals(4, c.menuScreen.selectedIndex);
        GameDriver.keys(GameDriver.RIGHT, 3);
        assertEquals(2, c.menuScreen.selectedIndex);
        GameDriver.keys(54, 3); // digit 6 is right too
        assertEquals(0, c.menuScreen.selectedIndex);
        assertEquals(GameCanvas.SCREEN_MENU, GameDriver.screen());
    }

    @Test
    public void newGameShowsFiveProloguePagesThenTheOpeningClassroom() throws Exception {
        GameCanvas c = GameDriver.restart(true);
        GameDriver.key(GameDriver.FIRE);
        assertEquals(GameCanvas.SCREEN_STATUS, GameDriver.screen());
        assertNull(c.menuScreen);
        // The first FIRE opened page 0; four more give steps 1 to 4, and the sixth FIRE leaves the
        // prologue.
        for (int page = 1; page < 5; page++) {
            GameDriver.key(GameDriver.FIRE);
            assertEquals(GameCanvas.SCREEN_STATUS, GameDriver.screen());
            assertEquals(page, c.statusScreen.step);
        }
        GameDriver.key(GameDriver.FIRE);
        assertNull(c.statusScreen);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        // Loading the opening scene may take a while, so the wait allows 10 s for map id 10; a new
        // game then has HP 12 and talk index 0.
        GameDriver.waitFor("opening classroom", 10000, () -> GameDriver.map().i_cur_main_id == 10);
        GameMapScreen m = GameDriver.map();
        assertEquals(1, m.classroomScene.sceneId);
        assertTrue(m.init_main_scene);
        assertEquals(0, m.byt_last_main_id);
        assertEquals(12, m.mPlayer.hp);
        assertEquals(0, m.mPlayer.i_gp_talk_index);
    }
}
