/*
 * Plays whole turns against one running game: each test starts a game from the menu, lays out
 * typed balls with `layout`, moves them by setting the cursor and pressing Enter, then waits for
 * the game loop to reach the expected board, score or screen. The MIDlet starts once for the
 * class, so every test shares its static `Board` cells, score and high score table and begins with
 * `newGame`.
 */
package Zensarix;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The board's jobs, played from the menu of the running MIDlet. */
public class BoardTest extends GameHost
{
	/**
	 * One row of nine dots, which `layout` reads as nine empty cells.
	 */
	private static final String EMPTY = ".........";

	@BeforeClass
	public static void startGame() throws Exception
	{
		// F2 answers the sound question, which `StartTest` shows leaves sound off.
		start(F2);
	}

	@Test
	public void newGameLaysFourBallsAndAPreview() throws Exception
	{
		newGame();
		// A fresh game holds four balls in any state, and `Ball.occupied` must agree with that
		// count.
		assertEquals(4, count(-1));
		assertEquals(4, Ball.occupied);
		assertEquals(0, BoardScreen.score);
		// The preview holds the three types the next balls will take; each must be one of the
		// seven types 0 to 6.
		byte[] preview = ((Board) get("board")).nextTypes;
		assertEquals(3, preview.length);
		for (int i = 0; i < 3; i++)
			assertTrue(preview[i] >= 0 && preview[i] < 7);
		// The best score shown must be the top entry of the high score table.
		assertEquals(((int[]) get("highScore"))[0], get("best_score"));
	}

