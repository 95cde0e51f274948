/*
 * A search square: whether it can be crossed, its position, its Manhattan cost to the goal, and
 * the node it was reached from.
 */
package Zensarix;

final class Node
{
	boolean walkable;
	int row, column;
	int cost;
	Node parent;
}
