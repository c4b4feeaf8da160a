import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 4 and 5: doors on floor 0, classroom hotspots, a room monster. */
public class DoorsAndRoomsTest {

    @Test
    public void openingRoomDoorNeedsTheKeyFromTheDesk() throws Exception {
        GameDriver.newGameToClassroom();
        GameMapScreen m = GameDriver.map();
        ClassroomScene room = m.fightBubble;
        while (room.playerX > 0) {
            GameDriver.key(GameDriver.LEFT);
        }
        GameDriver.key(GameDriver.FIRE);
        assertTrue(room.hintShowing);
        assertEquals("Locked.  Need key to open", room.hint.text);
        GameDriver.key(GameDriver.RIGHT); // any key closes the hint
        assertFalse(room.hintShowing);
        assertEquals(1, room.sceneId);
        while (room.playerX < 128) {
            GameDriver.key(GameDriver.RIGHT);
        }
        GameDriver.key(GameDriver.FIRE);
        assertEquals("Hint: Got the Key.", room.hint.text);
        assertTrue(m.mPlayer.shooting);
        GameDriver.key(GameDriver.FIRE);
        while (room.playerX > 0) {
            GameDriver.key(GameDriver.LEFT);
        }
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFloor();
        assertEquals(0, m.i_cur_main_id);
    }

    private static void walkUpUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 40 && !done.call(); i++) {
            GameDriver.key(GameDriver.UP);
        }
        GameDriver.waitFor("door reached", 3000, done);
    }

    @Test
    public void lockedDoorGivesAHintAndAnOpenDoorLeadsToARoomWithAMonster() throws Exception {
        GameDriver.newGameToFloor();
        GameMapScreen m = GameDriver.map();
        // floor 0: the door at (368,53) needs the Iron Pickaxe
        WalkTest.place(300, 0, 77, 100);
        walkUpUntil(() -> m.show_string);
        assertTrue(m.showstring.text.contains("only the Iron Pickaxe can open it"));
        GameDriver.key(GameDriver.DOWN);
        assertFalse(m.show_string);
        assertEquals(0, m.i_cur_main_id);
        // the door at (236,53) opens classroom scene 2, where a monster waits
        WalkTest.place(200, 0, 45, 100);
        walkUpUntil(() -> m.i_cur_main_id == 10);
        ClassroomScene room = m.fightBubble;
        assertEquals(2, room.sceneId);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        assertNotNull(room.effect);
        GameDriver.key(GameDriver.FIRE);
        assertEquals(20, m.i_cur_main_id);
        GameDriver.waitFor("fight loaded", 5000, () -> m.battleScreen.loaded);
        assertEquals(1, m.battleScreen.stage);
        GameDriver.key(GameDriver.LEFT); // run away (second action)
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(1, m.battleScreen.cursorCol);
    }
}
