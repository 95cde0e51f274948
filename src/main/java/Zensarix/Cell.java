/*
 * One grid square, with a fixed pixel position, its column and row, and at most one ball. setPiece
 * does nothing if a ball is already there and clearPiece does nothing on an empty cell, so
 * Ball.occupied changes only when the square's occupancy does.
 */
package Zensarix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Cell
{
	BoardScreen board;
	public int pixelX, pixelY;
	public int column, row;
	Ball piece = null;
	
	public Cell(BoardScreen parentBoard, int boardColumn, int boardRow,
				 int x, int y)
	{
		board = parentBoard;
		column = boardColumn;
		row = boardRow;
		pixelX = x;
		pixelY = y;
	}
	
	public final void setPiece(Ball piece)
	{
		if (this.piece == null)
		{	
			this.piece = piece;
			Ball.occupied++;
		}
	}
	
	public final void clearPiece()
	{
		if (this.piece != null)
		{
			this.piece = null;
			Ball.occupied--;
		}
	}
	
	public Cell()
	{
	}
	
	/**
	 * Clips to the fwidth by fheight box at (fx, fy) and shifts the image by (pos_x, pos_y), so
	 * the sheet area starting at that offset shows inside the box.
	 */
	public static void drawTile(Graphics g, Image image, int fx, int fy,
			   int fwidth, int fheight,
			   int pos_x, int pos_y
	)
	{
		g.setClip(fx, fy, fwidth, fheight);
		g.drawImage(image,
					fx - pos_x,
					fy - pos_y,
					Graphics.TOP | Graphics.LEFT);
	}

}
