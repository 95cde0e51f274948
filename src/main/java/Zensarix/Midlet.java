/*
 * The constructor creates and shows the game canvas, so the lifecycle methods are empty. exit()
 * ends the app through the static instance and then clears it, so it must not run twice.
 */
package Zensarix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
	private BoardScreen canvas;	
	
	private static Midlet instance;

	public void startApp()
	{
	}
	
	public void pauseApp()
	{
	}
	
	public void destroyApp(boolean unconditional)
	{
	}

	public Midlet()
	{
		instance = this;
		canvas = new BoardScreen();
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	 public static void exit()
	 {
		 instance.destroyApp(true);
		 instance.notifyDestroyed();
		 instance = null;	
	 }
}
