/*
 * Walks the player through doors and classroom scenes: the opening room's locked door and desk
 * key, floor doors that show a hint while an item or earlier event is missing and open a classroom
 * scene (state 10) once it is there, a room monster's fight (state 20), the basement trapdoor, and
 * Wee's talk. Floors are entered with GameDriver.toFloor, the player is placed with
 * WalkTest.place, and it is then moved one key at a time. walkUpUntil and walkDownOntoDoor cap
 * their steps, so a missed door fails the test instead of hanging it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 4 and 5: doors on floor 0, classroom hotspots, a room monster. */
public class DoorsAndRoomsTest {

    @Test
    public void openingRoomDoorNeedsTheKeyFromTheDesk() throws Exception {
        GameDriver.newGameToClassroom();
        GameMapScreen m = GameDriver.map();
        ClassroomScene room = m.classroomScene;
        // playerX 0 is the left wall, where FIRE reaches the room's door.
        while (room.playerX > 0) {
            GameDriver.key(GameDriver.LEFT);
        }
        GameDriver.key(GameDriver.FIRE);
        assertTrue(room.hintShowing);
        assertEquals("Locked.  Need key to open", room.hint.text);
        GameDriver.key(GameDriver.RIGHT); // any key closes the hint
        assertFalse(room.hintShowing);
        // Closing the hint leaves the player in the opening scene, id 1.
        assertEquals(1, room.sceneId);
        // playerX 128 is the desk, and FIRE there gives the key and sets hasKey.
        while (room.playerX < 128) {
            GameDriver.key(GameDriver.RIGHT);
        }
        GameDriver.key(GameDriver.FIRE);
        assertEquals("Hint: Got the Key.", room.hint.text);
        assertTrue(m.mPlayer.hasKey);
        // This FIRE closes the key hint before the walk back.
        GameDriver.key(GameDriver.FIRE);
        while (room.playerX > 0) {
            GameDriver.key(GameDriver.LEFT);
        }
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFloor();
        // With the key, the same door leads out to floor 0, state 0.
        assertEquals(0, m.i_cur_main_id);
    }

