/*
 * A ball draws itself on each call to draw, using a sprite sheet chosen by its state, and moves
 * its own animation forward with a stopwatch that restarts on every step. State 0 is the appearing
 * animation; when it ends, the ball asks Board.checkMatches about its cell and goes idle (state 1)
 * if nothing matched. An idle ball under the cursor starts the bounce loop (state 4). State 3
 * plays three explosion frames and then sets state 6, which draws nothing. State 5 is the kiss
 * that Board.autoMove starts.
 */
package Zensarix;

import javax.microedition.lcdui.Graphics;
import unnamed.Stopwatch;

public final class Ball
{
	/**
	 * Counts filled cells across the grid: Cell.setPiece and clearPiece keep it in step, and
	 * Board.spawnPieces ends the game once it reaches 81.
	 */
	public static int occupied = 0;
	private byte type, state;
	
	public static int cellWidth = 25,
	                  cellHeight = 25;
	
	private BoardScreen canvas;
	private int frame, pixelX, pixelY;
	public int row, column;
	private byte phase;
	
	private Stopwatch timer = new Stopwatch();
	
	private long delay;
	
	/**
	 * xFrames gives the sheet column for each of the 13 appear frames (0 to 12), and yFrames gives
	 * the sheet row for each of the 6 bounce frames; each array's length also marks where its
	 * animation ends.
	 */
	private int[] xFrames = {0,  1, 2, 3, 4, 5, 7, 7,
				             6, 6, 7, 7, 7},
				  yFrames = {1, 1, 1, 1, 2, 1};
	
