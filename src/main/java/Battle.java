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
    public BossEnemy effect;
    public Image npcBody;
    public Image byImage;
    public Image bossRoomImage;
    public Image fdjImage;
    private int actorX;
    private int actorY;
    private int effectX;
    private int effectY;
    public int npcX;
    public int npcY;
    public int originX;
    public int originY;
    private int fdjWidth;
    private int bgWidth;
    private int bgHeight;
    private int barLimit;
    private int barStep;
    public boolean fading = true;
    private boolean showNpc;

    public Battle(GameMapScreen map)
    {
        game = map;
        init();
    }

    private void init()
    {
        loadBoss();
        loadSizes();
        loadNpc();
        initEffect();
        initPositions();
    }

    private void loadNpc()
    {
        game.mPlayer.i_gp_talk_index = 6;

        this.actor = new Npc( this );
        try
        {

            npcBody = Image.createImage( Image.createImage( "/npc/npcBody.png" ), 77, 0, 26, 58, Sprite.TRANS_NONE );
        }
        catch( IOException e )
        {
            System.out.println( "加载灵魂图片出错" );
        }
    }

    private void initEffect()
    {
        effect = new BossEnemy( this );
    }

    private void initPositions()
    {
        originX = 0;
        originY = 110;

        playerX = 88;
        playerY = 110;

        effectX = 88;
        effectY = 110;

        actorX = 32;
        actorY = 93;

        npcX = 120;
        npcY = 93;
    }

    private void loadBoss()
    {
        try
        {

            bossRoomImage = Image.createImage( "/cl/xsjs3.png" );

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
        paintEffect( g );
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

                g.fillRect( originX, originY - bgHeight / 2 - 3, 176, barStep );
                g.fillRect( originX, originY + bgHeight / 2 + 3 - barStep, 176, barStep );
                barStep++;
                if( barStep == barLimit )
                {
                    fading = false;
                    game.host.enterShop();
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

        if( showNpc )
        {
            g.drawImage( npcBody, npcX, npcY, 0 );
        }

        if( state == 1 )
        {
            actor.controller.paint( g );
        }
    }

    private void paintEffect( Graphics g )
    {
        if( effect != null )
        {
            if( effect.hp > 0 )
            {

                g.drawImage( effect.frames[effect.state][effect.lives], effectX, effectY, Graphics.HCENTER | Graphics.VCENTER );
            }
            else if( effect.state < 2 )
            {
                if( effect.idleTimer == 0 )
                {
                    effect.initialState = ( effect.state + 1 );
                }

                // flicker between the current and the next phase frame
                ( effect.idleTimer)++;
                if( effect.idleTimer % 2 == 0 )
                {
                    g.drawImage( effect.frames[effect.state][effect.lives], effectX, effectY, Graphics.HCENTER | Graphics.VCENTER );
                }
                else
                {
                    g.drawImage( effect.frames[effect.initialState][effect.lives], effectX, effectY, Graphics.HCENTER | Graphics.VCENTER );
                }

                if( effect.idleTimer == effect.cooldown )
                {
                    effect.state = effect.initialState;
                    effect.idleTimer = 0;
                    effect.applyPhaseStats();
                }

            }
            else
            {
                effect = null;
                showNpc = true;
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
        fdjImage.getHeight();
        barLimit = 20;
    }

    private void handleKey( int keyCode )
    {
        switch( keyCode )
        {
            case 6:
                lastDirection = 3;

                if( playerY - 4 < originY - bgHeight / 2 )
                    break;
                playerY -= 4; break;
            case 8:
                lastDirection = 1;
                if( playerX - 4 < originX )
                    break;

                playerX -= 4; break;
            case 9:
                lastDirection = 2;
                if( playerX + 4 > originX + bgWidth - fdjWidth )
                    break;

                playerX += 4; break;
            case 7:
                lastDirection = 4;

                if( playerY + 4 > originY + bgHeight / 2 - fdjWidth + 10 )
                    break;

                playerY += 4; break;
                case 12:
                    lastDirection = keyCode;

                    if( effect != null )
                    {
                        if( effect.hp > 0 )
                        {
                            battleScene = new BattleScene( game );
                            game.stageScreen = battleScene;
                            game.i_cur_main_id = 21;
                            game.mPlayer.b_gp_invincible = true;
                        }

                    }
                    else
                        switchToFight();
                    break;
        }
    }

    private void switchToFight()
    {
        savedState = state;
        state = 1;
    }
}
