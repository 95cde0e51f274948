/*
 * Keeps the 9 by 9 cell grid in a static array, so Ball and PathFinder reach it without a Board
 * reference. spawnPieces places balls on random empty cells and ends the game once all 81 are
 * filled. checkMatches scans the four lines through a cell and explodes runs of five or more,
 * adding to the score. autoMove starts a kiss between two idle neighbours every 4 seconds.
 */
package Zensarix;

import unnamed.UiUtil;

public final class Board
{
	private BoardScreen canvas;
	public final static int numberColumns = 9,
				  			numberRows = 9;
	/**
	 * -100 means nothing is selected; PathFinder puts both values back to -100 after a successful
	 * move.
	 */
	public static int	selectedColumn = -100,
		    			selectedRow = -100;
	public static Cell[][] cells;
	
	/**
	 * Three colours for the next preview spawn, drawn again at the end of each spawnPieces call.
	 */
	byte[] nextTypes;
	
	private static long lastMoveTime, currentTime;

    public Board(BoardScreen parentCanvas)
	{
		canvas = parentCanvas;
		nextTypes = new byte[3];

		cells = new Cell[numberColumns][numberRows];

		for (int x = 0; x < numberColumns; x++)
		{
			for (int y = 0; y < numberRows; y++)
			{
				// Cells are 25 px apart starting from (8, 38); for example, cell (2, 3) sits at
				// pixel (58, 113).
				cells[x][y] = new Cell(canvas, x,y,
						                   8 + x * 25,
				                          38 + y * 25);
			}
		}
	}
	
	// Every 4 seconds a random ball and a horizontal neighbour start the kiss animation
	public static void autoMove()
	{		
		currentTime = System.currentTimeMillis();
		
		if ((currentTime - lastMoveTime) > 4000)
		{
			int col, row;
			// Random cells are drawn until one holds a ball, and the 4-second clock restarts only
			// after that.
			do
			{
				col = UiUtil.randomSlot(0, numberColumns - 1);
				row = UiUtil.randomSlot(0, numberRows - 1);
			} while (Board.cells[col][row].piece == null);	
			
			Ball ball = Board.cells[col][row].piece;	
			lastMoveTime = currentTime;
			
			// Both balls must be idle (state 1). The left neighbour is tried first and the right
			// one only if that fails; in both branches the left ball of the pair gets phase 0 and
			// the right one phase 1.
			if (	(ball.column - 1 >= 0)  
					&& 
					(Board.cells[ball.column - 1][ball.row].piece != null)
					&&
					(Board.cells[ball.column - 1][ball.row].piece.getState() == 1)
					&
					(Board.cells[ball.column][ball.row].piece.getState() == 1)
				)
			{
				(Board.cells[ball.column - 1][ball.row].piece).setState((byte) 5);
				(Board.cells[ball.column - 1][ball.row].piece).setPhase((byte) 0);
				
				(Board.cells[ball.column][ball.row].piece).setState((byte) 5);
				(Board.cells[ball.column][ball.row].piece).setPhase((byte) 1);
			}
			else if (
					(ball.column + 1  < Board.numberColumns) 
					&& 
					(Board.cells[ball.column + 1][ball.row].piece != null)
					&&
					(Board.cells[ball.column + 1][ball.row].piece.getState() == 1)
					&
					(Board.cells[ball.column][ball.row].piece.getState() == 1)
				)
			{
				(Board.cells[ball.column + 1][ball.row].piece).setState((byte) 5);
				(Board.cells[ball.column + 1][ball.row].piece).setPhase((byte) 1);
				
				(Board.cells[ball.column][ball.row].piece).setState((byte) 5);
				(Board.cells[ball.column][ball.row].piece).setPhase((byte) 0);
				
			}				
		}	
	}
	
