/*
 * Runs a single boss-room scene. The constructor loads the room, player and spirit images, reads
 * their sizes, creates the Npc and the BossEnemy, and places everything at fixed screen positions.
 * Each paint call draws the layers back to front (black clear, room, Npc and spirit, boss, player,
 * fade bars). Paint also advances the boss phase change and the fade, so those animations progress
 * only as fast as paint is called. onAction routes input by state: in 0 it moves the player or
 * starts the fight or the talk, in 1 it goes to the actor's controller, and in 2 it is ignored
 * while the fade bars close in.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Battle
{
    public GameMapScreen game;
    public int state;
    public int lastDirection;
    public int savedState;
    public int playerX;
    public int playerY;
    public BattleScene battleScene;
    public Npc actor;
    public BossEnemy boss;
    public Image spiritImage;
    public Image byImage;
    public Image bossRoomImage;
    public Image fdjImage;
    private int actorX;
    private int actorY;
    private int bossX;
    private int bossY;
    public int spiritX;
    public int spiritY;
    public int originX;
    public int originY;
    private int fdjWidth;
    private int bgWidth;
    private int bgHeight;
    private int barLimit;
    private int barStep;
    public boolean fading = true;
    /**
     * Set once the boss has been removed after its last phase; from then on the spirit image is
     * drawn every frame.
     */
    private boolean showSpirit;

    public Battle(GameMapScreen map)
    {
        game = map;
        init();
    }

    /**
     * Images must be loaded before loadSizes, which reads the width and height of the room image
     * and the width of fdjImage.
     */
    private void init()
    {
        loadRoomImages();
        loadSizes();
        loadNpc();
        initBoss();
        initPositions();
    }

    private void loadNpc()
    {
        game.mPlayer.i_gp_talk_index = 6;

        this.actor = new Npc( this );
        try
        {

            spiritImage = Image.createImage( Image.createImage( "/npc/npcBody.png" ), 77, 0, 26, 58, Sprite.TRANS_NONE );
        }
        catch( IOException e )
        {
            System.out.println( "加载灵魂图片出错" );
        }
    }

    private void initBoss()
    {
        boss = new BossEnemy( this );
    }

    private void initPositions()
    {
        // The room image is drawn left-aligned and vertically centred on originY, so its top edge
        // is at originY minus half its height; movement limits and fade bars are measured from
        // that edge.
        originX = 0;
        originY = 110;

        playerX = 88;
        playerY = 110;

        bossX = 88;
        bossY = 110;

        actorX = 32;
        actorY = 93;

        spiritX = 120;
        spiritY = 93;
    }

    private void loadRoomImages()
    {
        try
        {

            bossRoomImage = Image.createImage( "/cl/xsjs3.png" );

            // Called inside this try, so the player images are loaded only when the room image
            // loaded without an exception.
            loadPlayerImages();
        }
        catch( IOException e )
        {
            System.out.println( "加载bossroom图片出错" );
        }
    }

    private void loadPlayerImages()
    {
        try
        {

            byImage = Image.createImage( "/cl/by.png" );
            fdjImage = Image.createImage( "/cl/fdj.png" );
        }
        catch( IOException e )
        {
            System.out.println( "加载player img 出错" );
        }
    }

    public final void paint( Graphics g )
    {
        paintBackground( g );
        paintNpc( g );
        paintBoss( g );
        paintPlayer( g );
        paintFade( g );
        System.out .println ( "ssssssssssssssssssssssssssss" + game.host.phase ) ;
    }

    private void paintFade( Graphics g )
    {
        if( state == 2 )
        {
            g.setColor( 0 );

            if( fading )
            {

                // The top bar grows downward from 3 pixels above the room's top edge and the
                // bottom bar grows upward from 3 pixels below its bottom edge; with a
                // 100-pixel-high room at originY 110, they start at y 57 and end at y 163.
                g.fillRect( originX, originY - bgHeight / 2 - 3, 176, barStep );
                g.fillRect( originX, originY + bgHeight / 2 + 3 - barStep, 176, barStep );
                // barStep starts at 0, so the first frame draws nothing; on the 20th paint it
                // reaches barLimit, the last growing frame being 19 pixels high, and later frames
                // hold both bars at 20.
                barStep++;
                if( barStep == barLimit )
                {
                    fading = false;
                    game.host.enterClosing();
                }

            }
            else
            {

                g.fillRect( originX, originY - bgHeight / 2 - 3, 176, barStep );
                g.fillRect( originX, originY + bgHeight / 2 + 3 - barStep, 176, barStep );
            }
        }
    }

    private void paintNpc( Graphics g )
    {
        g.drawImage( actor.body, actorX, actorY, 0 );

        if( showSpirit )
        {
            g.drawImage( spiritImage, spiritX, spiritY, 0 );
        }

        if( state == 1 )
        {
            actor.controller.paint( g );
        }
    }

    private void paintBoss( Graphics g )
    {
        if( boss != null )
        {
            if( boss.hp > 0 )
            {

                g.drawImage( boss.frames[boss.state][boss.frameIndex], bossX, bossY, Graphics.HCENTER | Graphics.VCENTER );
            }
            else if( boss.state < 2 )
            {
                // A boss with no hp left in phase 0 or 1 changes phase instead of dying; the
                // target phase is fixed on the first frame of the change.
                if( boss.transformTimer == 0 )
                {
                    boss.nextState = boss.state + 1;
                }

                // flicker between the current and the next phase frame
                boss.transformTimer++;
                // Odd timer values show the next phase and even ones the current phase; with
                // transformFrames 4 the sequence is next, current, next, current, then the switch.
                if( boss.transformTimer % 2 == 0 )
                {
                    g.drawImage( boss.frames[boss.state][boss.frameIndex], bossX, bossY, Graphics.HCENTER | Graphics.VCENTER );
                }
                else
                {
                    g.drawImage( boss.frames[boss.nextState][boss.frameIndex], bossX, bossY, Graphics.HCENTER | Graphics.VCENTER );
                }

                if( boss.transformTimer == boss.transformFrames )
                {
                    boss.state = boss.nextState;
                    boss.transformTimer = 0;
                    // If hp is still not positive after the switch, the next paint starts another
                    // change, until phase 2 is reached.
                    boss.applyPhaseStats();
                }

            }
            else
            {
                // Only a boss in phase 2 with no hp left is removed, which shows the spirit and
                // lets the confirm key start talking.
                boss = null;
                showSpirit = true;
            }
        }
    }

    private void paintPlayer( Graphics g )
    {
        if( state == 0 )
        {
            g.drawImage( byImage, 0, 220, Graphics.BOTTOM | Graphics.LEFT );
        }
        g.drawImage( fdjImage, playerX, playerY, 0 );
        System.out.println( "i_player_x:" + playerX + ", i_player_y" + playerY );
    }

    private void paintBackground( Graphics g )
    {
        g.setColor( 0 );
        g.fillRect( 0, 0, 176, 220 );

        g.drawImage( bossRoomImage, originX, originY, Graphics.VCENTER | Graphics.LEFT );

    }

    public final void onAction( int action )
    {
        // State 2 has no case, so input is ignored while the fade runs.
        switch( state )
        {
            case 0:
                handleKey( action );
                break;
            case 1:
                actor.controller.onAction( action );
        }
        System.out.println( "7777777777777777:action" + action );
    }

    private void loadSizes()
    {
        bgHeight = bossRoomImage.getHeight();
        bgWidth = bossRoomImage.getWidth();
        fdjWidth = fdjImage.getWidth();
        barLimit = 20;
    }

    private void handleKey( int keyCode )
    {
        // Each move is 4 pixels; lastDirection is updated even when the room bounds block the
        // step.
        switch( keyCode )
        {
            case GameCanvas.KEY_UP:
                lastDirection = 3;

                if( playerY - 4 < originY - bgHeight / 2 )
                    break;
                playerY -= 4; break;
            case GameCanvas.KEY_LEFT:
                lastDirection = 1;
                if( playerX - 4 < originX )
                    break;

                playerX -= 4; break;
            case GameCanvas.KEY_RIGHT:
                lastDirection = 2;
                if( playerX + 4 > originX + bgWidth - fdjWidth )
                    break;

                playerX += 4; break;
            case GameCanvas.KEY_DOWN:
                lastDirection = 4;

                // Down stops at originY + bgHeight / 2 - fdjWidth + 10; with a 100-pixel-high room
                // and a 30-pixel-wide image the lowest y is 130.
                if( playerY + 4 > originY + bgHeight / 2 - fdjWidth + 10 )
                    break;

                playerY += 4; break;
                case GameCanvas.KEY_CONFIRM:
                    lastDirection = keyCode;

                    // While the boss is changing phase (still present, hp not positive) confirm
                    // does nothing; a fight needs hp above 0 and talking needs the boss removed.
                    if( boss != null )
                    {
                        if( boss.hp > 0 )
                        {
                            // Hands the fight to a new BattleScene through game.bossFight,
                            // switches the main screen id to 21 and makes the player invincible.
                            battleScene = new BattleScene( game );
                            game.bossFight = battleScene;
                            game.i_cur_main_id = 21;
                            game.mPlayer.b_gp_invincible = true;
                        }

                    }
                    else
                        startTalk();
                    break;
        }
    }

    private void startTalk()
    {
        // State 1 routes input and the overlay paint to the actor's controller; the previous state
        // is kept in savedState.
        savedState = state;
        state = 1;
    }
}
