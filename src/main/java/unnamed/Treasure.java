/*
 * Drives one maze character through a numbered state machine that chooses which animation sheet is
 * loaded, stepped and painted. interact(true, ...) loads the needed sheets, enters state 5 and
 * starts moving toward the destination. Calls to beforeStep then step frames and move the entity
 * between eyes (2), recover (3), frightened (5), dead (6) and eat (7). interact(false, ...) frees
 * every sheet except the normal one and returns to state 0. tryTurn picks a random free direction
 * only outside states 2, 3, 5, 6 and 7. The Brawler passed to interact is called back from the
 * recover, eat and destroy paths.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Treasure extends Walker {
	/**
	 * On start level 2 the constructor copies this into timeout, which getTimeMillis returns.
	 */
	private static int defaultDelay = 2000;
	// set blink
	private static int blinkRate = 2;
	// chance, in percent, that a released character turns to eyes
	private int releaseChance = 10;
	/**
	 * Eat-sheet paint offsets: the left pair is used for destination tile type 9 and the right
	 * pair for type 10; type 8 leaves offsetX and offsetY as they are.
	 */
	private int leftOffsetX = -30;	
	private int leftOffsetY = 0;
	private int rightOffsetX = -40;	
	private int rightOffsetY = 30;
	/**
	 * Frame indexes into the 3 by 3 eat sheet, five in each list. Exit sides 1 and 2 use
	 * sideFrames and other sides use fleeFrames.
	 */
	private int[] sideFrames     = {0,1,2,3,4};
	private int[] fleeFrames     = {5,1,2,6,7};
	private int[] currentFrames;
	private int frameIndex      = 0;
	private boolean carryingItem = false;
	private byte       exitSide = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * A column count is the length of one looping run in a sheet; the row counts are only passed
	 * to Animation.loadSheet.
	 */
	private byte baseColumns=2, baseRows=2;
	private byte normalColumns=3,normalRows=2;
	/**
	 * Field initializers run in order, so these take baseColumns and baseRows, both 2. Dead columns
	 * and rows copy the normal ones, 3 and 2.
	 */
	private byte frightenedColumns=baseColumns, frightenedRows=baseRows;
	private byte deadRows  = normalRows;	
	private byte deadColumns = normalColumns;
	private byte eyesColumns = baseColumns, eyesRows = baseRows;
	private byte recoverColumns = baseColumns, recoverRows = baseRows;
	/**
	 * Also used as the eyes-state wait, counted by frameCounter.
	 */
	private int normalFrameDelay = 3;
	private int flashDelay = 2;
	private int flashCount = 2;
	private int pauseDelay = 2;
	private int holdDelay = 2;
	private int eatDelay = 3;
	// 0 normal, 1 and 5 frightened/released, 2 eyes, 3 recover, 6 dead, 7 eat; selects the animation
	private int  state	 = 0;
	private int loopStart, loopLength;	        // first frame and length of the looping run
	private int  frameCounter	= 0;	// number of frames rendered in current state
	private int  flashCounter	= 0;
	private int frightenedCounter = 0;
	private int normalCounter = 0;		
	private int deadCounter = 0;
	private int eatCounter = 0;		
	private Animation normalAnim		 = null;
	private Animation frightenedAnim	 = null;
	private Animation eyesAnim	     	 = null;
	private Animation recoverAnim		 = null;
	private Animation deadAnim		 = null;
	private Animation eatAnim		 = null;
	/**
	 * Shared generator from the game screen. release nulls it, so tryTurn and beforeStep need it
	 * set.
	 */
	private Random    random		 = BadGirlGameScreen.random;		
	private int shadowOffsetY = 52;
	private int shadowOffsetX = 6;
	private boolean frightenedFlag = false;
	/**
	 * homeCounter times the frightenedFlag delay, recoverPhase cycles 0 to 3 through state 3, and
	 * homeTicks counts setActive calls since resetHome.
	 */
	private int homeCounter = 0;		
	private int recoverPhase = 0;
	private int  homeTicks = 0;	
	private long timeout  = 10000;
	private int homeLimit = 9;
	private int hardHomeLimit = 3;
	/**
	 * Starts at homeLimit (9); the constructor lowers it to hardHomeLimit (3) on start level 2.
	 */
	private int homeLimitValue = homeLimit;
	/**
	 * Set by interact(true, ...) and cleared by interact(false, ...). beforeStep in states 3 and
	 * 7, and destroy, call it, so it must be non-null there.
	 */
	private Brawler controller = null;

	private int characterIndex;
	/**
	 * When both are true, paint draws only the world label at the entity's position and no sheet.
	 */
	public boolean active = false;
	public boolean visible = false;	
	private int blinkTicks =0;
	private int paintTicks =0;	

	public Treasure(Scene gameWorld,  int tileWidth, int tileHeight, int initialX, int initialY, String key, byte direction, byte speedMode) {
		super(gameWorld, tileWidth, tileHeight, initialX, initialY, key, direction, speedMode);
		if(BadGirlGameScreen.startLevel == 2)
		{
		timeout =defaultDelay; 
		homeLimitValue  = hardHomeLimit; 		
		}		
	}

	public final void setCharacterIndex(int index)
	{
		characterIndex = index;
		// The normal sheet is loaded here, so getSprite, getBounds and painting in state 0 need
		// this call first.
		loadNormalAnim(BadGirlGameScreen.CHARACTER_PREFIXES[index]+BadGirlGameScreen.ANIMATION_FILES[0]);
	}	
	
	public final void loadNormalAnim(String path) {
		normalAnim  = Animation.loadSheet(path, normalColumns, normalRows);
	}


	public final void loadFrightenedAnim(String path) {
		frightenedAnim = Animation.loadSheet(path, frightenedColumns, frightenedRows);
	}

	public final void loadEyesAnim(String path) {
		eyesAnim = Animation.loadSheet(path, eyesColumns, eyesRows);
	}

	public final void loadRecoverAnim(String path) {
		recoverAnim = Animation.loadSheet(path, recoverColumns, recoverRows);
	}	

	public final void loadDeadAnim(String path) {
		deadAnim = Animation.loadSheet(path, deadColumns, deadRows);
	}	

	public final void loadEatAnim(String path) {
		eatAnim = Animation.loadSheet(path, 3, 3);
	}	
	
	public final void releaseNormalAnim()
	{
		if(normalAnim!=null)
       { 
    	   normalAnim.dispose();
    	   normalAnim = null;
    	   System.gc();
       }		
	}

	public final void releaseFrightenedAnim()
	{
		if(frightenedAnim!=null)
       { 
    	   frightenedAnim.dispose();
    	   frightenedAnim = null;
       }		
	}


	public final void releaseEyesAnim()
	{
		if(eyesAnim!=null)
       { 
    	   eyesAnim.dispose();
    	   eyesAnim = null;
       }		
	}


	public final void releaseRecoverAnim()
	{
		if(recoverAnim!=null)
       { 
    	   recoverAnim.dispose();
    	   recoverAnim = null;
       }		
	}
	
	public final void releaseDeadAnim()
	{
		if(deadAnim!=null)
       { 
			deadAnim.dispose();
			deadAnim = null;
       }		
	}	

	public final void releaseEatAnim()
	{
		if(eatAnim != null)
       { 
			eatAnim.dispose();
			eatAnim = null;
       }		
	}		
	
	
	/**
	 * Frees every sheet, including the normal one that interact(false, ...) keeps.
	 */
	public final void releaseAll()
	{
		releaseNormalAnim();
		releaseFrightenedAnim();
		releaseEyesAnim();		
		releaseRecoverAnim();
		releaseDeadAnim();
		releaseEatAnim();
	}
	
	/**
	 * Assigns entity a state: normal, frightened, eyes, dead.
	 * 
	 * @param newState normal, frightened, eyes, or dead
	 */
	public final void animate(byte newState) {	
		
		// Only a real change resets frameCounter and repositions the sheet; repeating the current
		// state leaves the animation running.
		if (newState != state) {
			state = newState;
			frameCounter = 0;
			updateAnimation();
		}
	}

	/**
	 * Sets direction of entity; for flipping sprite dependent upon direction and state.
	 * 
	 * @param nDirIndex 0 to 3
	 */
	public final void setDirection(byte nDirIndex) {
		
		if (nDirIndex != direction) {
			super.setDirection(nDirIndex);
			updateAnimation();
		}
	}


	/**
	 * Directions 1 and 2 start the sheet at frame 0 and the others start at its second half. A 3
	 * by 2 normal sheet has six frames, so the second half starts at frame 3. State 7 only chooses
	 * its frame list and leaves eatAnim's frame to beforeStep.
	 */
	public final void updateAnimation() {		
		Animation currAnim = null;
		switch (state) {
		case 0:
			currAnim = normalAnim;
			break;
		case 1:
		case 5:
			currAnim = frightenedAnim;
			break;
		case 2:			
			currAnim =eyesAnim;
			break;
		case 3:
			currAnim =recoverAnim;
			break;	
		case 6:
			currAnim = deadAnim;
			break;	
		case 7:
			if(exitSide == 2 || exitSide == 1){
			currentFrames = sideFrames;
			}
			else
			{
			currentFrames = fleeFrames;	
			}
			break;				
		}

		if(state != 7)
		{
		if (direction == 2 || direction == 1) {
			currAnim.setFrame(0);
		} else {
			currAnim.setFrame(currAnim.getFrameCount() / 2);
		}
		}
		
	}

	public final int getState() {
		return state;
	}

	public final GameObject getNext() {
		return this;
	}


	/**
	 * States 2, 3, 5, 6 and 7 never turn. Otherwise the result is true unless all four directions
	 * are blocked, and it is also true while the target is not yet reached.
	 */
	public final boolean tryTurn() {
		if(state == 5 ||
		   state == 3 || 
		   state == 6 ||
		   state == 2 ||
		   state == 7 )			
		return false;		
		else	
			if (hasReachedTarget()) {
				byte next;
	
				// do not turn 180 degrees every time
				byte turn = (byte) Math.abs(random.nextInt()%6);
				// turn is 0 to 5: values 0 to 2 keep the heading, and 3, 4 and 5 add 1, 2 and 3.
				// For example, heading 3 with turn 4 gives (3+2)%4 = 1.
				if (turn < 3) {
					next = direction;
				} else {
					next = (byte) ((direction + (turn - 2)) % 4);
				}
				// try the next direction while blocked; give up after a full circle
				byte start = next;
				// Blocked directions advance 0, 1, 2, 3, 0. Coming back to start means all four
				// are blocked, and the method returns false without moving.
				while (isBlocked(next)) {

					if (next == 3) {
						next = 0;
					} else {
						next++;
					}

					if (next == start) {
						return false;
					}
				}

				switch (next) {
				case 0:
					moveNorthEast();
					break;
				case 1:
					moveSouthEast();
					break;
				case 2:
					moveSouthWest();
					break;
				case 3:
					moveNorthWest();
					break;
				}
				// A successful turn forces state 0, including from state 1.
				animate((byte) 0);
			}
		return true;
	}


	/**
	 * Returns true if entity is blocked by a wall; calls "objectGrid" to check the map.
	 * 
	 * @param direction int representing the direction of movement
	 * @return boolean indicating whether or not the entitity is blocked
	 */

	private boolean isBlocked(int direction) {
		// Probes one full tile sideways and half a tile up or down, the same diagonal that tryTurn
		// moves in for that direction.
		int[] coord = new int[2];
		switch (direction) {
		case 0:
			coord = world.toCell(x + world.tileSize[0], super.y - world.tileSize[1] / 2);
			break;
		case 1:
			coord = world.toCell(x + world.tileSize[0], super.y + world.tileSize[1] / 2);
			break;
		case 2:
			coord = world.toCell(x - world.tileSize[0], super.y + world.tileSize[1] / 2);
			break;
		case 3:
			coord = world.toCell(x - world.tileSize[0], super.y - world.tileSize[1] / 2);
			break;
		}
		// Tile arguments are passed as coord[1], coord[0], the same order used with getTile
		// and clearOccupant.
		return !world.objectGrid.isFree(coord[1], coord[0]);
	}
	
	public final void beforeStep()
	{
		if(frightenedFlag)
		{
			// Once setActive sets the flag, state 3 starts on the fourth call, when
			// homeCounter reaches normalFrameDelay.
			if(homeCounter == normalFrameDelay )
					{
				animate((byte) 3);
				frightenedFlag = false;
				homeCounter = 0;
					}
			else
			homeCounter ++;
		}
		
		// In speed mode 1, a frightened entity whose controller is also in state 5 has a
		// releaseChance percent chance on each call to switch to eyes and set the controller
		// active.
		if(speedMode == 1)
		{

		if(state == 5)
    {
		
			if(controller != null && controller.state == 5 &&
					Math.abs(random.nextInt()%100) < releaseChance)
				{
				animate((byte) 2);	
				controller.setActive(true);
				}
    }
		
		}
        // loopStart and loopLength are recomputed on every call from state and direction, before
        // the per-state stepping below uses them. For example, state 6 facing direction 0 gives
        // loopStart 3 and loopLength 3.
        if(state == 7)
        {
        	if(exitSide == 2 || exitSide == 1){
			currentFrames = sideFrames;
			}
			else
			{
			currentFrames = fleeFrames;	
			}
        	
        }
        else
        {
		
        	if(direction == 2 || direction == 1) 
        	{
        		loopStart = 0;
        		if(state == 0)
        		{  loopLength = normalColumns ;}
        		else
        		if(state == 6)
        		{  loopLength = deadColumns ;}
        		else
        		 if(state == 1 || state == 5)   {  loopLength = frightenedColumns ;} 
        		 else
        		 if(state == 2){  loopLength = eyesColumns ;} 
        		 else
        		 if(state == 3){  loopLength = recoverColumns ;} 
        		 else
        		 {
        			 // States without a column count of their own fall back to baseColumns (2).
        			 loopLength = baseColumns;
        		 }
        	} 
			else {
				loopStart = 0;				
        		if(state == 0)
        		{
        			loopLength = normalColumns ;
        			loopStart = normalColumns ;
        		}
        		else
        		if(state == 6)
        		{  loopLength = deadColumns ;
        		   loopStart = deadColumns ;
        		}
        		else
        		 if(state == 1 ||  state == 5)   
        		 {  loopLength = frightenedColumns ;
        		 loopStart = frightenedColumns;} 
        		 else
        		 if(state == 2)
        		 {
        			 loopLength = eyesColumns ;
        	 		 loopStart = eyesColumns ;	        			 
        		} 
        		else
        			if(state == 3)
            		 {
            			 loopLength = recoverColumns ;
            	 		 loopStart = recoverColumns ;	        			 
            		} 
        		else
        		 {
        			 loopLength = baseColumns;
        			 loopStart = baseColumns;
        		 }
			}		
    
        }



		// One frame is stepped every third call: normalCounter counts 0, 1, 2 and steps when it
		// reaches pauseDelay. State 6 does the same with holdDelay, and states 1 and 5 with
		// flashCount.
		if(state == 0)
		{
		if(normalCounter >= pauseDelay)
		{
		if (normalAnim != null) {
		// Each sheet holds two runs of frames. With loopStart 0 (directions 1 and 2), frames
		// 0..loopLength-1 loop; otherwise loopStart equals loopLength and frames
		// loopLength..2*loopLength-1 loop. With normalColumns 3 that is frames 0-2 or 3-5.
		if (normalAnim.frame == loopStart+loopLength -1) {
			normalAnim.setFrame(loopStart);
		} 
		else {
			// step animation as desired
			normalAnim.nextFrame();
		}
		}

		normalCounter =0;
		}
		else
		normalCounter++;
		}
		else
		if(state == 6)
		{
		if(deadCounter >= holdDelay)
		{
		if (deadAnim != null) {
		if (deadAnim.frame == loopStart+loopLength -1) {
			deadAnim.setFrame(loopStart);
		} 
		else {
			// step animation as desired
			deadAnim.nextFrame();
		}
		}

		deadCounter =0;
		}
		else
		deadCounter++;
		}
		else
		if(state == 1 || state == 5) {
		// frightenedAnim must already be loaded here; interact(true, ...) loads it before entering
		// state 5.
		if(frightenedCounter == flashCount)
		{
		if (frightenedAnim.frame == loopStart+loopLength -1) {
			frightenedAnim.setFrame(loopStart);
		} 
		else {
			// step animation as desired
			frightenedAnim.nextFrame();
		}

		frightenedCounter =0;
		}
		else
		frightenedCounter++;
		}
		else
			if(state == 2)
	    {
		// frameCounter is not reset when a frame is stepped. After three idle calls the eyes run
		// therefore advances one frame per call. At the last frame, flashCounter holds it for two
		// more calls, and the third call returns to state 5.
		if(frameCounter == normalFrameDelay)
		{
		if (eyesAnim.frame == loopStart+loopLength -1) {
			if(flashCounter == flashDelay)
			{
			eyesAnim.setFrame(loopStart);
			frameCounter = 0;
			flashCounter = 0;
			animate((byte) 5);	
			}
				else
				flashCounter ++;
		} 
		else {
			// step animation as desired
			eyesAnim.nextFrame();
		}
		}
		else
		frameCounter ++;
		}
		else
		if(state == 3)
    {

			// One recover cycle takes four calls: phase 1 steps the sheet one frame and phase 3
			// decides the next state.
			if(recoverPhase  == 0)
			{
				recoverPhase  ++;
			}
			else
			if(recoverPhase  == 1)
			{
				recoverPhase  ++;
				recoverAnim.nextFrame();
			}	
			else
			if(recoverPhase  == 2)
			{
				recoverPhase  ++;
			}	
			else
			if(recoverPhase  == 3)
			    {
				recoverPhase = 0;
				// Carrying an item takes priority over the home limit. The entity goes to the eat
				// state and the controller is credited; homeTicks is reset later, at the end of
				// eating.
				if(carryingItem)
				{				
					 animate((byte) 7);
					 room.playSoundOnce(BadGirlGameScreen.soundFiles[3]);
					 carryingItem = false;
					 controller.animate((byte) 1);
					 controller.addRage();
					 controller.addScore((byte) 3);
					 return;
				}			
				// homeTicks counts setActive calls made in state 5. Reaching homeLimitValue
				// (9, or 3 on start level 2) removes the entity and plays the dead state.
				if(homeTicks >=homeLimitValue)	
				{
					world.removeObject(this);
					room.playSoundOnce(BadGirlGameScreen.soundFiles[2]);
					startAnimation();															
					animate((byte) 6);
					controller.animate((byte) 1);
					
				}	
				else
				{
				animate((byte) 5);	
				}
			}			   
    			}
		else
			if(state == 7)
	    {
			// eatCounter counts 0 to 3 and advances frameIndex on the fourth call, so each of the
			// five frames shows for about four calls. The waiting calls keep setting the frame
			// because updateAnimation sets none for state 7.
			if(eatCounter == eatDelay)
			{
			if(frameIndex == currentFrames.length-1)
			    {
				 frameIndex     = 0;
				 offsetY = 0;
				 offsetX = 0;				 
				 // removeTouched runs before interact(false, ...) clears controller; interact then
				 // frees the eat sheet and returns to state 0.
				 clearAnimation();
				 resetHome();
	   			 controller.removeTouched(this);
	    		 interact(false, (byte) 0,controller);
			    }
			else
			    {
				  frameIndex  ++;
				  eatAnim.setFrame(currentFrames[frameIndex]);
			}
		       eatCounter = 0;
			}
			else
			{
			eatCounter ++;
     		eatAnim.setFrame(currentFrames[frameIndex]);			
			}
		
	}
		
	}


	/**
	 * Paints entity Canvas.
	 * 
	 * @param g graph
	 */
	public final void paint(Graphics g) {
    	
		int[] offsets = world.offset;		
		
		Animation currentAnimation = null;
		paintTicks ++;
		if(active && visible)
		{
		 world.drawLabel(g,x + offsets[0],super.y + offsets[1]);
		}
		else	
		{
		if(state == 0)
		{
			currentAnimation = normalAnim; 
		}
		else
		if(state == 1 || state == 5)
		{
			currentAnimation = frightenedAnim; 
		}
		else
			if(state == 2)
			{
	          currentAnimation = eyesAnim; 
			}
			else
			if(state == 3)
		    {
		          currentAnimation = recoverAnim; 
			}
			else
			if(state == 6)
			{
		          // On start level 2, blinkTicks rises on every blinkRate-th paint in state 6, so
		          // the sheet is drawn for two paints and then hidden for two.
		          if(BadGirlGameScreen.startLevel == 2) { if( paintTicks % blinkRate == 0)blinkTicks++; }
		          currentAnimation = deadAnim; 
			}
			else
			if(state == 7)
			{
		          currentAnimation = eatAnim; 
			}
		
		
		// The eat state mirrors by exit side: side 2 is mirrored and sides 0 and 1 are not. Other
		// states mirror directions 2 and 3.
		if(state == 7)
		{
		if(exitSide == 0 || exitSide == 1){
			currentAnimation.setMirrored(false);			
		}			
		else
		{
			
			currentAnimation.setMirrored(true);	
		}
		}
		else
		{		
		if(direction == 0 || direction == 1){
			currentAnimation.setMirrored(false);			
		}	
		else{
			currentAnimation.setMirrored(true);			
		}
		}

		// No shadow is drawn in the eat state; the eat sheet is shifted by offsetX and offsetY
		// instead.
		if(state != 7)
			world.drawShadow(g,screenX+ offsets[0]+shadowOffsetX, screenY+offsets[1]+shadowOffsetY );
		
	 if(state == 7)
	 {	    
		  currentAnimation.setPosition(screenX+offsets[0]+offsetX, screenY+offsets[1]+offsetY);	  
	 }
	 else
	 {
	currentAnimation.setPosition(screenX+offsets[0], screenY+offsets[1]);
	 }
		
	 // On start level 2, painting in any state depends on blinkTicks being a multiple of
	 // blinkRate.
	 if(BadGirlGameScreen.startLevel != 2 || blinkTicks % blinkRate == 0)
	    currentAnimation.paint(g);
	
		//write name	      
			
	if(BadGirlGameScreen.startLevel != 2 && !name.equals(BadGirlGameScreen.CHARACTER_NAMES[BadGirlGameScreen.selectedCharacter]) ){
	
			// The plate and the name are centred over the sprite width and drawn just above it.
			// They are skipped on start level 2 and for the entity that has the selected
			// character's name.
			world.drawNameplate(g,screenX+offsets[0] +(getSprite().getWidth() - world.labelSize()[0])/2,screenY +offsets[1] -world.labelSize()[1]);			
	        
			BadGirlGameScreen.getSharedFont().color = BadGirlGameScreen.FONT_COLORS[1];
	        
			BadGirlGameScreen.getSharedFont().drawText(g,
					name,
					screenX + offsets[0] + (getSprite().getWidth() -  BadGirlGameScreen.getSharedFont().getTextWidth(name))/2,
					screenY + offsets[1] - BadGirlGameScreen.getSharedFont().getLineHeight(), 
					Graphics.TOP | Graphics.LEFT);
		}
		}
	}

	/**
	 * Counts toward the home limit only in state 5. The flag set here makes beforeStep enter state
	 * 3 a few calls later.
	 */
	public final void setActive(boolean value) {
		if(state == 5)
		{
		frightenedFlag = value;
		incrementHome();
		}
	}

	/**
	 * With true, the frightened run starts only when not already in state 5; repeat calls in state
	 * 5 only replace the controller. With false, the controller is dropped, every sheet except the
	 * normal one is freed, and the state returns to 0.
	 */
	public final void interact(boolean value,byte direction, Brawler controller) {		
		if(value)
		{		
		if(state != 5)
  	{
			  
		System.gc();
		loadFrightenedAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[4]);
		// On start level 5, the tile type at the destination (8, 9 or 10) sets the exit side and
		// offsets and loads the eat animation instead of the dead one; the recover animation that
		// leads to either is loaded first.
		if(BadGirlGameScreen.startLevel == 5){
		int[] tileCoords = world.toCell(destination[0],destination[1]);
		int tileType =  world.objectGrid.getTile(tileCoords[1], tileCoords[0]);
		loadRecoverAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[3]);
		if(tileType == 8){
		 carryingItem = true; 
		 exitSide = 2;
		 loadEatAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[5]);
		}
		else
		if(tileType == 9){
			 carryingItem = true;
			 exitSide = 1;
	         offsetX = leftOffsetX;
	         offsetY = leftOffsetY;
			 loadEatAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[5]);
		}
		else
		if(tileType == 10){
			 carryingItem = true;
			 exitSide = 0;
            offsetX = rightOffsetX;
            offsetY = rightOffsetY;
			 loadEatAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[5]);
		}
		else
		{
		// The dead sheet is loaded only when no eat sheet is. The recover step sends a carrying
		// entity to eat instead of dead.
		loadDeadAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[1]);
		}
		System.gc();
	    }
		else
		{		
		loadRecoverAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[3]);
		loadDeadAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[1]);	
		}
		
		// The eyes sheet is needed only by the speed-mode-1 release in beforeStep.
		if(speedMode == 1)
		loadEyesAnim(BadGirlGameScreen.CHARACTER_PREFIXES[characterIndex]+BadGirlGameScreen.ANIMATION_FILES[2]);

		// The direction is set before entering state 5, so the updateAnimation run on the state
		// change picks the right half of the frightened sheet.
		setDirection(direction);
		animate((byte) 5);
		moveToDestination();
  	}
		this.controller = controller;
	}
	else
	{
		this.controller = null;
		releaseRecoverAnim();
		releaseFrightenedAnim();
		releaseDeadAnim();
		releaseEyesAnim();
		releaseEatAnim();
		System.gc();
		animate((byte) 0);
	    }
	}

	/**
	 * Gets sprite associated with entity.
	 * 
	 * @return sprite
	 */
	public final Sprite getSprite() {
		// Requires normalAnim, which setCharacterIndex loads and releaseAll frees.
		return normalAnim.getSprite();
	}

	/**
	 * Gets the size of the entity, twice: width, height, width, height.
	 * 
	 * @return Array containing width, height, width, height
	 */
	public final int[] getBounds() {
		int[] ret_val = new int[4];
		ret_val[0] = normalAnim.width ;
		ret_val[1] = normalAnim.height;
		ret_val[2] = normalAnim.width;
		ret_val[3] = normalAnim.height;
		return ret_val;
	}
	
	public final void destroy()
	{
		  clearAnimation();
		  resetHome();
		  // state is set to 0 directly, so the animate(0) inside interact(false, ...) sees no
		  // change and does not reposition the normal sheet. controller must be non-null here. On
		  // start level 2 the entity is put back into the world, marked active, and its cell's
		  // occupant is cleared.
		  state = 0;
		  controller.removeTouched(this);
		  interact(false, (byte) 0,controller);
		if(BadGirlGameScreen.startLevel == 2)
		{
		   if(visible) 
			  world.setObjectAt(true,x ,  super.y, this);
		   else	
			world.addObject(this);
 		  active = true;
 		  world.objectGrid.clearOccupant(world.toCell(x ,  super.y)[1], world.toCell(x ,  super.y)[0]);
		}
	}
	
	/**
	 * Returns 10000, or 2000 on start level 2.
	 */
	public final long getTimeMillis()
	{
		return this.timeout;
	}
	
	private void incrementHome()
	{
	   	homeTicks ++;
	}		
	
	public final void resetHome()
	{
    	homeTicks  = 0;
	}		
	
	/**
	 * Releases animations and references.
	 */
	public final void release() {
		super.release();
		releaseAll();
		random	= null;
		controller = null;
		System.gc();
	}
}