	public final void spawnPieces(byte quantity, boolean colorRandom)
	{		 
		// Only empty cells count down, so the loop keeps drawing random cells until quantity balls
		// are placed or the board fills up.
		byte count = quantity;
		
		while (count > 0)
		{
			byte tempX = canvas.nextRandom(Board.numberColumns);
			byte tempY = canvas.nextRandom(Board.numberRows);
					
			if (!hasPiece(tempX, tempY))
			{		
				Ball piece;
				
				if (colorRandom)
				{
					piece = new Ball(Board.cells[tempX][tempY].board,
								 Board.cells[tempX][tempY].board.nextRandom(7),
								 (byte) 1, 0,
								 Board.cells[tempX][tempY].column,
								 Board.cells[tempX][tempY].row,
								 Board.cells[tempX][tempY].pixelX,
								 Board.cells[tempX][tempY].pixelY
								);
				}
				else
				{
					// In this path quantity must be at most 3, because nextTypes has three
					// entries: count 3, 2, 1 reads indices 0, 1, 2 and gives start frames 2, 1, 0,
					// so the balls appear out of step.
					piece = new Ball(Board.cells[tempX][tempY].board,
							 		 nextTypes[3 - count],
							 		(byte) 0, count - 1,
							 		 Board.cells[tempX][tempY].column,
							 		 Board.cells[tempX][tempY].row,
							 		 Board.cells[tempX][tempY].pixelX,
							 		 Board.cells[tempX][tempY].pixelY
							 		);
				}
				
				Board.cells[tempX][tempY].setPiece(piece);


				// A full board ends the game at once, and the early return also skips refilling
				// nextTypes.
				if (Ball.occupied >= (Board.numberColumns * Board.numberRows))
				{
					canvas.gameover();
					return;
				}
                
				count--;
			}
		}
		
		for (int i = 0; i < nextTypes.length; i++)
		{
			nextTypes[i] = canvas.nextRandom(7);
		}		
	}
	