	@Test
	public void cursorSelectsAndMovesABallAlongAFreePath() throws Exception
	{
		newGame();
		layout("0........", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........1");
		screen.cursorColumn = 1;
		screen.cursorRow = 1;
		// From (1,1), Up reaches row 0 and key 4 acts as Left, reaching column 0. The extra Left
		// at column 0 must leave the cursor there, as the wait below checks.
		press(UP);
		press(Canvas.KEY_NUM4);
		press(LEFT);
		waitFor("the cursor on the ball", () -> screen.cursorColumn == 0 && screen.cursorRow == 0);
		waitFor("the ball under the cursor to bounce", () -> ball(0, 0).getState() == 4);
		press(ENTER);
		waitFor("the ball to be selected", () -> ball(0, 0).getState() == 2 && Board.selectedColumn == 0);
		press(ENTER);
		// Enter on the selected ball lets it go, and `selectedColumn` returns to -100, the value
		// for no selection.
		waitFor("the ball to be let go", () -> ball(0, 0).getState() != 2 && Board.selectedColumn == -100);
		// A seeded `Random` makes the new balls and their cells the same on every run.
		screen.random = new Random(1);
		move(0, 0, 0, 4);
		// Three new balls join the two already on the board, so occupied reaches 5.
		waitFor("the ball to arrive and new balls to come", () -> ball(0, 4) != null && Ball.occupied == 5);
		assertEquals(0, ball(0, 4).getType());
		assertNull(ball(0, 0));
		assertEquals(-100, Board.selectedColumn);

		// the search tries the dead end by the ball at (8,4) first; the ball goes straight down beside it
		layout(EMPTY, "......0..", EMPTY, EMPTY, "........1", EMPTY, EMPTY, EMPTY, EMPTY);
		// Records each step the path finder stores, as "column,row ", so the route it took can be
		// compared.
		StringBuffer steps = new StringBuffer();
		((PathFinder) get("path")).moves = new Vector()
		{
			public void addElement(Object step)
			{
				super.addElement(step);
				steps.append(((short[]) step)[0] + "," + ((short[]) step)[1] + " ");
			}
		};
		move(6, 1, 8, 5);
		waitFor("the ball to arrive", () -> ball(8, 5) != null);
		// The steps start at the ball's own cell and end at (7,5), beside the target (8,5); the
		// target itself is not among them.
		assertEquals("6,1 7,1 7,2 7,3 7,4 7,5 ", steps.toString());
	}

	@Test
	public void aBallClosedOffStaysSelected() throws Exception
	{
		newGame();
		// The target (8,8) is walled in by balls at (8,7) and (7,8).
		layout("0........", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........1", ".......2.");
		// Cleared so that the wait below sees only a sound loaded by this move.
		BoardScreen.midi.resource = null;
		move(0, 0, 8, 8);
		waitFor("the cannot-move sound", () -> "/sound/cannot-move.mid".equals(BoardScreen.midi.resource));
		assertEquals(2, ball(0, 0).getState());
		assertEquals(0, Board.selectedColumn);
		assertEquals(0, Board.selectedRow);
		assertNull(ball(8, 8));
		// A failed move adds no new balls.
		assertEquals(3, count(-1));
	}

	@Test
	public void newBallsFollowTheirPreviewUnlessAMoveMakesALine() throws Exception
	{
		newGame();
		layout("0........", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........1");
		screen.random = new Random(1);
		byte[] preview = ((Board) get("board")).nextTypes;
		// `preview` is the board's own array; `expected` keeps the types shown before the move.
		byte[] expected = preview.clone();
		move(0, 0, 4, 4);
		waitFor("three new balls", () -> Ball.occupied == 5);
		byte[] types = new byte[3];
		int n = 0;
		// Collects the three new balls, skipping the moved ball at (4,4) and the fixed one at
		// (8,8).
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (ball(x, y) != null && !(x == 4 && y == 4) && !(x == 8 && y == 8))
					types[n++] = (byte) ball(x, y).getType();
		// Both arrays are sorted because the new balls need not be found in preview order.
		Arrays.sort(types);
		Arrays.sort(expected);
		assertArrayEquals(expected, types);
		// After the move, the board's array already holds the next preview.
		assertFalse(Arrays.equals(expected, preview));

		// Moving (4,1) up to (4,0) makes five type-3 balls in row 0.
		layout("3333.....", "....3....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........1");
		move(4, 1, 4, 0);
		waitFor("the line to burst", () -> count(-1) == 1);
		assertEquals(10, BoardScreen.score);
		// After a burst no new balls come, so only the ball at (8,8) is left.
		assertEquals(1, Ball.occupied);
	}

	@Test
	public void neighboursKissEveryFourSeconds() throws Exception
	{
		newGame();
		layout(EMPTY, EMPTY, "..12.....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
		// The cursor moves to a far corner so that neither ball is under it.
		screen.cursorColumn = 8;
		screen.cursorRow = 8;
		waitFor("the kiss", () -> ball(2, 2).getState() == 5 && ball(3, 2).getState() == 5);
	}

	/** Lays out the board, checks the line through the cell and waits for its balls to go. */
	private static void burst(int column, int row, int points, String... rows) throws Exception
	{
		layout(rows);
		// The score is taken first so that `points` is the gain from this burst alone.
		int score = BoardScreen.score;
		assertTrue(Board.checkMatches(Board.cells[column][row]));
		// Every layout passed here leaves one other ball, a 6, so a count of 1 means the line is
		// gone.
		waitFor("the line to burst", () -> count(-1) == 1);
		assertEquals(score + points, BoardScreen.score);
	}

	@Test
	public void fiveOrMoreInALineBurst() throws Exception
	{
		newGame();
		// Row, column and both diagonals each burst for 10. Six in a row give 18 where five give
		// 10.
		burst(2, 0, 10, "00000....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........6");
		burst(4, 6, 10, EMPTY, EMPTY, "....3....", "....3....", "....3....", "....3....", "....3....", EMPTY, "6........");
		burst(2, 6, 10, EMPTY, EMPTY, EMPTY, EMPTY, "....5....", "...5.....", "..5......", ".5.......", "5.......6");
		burst(8, 4, 10, "....4....", ".....4...", "......4..", ".......4.", "........4", EMPTY, EMPTY, EMPTY, "6........");
		burst(0, 8, 18, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "6........", "111111...");

		layout("2222.....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........6");
		int score = BoardScreen.score;
		// Four alike are not a line, so no ball enters state 3, one of the states `layout` waits
		// out as a burst.
		assertFalse(Board.checkMatches(Board.cells[0][0]));
		assertEquals(score, BoardScreen.score);
		assertEquals(0, count(3));

		Cell cell = Board.cells[4][0];
		// A ball made with state 0, not `layout`'s 1, completes the line without `checkMatches`
		// being called here.
		cell.setPiece(new Ball(screen, (byte) 2, (byte) 0, 0, 4, 0, cell.pixelX, cell.pixelY));
		waitFor("the new ball to complete the line", () -> count(-1) == 1);
		assertEquals(score + 10, BoardScreen.score);
	}

	@Test
	public void passingTheBestScoreShowsTheRecord() throws Exception
	{
		newGame();
		layout("00000....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........6");
		// Five below the best, so the burst's 10 points pass it.
		BoardScreen.score = (Integer) get("best_score") - 5;
		assertTrue(Board.checkMatches(Board.cells[0][0]));
		assertTrue(BoardScreen.recordShown);
		assertFalse(BoardScreen.recordNotPlayed);
		assertEquals("/sound/record.mid", BoardScreen.midi.resource);
	}

	@Test
	public void aFullBoardEndsTheGame() throws Exception
	{
		newGame();
		endGame(0);
		// At game over, every one of the 81 balls reaches state 6.
		waitFor("every ball to burst", () -> count(6) == 81);
		waitFor("the table", () -> state() == 4);

		newGame();
		// One more than the tenth, lowest, entry earns a place, so name entry opens instead of the
		// table.
		endGame(((int[]) get("highScore"))[9] + 1);
		waitFor("the name entry", () -> state() == 11);
	}

	@Test
	public void aConfirmedNameStandsInTheTableInScoreOrder() throws Exception
	{
		newGame();
		int[] table = ((int[]) get("highScore")).clone();
		// Beats place 5 but not place 4.
		endGame(table[5] + 1);
		waitFor("the name entry", () -> state() == 11);
		while ((Integer) get("letterIndex") != 25)
			press(UP);
		press(F2);
		// Left and Right step one letter and wrap between 0 and 25. Down and Up step ten, with
		// Down from 25 going to 0 and Up from 0 going to 25.
		int[][] picks = { { RIGHT, 0 }, { LEFT, 25 }, { DOWN, 0 }, { DOWN, 10 }, { UP, 0 }, { UP, 25 }, { LEFT, 24 } };
		for (int i = 0; i < picks.length; i++)
		{
			int letter = picks[i][1];
			press(picks[i][0]);
			waitFor("letter " + letter, () -> (Integer) get("letterIndex") == letter);
		}
		assertEquals(11, state());
		// Moving between letters and pressing F2 adds nothing to the name.
		assertEquals("", get("playerName"));
		press(ENTER);
		press(F1);
		// Enter adds a letter and F1 takes it away, so the name is empty again.
		waitFor("the name to be cleared", () -> "".equals(get("playerName")));
		for (int i = 0; i < 7; i++)
			press(ENTER);
		press(RIGHT);
		waitFor("letter 25", () -> (Integer) get("letterIndex") == 25);
		// Seven Enters on letter 24 give only six letters, so the name stops at six.
		assertEquals("YYYYYY", get("playerName"));
		press(F2);
		waitFor("the high score table", () -> state() == 4);

		DataInputStream in = storedTable();
		int[] scores = new int[10];
		String[] names = new String[10];
		for (int i = 0; i < 10; i++)
		{
			scores[i] = in.readInt();
			names[i] = in.readUTF();
		}
		// The new score takes place 5, place 4 is unchanged, and the old places 5 to 8 move down
		// one.
		assertEquals(table[5] + 1, scores[5]);
		assertEquals("YYYYYY", names[5]);
		assertEquals(table[4], scores[4]);
		assertEquals(table[5], scores[6]);
		assertEquals(table[8], scores[9]);
	}
}