	public Ball(BoardScreen parentCanvas, byte ballType, byte ballState,
				int currentFrame, int cellCol, int cellRow,
				int x, int y)
	{
		canvas = parentCanvas;
		type = ballType;
		column = cellCol;
		row = cellRow;
		pixelX = x;
		pixelY = y;
		state = ballState;
		this.frame = currentFrame;
	}
	
	
	public final void draw(Graphics g)
	{
		switch (state)
		{
			case 0: 
			{
				long frameDelay = 100;
				int y_offset = 0;
				
				// Frames 2 to 4 keep offset 0; the offset moves the clip and the image together,
				// so the ball rises or sinks inside its cell.
				if (frame == 0)
				{
					y_offset = 10;
				}
				
				if (frame == 1)
				{
					y_offset = 8;
				}
				else if (frame == 5)
				{
					y_offset = -7;
				}
				else if (frame == 6)
				{
					y_offset = -12;
				}
				else if (frame == 7)
				{
					y_offset = -4;
				}
				else if (frame == 8)
				{
					y_offset = 4;
				}
				else if (frame == 9)
				{
					y_offset = 1;
				}
				else if (frame == 10)
				{
					y_offset = -4;
				}
				else if (frame == 11)
				{
					y_offset = -6;
				}
				else if (frame == 12)
				{
					y_offset = 2;
				}
				
				g.setClip(pixelX, pixelY + y_offset, cellWidth, cellHeight);
				
				// The sheet is a grid with column xFrames[frame] and row type, and subtracting
				// that position puts one tile under the clip; for example, type 2 at frame 6 uses
				// column 7, so the image is drawn at x - 175 and y - 12 - 50.
				if (canvas.PiecescreatedIm != null)
					g.drawImage(canvas.PiecescreatedIm,
							   pixelX - xFrames[frame] * cellWidth,
							   pixelY + y_offset - type * cellHeight,
							   Graphics.TOP | Graphics.LEFT);
				

				if ((frame == 2) | (frame == 3) | (frame == 4))
					frameDelay = 250;

				// Frames 2 to 4 last 250 ms and the rest 100 ms. On the last frame, a successful
				// checkMatches sets this ball to state 3 as well, because every run it finds
				// includes the checked cell.
				if (timer.isElapsed(frameDelay))
				{
					if (frame < xFrames.length - 1)
						frame++;
					else
					{
						if (Board.checkMatches(Board.cells[column][row]) == false)
							setState((byte) 1);
					}
					
					timer.startTime = System.currentTimeMillis();
				}
			}
			break;
			
			case 1:
			{
				g.setClip(pixelX, pixelY, cellWidth, cellHeight);
				
				if (canvas.pieceIm != null)
					g.drawImage(canvas.pieceIm,
							  pixelX - type * cellWidth,
							  pixelY,
							  Graphics.TOP | Graphics.LEFT);
				
				if (	(canvas.cursorColumn == column) 
					  & 
						(canvas.cursorRow == row)
				   ) 
				{
					// Neighbours up to two cells to the left or right that are still kissing are
					// sent back to idle before this ball starts bouncing.
					if (	(column -1 >= 0)
							&&
							(Board.cells[column - 1][row].piece != null)
							&&
							(Board.cells[column - 1][row].piece.state == 5)
					   )
					{
						Board.cells[column - 1][row].piece.setState((byte) 1);
						
						if ((column - 2 >= 0)
							&&
							(Board.cells[column - 2][row].piece != null)
							&&
							(Board.cells[column - 2][row].piece.state == 5)
							)
						{
							Board.cells[column - 2][row].piece.setState((byte) 1);
						}
					}
					
					// 9 is the column count, the same value as Board.numberColumns.
					if (	(column + 1 < 9)
							&&
							(Board.cells[column + 1][row].piece != null)
							&&
							(Board.cells[column + 1][row].piece.state == 5)
					)
					{
						Board.cells[column + 1][row].piece.setState((byte) 1);
						
						if ((column + 2 < 9)
							  &&
								(Board.cells[column + 2][row].piece != null)
							  &&
								(Board.cells[column + 2][row].piece.state == 5)
							)
						{
							Board.cells[column + 2][row].piece.setState((byte) 1);
						}
					}
					
					setState((byte) 4);
					
					delay = 100;
				}
			}	
			break;
				
				
			case 2:	
				// Selected sprites are 29 px square, 2 px wider than a cell on each side, so the
				// clip starts 2 px up and to the left.
				g.setClip(pixelX - 2,
						  pixelY - 2,
						  29, 29
						  );
				
				if (canvas.PiecesselectedIm != null)
					g.drawImage(canvas.PiecesselectedIm,
							  pixelX - 2 - type * 29,
							  pixelY - 2,
							  Graphics.TOP | Graphics.LEFT);
				break;
				
			case 3:
				g.setClip(
						pixelX - 9,
						pixelY - 10,
						43,
						46
						);

				if (canvas.pieceBombIm != null)
					g.drawImage(canvas.pieceBombIm,
							  pixelX - 9 - frame * 43,
							  pixelY - 10,
							  Graphics.TOP | Graphics.LEFT);

				// The explosion advances on every draw call rather than by the timer, so three
				// draws take the ball to state 6.
				if (frame < 2)
					frame++;
				else
					setState((byte) 6);
				break;

			case 4:
				g.setClip(
						pixelX,
						pixelY,
						cellWidth, cellHeight);

				if (canvas.PiecesactiveIm != null)
					g.drawImage(canvas.PiecesactiveIm,
							  pixelX - type * cellWidth,
							  pixelY - yFrames[frame] * cellHeight,
							  Graphics.TOP | Graphics.LEFT
							  );

				// Frame 0 with a 2000 ms delay is the pause between bounces; if the cursor leaves
				// during this pause, the loop stops at once instead of after the wait.
				if ((frame == 0) & (delay == 2000))
				{
					if (
							(canvas.cursorColumn != column) | 
							(canvas.cursorRow != row))
						setState((byte) 1);
				}
				
				if (timer.isElapsed(delay))
				{
					if (frame < yFrames.length - 1)
					{
						frame++;
						delay = 100;
					}
					else
					{
						// After the sixth frame the bounce repeats, with a 2 s pause first, only
						// while the cursor stays on this cell.
						if (
								(canvas.cursorColumn == column) & 
								(canvas.cursorRow == row))
						{
							frame = 0;
							delay = 2000;
						}
						else
						{
							setState((byte) 1);
						}
					}

					timer.startTime = System.currentTimeMillis();
				}
				break;

			case 5: 
				{
					int kiss_y = 0;
					int kiss_y_shadow = 0;

					// Phase selects the sheet row: autoMove gives the left ball 0 and the right
					// ball 1. Frame 1 lowers the ball by 2 px, and the tiles are 27 by 26.
					if (this.frame == 1)
					{
						kiss_y = 2;
						kiss_y_shadow = -3;
					}

					g.setClip(
							pixelX, 
							pixelY + kiss_y,
							27, 
							26);

					if (canvas.PiecesoverIm != null)
						g.drawImage(canvas.PiecesoverIm,
								pixelX - type * 27,
								pixelY + kiss_y - this.phase * 26,
								Graphics.TOP | Graphics.LEFT);

					// Only the left ball, on frames 0 and 1, draws an extra tile 12 px right and
					// 12 px up; 189 is 7 × 27, so the tile comes from the eighth 27-pixel column
					// in the top row.
					if ((this.phase == 0) & (this.frame < 2))
					{
						g.setClip(
								pixelX + 12, 
								pixelY + kiss_y_shadow - 12,
								27, 
								26);

						g.drawImage(canvas.PiecesoverIm,
								
							pixelX + 12 - 189,
							pixelY + kiss_y_shadow - 12,
								Graphics.TOP | Graphics.LEFT);	
					}

					// Each kiss frame lasts 300 ms, and after frame 2 the ball goes idle.
					if (timer.isElapsed(300))
					{
						if (this.frame < 2)
							frame++;
						else
							setState((byte) 1);

						timer.startTime = System.currentTimeMillis();
					}
				}
				break;
				
			default: break;	
		}
	}
	
	public final int getType()
	{
		return type;
	}
	
	public final void setPhase(byte phase)
	{
		this.phase = phase;
	}
	
	public final int getState()
	{
		return state;
	}
	
	public final void setState(byte state)
	{
		// Every change of state starts its animation from frame 0 with a fresh timer; the phase is
		// not reset here, so autoMove sets it separately.
		this.frame = 0;		
		this.state = state;
		timer.startTime = System.currentTimeMillis();
	}
}
