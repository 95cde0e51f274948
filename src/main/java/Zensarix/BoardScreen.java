/*
 * Runs the whole game on one MIDP canvas, from the intro and menus through play, game over and the
 * high score table. A single state byte selects which screen update handles keys for, which screen
 * tick advances and which screen drawScene paints. The constructor starts a thread on this canvas
 * and loads the intro assets, and tick then walks the intro steps into the main menu. Menu entry 1
 * builds a Board and a PathFinder for play in state 9, where each piece move is a queue in
 * path.moves that playground draws and consumes one step per frame. gameover leads through state
 * 10 to name entry or the high score table, whose ten scores and names are stored as one record in
 * a record store.
 */
package Zensarix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.FixedMath;
import unnamed.Fonts;
import unnamed.GameCanvas;
import unnamed.MidiPlayer;
import unnamed.Stopwatch;
import unnamed.UiUtil;

public final class BoardScreen extends GameCanvas {
    /**
     * Reset to true when menu entry 1 starts a new game and cleared by music_record when the
     * record banner starts.
     */
    public static boolean recordNotPlayed = true;
    /**
     * While true, drawScene in state 9 draws the sliding record banner over the board; it is
     * cleared once the shared timer passes 3000 ms.
     */
    public static boolean recordShown = false;
    /**
     * Set to 0 when the table is opened from the menu, 1 after name entry and 2 after a game over
     * with no qualifying score; leaving the table in modes 1 or 2 restarts the looping background
     * tune.
     */
    private int mode;
    private Board board;
    private PathFinder path;
    private int tick_ticksound;
    /**
     * Ten scores kept in descending order, overwritten by loadHighScores; index 0 seeds best_score
     * for a new game and index 9 is the cutoff that tick state 10 uses to decide on name entry.
     */
    private int[] highScore = { 200, 90, 80, 70, 60, 50, 40, 30, 20, 10 };
    /**
     * Parallel to highScore: saveHighScores shifts both arrays together, and loadHighScores and
     * saveHighScores read and write them as pairs.
     */
    private static String[]  name = {"MGO", "MGO","MGO", "MGO","MGO", "MGO","MGO", "MGO","MGO", "MGO"};
    /**Menu sprite sheet (title, menu items, sound settings).**/
    private Image title;
    /**This is the image of input name, including the bq, instructions.**/
    private Image nameIm;
    /**This is the image of cursor, working in name input**/
    private Image cursorIm;
    /**This image is the progress bar, showing the score against the best score**/
    private Image scoreBarIm;
    /**This is the frame image drawn over the board.**/
    private Image frameIm;
    /**This is the game board background image, including all the green cells for pieces to walk across.**/
    private Image boardIm;
    /**This is the alternative board image, shown once the score beats the best score.**/
    private Image boardIm1;
    /**This is the image for the cursor when choosing pieces.**/
    private Image selectedIm;
    /**
     * Strip of piece frames, one cell wide per type; playground clips one cell and shifts the
     * strip left by nextTypes[i] cells to draw the preview.
     */
    public Image  pieceIm;
    public Image  pieceBombIm;
    public Image  PiecesselectedIm;
    public Image  PiecescreatedIm;
    public Image  PiecesoverIm;
    public Image  PiecesactiveIm;
    /**This is the image displayed when the player beats the record.**/
    private Image recordIm;   
    /**This is the image of banner, while displaying the record messages.**/
    private Image LineIm;
    private Image over1Im;
    private Image overIm;
    private Image gameoverIm1;
   
    /**
     * Copied from highScore[0] when a new game starts; drawBackground, drawScores, drawScoreBar
     * and music_record all compare score against it.
     */
    private static int best_score = 0;
    public static int score = 0;    
    /**
     * Shared MIDI player; its enabled flag is the sound setting toggled in state 5 and seeded from
     * the intro choice.
     */
    public static MidiPlayer midi = new MidiPlayer();
    
    /**
     * Lines shown by state 7 through UiUtil.drawWrappedText, scrolled by the keys handled in
     * update.
     */
    private final String[] text = { "Правила игры",
    		"Надо собрать по вертикали или по горизонтали или ",
    		"по диагонали 5 и более фруктов одного типа,",
    		"тогда они исчезают.",
    		"НО ПЕРЕДВИГАЮТСЯ ОНИ ТОЛЬКО ПО ПРЯМОЙ. ",
    		"Игра очень сложная, нужно продумывать каждый ход.....",
    		"Протестировал игру TESTER1  и за это ему большое спасибо....",
    		"Плюс в игре ещё есть таблица рекордов,не забудь туда заглядывать!",
    		"Не забудьте рассказать про эту игру друзьям,пусть они тоже в неё поиграют...",
    		"Огромное спасибо разработчикам игры.....",
    		"Про игру:",
    		"Руку можно перемещать с помощью клавиш 2.8.4.6.",
    		"Левая софт клавиша - выход в меню",
    		"Правая соф-клавиша, чтобы вернуться" };
    /**
     * Lines shown by state 8, which shares the state 7 scrolling keys.
     */
    private final String[] version = {"Перевёл GamerX", "Русская версия от rusgames.example", "Заходи на forum.rusgames.example"};
    /**
     * Screen selector: 0 intro, 3 one black frame before the menu, 4 high scores, 5 sound
     * settings, 6 main menu, 7 and 8 text pages, 9 play, 10 game over, 11 name entry.
     */
    private byte state;
    /**
     * Highlighted menu entry and also the row of its label in the title sheet, drawn at menuItem *
     * 18; the range is 0 to 6 while canContinue is true and 1 to 6 otherwise.
     */
    private byte menuItem = 1;
    /**
     * Set when menu entry 1 builds a game and cleared on the way into the menu after the intro and
     * after game over, so entry 0 (return to the board) is reachable only while a game exists.
     */
    private boolean canContinue = false;
    /**
     * Board cursor, clamped to 0..8 by update and reset to 4,4 for a new game; playground draws
     * the selection frame at this cell.
     */
    public int cursorColumn;
    public int cursorRow;

    private Thread thread;

    private Image logoBg;

	private Image[] logoIms;

	private Image logo51Im;

	private Image logo52Im;

	private Image buttonIm;

	private Image showIm;

	private Image g8Im;

	private Image questionIm;

	/**
	 * Intro step: -1 from the constructor, 0 logo for 21 ticks, 1 waits for the sound choice, 2
	 * plays animFrames, 3 closes the intro player and moves to the menu, then 4 until the state
	 * changes.
	 */
	private int introStep;

