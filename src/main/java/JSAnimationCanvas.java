import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen. Each paint both advances the game by one step and draws it, so game speed follows
 * the repaint rate.
 */
public class JSAnimationCanvas extends Canvas implements CommandListener {
	
    private Random random;
    private JetSkiMayhem midlet;
    private Command cmClose, cmStart;
    Image bck=null, 
            user=null, userStill=null, userLeft=null, userRight=null, userMoving=null, userMoving2=null, userHurt1left=null, userHurt1right=null, userHurt2left=null, userHurt2right=null,
            pole=null, pole2=null, poleS=null, poleM=null, poleL=null,
            boatS=null, boatM=null, boatL=null, boat=null,
            rock=null, rockS=null,rockM=null,rockL=null;
    private Timer tm, m_scheduler;
    private JSAnimateTimerTask tt;
    private int width, height, heightDiff;
    int gameAction, bckgrndX, bckgrndY, position1X,position1Y,offsetX,offsetY,startClipX=0,xSize=0,startClipY=0,ySize=0,
            upperY, lowerY, rightX, leftX, userSpeed=0, pole1X, pole1Y, pole2X, pole2Y, boat1X, boat1Y, rock1X, rock1Y,collDistX, collDistY, pointDistX, pointDistY, hurtCycle=0,
            scorePosY, scorePosX, theScore=0, theLife=100, fallingDirection;
    String stringSpeed="0", stringTheScore="0", stringTheLife="100";
    boolean displayPole1=true, displayPole2=false, displayBoat1=false, displayRock=false, skierHurt=false, changeDisplay=false, goneThrough1=false, goneThrough2=false, lifeChangeDisplay=false, gameFinished=false;
    Font theFont;
    int smallBandY , mediumBandY , largeBandY , recycleY, spawnY, bckgrndMaxX, bckgrndMinX;//screen positions used to pick image sizes, reset objects and limit the background

    
    /** Creates a new instance of JSAnimationCanvas */
    public JSAnimationCanvas(JetSkiMayhem midlet) {
        this.midlet = midlet;
        
        width = getWidth();
        height = getHeight();
        
        random = new Random();
        
        //add command
        cmClose = new Command("Close", Command.SCREEN, 1);
        this.addCommand(cmClose);
        setCommandListener(this);
        
        // initialised images
        initialiseItems();
        
        //start the animation timer
        tm = new Timer();
        tt = new JSAnimateTimerTask(this);
        // The first tick runs at once, then one every 100 ms. Each tick repaints, which is also
        // one game step.
        tm.schedule(tt, 0,100);
    }
    
    /** Called when the canvas is raised and made active. Initialises dimension data*/
    protected void showNotify() {
        
        theFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        
        // Screens shorter than 100 px shift the playfield up by half the shortfall, e.g. height 80
        // gives heightDiff 10.
        if (height<100){
        heightDiff=100-height;
        heightDiff=heightDiff/2;
        }else{heightDiff=0;}
        // Centres a 100 px wide playfield. Width 176 gives offsetX 38, startClipX 38 and xSize
        // 100; odd widths above 100 give xSize 101, and narrower screens give a negative offset.
        offsetX=(width-100)/2;
        startClipX=offsetX;
        xSize=width-(offsetX*2);
        offsetY=(height-100)/2;
        startClipY=offsetY;
        ySize=height-(offsetY*2);
        bckgrndX=width/2;
        bckgrndY=(height/2)-heightDiff;
        position1X=startClipX+49;
        position1Y=startClipY+85-heightDiff;
        upperY=startClipY;
        lowerY=startClipY+ySize;
        leftX=startClipX;
        rightX=startClipX+xSize;
        pole1X=leftX+48;
        pole1Y=upperY+45-heightDiff;
        pole2X=leftX+48;
        pole2Y=upperY+45-heightDiff;
        boat1X=leftX+48;
        boat1Y=upperY+45-heightDiff;
        rock1X=leftX+48;
        rock1Y=upperY+45-heightDiff;
        scorePosY=upperY+heightDiff;
        scorePosX=leftX+5;
        
        // Depth bands measured from the playfield top: objects appear at +45, become medium at
        // +50, large at +60 and are recycled past +110.
        smallBandY=upperY+40-heightDiff;
        mediumBandY=upperY+50-heightDiff;
        largeBandY=upperY+60-heightDiff;
        recycleY=upperY+110-heightDiff;
        spawnY=upperY+45-heightDiff;
        
        // The background centre may only move between leftX+32 and leftX+67 when the world shifts
        // sideways.
        bckgrndMaxX=leftX+67;
        bckgrndMinX=leftX+32;
    }
    
