/*
 * Starts the MIDlet with F2 to the sound question and checks the menu it ends on: sound is off
 * with no player. Down, Up and Enter from the menu must start a game of four balls while nothing
 * is written to `System.err`, which is restored afterwards.
 */
package Zensarix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the intro, answered "no" to sound, ends on the main menu. */
public class StartTest extends GameHost
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		start(F2);
	}

	@Test
	public void introEndsOnTheMenuWhereEnterStartsAGame() throws Exception
	{
		assertEquals(6, state());
		PrintStream err = System.err;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setErr(new PrintStream(output, true));
		try
		{
			press(DOWN);
			press(UP);
			press(ENTER);
			waitFor("a new game", () -> state() == 9);
			assertEquals(4, count(-1));
		}
		finally
		{
			System.setErr(err);
		}
		assertEquals("", output.toString());
	}

	@Test
	public void noToTheSoundQuestionTurnsSoundOff()
	{
		assertFalse(soundAtMenu);
		assertNull(playerAtMenu);
	}
}