	/**
	 * Horizontal positions of the three animation slots, added to imgX in drawScene; images 3 and
	 * 4 override the slot with the first or third position.
	 */
	private int[] logoX = { 67, 120, 172 };

	/**
	 * Vertical offsets added to imgY + 100 when an animFrames pair draws an image from logoIms.
	 */
	private int[] heights = { 16, 14, 5, 1, -3, -2, 2 };

	/**
	 * When an animFrames pair uses image 5, its second value selects what is drawn instead of an
	 * offset: colors[0] draws logo51Im, colors[1] logoIms[5], colors[2] logo52Im, and colors[3]
	 * matches no branch, so nothing is drawn.
	 */
	private int[] colors = { 18, 15, -2, 0 };

	// Intro animation frames: three (image, offset) pairs, then the frame delay.
	private int[][] animFrames = new int[][] {
			{ 2, heights[6], 0, heights[6], 1, heights[6], 500 },
			{ 2, heights[2], 0, heights[2], 1, heights[2], 40 },
			{ 2, heights[1], 0, heights[1], 1, heights[1], 40 },
			{ 2, heights[0], 0, heights[0], 1, heights[0], 40, 2 },
			{ -1, colors[0], -1, colors[0], -1, colors[0], 40 },
			{ -1, colors[0], 5, colors[0], -1, colors[0], 40 },
			{ -1, colors[0], 5, colors[1], -1, colors[0], 40 },
			{ -1, colors[0], 5, colors[2], -1, colors[0], 40 },
			{ -1, colors[0], 5, colors[3], -1, colors[0], 40 },
			{ -1, colors[0], 5, colors[0], -1, colors[0], 40 },
			{ -1, colors[0], 5, colors[1], 5, colors[0], 40, 1 },
			{ -1, colors[0], 5, colors[2], 5, colors[1], 40 },
			{ 5, colors[0], 5, colors[3], 5, colors[2], 40 },
			{ 5, colors[1], 5, colors[0], 5, colors[3], 40 },
			{ 5, colors[2], 5, colors[1], 5, colors[0], 40 },
			{ 5, colors[3], 5, colors[2], 5, colors[1], 40 },
			{ 5, colors[0], 5, colors[3], 5, colors[2], 40 },
			{ 5, colors[1], 5, colors[0], 5, colors[3], 40 },
			{ 5, colors[2], 2, heights[0], 5, colors[0], 40 },
			{ 5, colors[3], 2, heights[1], 5, colors[1], 40 },
			{ 5, colors[0], 2, heights[2], 5, colors[2], 40 },
			{ 5, colors[1], 2, heights[3], 5, colors[3], 40 },
			{ 5, colors[2], 2, heights[4], 5, colors[0], 40 },
			{ 5, colors[3], 2, heights[5], 5, colors[1], 40 },
			{ 3, heights[0], 2, heights[6], 5, colors[2], 40 },
			{ 3, heights[1], 2, heights[6], 5, colors[3], 40 },
			{ 3, heights[2], 2, heights[6], 5, colors[0], 40 },
			{ 3, heights[3], 2, heights[6], 5, colors[1], 40 },
			{ 3, heights[4], 2, heights[6], 5, colors[2], 40 },
			{ 3, heights[5], 2, heights[6], 5, colors[3], 40 },
			{ 4, heights[0], 2, heights[6], 3, heights[6], 40 },
			{ 4, heights[1], 2, heights[6], 3, heights[6], 40 },
			{ 4, heights[2], 2, heights[6], 3, heights[6], 40 },
			{ 4, heights[6], 2, heights[6], 3, heights[6], 1000 }, };

	/**
	 * Width of one button frame in buttonIm; drawButton divides the image width by it to find how
	 * many frames sit in each row.
	 */
	private static int tWidth = 40;

	/**
	 * Row of animFrames being shown; tick advances it once per tick in intro step 2 and drawScene
	 * clamps it to the last row.
	 */
	private int animState;

	/**
	 * Intro tune player, prefetched in the constructor, started only if the player picks sound on,
	 * and closed at intro step 3.
	 */
	private Player player;

	/**
	 * Cell size of one digit in /number.png; drawNumber shifts the strip left by digit * 15 to
	 * bring that digit under the clip.
	 */
	private int digitWidth = 15;

	private int digitHeight = 15;

	/**
	 * Cell size of one digit in /paihang-number.png for the high score table; glyphs are laid out
	 * with a 1-pixel gap.
	 */
	private int smallDigitWidth = 12;

	private int smallDigitHeight = 9;

	/**
	 * Choice made at intro step 1, copied into midi.enabled at step 3.
	 */
	private boolean soundOn;

	private Image menuBg;

	/**
	 * Counts ticks in intro step 0; once it passes 20 it is reset and the intro moves to the sound
	 * question.
	 */
	private int logoTicks;
	
	/**
	 * Shared stopwatch restarted by gameover, music_record and the menu highlight flash, and
	 * polled with isElapsed for the 3000 ms game over wait, the record banner timeout and the 300
	 * ms flash.
	 */
	private static Stopwatch timer = new Stopwatch();

	/**
	 * Both flags are set on each menu move; drawScene draws a transitional strip while either is
	 * set, and tick clears the first after a 100 ms pause and the second on the next tick, so each
	 * move shows two in-between frames.
	 */
	private boolean menuMoveFrame1;

	private boolean menuMoveFrame2;

	/**
	 * Index 0..25 into letters, xCursor and yCursor; the grid has ten letters per row, so vertical
	 * keys move by 10.
	 */
	private int letterIndex;

	/**
	 * Name being entered, at most six letters; tick clears it after game over and saveHighScores
	 * copies it into name.
	 */
	private static String playerName = "MGO";

	private String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	
	/**
	 * Cursor position for each letter: ten columns 12 pixels apart, with rows at y 153, 174 and
	 * 192 in yCursor.
	 */
	private int[] xCursor = new int[] { 69, 81, 93, 105, 117, 129, 141, 153, 165,
			177, 69, 81, 93, 105, 117, 129, 141, 153, 165, 177, 69, 81, 93, 105,
			117, 129 };

	private int[] yCursor = new int[] { 153, 153, 153, 153, 153, 153, 153, 153,
			153, 153, 174, 174, 174, 174, 174, 174, 174, 174, 174, 174, 192,
			192, 192, 192, 192, 192 };

	/**
	 * The curX represents for the x position of the sliding banner.
	 */
	private static int curX = 240;
	/**
	 * The curT represents for the counter of the only three images all showing the same effects. 
	 */
	private static int curT = 0;