    static void walkUpUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Presses UP at most 40 times and stops as soon as done holds. waitFor then allows 3 s for
        // a change that shows only after the last key.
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
        // DOWN closes the hint, and the player is still on floor 0.
        GameDriver.key(GameDriver.DOWN);
        assertFalse(m.show_string);
        assertEquals(0, m.i_cur_main_id);
        // the door at (236,53) opens classroom scene 2, where a monster waits
        WalkTest.place(200, 0, 45, 100);
        // This door opens classroom scene 2, state 10.
        walkUpUntil(() -> m.i_cur_main_id == 10);
        ClassroomScene room = m.classroomScene;
        assertEquals(2, room.sceneId);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        assertNotNull(room.enemy);
        // FIRE with the monster in the room starts the fight, state 20, at stage 1.
        GameDriver.key(GameDriver.FIRE);
        assertEquals(20, m.i_cur_main_id);
        GameDriver.waitFor("fight loaded", 5000, () -> m.battleScreen.loaded);
        assertEquals(1, m.battleScreen.stage);
        GameDriver.key(GameDriver.LEFT); // run away (second action)
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(1, m.battleScreen.cursorCol);
    }

    @Test
    public void aBeatenRoomMonsterIsGoneSoFireAtTheDoorLeavesTheRoom() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.set(() -> m.mPlayer.slots[2].collected = true); // the Exorcist Camera
        WalkTest.place(200, 0, 45, 100);
        walkUpUntil(() -> m.i_cur_main_id == 10);
        final ClassroomScene room = m.classroomScene;
        assertTrue("a flying monster", room.enemy.isFlyingType());
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor("fight loaded", 5000, () -> m.battleScreen.loaded);
        GameDriver.set(() -> room.enemy.hp = 3); // one Camera hit (3) beats it
        // DOWN goes to the item row, and RIGHT twice reaches column 2, where the Camera is.
        GameDriver.key(GameDriver.DOWN);
        GameDriver.keys(GameDriver.RIGHT, 2);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor("back in the room", 8000, () -> m.i_cur_main_id == 10);
        // The beaten monster is removed from the room, so FIRE at the door no longer starts a
        // fight.
        GameDriver.waitFor("monster gone", 3000, () -> room.enemy == null);
        // playerX 8 or less is close enough to the door.
        while (room.playerX > 8) {
            GameDriver.key(GameDriver.LEFT);
        }
        GameDriver.key(GameDriver.FIRE); // the door, no longer a fight
        GameDriver.waitFloor();
        assertEquals(0, m.i_cur_main_id);
    }

    @Test
    public void thePickaxeOpensThePickaxeDoorIntoRoomFive() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        // slots[1] is the Iron Pickaxe, and with it the same door opens scene 5 with no hint.
        GameDriver.set(() -> m.mPlayer.slots[1].collected = true);
        WalkTest.place(300, 0, 77, 100);
        walkUpUntil(() -> m.i_cur_main_id == 10);
        assertEquals(5, m.classroomScene.sceneId);
        assertFalse(m.show_string);
    }

    @Test
    public void theHammerTrapdoorInTheBasementNeedsTheHammer() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.toFloor(-1);
        // the trapdoor (index 7) at (380,556): walk down onto it
        WalkTest.place(300, 424, 80, 90);
        // The player takes at most 30 DOWN steps, stopping once the hint shows.
        for (int i = 0; i < 30 && !m.show_string; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
        assertEquals("Hint: Need the Hammer", m.showstring.text);
        GameDriver.key(GameDriver.UP); // closes it, one step back
        assertFalse(m.show_string);
        // slots[5] is the Hammer.
        GameDriver.set(() -> m.mPlayer.slots[5].collected = true);
        // With the Hammer, at most 10 more DOWN steps reach the trapdoor, which opens scene 19.
        for (int i = 0; i < 10 && m.i_cur_main_id != 10; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
        assertEquals(10, m.i_cur_main_id);
        assertEquals(19, m.classroomScene.sceneId);
        assertEquals("the door is opened once, from the basement", -1, m.i_cur_floor_index);
    }

    /** Walks down from world (x,514) until a room opens or a hint shows. */
    private static void walkDownOntoDoor(GameMapScreen m, int mx, int x) throws Exception {
        // Places the map at mx and the player at x - mx on screen, so the player's world x is x.
        // For example, mx 200 and x 252 put the player 52 pixels in, at world y 424 + 90 = 514.
        WalkTest.place(mx, 424, x - mx, 90);
        // Stops on either outcome, a room (state 10) or a hint.
        for (int i = 0; i < 30 && m.i_cur_main_id != 10 && !m.show_string; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
    }

    @Test
    public void thePhysicsLabOpensTheDoorToTheTranquilizer() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        // floor 0's door at (248,544) has index 4: before the Physics Lab it only gives a hint
        walkDownOntoDoor(m, 200, 252);
        assertEquals("Hint: Need to enter into the Physics Lab first.", m.showstring.text);
        // UP closes the hint.
        GameDriver.key(GameDriver.UP);
        // the Physics Lab is floor 1's door at (388,544), index 3; Wee is there, and the way out is on the left
        GameDriver.toFloor(1);
        walkDownOntoDoor(m, 300, 414);
        ClassroomScene lab = m.classroomScene;
        assertEquals(13, lab.sceneId);
        // The lab's exit is on the left, and at playerX 16 or less FIRE returns to floor 1, state
        // 1.
        while (lab.playerX > 16) {
            GameDriver.key(GameDriver.LEFT);
        }
        GameDriver.key(GameDriver.FIRE);
        assertEquals(1, m.i_cur_main_id);
        GameDriver.toFloor(0);
        // Once the lab has been entered, the same floor 0 door opens scene 6 instead of giving the
        // hint.
        walkDownOntoDoor(m, 200, 252);
        assertEquals(10, m.i_cur_main_id);
        assertEquals(6, m.classroomScene.sceneId);
    }

    @Test
    public void afterPingIsSavedTheTalkWithWeeStartsWithItsFirstLine() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.toFloor(1);
        GameDriver.set(() -> m.mPlayer.i_gp_talk_index = 4);
        // floor 1's door at (388,544) has index 3: walk down onto it, right of the monster's range
        walkDownOntoDoor(m, 300, 414);
        ClassroomScene room = m.classroomScene;
        assertEquals(13, room.sceneId);
        // playerX 132 reaches Wee, and FIRE starts the talk, marked by sceneId -2.
        while (room.playerX < 132) {
            GameDriver.key(GameDriver.RIGHT);
        }
        GameDriver.key(GameDriver.FIRE); // Wee
        assertEquals(-2, room.sceneId);
        DialogScene talk = room.npc.controller;
        assertEquals(0, talk.lineIndex);
        assertNotNull("the first line is shown", talk.currentLines);
        assertEquals("Wee:", talk.currentLines[0].substring(0, 4));
        assertTrue(talk.lineTotal > 0);
    }
}