    /** Initialises images*/
    public void initialiseItems() {
        /* Create images from the PNG files stored in the JAR file */
        try {
            userHurt1left=Image.createImage("/new_JetSkiHurtLeft1.png");
            userHurt1right=Image.createImage("/new_JetSkiHurtRight1.png");
            userHurt2right=Image.createImage("/new_JetSkiHurtRight2.png");
            userHurt2left=Image.createImage("/new_JetSkiHurtLeft2.png");
            bck=Image.createImage("/bck.png");
            userStill=Image.createImage("/new_JetSkierStill.png");
            userLeft=Image.createImage("/new_JetSkierLeft.png");
            userRight=Image.createImage("/new_JetSkierRight.png");
            userMoving=Image.createImage("/new_JetSkierMoving1.png");
            userMoving2=Image.createImage("/new_JetSkierMoving2.png");
            poleS=Image.createImage("/new_JetSkiPoleSmall.png");
            poleM=Image.createImage("/new_JetSkiPoleMedium.png");
            poleL=Image.createImage("/new_JetSkiPoleLarge.png");
            boatS=Image.createImage("/new_BoatSmall.png");
            boatM=Image.createImage("/new_BoatMedium.png");
            boatL=Image.createImage("/new_BoatLarge.png");
            rockS=Image.createImage("/rockS.png");
            rockM=Image.createImage("/rockM.png");
            rockL=Image.createImage("/rockL.png");
        } catch (Exception ex) {
            System.out.println("error with image load: " + ex);
        }
        // Starting sprites; reStartSA sets the same ones.
        user=userStill;
        pole=poleS;
       pole2=poleS;
        boat=boatS;
        rock=rockS;
    }
    
