package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * This object stores the current state of the keyboard, and
 * also the history of the keys pressed.
 */

public final class KeyState
{
    private int pressedMask = 0;
    private int[] history = new int[4];
    private int count = 0;
    private int index = 0;
    private long windowMs = 100L;
    private long lastTime;
    public static final int CLEAR=-100;

    /**
    * Default constructor
    *    History buffer can contain 4 entries.
    */
    public KeyState()
    {
        this(4);
    }
    
    private KeyState(int buffer)
    {
	
    }
    
    /**
    * Changes key state to "pressed" and records the key in the history.
    */
    public final void press(int key)
    {
        int  gameAction;
        // Every handled key maps to an index from 0 to 18, so any result above CLEAR is a valid
        // bit in the int mask.
        if((gameAction = toGameAction(key)) > CLEAR )
        {
            pressedMask |= 1<<gameAction;
             // A press more than 100 ms after the previous one resets the history count. Because
             // lastTime starts at 0, the first press always does.
             if(System.currentTimeMillis()-lastTime>windowMs)
		{
		this.clear();
		}
        }
        // The slot after index is written and then index advances, so index always points at the
        // newest entry. Unhandled keys are recorded as CLEAR.
        history[(index+1)%history.length] = gameAction;
        index++;
        index%=history.length;
        count++;
        // The count is capped at the 4 buffer slots.
        if(count>history.length)
            count=history.length;
         lastTime=System.currentTimeMillis();
    }
    
    /**
    * Changes key state to "not pressed."
    */
    public final void release(int key)
    {
        int gameAction;
        // Unhandled keys leave the mask unchanged, and releases never touch the history.
        if((gameAction = toGameAction(key)) > CLEAR )
            pressedMask &= ~(1<<gameAction);
    }
    
    /**
    * Returns the last recorded key.
    */
    public final int lastKey()
    {
        // After clear(), this returns CLEAR until the next press.
        if(count>0)
	    return(history[index]);
	else
	    return(CLEAR);
    }
    
    /**
    * Clears the key history.
    */
    public final void clear()
    {
        count=0;
    }
    
    /**
    * Converts a platform key code to its bit index in the key mask,
    * or CLEAR if the key is not handled.
    */
    private static int toGameAction(int key)
    {
        // Codes 1 to 7 share an index with their negatives. KEY_NUM2, 8, 4, 6 and 5 share indices
        // with codes 1 to 5, and the other digits map to their own value.
        switch(key)
        {
            case -7:
            case 7:
                return 16;
            case -6:
            case 6:
                return 15;
            case -5:
            case 5:
            case Canvas.KEY_NUM5:
                return 14;
            case -4:
            case 4:
            case Canvas.KEY_NUM6:
                return 13;
            case -3:
            case 3:
            case Canvas.KEY_NUM4:
                return 12;
            case -2:
            case 2:
            case Canvas.KEY_NUM8:
                return 11;
            case -1:
            case 1:
            case Canvas.KEY_NUM2:
                return 10;
            case Canvas.KEY_POUND:
                return 17;
            case Canvas.KEY_STAR:
                return 18;
            case Canvas.KEY_NUM0:
                return 0;
            case Canvas.KEY_NUM1:
                return 1;
            case Canvas.KEY_NUM3:
                return 3;
            case Canvas.KEY_NUM7:
                return 7;
            case Canvas.KEY_NUM9:
                return 9;
            default:
                return CLEAR;
        }
    }
}