	/**
	 * Checks the row, the column, the / diagonal and the \ diagonal in that order, and stops at
	 * the first line with five or more balls of the cell's type. That run is set to state 3, the
	 * score rises by 10 for exactly five or 18 for more, and the method returns true. The cell
	 * must hold a ball.
	 */
	public static boolean checkMatches(Cell cell)
	{
		int count = 0;
		// Nine slots are enough, because a line on a 9 by 9 board holds at most nine balls.
		int[][] matches = new int[Board.numberColumns][2];
		int tempX = cell.column, tempY = cell.row;
		int limit, limit2, limit3, limit4;
		
		// Each walk goes at most 5 cells before and after the cell, clamped to the board edges.
		limit = cell.column - 5;
		if (limit < 0)
			limit = 0;

		limit2 = cell.row - 5;
		if (limit2 < 0)
			limit2 = 0;

		limit3 = cell.column + 6;
		if (limit3 > Board.numberColumns)
			limit3 = Board.numberColumns;

		limit4 = cell.row + 6;
		if (limit4 > Board.numberRows)
			limit4 = Board.numberRows;


		// by row		
		while ((tempX >= limit)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matches[count][0] = tempX;
			matches[count][1] = tempY;
			
			tempX--;
			count++;
		}

		tempX = cell.column + 1;
		
		while ((tempX < limit3)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matches[count][0] = tempX;
			matches[count][1] = tempY;

			tempX++;
			count++;
		}

		if (count >= 5)
		{
			BoardScreen.score +=((count == 5) ? 10 : 18);
			
			if (BoardScreen.recordNotPlayed)
			{
				BoardScreen.music_record();
			}
			
			for (int i = 0; i < count; i++)
			{
				Board.cells[matches[i][0]][matches[i][1]].piece.setState((byte) 3);
			}
			
			if (!BoardScreen.recordShown)
			{
				BoardScreen.midi.play("/sound/bomb-ball.mid", 1);
			}
			
			return true;
		}
		

		// by column (vertical)
		count = 0;
		matches = new int[Board.numberColumns][2];
		tempX = cell.column;
		tempY = cell.row;

		while ((tempY >= limit2)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matches[count][0] = tempX;
			matches[count][1] = tempY;

			tempY--;
			count++;
		}

		tempY = cell.row + 1;

		while ((tempY < limit4)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matches[count][0] = tempX;
			matches[count][1] = tempY;

			tempY++;
			count++;
		}
		
		if (count >= 5)
		{
			BoardScreen.score +=((count == 5) ? 10 : 18);
			
			if (BoardScreen.recordNotPlayed)
			{
				BoardScreen.music_record();
			}
			
			for (int i = 0; i < count; i++)
			{
				Board.cells[matches[i][0]][matches[i][1]].piece.setState((byte) 3);
			}
			
			if (!BoardScreen.recordShown)
			{
				BoardScreen.midi.play("/sound/bomb-ball.mid", 1);
			}
			
			return true;
		}
		
		
		// diagonal (/)
		int countSlash = 0;
		int[][] matchesSlash = new int[numberColumns][2];
		
		tempX = cell.column;
		tempY = cell.row;
		
		
		// & checks both bounds, and && then stops before any array access that would fall outside
		// them. The walk goes left-down from the cell, then right-up from the next diagonal cell.
		while ((tempX >= limit) & (tempY < limit4)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matchesSlash[countSlash][0] = tempX;
			matchesSlash[countSlash][1] = tempY;
			
			tempX--;
			tempY++;
			
			countSlash++;
		}
		
		tempX = cell.column + 1;
		tempY = cell.row - 1;
		
		while ((tempX < limit3) & (tempY >= limit2)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matchesSlash[countSlash][0] = tempX;
			matchesSlash[countSlash][1] = tempY;
			
			tempX++;
			tempY--;
			
			countSlash++;
		}

		if (countSlash >= 5)
		{
			BoardScreen.score +=((countSlash == 5) ? 10 : 18);
			
			if (BoardScreen.recordNotPlayed)
			{
				BoardScreen.music_record();
			}
			
			for (int i = 0; i < countSlash; i++)
			{
				Board.cells[matchesSlash[i][0]][matchesSlash[i][1]].piece.setState((byte) 3);
			}
			
			if (!BoardScreen.recordShown)
			{
				BoardScreen.midi.play("/sound/bomb-ball.mid", 1);
			}
			
			return true;
		}


		
		
		
		// diagonal (\)
		
		int countBackslash = 0;
		int[][] matchesBackslash = new int[numberColumns][2];
		
		tempX = cell.column;
		tempY = cell.row;
		
		
		// The walk goes left-up from the cell, then right-down.
		while ((tempX >= limit) & (tempY >= limit2)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matchesBackslash[countBackslash][0] = tempX;
			matchesBackslash[countBackslash][1] = tempY;
			
			tempX--;
			tempY--;
			
			countBackslash++;
		}
		
		tempX = cell.column + 1;
		tempY = cell.row + 1;
		
		while ((tempX < limit3) & (tempY < limit4)
			&& (Board.cells[tempX][tempY].piece != null)
			&& (Board.cells[tempX][tempY].piece.getType() == cell.piece.getType()))
		{
			matchesBackslash[countBackslash][0] = tempX;
			matchesBackslash[countBackslash][1] = tempY;
			
			tempX++;
			tempY++;
			
			countBackslash++;
		}

		if (countBackslash >= 5)
		{
			BoardScreen.score +=((countBackslash == 5) ? 10 : 18);
			
			if (BoardScreen.recordNotPlayed)
			{
				BoardScreen.music_record();
			}
			
			for (int i = 0; i < countBackslash; i++)
			{
				Board.cells[matchesBackslash[i][0]][matchesBackslash[i][1]].piece.setState((byte) 3);
			}
			
			if (!BoardScreen.recordShown)
			{
				BoardScreen.midi.play("/sound/bomb-ball.mid", 1);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * There is no bounds check here; callers pass a column and row inside the grid.
	 */
	public static boolean hasPiece(int column, int row)
	{
		if (Board.cells[column][row].piece == null)
			return false;
		else
			return true;
	}
}
