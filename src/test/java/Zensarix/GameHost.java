package Zensarix;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameCanvas;
import unnamed.KeyState;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless launcher, sends keys
 * as the host does and reads the game's own state.
 */
abstract class GameHost
{
	/**
	 * Host key codes; EngineTest shows the game action each one maps to.
	 */
	static final int F1 = -6, F2 = -7, ENTER = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static BoardScreen screen;

	/** The sound as it stood when the intro turned to the menu. */
	static boolean soundAtMenu;
	static String musicAtMenu;
	static Player playerAtMenu;

	interface Check
	{
		boolean ok() throws Exception;
	}

	/** Starts the MIDlet and answers the sound question with the given soft key. */
	static void start(int answer) throws Exception
	{
		// Runs the launcher on its own thread so this one can poll. "--rms memory" keeps the
		// record store in memory for the run.
		new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Zensarix.Midlet"})).start();
		waitFor("the game screen", () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof BoardScreen);
		screen = (BoardScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		waitFor("the sound question", () -> (Integer) get("introStep") == 1);
		press(answer);
		waitFor("the main menu", () -> state() == 6);
		// Kept here because later tests change the sound settings.
		soundAtMenu = BoardScreen.midi.enabled;
		musicAtMenu = BoardScreen.midi.resource;
		playerAtMenu = BoardScreen.midi.player;
	}

	static void waitFor(String what, Check check) throws Exception
	{
		// Gives up after 60 seconds, checking every 5 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!check.ok())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(5);
		}
	}

	/** Presses and releases a key, then waits until the game loop has read it. */
	static void press(int key) throws Exception
	{
		screen.keyPressed(key);
		screen.keyReleased(key);
		// CLEAR means the game loop has taken the key. Sending the next key before then could
		// overwrite this one.
		waitFor("key " + key + " to be read", () -> GameCanvas.keys.lastKey() == KeyState.CLEAR);
	}

	static Object get(String name) throws Exception
	{
		// Reads private fields of the screen; a name not declared in BoardScreen itself throws
		// NoSuchFieldException.
		Field f = BoardScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	static int state() throws Exception
	{
		// States seen here: 4 table, 5 settings, 6 menu, 7 rules, 8 about, 9 game, 10 game over,
		// 11 name entry.
		return (Byte) get("state");
	}

	/** From the main menu, moves to the item and opens it with Enter. */
	static void open(int item) throws Exception
	{
		while ((Byte) get("menuItem") != item)
			press(DOWN);
		press(ENTER);
	}

	/** Goes back to the main menu from any screen; a name entry is confirmed first. */
	static void toMenu() throws Exception
	{
		waitFor("the game over banner to end", () -> state() != 10);
		if (state() == 11)
		{
			press(ENTER);
			press(F2);
			waitFor("the high score table", () -> state() == 4);
		}
		if (state() != 6)
			press(state() == 9 ? F1 : F2);
		waitFor("the main menu", () -> state() == 6);
	}

	static void newGame() throws Exception
	{
		toMenu();
		open(1);
		waitFor("a new game", () -> state() == 9);
	}

	/**
	 * Lays out the board as the game puts balls: one string a row, a digit is a
	 * ball of that type, '.' an empty cell. Waits for running bursts to end first.
	 */
	static void layout(String... rows) throws Exception
	{
		// Bursting balls (states 3 and 6) must finish before the cells are cleared under them.
		waitFor("the bursts to end", () -> count(3) + count(6) == 0);
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++)
			{
				Cell cell = Board.cells[x][y];
				cell.clearPiece();
				if (rows[y].charAt(x) != '.')
					cell.setPiece(new Ball(screen, (byte) (rows[y].charAt(x) - '0'), (byte) 1, 0, x, y, cell.pixelX, cell.pixelY));
			}
	}

	/**
	 * Fills the board but for three cells with types that never stand alike side
	 * by side, sets the score and moves a ball: the new balls fill the board.
	 */
	static void endGame(int points) throws Exception
	{
		String[] rows = new String[9];
		for (int y = 0; y < 9; y++)
		{
			StringBuffer row = new StringBuffer();
			for (int x = 0; x < 9; x++)
				row.append((x + 2 * y) % 7);
			rows[y] = row.toString();
		}
		rows[0] = ".." + rows[0].substring(2);
		// Empty cells are (0,0), (1,0) and (8,8): 78 balls. The move frees (8,7), and three new
		// balls make 81.
		rows[8] = rows[8].substring(0, 8) + ".";
		layout(rows);
		BoardScreen.score = points;
		move(8, 7, 8, 8);
		waitFor("the game over", () -> state() == 10);
	}

	/** Selects the ball at the first cell with the cursor and Enter, then sends it to the second. */
	static void move(int fromColumn, int fromRow, int toColumn, int toRow) throws Exception
	{
		screen.cursorColumn = fromColumn;
		screen.cursorRow = fromRow;
		press(ENTER);
		// The cursor may only move on once the selection is made, or the target cell could be
		// taken as the selection.
		waitFor("the ball to be selected", () -> Board.selectedColumn == fromColumn && Board.selectedRow == fromRow);
		screen.cursorColumn = toColumn;
		screen.cursorRow = toRow;
		press(ENTER);
	}

	/** The number of balls on the board in the given state, or in any state for -1. */
	static int count(int state)
	{
		int n = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (Board.cells[x][y].piece != null && (state == -1 || Board.cells[x][y].piece.getState() == state))
					n++;
		return n;
	}

	/** The table as the game saved it in the record store "highscore": a score and a name for each place. */
	static DataInputStream storedTable() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("highscore", false);
		// Record 1 holds the whole table.
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(record));
	}

	static Ball ball(int column, int row)
	{
		return Board.cells[column][row].piece;
	}
}