    /** Moves the objects, handles collisions and scoring, and draws the scene */
    public void paint(Graphics g) {
        
        g.setColor(0,0,0);
        g.fillRect(0,0,width,height);
        
        // Everything after the black fill is clipped to the playfield. Every image is placed by
        // its centre.
        g.setClip(startClipX, startClipY, xSize, ySize);
        g.drawImage(bck, bckgrndX, bckgrndY, Graphics.HCENTER | Graphics.VCENTER);
        
        // Objects move down only at speed 1, by 1, 2 or 4 px per step as the sprite grows, to show
        // them approaching. Each object turning large enables the next in the chain: pole1, boat,
        // pole2, rock, then pole1 again.
        if (displayPole1){
            if (userSpeed==1 & pole==poleS){pole1Y=pole1Y+1;
            } else if (userSpeed==1 & pole==poleM){pole1Y=pole1Y+2;
            } else if (userSpeed==1 & pole==poleL){pole1Y=pole1Y+4;
            }
            // The position moves first, then the size is picked from the new y. The size test
            // makes each change fire once, so the next object is enabled only on the switch to
            // large.
            if (pole1Y>=smallBandY & pole1Y<mediumBandY & pole!=poleS){pole=poleS;}
            else if (pole1Y>=mediumBandY & pole1Y<largeBandY & pole!=poleM){pole=poleM;}
            else if (pole1Y>=largeBandY & pole!=poleL){pole=poleL; displayBoat1=true;}
        }
        if (displayBoat1){
            if (userSpeed==1 & boat==boatS){boat1Y=boat1Y+1;
            } else if (userSpeed==1 & boat==boatM){boat1Y=boat1Y+2;
            } else if (userSpeed==1 & boat==boatL){boat1Y=boat1Y+4;
            }
            if (boat1Y>=smallBandY & boat1Y<mediumBandY & boat!=boatS){boat=boatS;}
            else if (boat1Y>=mediumBandY & boat1Y<largeBandY & boat!=boatM){boat=boatM;}
            else if (boat1Y>=largeBandY & boat!=boatL){boat=boatL; displayPole2=true;}
        }
        if (displayPole2){
            if (userSpeed==1 & pole2==poleS){pole2Y=pole2Y+1;
            } else if (userSpeed==1 & pole2==poleM){pole2Y=pole2Y+2;
            } else if (userSpeed==1 & pole2==poleL){pole2Y=pole2Y+4;
            }
            if (pole2Y>=smallBandY & pole2Y<mediumBandY & pole2!=poleS){pole2=poleS;}
            else if (pole2Y>=mediumBandY & pole2Y<largeBandY & pole2!=poleM){pole2=poleM;}
            else if (pole2Y>=largeBandY & pole2!=poleL){pole2=poleL;displayRock=true;}
        }
        if (displayRock){
            if (userSpeed==1 & rock==rockS){rock1Y=rock1Y+1;
            } else if (userSpeed==1 & rock==rockM){rock1Y=rock1Y+2;
            } else if (userSpeed==1 & rock==rockL){rock1Y=rock1Y+4;
            }
            if (rock1Y>=smallBandY & rock1Y<mediumBandY & rock!=rockS){rock=rockS;}
            else if (rock1Y>=mediumBandY & rock1Y<largeBandY & rock!=rockM){rock=rockM;}
            else if (rock1Y>=largeBandY & rock!=rockL){rock=rockL;displayPole1=true;}
        }
        // Past the bottom band an object returns to the top, small and hidden until the chain
        // enables it again. >>>1 keeps the random value non-negative, so x is leftX plus 0 to 92
        // in steps of 4 (0 to 96 for pole2, 0 to 68 for boat and rock). Clearing goneThrough lets
        // the pole score again.
        if (pole1Y>recycleY){pole1X=leftX+((random.nextInt()>>>1)%24)*4; pole1Y=spawnY;pole=poleS;displayPole1=false; goneThrough1=false;}
        if (pole2Y>recycleY){pole2X=leftX+((random.nextInt()>>>1)%25)*4; pole2Y=spawnY;pole2=poleS;displayPole2=false; goneThrough2=false;}
        if (boat1Y>recycleY){boat1X=leftX+((random.nextInt()>>>1)%18)*4; boat1Y=spawnY;boat=boatS;displayBoat1=false;}
        if (rock1Y>recycleY){rock1X=leftX+((random.nextInt()>>>1)%18)*4; rock1Y=spawnY;rock=rockS;displayRock=false;}
                        
        // Only one object is tested per step, in the order boat, rock, pole1, pole2, and only
        // while it is drawn large. Each hit costs 25 life, so four hits end a game that starts at
        // 100.
        if (!skierHurt){
        //collision test
                if (boat==boatL){
                    collDistX=Math.abs(position1X-boat1X);
                    collDistY=Math.abs(position1Y-boat1Y);
                    if (collDistX<30 & collDistY<15){
                        skierHurt=true;
                        fallingDirection=(random.nextInt()>>>1)%2;
                        lifeChangeDisplay=true;theLife=theLife-25;
                    }
                }else if(rock==rockL){   //these ojects are linked to influencing score and life(ie hitting rock)
                    collDistX=Math.abs(position1X-rock1X);
                    collDistY=Math.abs(position1Y-rock1Y);
                    if (collDistX<20 & collDistY<7){
                        skierHurt=true;
                        fallingDirection=(random.nextInt()>>>1)%2;
                        lifeChangeDisplay=true;theLife=theLife-25;
                    }
                }else if(pole==poleL & !goneThrough1){
                    // A pole moving from +45 reaches +84 (+1 to 50, +2 to 60, +4 after), one pixel
                    // above the skier at +85, so the dy<2 window catches it. goneThrough blocks a
                    // second award for the same pole.
                    pointDistX=Math.abs(position1X-pole1X);
                    pointDistY=Math.abs(position1Y-pole1Y);
                    if (pointDistX<15 & pointDistY<2){
                        theScore=theScore+10;
                        changeDisplay=true;goneThrough1=true;
                    }
                }else if(pole2==poleL & !goneThrough2){
                    pointDistX=Math.abs(position1X-pole2X);
                    pointDistY=Math.abs(position1Y-pole2Y);
                    if (pointDistX<15 & pointDistY<2){
                        theScore=theScore+10;
                        changeDisplay=true;goneThrough2=true;
                    }
                }
            }else if (skierHurt){
                // Hurt lasts two steps. The first raises the fallen sprite 15 px; the second
                // restores it and stops the skier.
                if (hurtCycle==0){
                    if (fallingDirection==0){user=userHurt1left;
                    }else if(fallingDirection==1){user=userHurt1right;}
                    hurtCycle=1;
                    position1Y=position1Y-15;
                }else if (hurtCycle==1){    
                    if (fallingDirection==0){user=userHurt2left;
                    }else if(fallingDirection==1){user=userHurt2right;}
                    hurtCycle=0;skierHurt=false;userSpeed=0;
                    position1Y=position1Y+15;
                }
            //this next section will throw objects out of view
                if (fallingDirection==0){
                    if (bckgrndX>=bckgrndMaxX){bckgrndX=bckgrndMaxX;
                    }else{bckgrndX=bckgrndX+1;}                                  
                    if(displayPole1){
                        if (pole==poleM){pole1X=pole1X+12;
                        }else if(pole==poleL){pole1X=pole1X+20;}
                    }
                    if(displayPole2){
                        if (pole2==poleM){pole2X=pole2X+12;
                        }else if(pole2==poleL){pole2X=pole2X+20;}
                    }
                     if(displayBoat1){
                        if (boat==boatM){boat1X=boat1X+12;
                        }else if(boat==boatL){boat1X=boat1X+20;boat1Y=boat1Y+4;}
                    }
                     if(displayRock){
                        if (rock==rockM){rock1X=rock1X+12;
                        }else if(rock==rockL){rock1X=rock1X+20;rock1Y=rock1Y+4;}
                    }
                }else if (fallingDirection==1){
                    if (bckgrndX<=bckgrndMinX){bckgrndX=bckgrndMinX;
                    }else{bckgrndX=bckgrndX-1;}
                    if(displayPole1){
                        if (pole==poleM){pole1X=pole1X-12;
                        }else if(pole==poleL){pole1X=pole1X-20;}
                    }
                    if(displayPole2){
                        if (pole2==poleM){pole2X=pole2X-12;
                        }else if(pole2==poleL){pole2X=pole2X-20;}
                    }
                     if(displayBoat1){
                        if (boat==boatM){boat1X=boat1X-12;
                        }else if(boat==boatL){boat1X=boat1X-20;boat1Y=boat1Y+4;}
                    }
                     if(displayRock){
                        if (rock==rockM){rock1X=rock1X-12;
                        }else if(rock==rockL){rock1X=rock1X-20;rock1Y=rock1Y+4;}
                    }
                }
                // Life is only checked here, in the steps after a damaging hit.
                if (theLife<=0){gameFinished=true;gameOver();}
            }
        
        // Alternates the two moving sprites every step; other sprites stay as they are.
        if (user==userMoving){
            user=userMoving2;
        }else if(user==userMoving2){
            user=userMoving;}
        // Later draws cover earlier ones: rock at the back, then pole2, boat, pole1, and the skier
        // on top.
        if (displayRock){g.drawImage(rock, rock1X, rock1Y, Graphics.HCENTER | Graphics.VCENTER);}
        if (displayPole2){g.drawImage(pole2, pole2X, pole2Y, Graphics.HCENTER | Graphics.VCENTER);}
        if (displayBoat1){g.drawImage(boat, boat1X, boat1Y, Graphics.HCENTER | Graphics.VCENTER);}
        if (displayPole1){g.drawImage(pole, pole1X, pole1Y, Graphics.HCENTER | Graphics.VCENTER);}
        g.drawImage(user, position1X, position1Y, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0,0,0);
        
        // Strings are rebuilt only when a value has changed.
        if (changeDisplay){ stringTheScore=Integer.toString(theScore); changeDisplay=false;}
        if (lifeChangeDisplay){ stringTheLife=Integer.toString(theLife); lifeChangeDisplay=false;}
        
        g.setFont(theFont);
        g.drawString("L : " + stringTheLife + "% " + " "  + " Pts "+stringTheScore , scorePosX, scorePosY, Graphics.TOP | Graphics.LEFT);
        
        if (gameFinished){
            g.drawString("Game Over !" , scorePosX, scorePosY+40, Graphics.TOP | Graphics.LEFT);
        }
            
        
    }//end of paint
    
