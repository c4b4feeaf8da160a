/*
 * Checks saving and restoring through the record store "qm": Exit from the main menu writes the
 * game in progress to record 1, and Continue after GameDriver.restart(false) loads it back. Tests
 * change player fields with GameDriver.set, quit through exitToMenuAndQuit, then decode the raw
 * record with DataInputStream or compare the restored GameMapScreen. The record starts with a byte
 * for the floor id, ints for map x and y, a boolean, ints for player x and y, then ints for HP and
 * talk index.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

/** Job 12: Exit saves the game in progress, Continue after a restart restores it. */
public class SaveTest {

    @Test
    public void exitSavesAndContinueAfterARestartRestoresTheGame() throws Exception {
        GameDriver.newGameToFloor();
        GameCanvas c = GameDriver.canvas();
        GameMapScreen m = GameDriver.map();
        GameDriver.keys(GameDriver.DOWN, 4);
        // Slot 5 is expected back as the hammer, while slot 1 stays uncollected.
        GameDriver.set(() -> {
            m.mPlayer.hp = 7;
            m.mPlayer.i_gp_talk_index = 2;
            m.mPlayer.slots[5].collected = true;
        });
        int mx = m.i_main_map_x, my = m.i_main_map_y, px = m.mPlayer.i_gp_frame_x, py = m.mPlayer.i_gp_frame_y;
        exitToMenuAndQuit();
        byte[] rec = GameDriver.savedRecord();
        assertNotNull("record 1 of store qm", rec);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rec));
        // Fields must be read in exactly the order they were written, since DataInputStream
        // carries no field names.
        assertEquals(0, in.readByte());
        assertEquals(mx, in.readInt());
        assertEquals(my, in.readInt());
        assertTrue(in.readBoolean());
        assertEquals(px, in.readInt());
        assertEquals(py, in.readInt());
        assertEquals(7, in.readInt());
        assertEquals(2, in.readInt());

        // restart(false) keeps the record store, so hasSavedGame is true; restart(true) in the
        // other tests leaves no save.
        c = GameDriver.restart(false);
        assertTrue(c.hasSavedGame);
        continueFromMenu();
        GameMapScreen r = GameDriver.map();
        assertEquals(0, r.i_cur_main_id);
        assertEquals(mx, r.i_main_map_x);
        assertEquals(my, r.i_main_map_y);
        assertEquals(px, r.mPlayer.i_gp_frame_x);
        assertEquals(py, r.mPlayer.i_gp_frame_y);
        assertEquals(7, r.mPlayer.hp);
        assertEquals(2, r.mPlayer.i_gp_talk_index);
        // The key is expected on restore even though the test never set it.
        assertTrue("the key", r.mPlayer.hasKey);
        assertTrue("the hammer", r.mPlayer.slots[5].collected);
        assertFalse(r.mPlayer.slots[1].collected);
    }

    @Test
    public void continueWithoutASavedGameStartsANewGame() throws Exception {
        GameCanvas c = GameDriver.restart(true);
        assertFalse(c.hasSavedGame);
        // One RIGHT selects Continue at index 1; with no save it starts a new game, shown by the
        // status screen at prologue step 0.
        GameDriver.key(GameDriver.RIGHT);
        GameDriver.key(GameDriver.FIRE);
        assertEquals(GameCanvas.SCREEN_STATUS, GameDriver.screen());
        assertEquals(0, c.statusScreen.step);
    }

    @Test
    public void continueAfterALostGameGivesTheSavedGameAgain() throws Exception {
        // The save holds HP 6; after HP drops to 0 and the ending screen is confirmed, Continue
        // must bring back HP 6 and the saved position, so losing does not erase the record.
        GameDriver.newGameToFloor();
        GameDriver.set(() -> GameDriver.player().hp = 6);
        int px = GameDriver.player().i_gp_frame_x, py = GameDriver.player().i_gp_frame_y;
        exitToMenuAndQuit();
        GameDriver.restart(false);
        continueFromMenu();
        GameDriver.keys(GameDriver.DOWN, 4);
        GameDriver.set(() -> GameDriver.player().hp = 0);
        GameDriver.key(GameDriver.DOWN); // the game checks HP on the next key
        GameDriver.waitFor("end screen", 3000, () -> GameDriver.screen() == GameCanvas.SCREEN_ENDING);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitMenu();
        continueFromMenu();
        assertEquals(6, GameDriver.player().hp);
        assertEquals(px, GameDriver.player().i_gp_frame_x);
        assertEquals(py, GameDriver.player().i_gp_frame_y);
        GameDriver.key(GameDriver.DOWN);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
    }

    /**
     * waitFloor blocks until the restored map is running before any assertions read it.
     */
    private static void continueFromMenu() throws Exception {
        GameDriver.key(GameDriver.RIGHT); // Continue
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFloor();
    }

    /**
     * The pause menu's UP wraps to index 3, Main menu; exitFromMenu then quits from the main
     * menu's Exit entry, which writes the save.
     */
    private static void exitToMenuAndQuit() throws Exception {
        GameDriver.key(GameDriver.LSOFT);
        GameDriver.key(GameDriver.UP);
        GameDriver.key(GameDriver.FIRE); // pause menu: Main menu
        GameDriver.waitMenu();
        GameDriver.key(GameDriver.LEFT); // Exit
        GameDriver.exitFromMenu();
    }

    @Test
    public void aSecondSaveOverwritesRecordOne() throws Exception {
        GameDriver.newGameToFloor();
        GameDriver.set(() -> GameDriver.player().hp = 5);
        exitToMenuAndQuit(); // first save: addRecord
        GameDriver.restart(false);
        continueFromMenu();
        assertEquals(5, GameDriver.player().hp);
        GameDriver.set(() -> GameDriver.player().hp = 8);
        exitToMenuAndQuit(); // second save: setRecord(1, ...)
        // After two saves the store still holds one record, so the second save replaced record 1
        // rather than adding one.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("qm", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameDriver.savedRecord()));
        // Skip 18 bytes: floor byte, map x and y, boolean, player x and y, leaving HP, which must
        // be 8 from the second save.
        in.skipBytes(1 + 4 + 4 + 1 + 4 + 4);
        assertEquals(8, in.readInt());
    }
}
