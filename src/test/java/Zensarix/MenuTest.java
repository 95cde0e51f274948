/*
 * Tests the main menu of one MIDlet started with F1 to the sound question, which turns sound on.
 * Each test reaches the menu through `GameHost`, opens an item by number, waits for the matching
 * screen state and goes back with F2 or Enter. Items 1 to 5 lead to a new game, settings, high
 * scores, rules and about; item 0, Continue, appears after F1 leaves a running game.
 */
package Zensarix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.UiUtil;

/** The main menu's jobs, with the sound question answered "yes". */
public class MenuTest extends GameHost
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		start(F1);
	}

	@Test
	public void yesToTheSoundQuestionStartsTheTitleMusic()
	{
		// Answering yes enables sound, loads the title music and creates a player.
		assertTrue(soundAtMenu);
		assertEquals("/sound/title.mid", musicAtMenu);
		assertNotNull(playerAtMenu);
	}

	/**
	 * Presses a key and waits for the menu to land on the given item.
	 */
	private static void select(int key, int item) throws Exception
	{
		press(key);
		waitFor("menu item " + item, () -> (Byte) get("menuItem") == item);
	}

	@Test
	public void upAndDownWrapThroughTheItems() throws Exception
	{
		newGame();
		endGame(0);
		waitFor("the table", () -> state() == 4);
		toMenu();
		// With the game over there is nothing to continue, so the menu opens on item 1. Up from 1
		// wraps to 6, and Down from 6 comes back to 1.
		assertEquals(1, (byte) (Byte) get("menuItem"));
		select(UP, 6);
		select(DOWN, 1);

		newGame();
		press(F1);
		// F1 in a game opens the menu on Continue, and the wrap then passes through item 0.
		waitFor("the menu with Continue", () -> state() == 6 && (Byte) get("menuItem") == 0);
		select(UP, 6);
		select(DOWN, 0);
		select(DOWN, 1);
	}

	@Test
	public void continueResumesThePausedBoard() throws Exception
	{
		newGame();
		// Continue must give back the same board and the same 81 ball objects, not a new game.
		Object board = get("board");
		Ball[] balls = new Ball[81];
		for (int i = 0; i < 81; i++)
			balls[i] = ball(i % 9, i / 9);
		press(F1);
		waitFor("the menu with Continue", () -> state() == 6 && (Byte) get("menuItem") == 0);
		press(ENTER);
		waitFor("the game", () -> state() == 9);
		assertSame(board, get("board"));
		for (int i = 0; i < 81; i++)
			assertSame(balls[i], ball(i % 9, i / 9));
	}

	@Test
	public void settingsTurnSoundOnAndOff() throws Exception
	{
		toMenu();
		open(2);
		waitFor("the settings", () -> state() == 5);
		int[] keys = { DOWN, UP, RIGHT, LEFT };
		for (int i = 0; i < keys.length; i++)
		{
			// Each key toggles sound: even indexes turn it off and odd ones turn it on.
			boolean on = i % 2 == 1;
			// Cleared so that turning sound on is seen loading its own sound.
			BoardScreen.midi.resource = null;
			press(keys[i]);
			waitFor("sound " + (on ? "on" : "off"),
					() -> BoardScreen.midi.enabled == on && (BoardScreen.midi.player != null) == on);
			if (on)
				assertEquals("/sound/BM2.mid", BoardScreen.midi.resource);
		}
		// Enter leaves the settings; F2 does as well, as the steps below check.
		press(ENTER);
		waitFor("the main menu", () -> state() == 6);
		open(2);
		waitFor("the settings", () -> state() == 5);
		press(F2);
		waitFor("the main menu", () -> state() == 6);
	}

	@Test
	public void highScoresAreReadFromTheRecordStore() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Written in the game's format, ten score and name pairs, with descending scores 1000, 993
		// and so on.
		for (int i = 0; i < 10; i++)
		{
			out.writeInt(1000 - i * 7);
			out.writeUTF("P" + (char) ('A' + i));
		}
		byte[] b = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore("highscore", true);
		// Record 1 is replaced if the store already has one.
		if (store.getNumRecords() == 0)
			store.addRecord(b, 0, b.length);
		else
			store.setRecord(1, b, 0, b.length);
		store.closeRecordStore();

		toMenu();
		open(3);
		waitFor("the table", () -> state() == 4);
		for (int i = 0; i < 10; i++)
		{
			assertEquals(1000 - i * 7, ((int[]) get("highScore"))[i]);
			assertEquals("P" + (char) ('A' + i), ((String[]) get("name"))[i]);
		}
		press(F2);
		waitFor("the main menu", () -> state() == 6);
	}

	@Test
	public void rulesAndAboutScrollWithinTheirText() throws Exception
	{
		toMenu();
		open(4);
		waitFor("the rules", () -> state() == 7);
		press(UP);
		press(DOWN);
		// Up at the top does not scroll, so one Down moves the offset by one 20-pixel step, to 40.
		waitFor("one step down", () -> UiUtil.scrollOffset == 40);
		// F1 does nothing here: once it is read, the frame before it is painted
		press(F1);
		// Steps down until the text's last line rises to 50 or less, or 100 tries pass.
		for (int i = 0; i < 100 && UiUtil.lineY > 50; i++)
		{
			press(DOWN);
			press(F1);
		}
		int end = UiUtil.scrollOffset;
		press(DOWN);
		press(UP);
		// At the end, Down no longer scrolls, so Up steps back exactly 20.
		waitFor("one step up", () -> UiUtil.scrollOffset == end - 20);
		press(F2);
		waitFor("the main menu", () -> state() == 6);

		open(5);
		waitFor("the about text", () -> state() == 8);
		// The about text opens at offset 20.
		assertEquals(20, UiUtil.scrollOffset);
		press(F2);
		waitFor("the main menu", () -> state() == 6);
	}
}
