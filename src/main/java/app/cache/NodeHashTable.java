/*
 * Fixed hash table of 1024 buckets, each a circular doubly linked chain through Node's own links
 * with a sentinel head; find and insert both pick the bucket from the key's low ten bits.
 */
package app.cache;

import engine.core.collection.Node;

final class NodeHashTable {

  private final Node[] buckets;
  private final int size;

  public final Node find(long key) {
    // The mask works because size is a power of two; keys 1025 and -1 land in buckets 1 and 1023.
    Node bucket = this.buckets[(int)(key & (this.size - 1))];

    for(Node node = bucket.nextNode; node != bucket; node = node.nextNode) {
      if(node.key == key) {
        return node;
      }
    }

    return null;
  }

  public final void insert(Node node, long key) {
    if(node != null) {
      try {
        // A node still in some chain is removed first, so insert never leaves it in two chains.
        if(node.previousNode != null) {
          node.unlinkNode();
        }

        Node bucket = this.buckets[(int)(key & (this.size - 1))];
        // Appends just before the sentinel; keys aren't checked for duplicates, and find returns
        // the earliest-inserted match.
        node.previousNode = bucket.previousNode;
        node.nextNode = bucket;
        node.previousNode.nextNode = node;
        node.nextNode.previousNode = node;
        node.key = key;
      } catch (RuntimeException exception) {
        System.out.println("91499, " + node + ", " + key + ", " + 7 + ", " + exception.toString());
        throw new RuntimeException();
      }

    }
  }

  public NodeHashTable() {
    this.size = 1024;
    this.buckets = new Node[1024];

    for(int index = 0; index < 1024; ++index) {
      // Each bucket starts as a self-linked sentinel
      Node sentinel = new Node();
      sentinel.previousNode = sentinel;
      sentinel.nextNode = sentinel;
      this.buckets[index] = sentinel;
    }

  }
}