	/* This is the Y axis for the game over image */
	private int[] overY = { 40, 98, 96, 98 };
	/* This is the Y axis for the record image */
	private int[] recordY = { 60, 118, 116, 118 };

	/**
	 * Loads the image from the given path unless it is already loaded.
	 * Returns null if loading fails.
	 */
	private static Image loadIfNull(Image image, String path) {
		// An already loaded image is returned untouched, so repeated calls do not reload the
		// resource.
		if (image != null) {
			return image;
		}
		try {
			// On failure the exception is dropped and the original null is returned, so callers
			// must tolerate null images.
			image = Image.createImage(path);
		} catch (Exception e) {
		}
		return image;
	}

	/**
	 * Starts the game thread, prepares the intro sound and loads the logo images.
	 */
	public BoardScreen() {
		Font.getDefaultFont();
		this.setFullScreenMode(true);
		try {
			this.thread = new Thread(this);
			this.thread.start();
			this.state = 0;

			InputStream is = getClass()
					.getResourceAsStream("/logo/sound.mid");
			try {
				this.player = Manager.createPlayer(is, "audio/midi");
				if (this.player != null) {
					// One loop plays the tune once; realizing and prefetching here means
					// player.start at the sound choice needs no further loading.
					this.player.setLoopCount(1);
					this.player.realize();
					this.player.prefetch();
				}
			} catch (MediaException e) {
			} catch (IOException e) {
			} finally {
				// Runs whether or not the player was created, so the resource stream is closed on
				// every path.
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// Starting at -1 lets the first tick move to step 0 before the logo is counted.
			this.introStep = -1;
			// loads the bg image, logs and etc.
			this.logoBg = loadIfNull(this.logoBg, "/logo/bg.png");
			// Six frames logo0 to logo5; animFrames image values index this array.
			this.logoIms = new Image[6];
			for (int i = 0; i < 6; i++) {
				this.logoIms[i] = loadIfNull(this.logoIms[i], "/logo/logo" + i + ".png");
			}
			this.logo51Im = loadIfNull(this.logo51Im, "/logo/logo51.png");
			this.logo52Im = loadIfNull(this.logo52Im, "/logo/logo52.png");
			this.buttonIm = loadIfNull(this.buttonIm, "/logo/button.png");
			this.showIm = loadIfNull(this.showIm, "/logo/show.png");
			this.questionIm = loadIfNull(this.questionIm, "/logo/G_9.png");
			this.g8Im = loadIfNull(this.g8Im, "/logo/G_8.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


   
	/**
	 * Draws a number with the large digit image.
	 * @param x	the position of the number on the x axis
	 * @param y the position of the number on the Y axis 
	 * @param num	the number to draw
	 * @param g	the graphics to draw on
	 */
	private void drawNumber(int x, int y, int num, Graphics g) {
		// Each character of the decimal string becomes one clipped cell; for 42 at x 10 the 4 is
		// clipped to x 10..25 with the strip drawn at 10 - 60 = -50, and the 2 to x 25..40 with
		// the strip at 25 - 30 = -5. Anchor 20 is TOP|LEFT.
		String digits = Integer.toString(num);

		for (int i = 0; i < digits.length(); i++) {
			int digit = digits.charAt(i) - '0';
			g.setClip(x + i * this.digitWidth, y, this.digitWidth, this.digitHeight);
			g.drawImage(UiUtil.loadImage("/number.png"), x + i * this.digitWidth
					- digit * this.digitWidth, y, 20);
		}
	}

	/**
	 * Draws a number with the small digit image of the high score table.
	 */
	private void drawRankNumber(int x, int y, int num, Graphics g) {
		String digits = Integer.toString(num);

		for (int i = 0; i < digits.length(); i++) {
			int digit = digits.charAt(i) - '0';
			// oF adds one pixel per index as a gap, so the third digit starts at 2 * 12 + 2 = 26.
			int oF = i * this.smallDigitWidth + i;
			g.setClip(x + oF, y, this.smallDigitWidth, this.smallDigitHeight);
			g.drawImage(UiUtil.loadImage("/paihang-number.png"), x + oF
					- digit * this.smallDigitWidth, y, 20);
		}
	}
	/**
	 * name
	 * @param x	the position that the name is going to be placed on the x axis
	 * @param y the position that the name on the Y axis 
	 * @param text	the letters to display
	 * @param g	the graphics to draw on
	 */
	private static void drawName(int x, int y, String text, Graphics g) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		for (int i = 0; i < text.length(); i++) {
			// The letter's position in the alphabet picks its 12 by 9 cell in /paihang-char.png,
			// laid out with the same 1-pixel gap as the small digits.
			int letter = alphabet.indexOf(text.charAt(i));
			int oF = 12 * i + i;
			g.setClip(x + oF, y, 12, 9);
			g.drawImage(UiUtil.loadImage("/paihang-char.png"), x + oF - letter
					* 12, y, 20);
		}
	}
	/**
	 * Loads the game over images, marks all pieces as finished and starts the game over screen.
	 */
	public final void gameover() {
		try {
			try {
				if (this.over1Im == null)
					this.over1Im = Image.createImage("/end/line.png");
				if (this.overIm == null)
					this.overIm = Image.createImage("/end/gameover.png");
				if (this.gameoverIm1 == null)
					this.gameoverIm1 = Image.createImage("/end/gird.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every occupied cell of the 9 by 9 board gets piece state 3, the value the game over
			// scene is drawn with.
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					if (Board.cells[i][j].piece != null) {
						Board.cells[i][j].piece.setState((byte) 3);

					}
				}
			}
			// Resetting curX to the right edge and curT to 0 makes gameover(Graphics) slide the
			// banner in from the right and start the image bounce from overY[0].
			curX = 240;
			curT = 0;
			// tick in state 10 waits until this start time is 3000 ms old before leaving the game
			// over screen.
			timer.startTime = System.currentTimeMillis();
			this.state = 10;
			midi.play("/sound/gameover.mid", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sleeps for the given time in ms.
	 */
	private static void pause(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns a random value between 0 and max - 1.
	 */
	public final byte nextRandom(int max) {
		// The remainder lies strictly between -max and max, so its absolute value is 0..max-1; the
		// byte cast keeps that range only for max up to 128.
		return (byte) Math.abs(random.nextInt() % max);
		
	}
	/** 
	 * Handles the pressed key for the current screen.
	 * **/
	public final void update() {
		// Only the last recorded key is dispatched, and keys are cleared before the switch so the
		// same press is not handled again.
		int key = keys.lastKey();
		keys.clear();

		switch (state) {
		/** This case number is to deplay the logo page when starting up the game: screenType=0(int). **/
		case 0:
			// Only intro step 1 reacts to keys: 15 chooses sound on and starts the prefetched
			// intro tune, 16 chooses sound off, and both advance to the animation.
			switch (introStep) {
			case 1:

				// 检查用户是否有按键
				switch (key) {
				case 15:
					soundOn = true;
					introStep++;
					try {
						if (this.player != null) {
							this.player.start();
						}
					} catch (Exception e) {
					}
					break;
				case 16:
					soundOn = false;
					introStep++;
					break;
				}
				break;
			}
			break;
		/** This case number is to deplay the high_scores page : screenType=4(int). **/
		case 4:
			// Key 16 is the only way out; menu images are reloaded because starting a game
			// released them.
			switch (key) {
			case 16:
				loadMenuImages();
				 // 播放背景音乐2
				if ((mode == 1) | (mode == 2))
					midi.play("/sound/BM2.mid", -1);
				state = 6;
				break;
			}
			break;
		/** This case number is to deplay the setting pages(including: sound on/off and etc.):  screenType=5(int). **/
		case 5:
			// Keys 14 and 16 return to the menu; the enabled checks keep repeated presses from
			// restarting or re-stopping the music.
			switch (key) {
			case 14:
				state = 6;
				break;
			case 16:
				state = 6;
				break;
			case 10:
			case 12:
				if (midi.enabled == false) {
					midi.enabled = true;
					midi.play("/sound/BM2.mid", -1);
				}
				break;
			case 11:
			case 13:
				if (midi.enabled == true) {
					midi.enabled = false;
					midi.stop();
				}
				break;
			}
			break;
		/** This case number is the main menu: menuItem is the selected item. **/
		case 6:
			// Once the title tune has finished and its player has fallen back to PREFETCHED, the
			// menu switches to the looping background tune.
			if (midi.resource == "/sound/title.mid") {
				int sts = 0;
				if (midi.player != null) {
					sts = midi.player.getState();
				}
				if (sts == Player.PREFETCHED) {
					midi.play("/sound/BM2.mid", -1);
				}
			}
			switch (key) {
			case 14:
			case 15:
				switch (menuItem) {
						// Returns to the existing board without resetting it; only the images are
						// swapped.
						case 0:
							midi.stop();
							releaseMenuImages();
							loadGameImages();
							this.state = 9;
							break;
						// Builds a fresh game: -100 in selectedColumn and selectedRow marks no
						// selected piece, which state 9 key 14 tests for, and spawnPieces seeds
						// the board before play begins.
						case 1:
							midi.stop();
							Ball.occupied = 0;
							score = 0;
							cursorColumn = 4;
							cursorRow = 4;
							recordNotPlayed = true;
							recordShown = false;
							Board.selectedColumn = -100;
							Board.selectedRow = -100;
							board = new Board(this);
							path = new PathFinder();
							board.spawnPieces((byte) 4, true);
							if (hasHighScoreStore("highscore")) {
								loadHighScores();
							}
							// With no stored list this is the default top score, 200.
							best_score = highScore[0];
							releaseMenuImages();
							loadGameImages();
							this.state = 9;
							canContinue = true;
							break;
						case 2:
							this.state = 5;
							break;
						case 3:
							if (hasHighScoreStore("highscore")) {
								loadHighScores();
							}
							this.state = 4;
							mode = 0;
							break;
						case 4:
							UiUtil.scrollOffset = 20;
							this.state = 7;
							break;
						case 5:
							UiUtil.scrollOffset = 20;
							this.state = 8;
							break;
						// score is zeroed before saving so the insertion step in saveHighScores
						// runs with 0 before the list is written out.
						case 6:
							score = 0;
							saveHighScores();
							Midlet.exit();
							break;
						}

				break;
			// Move the menu selection up
			case 10:
				// Without a game, entry 0 is skipped: moving up from 1 gives 0, which wraps to 6;
				// with a game, 0 is kept and only -1 wraps to 6.
				menuItem--;
				if (this.canContinue) {
					if (menuItem < 0) {	
						menuItem = 6;
					}
				} else {
					if (menuItem <= 0) {
						menuItem = 6;
					}
				}
				menuMoveFrame1 = true;
				menuMoveFrame2 = true;
				break;
			// Move the menu selection down
			case 11:
				// Moving down past 6 wraps to 0 when a game exists and to 1 otherwise.
				menuItem++;
				if (this.canContinue) {
					if (menuItem > 6) {
						menuItem = 0;
					}
				} else {
	
					if (menuItem > 6) {
						menuItem = 1;
					}
				}
				menuMoveFrame1 = true;
				menuMoveFrame2 = true;
				break;
			}
			break;
		case 7:
		case 8:
			switch (key) {
			case 16:
				state = 6;
				break;
			case 10:
				// States 7 and 8 scroll in steps of 20 with 20 as the floor; scrolling down is
				// allowed only while UiUtil.lineY is above 50.
				UiUtil.scrollOffset -= 20;
				if (UiUtil.scrollOffset < 20) {
					UiUtil.scrollOffset = 20;
				}
				break;
			case 11:
				if (UiUtil.lineY > 50) {
					UiUtil.scrollOffset += 20;
				}
				break;
			}
			break;
		case 9:
			switch (key) {
			case 10:
				// The cursor is clamped to the 9 by 9 grid, 0..8 on both axes.
				if (cursorRow > 0) {
					cursorRow--;
				}
				break;
			case 11:
				if (cursorRow < 8) {
					cursorRow++;
				}
				break;
			case 12:
				if (cursorColumn > 0) {
					cursorColumn--;
				}
				break;
			case 13:
				if (cursorColumn < 8) {
					cursorColumn++;
				}
				break;
			case 14:
				// Input is ignored while a move is still animating, that is while path.moves holds
				// steps.
				if (path.moves.size() == 0) {
					// On a piece: a selected one (state 2) is deselected back to state 1, and
					// another piece is selected only when none is; a second piece is ignored while
					// one is selected. On an empty cell with a selection, a path is searched from
					// the selection to the cursor.
					if (this.board.hasPiece(cursorColumn, cursorRow)) {
						if (Board.cells[cursorColumn][cursorRow].piece.getState() == 2) {
							Board.cells[cursorColumn][cursorRow].piece.setState((byte) 1);
							Board.selectedColumn = -100;
							Board.selectedRow = -100;
						} else if ((Board.selectedColumn == -100)
								& (Board.selectedRow == -100)) {
							Board.cells[cursorColumn][cursorRow].piece.setState((byte) 2);
							Board.selectedColumn = cursorColumn;
							Board.selectedRow = cursorRow;
							midi.play("/sound/press-ball.mid", 1);
						}
					} else if ((Board.selectedColumn != -100)
							& (Board.selectedRow != -100)) {
						path.init(Board.selectedColumn,
								Board.selectedRow, cursorColumn, cursorRow);
						path.findPath();
					}
				}
				break;
			case 15:
				// 释放图片
				releaseGameImages();
				loadMenuImages();
				// 播放背景音乐
				midi.play("/sound/BM2.mid", -1);
				menuItem = 0;
				this.state = 6;
				break;
			}
			break;
		case 11:
			switch (key) {
			case 10:
				// Vertical moves jump a grid row of ten letters; leaving the range wraps to 25 or
				// 0 rather than to the same column, so 22 + 10 = 32 becomes 0.
				letterIndex -= 10;
				if (letterIndex < 0) {
					letterIndex = 25;
				}
				break;
			case 11:
				letterIndex += 10;
				if (letterIndex > 25) {
					letterIndex = 0;
				}
				break;
			case 12:
				letterIndex -= 1;
				if (letterIndex < 0) {
					letterIndex = 25;
				}
				break;
			case 13:
				letterIndex += 1;
				if (letterIndex > 25) {
					letterIndex = 0;
				}
				break;
			case 14:
				// 生成一个字符
				if (playerName.length() < 6) {
					playerName = playerName.concat(letters[letterIndex]);
				}
				break;
			case 15:
				// 清除名字
				playerName = "";
				break;
			case 16:
				// An empty name is not accepted. Otherwise the entry images are dropped, the score
				// is inserted and saved, the list is reloaded, and the table is shown in mode 1.
				if (playerName.length() > 0) {
					// 名字合法
					cursorIm = null;
					nameIm = null;
					System.gc();
					saveHighScores();
					if (hasHighScoreStore("highscore")) {
						loadHighScores();
					}
					score = 0;
					this.state = 4;
					mode = 1;
				}
				break;
			}
			break;
		}
	}

	/**
	 * Each image is created only when its field is null, so returning to the board loads just what
	 * releaseGameImages dropped.
	 */
	private void loadGameImages() {
		try {
			if (scoreBarIm == null) {
				scoreBarIm = Image.createImage("/energy.png");
			}
			if (frameIm == null) {
				frameIm = Image.createImage("/kuan.png");
			}
			if (boardIm == null) {
				boardIm = Image.createImage("/qipan.png");
			}
			if (boardIm1 == null) {
				boardIm1 = Image.createImage("/qipan1.png");
			}
			if (selectedIm == null) {
				selectedIm = Image.createImage("/choose.png");
			}
			if (pieceIm == null) {
				pieceIm = Image.createImage("/ball/ball.png");
			}
			if (pieceBombIm == null) {
				pieceBombIm = Image.createImage("/ball/bomb.png");
			}
			if (PiecesselectedIm == null) {
				PiecesselectedIm = Image.createImage("/ball/ball-choose.png");
			}
			if (PiecescreatedIm == null) {
				PiecescreatedIm = Image.createImage("/ball/ball-create.png");
			}
			if (PiecesoverIm == null) {
				PiecesoverIm = Image.createImage("/ball/ball-kiss.png");
			}
			if (PiecesactiveIm == null) {
				PiecesactiveIm = Image.createImage("/ball/ball-wait.png");
			}
			//This image is to show on the page and it's a word art, like RECORD
			if (recordIm == null) {
				recordIm = Image.createImage("/record.png");
			}
			//This image is the little banner sliding in from the side
			if (LineIm == null)
				LineIm = Image.createImage("/end/line.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops all play images before the menu or table is shown; loadGameImages must run before
	 * state 9 draws again, as menu entries 0 and 1 do.
	 */
	private void releaseGameImages() {
		scoreBarIm = null;
		frameIm = null;
		boardIm = null;
		boardIm1 = null;
		selectedIm = null;
		recordIm = null;
		LineIm = null;
		pieceIm = null;
		pieceBombIm = null;
		PiecesselectedIm = null;
		PiecescreatedIm = null;
		PiecesoverIm = null;
		PiecesactiveIm = null;
		System.gc();
	}

	/**
	 * title survives if already loaded, but menuBg is recreated on every call.
	 */
	private void loadMenuImages() {
		try {
			if (this.title == null) {
				this.title = Image.createImage("/zi.png");
			}
			
			this.menuBg = Image.createImage("/2.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	private void releaseMenuImages() {
		// Asks UiUtil to drop its copy of the menu background and clears the title sheet before
		// the play images are loaded.
		UiUtil.evictImage("/2.png");
		this.title = null;
		System.gc();
	}

	public final void tick() {
		switch (state) {
		case 0:
			switch (introStep) {
			// The first tick only moves to step 0, so the logo count starts from a known point.
			case -1:
				introStep = 0;
				break;
			case 0:
				logoTicks++;
				if (logoTicks > 20) {
					logoTicks = 0;
					introStep++;
				}
				break;
			case 1:
				break;
			case 2:
				// One animation row per tick; after the last row this thread sleeps 2500 ms to
				// hold the final frame before step 3.
				animState += 1;
				if (animState >= animFrames.length) {
					try {
						Thread.sleep(2500);
					} catch (InterruptedException e) {
					}
					introStep++;
				}
				break;
			case 3:
				// The intro player is closed on both paths, and the sound choice then becomes
				// midi.enabled before the title tune is played once.
				if (soundOn) {
					try {
						if (this.player != null) {
							this.player.stop();
						}
						this.player.close();

					} catch (Exception e) {
					}
				} else if (this.player != null) {
					this.player.close();
				}
				midi.enabled = soundOn;
				midi.play("/sound/title.mid", 1);
				state = 3;
				introStep++;
				break;
			}
			break;
		// State 3 draws one black frame; this tick then loads the menu with canContinue false
		// because no game exists yet.
		case 3:
			loadMenuImages();
			canContinue = false;
			state = 6;
			break;
		case 6:
			// Each tick with a flag set sleeps 100 ms and clears one flag, so the two transitional
			// menu frames are each held briefly.
			if (menuMoveFrame1) {
				pause(100);
				menuMoveFrame1 = false;
			} else if (menuMoveFrame2) {
				pause(100);
				menuMoveFrame2 = false;
			}
			break;
		case 9:
			Board.autoMove();
			tick_ticksound+=1;   
			break;
		case 10:
			// After 3000 ms of game over the images are released and name entry is offered only if
			// the score beats the tenth entry; with a bottom score of 10, a score of 15 asks for a
			// name and 10 goes straight to the table in mode 2.
			if (timer.isElapsed(3000)) {
				releaseGameImages();
				try {
					this.over1Im = null;
					this.overIm = null;
					this.gameoverIm1 = null;
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				canContinue = false;
				menuItem = 1;
				playerName = "";
				if (score > highScore[9]) {
					this.state = 11;
				} else {
					this.state = 4;
					mode = 2;
				}
			}
			break;
		}
	}
	
	private void drawBackground(Graphics g) {
		 // The plain board at (8,38) is shown while score is at most best_score and the alternate
		 // board at (3,34) once it is beaten; the frame is drawn over either.
		 if (score <= best_score) {
			if (boardIm != null) {
				g.setClip(0, 0, 240, 320);
				g.drawImage(boardIm, 8, 38, 20);
			}
		} else {
			if (boardIm1 != null) {
				g.setClip(0, 0, 240, 320);
				g.drawImage(boardIm1, 3, 34, 20);
			}
		}
		if (frameIm != null) {
			g.drawImage(frameIm, 0, 0, 20);  
		}
	}
	
	private int numberWidth(int a) {
		// Pixel width of a number in large digits, for example 250 gives 3 * 15 = 45.
		return Integer.toString(a).length() * digitWidth;
	}
	
	private void drawScores(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		// digitHeight >> 1 is 7, so y = 289 + 3 = 292; each box centres its number on x 40 or 201,
		// so a score of 250 starts at 40 - 22 = 18.
		int y = 289 + (10 - (digitHeight >> 1));
		drawNumber(12 + (28 - (numberWidth(score) >> 1)), y, score, g);
		// The right box shows whichever of score and best_score is larger.
		if (score >= best_score) {
			drawNumber(173 + (28 - (numberWidth(score) >> 1)), y, score, g);
		} else {
			drawNumber(173 + (28 - (numberWidth(best_score) >> 1)), y, best_score, g);
		}
	}
	
	private void drawScoreBar(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		// The clip width is derived with FixedMath from score, best_score and the bar's width, so
		// only part of the bar image is visible.
		g.setClip(77, 287, FixedMath.multiply(FixedMath.divide(score,
						best_score), scoreBarIm.getWidth()), scoreBarIm.getHeight());
		if (scoreBarIm != null) {
			g.drawImage(scoreBarIm, 77, 287, 20);
		}
	}
	
	private void inputname(Graphics g)
	{
		try {
			if (this.cursorIm == null) {
				this.cursorIm = Image.createImage("/cursor.png");
			}
			if (nameIm == null) {
				nameIm = Image.createImage("/inputname.png");
			}
		} catch (Exception e) {
		}

		g.drawImage(nameIm, 0, 0, 20);
		// The cursor image holds two frames side by side; clipping to half its width shows the
		// first, shifted 3 pixels left of the letter position.
		g.setClip(xCursor[letterIndex] - 3, yCursor[letterIndex], this.cursorIm.getWidth() / 2,
				this.cursorIm.getHeight());

		g.drawImage(this.cursorIm, xCursor[letterIndex] - 3, yCursor[letterIndex], 20);

		// 绘制生成的名字
		drawName(96, 101, playerName, g);

	}
	
	private int smallNumberWidth(int a) {
		// Counts 12 pixels per digit without the 1-pixel gap; state 4 uses only differences of
		// these widths to right-align the scores.
		return Integer.toString(a).length() * smallDigitWidth;
	}
	
	
	private static boolean hasHighScoreStore(String name)
	{
		try {
			// Opening with create set to true makes the store exist afterwards; any exception
			// returns true, so callers go on to call loadHighScores.
			RecordStore db = RecordStore.openRecordStore(name, true);
			boolean has = db.getNumRecords() != 0;
			db.closeRecordStore();
			return has;
		} catch (Exception e) {
			return true;
		}
	}
	/**
	 * Loads the high score list from the record store.
	 */
	private void loadHighScores() {
		try {
			RecordStore db = RecordStore
					.openRecordStore("highscore", false);
			byte[] b = null;
			// read the first record
			if (db.getNumRecords() != 0) {
				b = db.getRecord(1);
			}
			db.closeRecordStore();
			ByteArrayInputStream bi = new ByteArrayInputStream(
					b);
			DataInputStream di = new DataInputStream(bi);
			for (int i = 0; i < highScore.length; i++) {
				highScore[i] = di.readInt();
				name[i] = di.readUTF();
			}
			// Close the streams
			di.close();
			bi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts the current score into the high score list and saves the list to the record store.
	 */
	private void saveHighScores() {
		try {
			// Finds the insertion point in the descending list and shifts lower entries down one
			// place, dropping the tenth. With the default list, 85 fails at i = 0, then fits
			// between 90 and 80 at i = 1 and lands at index 2. A tie is inserted after the equal
			// entry, and a score below the tenth entry changes nothing.
			for (int i = 0; i < 9; i++) {
				if (score > highScore[0]) {
					for (int j = 9; j > 0; j--) {
						highScore[j] = highScore[j - 1];
						name[j] = name[j - 1];
					}
					highScore[0] = score;
					name[0] = playerName;
					break;
				} else if (score == highScore[i]) {
					for (int j = 9; j > i + 1; j--) {
						highScore[j] = highScore[j - 1];
						name[j] = name[j - 1];
					}
					highScore[i + 1] = score;
					name[i + 1] = playerName;
					break;
				} else if ((score < highScore[i])
						& (score > highScore[i + 1])) {
					for (int j = 9; j > i; j--) {
						highScore[j] = highScore[j - 1];
						name[j] = name[j - 1];
					}
					highScore[i + 1] = score;
					name[i + 1] = playerName;
					break;
				}
			}
			// The whole list is serialized into one byte array, then added as the first record of
			// an empty store or written over record 1.
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bo);
			for (int i = 0; i < highScore.length; i++) {
				dout.writeInt(highScore[i]);
				dout.writeUTF(name[i]);
			}
			// Flush the streams
			dout.flush();
			dout.close();
			bo.close();
			byte[] b = bo.toByteArray();
			RecordStore recordStore;
			if ((recordStore = RecordStore.openRecordStore(
					"highscore", true)).getNumRecords() == 0) {
				recordStore.addRecord(b, 0, b.length);
			} else {
				recordStore.setRecord(1, b, 0, b.length);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the frozen board, then the overlay, then a banner that moves 30 pixels left per frame
	 * until it is centred; with a 200-pixel banner it passes 240, 210 and on down to 0 before it
	 * is set to 20. The game over image then steps through overY and stays on its last entry.
	 */
	private void gameover(Graphics g) {
		drawBackground( g );
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (Board.cells[i][j].piece != null) {
					Board.cells[i][j].piece.draw(g);
				}
			}
		}
		drawScores(g);
		drawScoreBar(g);
		Cell.drawTile(g, this.gameoverIm1, 0, 0, 240, 320, 0, 0);
		Cell.drawTile(g, over1Im, curX, 160 - over1Im.getHeight() / 2 - 15,
				over1Im.getWidth(), over1Im.getHeight(), 0, 0);
		int curX_point = 120 - over1Im.getWidth() / 2;
		if (curX > curX_point) {
			curX -= 30;
		} else {
			curX = curX_point;
			Cell.drawTile(g, overIm, 120 - overIm.getWidth() / 2, overY[curT],
					overIm.getWidth(), overIm.getHeight(), 0, 0);
			if (curT < overY.length - 1) {
				curT++;
			}
		}
	}
	/*
		Draws the board, the pieces, the next pieces preview,
		the moving piece, the cursor and the score bar.
	 */
	private void playground(Graphics g) {

		// Two passes keep selected (2) and moving (5) pieces on top of the rest.
		drawBackground( g );

		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (Board.cells[i][j].piece != null) {
					if ((Board.cells[i][j].piece.getState() != 2)
							& (Board.cells[i][j].piece.getState() != 5)) {
						Board.cells[i][j].piece.draw(g);
					}
				}
			}
		}
		/*Selected pieces are drawn on top; finished pieces are removed*/
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (Board.cells[i][j].piece != null) {
					if ((Board.cells[i][j].piece.getState() == 2)
							| (Board.cells[i][j].piece.getState() == 5)) {
						Board.cells[i][j].piece.draw(g);
					}
					// Pieces in state 6 are removed during drawing, so they vanish from the next
					// frame on.
					if (Board.cells[i][j].piece.getState() == 6) {

						Board.cells[i][j].clearPiece();
					}
				}
			}
		}
						/*the next three pieces*/
						for (int i = 0; i < 3; i++) {
						// Previews the three upcoming types 37 pixels apart at the top, each
						// clipped to one cell of the piece strip.
						g.setClip(105 + i * 37, 5, Ball.cellWidth,
									Ball.cellHeight);

							if (pieceIm != null) {
								g.drawImage(pieceIm, 105 + i * 37
										- board.nextTypes[i]
									* Ball.cellWidth, 5, 20);
						}
						}

		
		// one step of the moving piece per frame
		if (0 < path.moves.size()) {
			// A step holds column, row and piece type; the type picks a 29-pixel frame of the
			// selected-piece strip drawn at that cell.
			short[] sa = (short[]) path.moves
					.elementAt(0);
			g.setClip(Board.cells[sa[0]][sa[1]].pixelX
					- 2, Board.cells[sa[0]][sa[1]].pixelY
					- 2, 29, 29);

			if (PiecesselectedIm != null) {
				g.drawImage(PiecesselectedIm,
					Board.cells[sa[0]][sa[1]].pixelX - 2 - sa[2]
							* 29,
					Board.cells[sa[0]][sa[1]].pixelY - 2, 20);
			}

			// On the last step a new piece of the moved type is placed at the goal in state 1; if
			// checkMatches reports no line, three new pieces are spawned.
			if (path.moves.size() == 1) {
				Board.cells[path.goalColumn][path.goalRow]
						.setPiece(new Ball(
								Board.cells[path.goalColumn][path.goalRow].board,
								(byte) sa[2],
								(byte) 1,
								0,
								Board.cells[path.goalColumn][path.goalRow].column,
								Board.cells[path.goalColumn][path.goalRow].row,
								Board.cells[path.goalColumn][path.goalRow].pixelX,
								Board.cells[path.goalColumn][path.goalRow].pixelY));

				if (!Board.checkMatches(Board.cells[path.goalColumn][path.goalRow])) {
					board.spawnPieces((byte) 3, false);
				}
			}
			
			// One step is consumed per drawn frame, so the move speed follows the frame rate.
			path.moves
					.removeElementAt(0);
			}
		
		int sw1 = 3;
		int sh1 = 7;
		// The selection frame is a strip of four frames; clipping to a quarter of its width shows
		// the first, offset 3 right and 7 up from the cell.
		g.setClip(Board.cells[cursorColumn][cursorRow].pixelX + sw1,
							Board.cells[cursorColumn][cursorRow].pixelY - sh1, selectedIm.getWidth() >> 2,
							selectedIm.getHeight());
					if (selectedIm != null) {
						g.drawImage(selectedIm, Board.cells[cursorColumn][cursorRow].pixelX
								+ sw1,  Board.cells[cursorColumn][cursorRow].pixelY - sh1, 20);
					}
		drawScores(g);
		drawScoreBar(g);
	}
	/**
	 * When the score beats the best score, starts the record banner and plays the record music.
	 * */
	public static void music_record() {
		// Only a score above best_score starts the banner; drawScene state 9 then slides LineIm
		// in, bounces recordIm through recordY and hides it after 3000 ms.
		if (score > best_score) {
			curX = 240; // 精灵循环设为第一个
			curT = 0;
			timer.startTime = System.currentTimeMillis();
			recordNotPlayed = false;
			recordShown = true;
			midi.play("/sound/record.mid", 1);
		}
	}


	private void logo(Graphics g) {

		// Subtraction binds before the shift, so both images are centred horizontally; the logo
		// sits 10 pixels below the show image.
		int showY = (240 - showIm.getHeight()) / 3;
		g.drawImage(showIm, 240 - showIm.getWidth() >> 1, showY, 0);

		int lgx = 240 - logoIms[2].getWidth() >> 1;
		int lgy = showY + 10 + showIm.getHeight();

		g.drawImage(logoIms[2], lgx, lgy, 0);

	}

	/**
	 * Draws frame a of the button strip at the bottom of the screen.
	 */
	private static void drawButton(Graphics g, Image i, int x, int y, int width,
			int height, int a) {
		// Frames are laid out in rows of imgWidth frames, each tWidth by 17; frame a sits at
		// column a % imgWidth and row a / imgWidth. With an 80-pixel image, frame 1 is drawn
		// shifted 40 pixels left.
		int imgWidth = i.getWidth() / tWidth;

		g.setClip(x, 303, tWidth, 17);
		g.drawImage(i, x - a % imgWidth * tWidth, 303 - a / imgWidth * 17, 0);
		g.setClip(0, 0, 240,320);
	}

	public final void drawScene(Graphics g) {
		g.setFont(Fonts.DEFAULT_FONT);
		g.setClip(0, 0, 240,320);

		switch (state) {
		case 0:
			g.setColor(0);
			g.fillRect(0, 0, 240,320);
			switch (introStep) {
			case 0:
				logo(g);
				break;
			case 1:
				logo(g);
				// The question image sits 20 pixels above the bottom, with button frames 0 and 1
				// in the two lower corners.
				g.drawImage(this.questionIm, 240- questionIm.getWidth() >> 1, 320- questionIm.getHeight() - 20, 0);
				drawButton(g, this.buttonIm, 0, 303, 40, 17, 0);
				drawButton(g, this.buttonIm, 200, 303, 40, 17, 1);
				break;
			case 2:
				
				// All animation positions are measured from the centred background's corner at
				// imgX and imgY.
				int imgX = (240- logoBg.getWidth()) >> 1;
				int imgY = (320- logoBg.getHeight()) >> 1;

				g.drawImage(logoBg, imgX, imgY, 0);

				// tick may push animState past the last row before the step changes, so it is
				// clamped here.
				if (animState >= animFrames.length) {
					animState = animFrames.length - 1;
				}
				for (int i = 0; i < 3; i++) {

					int posx = this.logoX[i];

					// A -1 image leaves that slot empty for this frame; anchor 3 centres the image
					// on its point and 17 aligns its top centre.
					if (animFrames[animState][i << 1] == -1) {
						continue;
					}
					if (animFrames[animState][i << 1] == 3) {
						posx = this.logoX[0];
					} else if (animFrames[animState][i << 1] == 4) {
						posx =  this.logoX[2];
					}
					if (animFrames[animState][i << 1] == 5) {
						// Slots 1 and 2 are nudged one pixel left for the logo51Im and logo52Im
						// variants.
						int size[] = { 0, -1, -1 };
						if (animFrames[animState][(i << 1) + 1] == colors[0]) {
							g.drawImage(this.logo51Im, posx + size[i] + imgX, imgY + 73, 17);
						} else if (animFrames[animState][(i << 1) + 1] == colors[1]) {
							g.drawImage(this.logoIms[animFrames[animState][i << 1]], posx
									+ imgX,  imgY + 100, 3);
						} else if (animFrames[animState][(i << 1) + 1] == colors[2]) {
							g.drawImage(this.logo52Im, posx + size[i] + imgX, imgY + 72, 17);
						}
					} else {
						g.drawImage(this.logoIms[animFrames[animState][i << 1]], posx
								+ imgX, imgY + 100
								+ animFrames[animState][(i << 1) + 1], 3);
					}
				}
				break;
			}
			break;
		case 3:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240,320);
			break;
		case 4:
			g.drawImage(UiUtil.loadImage("/paihang.png"), 0, 0, 20);

			// 设置颜色
			g.setColor(0xFF00FF);
			int y = 128;
			// Ten rows 15 pixels apart from y 128; scores are right-aligned by the width
			// difference from the top score, so with 200 at the top, 90 starts 12 pixels further
			// right at x 162.
			for (int i = 0; i < 10; i++) {
				drawName(60, y, name[i], g);
				int x = 150 + (smallNumberWidth( highScore[0]) - smallNumberWidth( highScore[i]));
				drawRankNumber(x, y, highScore[i], g);
				y += 15;
			}
			break;
		case 5:
			try {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 240,320);
				Cell.drawTile(g, this.title, 57, 260,
						126, 24, 0, 0);
				Cell.drawTile(g, this.title, 88, 263,
						68, 18, 127, 36);
				Cell.drawTile(g, this.title, 70, 187,
						100, 70, 0, this.title.getHeight() - 69);
				// The two markers swap sizes and sheet positions to show whether music is enabled.
				if (midi.enabled) {
					Cell.drawTile(g, this.title, 80, 207, 18, 16, 100, 87);
					Cell.drawTile(g, this.title, 135, 227, 15, 13, 100, 103);
				} else {
					Cell.drawTile(g, this.title, 80, 207, 15, 13, 100, 74);
					Cell.drawTile(g, this.title, 135, 227, 18, 16, 100, 116);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				int s = menuItem;
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 240,320);
				g.drawImage(this.menuBg, 240 - menuBg.getWidth() >> 1,
						320 - menuBg.getHeight() >> 1, 0);

				if(menuMoveFrame1)
				{
					Cell.drawTile(g, this.title, 57, 265, 127, 13, 0, 48);
				}
				else if(menuMoveFrame2)
				{
					Cell.drawTile(g, this.title, 57, 268, 127, 6, 0, 62);
				}
				else
				{
					Cell.drawTile(g, this.title, 57, 260, 126, 24, 0, 0);
					
					// Every 300 ms the alternate highlight strip is drawn for one frame and the
					// timer restarts, giving a brief flash.
					if(timer.isElapsed(300))
					{
						Cell.drawTile(g, this.title, 57, 260, 126, 24,0, 24);
						timer.startTime = System.currentTimeMillis();
					}
					int sw = 88;
					int sh = 18;
					// The highlighted entry's label comes from column 127 of the title sheet, row
					// menuItem * 18.
					Cell.drawTile(g, this.title, sw, 263, 68, sh, 127, s * sh);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 7:
			UiUtil.drawWrappedText(g, Fonts.LARGE_FONT, text, 0, 0);
			break;
		case 8:
			UiUtil.drawWrappedText(g, Fonts.LARGE_FONT, version, 0, 0);
			break;
		case 9:
				// Any exception while drawing play ends the frame's drawing early and is dropped.
				try
				{
					playground( g );
					if ( recordShown == true)
					{	
						Cell.drawTile(g, LineIm, curX, 160 - LineIm.getHeight() / 2 - 15,
								LineIm.getWidth(), LineIm.getHeight(), 0, 0);
						int curX_point = 120 - LineIm.getWidth() / 2;
						if (curX > curX_point) {
							curX -= 30;
						} else {
							curX = curX_point;
							Cell.drawTile(g, recordIm, 120 - recordIm.getWidth() / 2, recordY[curT],
									recordIm.getWidth(), recordIm.getHeight(), 0, 0);

							if (curT < recordY.length - 1) {
								curT++;
							}
						}
						
						// After the record image comes out for 3s, it will be shut out
						if(timer.isElapsed(3000))
						{
							recordShown = false;
						}

					}
				}catch(Exception e)
				{
				}
			break;
		case 10:
			gameover(g);
			break;
		case 11:
			inputname(g);
			break;
		}
	}
}
