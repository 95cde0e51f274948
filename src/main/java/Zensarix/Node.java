package Zensarix;

final class Node
{
	boolean walkable;
	int col, row;
	int cost;
	Node parent;
}
