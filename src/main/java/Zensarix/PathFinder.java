/*
 * init copies which cells are empty into a new Node grid and marks the start walkable even though
 * the moving ball is there, so init must run before findPath. findPath always expands the queued
 * node nearest the goal, because sortByDistance keeps the lowest cost on top of the frontier
 * stack. On success, moves is refilled with {column, row, type} entries along the parent chain,
 * start first, then the start cell is emptied and the selection cleared; on failure a sound plays.
 */
package Zensarix;

import java.util.Stack;
import java.util.Vector;

public final class PathFinder
{
	private Node[][] grid = null;
	private Node start, goal;

	public Vector moves = new Vector();

	private int startColumn, startRow;
	public int goalColumn, goalRow;

	public PathFinder()
	{
	}
	
	public final void init(int startX, int startY, int endX, int endY)
	{
		startColumn = startX;
		startRow = startY;
		
		goalColumn = endX;
		goalRow = endY;
		
		grid = new Node[Board.numberColumns][Board.numberRows];

		for (int x = 0; x < Board.numberColumns; x++)
		{
			for (int y = 0; y < Board.numberRows; y++)
			{
				grid[x][y] = new Node();

				if (Board.cells[x][y].piece == null)
				{
					grid[x][y].walkable = true;
				}
				else
				{
					grid[x][y].walkable = false;
				}

				grid[x][y].column = x;
				grid[x][y].row = y;
			}
		}
		
		start = grid[startColumn][startRow];
		start.walkable = true;
		
		
		goal = grid[goalColumn][goalRow];
	}

	public final void findPath()
	{	
		for (int x = 0; x < grid.length; x++)
			for (int y = 0; y < grid[x].length; y++)
			{
				grid[x][y].cost = Math.abs(goal.column - grid[x][y].column) +
				Math.abs(goal.row - grid[x][y].row);
			}

		Stack frontier = new Stack();
		frontier.push(start);
		Stack explored = new Stack();

		boolean foundPath = false;

		while (frontier.size() != 0)
		{
			Node n = (Node) frontier.pop();

			if (n == goal)
			{
				foundPath = true;
				break;
			}
			else if (n.walkable)
			{
				// The neighbours are up, down, left and right, with null past the edges.
				// Non-walkable nodes can be queued and popped but are never expanded.
				Node[] children = new Node[4];

				if (n.row != 0)
					children[0] = grid[n.column][n.row - 1];

				if (n.row != grid[0].length - 1)
					children[1] = grid[n.column][n.row + 1];

				if (n.column != 0)
					children[2] = grid[n.column - 1][n.row];

				if (n.column != grid.length - 1)
					children[3] = grid[n.column + 1][n.row];

				for (int i = 0; i < children.length; i++)
				{
					if (children[i] != null)
					{
						// Stack.search returns -1 when the node is absent; a node already queued
						// or explored keeps its first parent.
						if ((frontier.search(children[i]) != -1) |
								(explored.search(children[i]) != -1))
						{
							sortByDistance(frontier);
						}

						else
						{
							children[i].parent = n;
							frontier.push(children[i]);
						}
					}
				}

				// buildPath relies on this order and reads explored from the newest node back.
				explored.push(n);

				sortByDistance(frontier);
			}
		}

		if (foundPath)
		{
			Stack moves = buildPath(explored);

			this.moves.removeAllElements();
			int movesQty = moves.size();
			
			for (int i = 0; i < movesQty; i++)
			{		
				Node node = (Node) moves.pop();
				
				// The type is read before clearPiece below, while the start cell still holds the
				// ball.
				short[] nodeData = {(short) node.column, (short) node.row,
									(short) Board.cells[startColumn][startRow].piece.getType()};
				
				this.moves.addElement(nodeData);
			}
			
			Board.cells[startColumn][startRow].clearPiece();
			Board.selectedColumn = -100;
			Board.selectedRow = -100;
		} 
		else
		{
			BoardScreen.midi.play("/sound/cannot-move.mid", 1);
		}
	}

	/**
	 * Pops explored from the newest node and keeps a node only if it is the parent of the last
	 * kept one, so dead ends are skipped and the stack ends with the start on top.
	 */
	private static Stack buildPath(Stack explored)
	{
		Stack moves = new Stack();

		int exploredSize = explored.size();

		Node prevMove, move = (Node) explored.pop();
		moves.push(move);
		
		for (int i = 1; i < exploredSize; i++)
		{		
			prevMove = (Node) explored.pop();
			
			if (prevMove == move.parent)
			{
				moves.push(prevMove);
				move = prevMove;
			}
		}

		return moves;
	}

	/**
	 * Sorts by cost, highest first, then pushes in that order, so the lowest cost ends on top; for
	 * example, costs 3, 1, 2 are pushed as 3, 2, 1 and pop as 1.
	 */
	private static void sortByDistance(Stack s)
	{
		Node orderedArray[] = new Node[s.size()];
		Node node = null;
		
		int stackSize = s.size();

		for (int i = 0; i < stackSize; i++)
			orderedArray[i] = (Node) s.pop();

		
		for (int i = 0; i < orderedArray.length - 1; i++)
		{
			for (int j = i + 1; j < orderedArray.length; j++)
			{
				if (orderedArray[i].cost < orderedArray[j].cost)
				{
					node = orderedArray[i];	
					orderedArray[i] = orderedArray[j];
					orderedArray[j] = node;
				}
			}
		}
		
		for (int i = 0; i < orderedArray.length; i++)
			s.push(orderedArray[i]);
	}
}
