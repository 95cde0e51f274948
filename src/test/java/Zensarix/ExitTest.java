/*
 * Starts the MIDlet with sound off, opens menu item 6 and waits until the current MIDlet is no
 * longer this game. It then checks that the record store holds the ten scores and names as they
 * stood in memory.
 */
package Zensarix;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit from the main menu saves the table and ends the MIDlet. */
public class ExitTest extends GameHost
{
	@Test
	public void exitSavesTheTableAndEndsTheMidlet() throws Exception
	{
		start(F2);
		int[] table = (int[]) get("highScore");
		String[] names = (String[]) get("name");
		open(6);
		waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Midlet));

		DataInputStream in = storedTable();
		for (int i = 0; i < 10; i++)
		{
			assertEquals(table[i], in.readInt());
			assertEquals(names[i], in.readUTF());
		}
	}
}
