/*
 * Walks the player on floor 0 with arrow and digit keys and checks movement, facing direction,
 * wall blocking, the blocked staircase message and the stairs to floor 1. Positions are compared
 * in world coordinates, the player's screen frame plus the map offset, because a step may move the
 * frame or scroll the map instead. place() writes the map offset and player frame on the display's
 * serial queue between two GameDriver.sync calls, so the change lands between paints.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: walking floor 0, walls, stairs and a blocked staircase. */
public class WalkTest {

    private static int worldX() {
        return GameDriver.player().i_gp_frame_x + GameDriver.map().i_main_map_x;
    }

    private static int worldY() {
        return GameDriver.player().i_gp_frame_y + GameDriver.map().i_main_map_y;
    }

    /** Puts the player at screen (px,py) with the view at (mx,my), between two paints. */
    static void place(final int mx, final int my, final int px, final int py) throws Exception {
        GameDriver.sync();
        Display().callSerially(new Runnable() {
            public void run() {
                GameMapScreen m = GameDriver.map();
                m.i_main_map_x = mx;
                m.i_main_map_y = my;
                m.mPlayer.i_gp_frame_x = px;
                m.mPlayer.i_gp_frame_y = py;
            }
        });
        GameDriver.sync();
    }

    /**
     * The Display of the MIDlet that MicroEmulator reports as current, needed for callSerially.
     */
    static javax.microedition.lcdui.Display Display() {
        return javax.microedition.lcdui.Display.getDisplay(org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void arrowsWalkAndScrollTheMapUntilAWallBlocks() throws Exception {
        GameDriver.newGameToFloor();
        GameMapScreen m = GameDriver.map();
        assertEquals(0, m.i_cur_main_id);
        int x = worldX(), y = worldY();
        GameDriver.keys(GameDriver.DOWN, 3);
        assertTrue("down walks down", worldY() > y);
        assertEquals(x, worldX());
        // Facing direction is 0 after walking down and 3 after walking right.
        assertEquals(0, m.mPlayer.i_direction);
        GameDriver.keys(GameDriver.RIGHT, 3);
        assertTrue("right walks right", worldX() > x);
        assertEquals(3, m.mPlayer.i_direction);
        x = worldX();
        GameDriver.keys(52, 2); // digit 4 walks left
        assertTrue(worldX() < x);
        // up until the top wall stops the player
        int last = -1;
        // Press UP, at most 60 times, until a press leaves worldY unchanged; last then equals the
        // blocked position.
        for (int i = 0; i < 60 && worldY() != last; i++) {
            last = worldY();
            GameDriver.key(GameDriver.UP);
        }
        assertEquals("a wall blocks", last, worldY());
        assertTrue("stopped below the top wall (y 28)", worldY() > 28);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        assertEquals(0, m.i_cur_main_id);
    }

    @Test
    public void blockedStairsShowAMessageAndTheUpStairsLeadToFloorOne() throws Exception {
        GameDriver.newGameToFloor();
        GameMapScreen m = GameDriver.map();
        // floor 0's staircase (object 14) at (644,152) is blocked: walk right into it
        place(524, 100, 96, 60);
        for (int i = 0; i < 10 && !m.show_string; i++) {
            GameDriver.key(GameDriver.RIGHT);
        }
        assertTrue(m.show_string);
        assertTrue(m.showstring.text.startsWith("These stairs have not been used"));
        // FIRE closes the message and the floor id stays 0, so the blocked staircase never changes
        // floor.
        GameDriver.key(GameDriver.FIRE); // any key closes it
        assertFalse(m.show_string);
        assertEquals(0, m.i_cur_main_id);
        // walk left onto the up staircase (object 11) at (0,376)
        place(0, 308, 70, 92);
        for (int i = 0; i < 30 && m.i_cur_main_id == 0; i++) {
            GameDriver.key(GameDriver.LEFT);
        }
        assertEquals(1, m.i_cur_main_id);
        // waitFloor lets floor 1 finish loading before its index and map offset (0,308) are
        // checked.
        GameDriver.waitFloor();
        assertEquals(1, m.i_cur_floor_index);
        assertEquals(0, m.i_main_map_x);
        assertEquals(308, m.i_main_map_y);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
    }
}
