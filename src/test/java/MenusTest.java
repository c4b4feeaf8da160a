/*
 * Drives the running game with GameDriver key presses and checks the pause menu, the music
 * settings screen and the help screen through GameCanvas fields after each step. Each test first
 * reaches a known state with GameDriver.newGameToFloor or restart, then checks the current screen
 * with GameDriver.screen() and whether the canvas field holding each screen object is set or
 * cleared.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Jobs 9, 10 and 11: pause menu, music settings, help. */
public class MenusTest {

    @Test
    public void pauseMenuContinuesTheGameOrGoesToTheMainMenu() throws Exception {
        GameDriver.newGameToFloor();
        GameCanvas c = GameDriver.canvas();
        GameMapScreen m = GameDriver.map();
        // Remember the player's screen position so Continue can be shown to resume without moving
        // the player.
        int x = m.mPlayer.i_gp_frame_x, y = m.mPlayer.i_gp_frame_y;
        GameDriver.key(GameDriver.LSOFT);
        assertEquals(GameCanvas.SCREEN_PAUSE_MENU, GameDriver.screen());
        // Two DOWN presses from index 0 reach 2 and two UP presses return to 0, so the selection
        // moves one entry per press.
        GameDriver.keys(GameDriver.DOWN, 2);
        assertEquals(2, c.pauseMenu.selectedIndex);
        GameDriver.keys(GameDriver.UP, 2);
        assertEquals(0, c.pauseMenu.selectedIndex);
        GameDriver.key(GameDriver.FIRE); // Continue
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        assertSame(m, c.gameScreen);
        assertEquals(x, m.mPlayer.i_gp_frame_x);
        assertEquals(y, m.mPlayer.i_gp_frame_y);
        // Compare in world coordinates (frame plus map offset) because a step may scroll the map
        // instead of moving the player's frame.
        int wy = y + m.i_main_map_y;
        GameDriver.key(GameDriver.DOWN);
        assertTrue("walks again", m.mPlayer.i_gp_frame_y + m.i_main_map_y > wy);
        GameDriver.key(GameDriver.LSOFT);
        // UP from index 0 wraps to 3, so the pause menu has four entries.
        GameDriver.key(GameDriver.UP); // wraps to Main menu
        assertEquals(3, c.pauseMenu.selectedIndex);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitMenu();
        // Leaving for the main menu keeps the GameMapScreen on the canvas but releases the pause
        // menu object.
        assertSame("the game in progress is kept", m, c.gameScreen);
        assertNull(c.pauseMenu);
    }

    @Test
    public void musicIsTurnedOnAndOffFromTheMainMenuAndThePauseMenu() throws Exception {
        GameCanvas c = GameDriver.restart(true);
        GameDriver.keys(GameDriver.RIGHT, 2); // Music
        GameDriver.key(GameDriver.FIRE);
        assertEquals(GameCanvas.SCREEN_SETTINGS, GameDriver.screen());
        // On the settings screen FIRE turns music on and creates a player, the right soft key
        // turns it off and releases it, and the settings screen then closes itself.
        GameDriver.key(GameDriver.FIRE);
        assertTrue(c.isPlayMusic);
        assertNotNull("1.mid plays", c.player);
        GameDriver.waitMenu();
        assertNull(c.settingsScreen);
        // The main menu selection stays on Music, so one FIRE reopens settings.
        GameDriver.key(GameDriver.FIRE);
        assertEquals(GameCanvas.SCREEN_SETTINGS, GameDriver.screen());
        GameDriver.key(GameDriver.RSOFT);
        assertFalse(c.isPlayMusic);
        assertNull(c.player);
        GameDriver.waitMenu();

        GameDriver.newGameToFloor();
        c = GameDriver.canvas();
        GameDriver.key(GameDriver.LSOFT);
        GameDriver.keys(GameDriver.DOWN, 2); // Music
        GameDriver.key(GameDriver.FIRE);
        assertEquals(GameCanvas.SCREEN_SETTINGS, GameDriver.screen());
        // The left soft key also turns music on; from the pause menu, settings return to the floor
        // instead of the main menu.
        GameDriver.key(GameDriver.LSOFT);
        assertTrue(c.isPlayMusic);
        assertEquals("back on the floor", GameCanvas.SCREEN_GAME, GameDriver.screen());
        GameDriver.key(GameDriver.DOWN);
        assertNotNull("map.mid plays", c.player);
        assertTrue(c.gameScreen.b_music_playing);
    }

    @Test
    public void helpScrollsOpensTheWebsiteAndGoesBack() throws Exception {
        GameCanvas c = GameDriver.restart(true);
        GameDriver.keys(GameDriver.LEFT, 2); // Help
        GameDriver.key(GameDriver.FIRE);
        assertEquals(GameCanvas.SCREEN_HELP, GameDriver.screen());
        HelpScreen h = c.helpScreen;
        // scrollOffset is private, so it is read by reflection; one DOWN makes it negative and two
        // UP presses stop at 0.
        Field scroll = HelpScreen.class.getDeclaredField("scrollOffset");
        scroll.setAccessible(true);
        GameDriver.key(GameDriver.DOWN);
        assertTrue("scrolled down", scroll.getInt(h) < 0);
        GameDriver.keys(GameDriver.UP, 2);
        assertEquals(0, scroll.getInt(h));
        GameDriver.key(GameDriver.RSOFT);
        // waitFor polls for up to 3000 ms until GameDriver.URLS records the request; the help
        // screen stays current.
        GameDriver.waitFor("platformRequest", 3000, () -> !GameDriver.URLS.isEmpty());
        assertEquals("http://www.studio.example/wap/", GameDriver.URLS.get(0));
        assertEquals(GameCanvas.SCREEN_HELP, GameDriver.screen());
        GameDriver.key(GameDriver.LSOFT);
        GameDriver.waitMenu();
        assertNull(c.helpScreen);
        // Help was reached by two LEFT presses, 0 to 4 to 3, and the main menu keeps that index
        // after help closes.
        assertEquals(3, c.menuScreen.selectedIndex);
    }
}