    /**
     * Replaces the 100 ms ticks with one tick after 10 seconds. The new task starts with repeatKey
     * false, so any held-key repeat ends too.
     */
    public void gameOver(){
        tt.cancel();
        tm.cancel();
        tm = new Timer();
        tt = new JSAnimateTimerTask(this);
        tm.schedule(tt, 10000);
    }

    /**
     * Starts ticking without cancelling a running timer, so the old one must already be stopped.
     * Object positions and bckgrndX keep their last values.
     */
    public void reStartSA() {       
            
        tm = new Timer();
        tt = new JSAnimateTimerTask(this);
        tm.schedule(tt, 0,100);
		
		// resets all variables that could be affected by the last game
        userSpeed=0;
        stringSpeed="0";
        displayPole1=true;
        displayPole2=false;
        displayBoat1=false;
        displayRock=false;
        skierHurt=false;
        theScore=0;
        stringTheScore="0";
        changeDisplay=false;
        goneThrough1=false;
        goneThrough2=false;
        theLife=100;
        stringTheLife="100";
        lifeChangeDisplay=false;
        hurtCycle=0;
        gameFinished=false;
        user=userStill;
        pole=poleS;
       pole2=poleS;
        boat=boatS;
        rock=rockS;
    }

    /** Called when the canvas is hidden or midlet destroyed */
    protected void hideNotify() {
    }
    
