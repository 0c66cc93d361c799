package engine.core.collection;

/**
 * A node of a hash-table bucket chain. previousNode is null while the node is in no chain.
 */
public class Node {

    public long key;
    public Node nextNode;
    public Node previousNode;

    public Node() {
    }

    /**
     * Removes the node from its chain and clears both links; does nothing when it is in none.
     */
    public void unlinkNode() {
        if (previousNode != null) {
            previousNode.nextNode = nextNode;
            nextNode.previousNode = previousNode;
            nextNode = null;
            previousNode = null;
        }
    }
}
