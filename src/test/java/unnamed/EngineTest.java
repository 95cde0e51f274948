/*
 * Tests engine parts the game relies on without running the MIDlet: how `KeyState` turns host key
 * codes into the action codes the game reads, and the `FixedMath` divide and multiply used for the
 * score bar.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The engine's rules that the game's jobs rest on. */
public class EngineTest
{
	@Test
	public void hostKeysMapToTheActionsThatTheGameReads()
	{
		KeyState keys = new KeyState();
		// Each arrow and Enter shares an action with a number key: Up and 2 give 10, Down and 8
		// give 11, Left and 4 give 12, Right and 6 give 13, and Enter and 5 give 14.
		int[][] map = { { -6, 15 }, { -7, 16 }, { -5, 14 }, { Canvas.KEY_NUM5, 14 },
				{ -1, 10 }, { Canvas.KEY_NUM2, 10 }, { -2, 11 }, { Canvas.KEY_NUM8, 11 },
				{ -3, 12 }, { Canvas.KEY_NUM4, 12 }, { -4, 13 }, { Canvas.KEY_NUM6, 13 } };
		for (int i = 0; i < map.length; i++)
		{
			keys.press(map[i][0]);
			keys.release(map[i][0]);
			assertEquals("key " + map[i][0], map[i][1], keys.lastKey());
		}
		keys.clear();
		assertEquals(KeyState.CLEAR, keys.lastKey());
		// A key code outside the map leaves the state `CLEAR`.
		keys.press(Canvas.KEY_NUM5 + 100);
		assertEquals(KeyState.CLEAR, keys.lastKey());
	}

	/** The score bar: score / best times the bar's width, 86 pixels. */
	@Test
	public void scoreBarWidthIsTheScoreOverTheBestOfTheBar()
	{
		assertEquals(0, FixedMath.multiply(FixedMath.divide(0, 200), 86));
		assertEquals(43, FixedMath.multiply(FixedMath.divide(100, 200), 86));
		assertEquals(86, FixedMath.multiply(FixedMath.divide(200, 200), 86));
		// A score above the best, 300 over 200, gives 129, wider than the bar. 2048/4096 and
		// 4096/8192 both give half, 43.
		assertEquals(129, FixedMath.multiply(FixedMath.divide(300, 200), 86));
		assertEquals(43, FixedMath.multiply(FixedMath.divide(2048, 4096), 86));
		assertEquals(43, FixedMath.multiply(FixedMath.divide(4096, 8192), 86));
	}
}