    /** Command actions handled here */
    public void commandAction(Command c, Displayable d) {
            // The timers stop before the score is passed on, so no later tick repaints.
            if (c == cmClose) {
                tt.cancel();
                tm.cancel();
                hideNotify();
                midlet.RRScore(theScore);
                midlet.RMSScore();
            }
    }
    
    /** Handle KeyRepeated event */
    protected void keyRepeated(int keyCode) {
        // A held key is recorded for repeat only where the device reports repeat events.
        if (hasRepeatEvents()) {
            tt.repeatKey=true;
            tt.m_keyCode=keyCode;
        }
    }
    
    /** Handle keyPress event */
    protected void keyPressed(int keyCode) {
        // The timer task calls this again with the same key code on every tick while repeatKey
        // is set.
        gameAction = getGameAction(keyCode);
        
        switch (gameAction) {
            case Canvas.UP:
		// userSpeed only ever takes the values 0 or 1 here.
		if (userSpeed>=1){userSpeed=1;}else{userSpeed=userSpeed+1;}
                user=userMoving;
                break;
            case Canvas.DOWN:
		if (userSpeed<=0){userSpeed=0; user=userStill;}else{userSpeed=userSpeed-1;}
                break;
			
            case Canvas.LEFT:
                // Steering is ignored while hurt, but the key is still recorded for repeat below.
                if (skierHurt){}else{
                    if (user!=userLeft){user=userLeft;}
                    // At speed 1 the skier stays in place and the world moves the other way: the
                    // background by 1 px, clamped at bckgrndMaxX, and objects by 2, 3 or 4 px.
                    if (userSpeed==1){
						//if user is not hurt and different user is used to indicate direction.
                        if (bckgrndX>=bckgrndMaxX){bckgrndX=bckgrndMaxX;
                        }else{bckgrndX=bckgrndX+1;}                    
                        // the larger the object is drawn, the faster it moves sideways
                        if (pole==poleS){pole1X=pole1X+2;    
                        }else if(pole==poleM){pole1X=pole1X+3;
                        }else if(pole==poleL){pole1X=pole1X+4;}
                        if (pole2==poleS){pole2X=pole2X+2;    
                        }else if(pole2==poleM){pole2X=pole2X+3;
                        }else if(pole2==poleL){pole2X=pole2X+4;}
                        if (boat==boatS){boat1X=boat1X+2;    
                        }else if(boat==boatM){boat1X=boat1X+3;
                        }else if(boat==boatL){boat1X=boat1X+4;}
                        if (rock==rockS){rock1X=rock1X+2;    
                        }else if(rock==rockM){rock1X=rock1X+3;
                        }else if(rock==rockL){rock1X=rock1X+4;}
                    }
                }
                break;
                
            case Canvas.RIGHT:
                if (skierHurt){}else{
                    if (user!=userRight){user=userRight;}
                    if (userSpeed==1){   
                        if (bckgrndX<=bckgrndMinX){bckgrndX=bckgrndMinX;
                        }else{bckgrndX=bckgrndX-1;}
                        if (pole==poleS){pole1X=pole1X-2;    
                        }else if(pole==poleM){pole1X=pole1X-3;
                        }else if(pole==poleL){pole1X=pole1X-4;}
                        if (pole2==poleS){pole2X=pole2X-2;    
                        }else if(pole2==poleM){pole2X=pole2X-3;
                        }else if(pole2==poleL){pole2X=pole2X-4;}
                        if (boat==boatS){boat1X=boat1X-2;    
                        }else if(boat==boatM){boat1X=boat1X-3;
                        }else if(boat==boatL){boat1X=boat1X-4;}
                        if (rock==rockS){rock1X=rock1X-2;  
                        }else if(rock==rockM){rock1X=rock1X-3;
                        }else if(rock==rockL){rock1X=rock1X-4;}
                        
                    }
                }
                break;
          
            default:
        }
        // Any key, not just the arrows, becomes the repeated key until it is released.
        tt.repeatKey=true;
        tt.m_keyCode=keyCode;
    }
    
    /** Handle KeyReleased event */
    protected void keyReleased(int keyCode) {
        
        // Stops the repeat and restores the sprite that matches the current speed.
        tt.repeatKey=false;
        
        if(userSpeed==0){
            user=userStill;
        }else if (userSpeed==1){
            user=userMoving;
        }
        
    }//end keyReleased
    
}
