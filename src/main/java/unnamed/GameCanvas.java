/*
 * Base canvas for a game loop in which run calls update then tick, pads each pass to at least 60
 * ms, then repaints, while paint hands off to drawScene and key events feed one static KeyState
 * shared by all instances.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas extends Canvas implements Fonts, Runnable
{ private long startTime;
  private long endTime;
  public Random random=new Random();
  public static KeyState keys=new KeyState();
  
  public void run()
  {
  while(true)
			{
				startTime=System.currentTimeMillis();
				update();
				tick();
				endTime=System.currentTimeMillis();
				// For example, 20 ms of work sleeps 40 ms, while work of 60 ms or more skips the
				// sleep.
				if(endTime-startTime<60L)
				{
					try
					{
						Thread.sleep(60L-(endTime-startTime));
					}
					catch(InterruptedException ex)
					{
						ex.printStackTrace();
					}
				}
				repaint();
				// Blocks until paint has finished, so frames cannot queue up.
				serviceRepaints();
			}
  }
  
  public void paint(Graphics g)
  {
	drawScene(g);
  }
	
  public void keyPressed(int c)
			{
				keys.press(c);
			}

	public void keyReleased(int c)
			{
				keys.release(c);
			}

	public abstract void update();
  public abstract void tick();
	public abstract void drawScene(Graphics g);
  
 }
