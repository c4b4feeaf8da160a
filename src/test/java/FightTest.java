import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 6 and 8: a fight with a wandering monster, and HP running out. */
public class FightTest {

    @Test
    public void touchingAMonsterStartsAFightAndBeggingReturnsToTheFloor() throws Exception {
        GameDriver.newGameToFloor();
        GameMapScreen m = GameDriver.map();
        GameDriver.enemyOnPlayer(0);
        assertEquals(0, m.byt_last_main_id);
        assertEquals(0, m.i_npc_collisionCout);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        BattleScreen3 b = m.battleScreen;
        GameDriver.keys(GameDriver.RIGHT, 2);
        assertEquals(2, b.cursorCol);
        assertEquals(0, b.cursorRow);
        GameDriver.key(GameDriver.FIRE); // beg: the monster hits for 3 and lets the player go
        GameDriver.waitFor("back on the floor", 5000, () -> m.i_cur_main_id == 0);
        assertEquals(9, m.mPlayer.maxAmmo);
        assertTrue("monster still there", m.enemy[0].damage > 0);
        GameDriver.key(GameDriver.DOWN);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
    }

    @Test
    public void hpAtZeroShowsTheEndScreenAndFireReturnsToTheMenu() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.set(() -> m.mPlayer.maxAmmo = 3);
        GameDriver.enemyOnPlayer(0);
        GameDriver.keys(GameDriver.RIGHT, 2);
        GameDriver.key(GameDriver.FIRE); // beg costs the last 3 HP
        GameDriver.waitFor("HP 0", 5000, () -> m.mPlayer.maxAmmo == 0);
        GameDriver.key(GameDriver.DOWN); // the game checks HP on the next key
        GameDriver.waitFor("end screen", 3000, () -> GameDriver.screen() == GameCanvas.SCREEN_ENDING);
        GameCanvas c = GameDriver.canvas();
        assertNull(c.gameScreen);
        assertNotNull(c.endingScreen);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitMenu();
        assertNull(c.endingScreen);
    }
}
