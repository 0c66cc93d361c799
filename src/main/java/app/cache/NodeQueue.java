/*
 * Circular doubly linked queue on LinkedNode's prev/next with a sentinel: add puts a node at the
 * head, moving it there if already linked, and poll takes from the tail, so the least recently
 * added node leaves first. peek and advance walk from tail to head through a shared cursor without
 * removing anything.
 */
package app.cache;

public final class NodeQueue {

  private final LinkedNode sentinel = new LinkedNode();
  private LinkedNode cursor;

  public final void add(LinkedNode node) {
    if(node.next != null) {
      node.unlink();
    }

    node.next = this.sentinel.next;
    node.prev = this.sentinel;
    node.next.prev = node;
    node.prev.next = node;
  }

  public final LinkedNode poll() {
    LinkedNode node = this.sentinel.prev;
    if(node == this.sentinel) {
      return null;
    } else {
      node.unlink();
      return node;
    }
  }

  public final LinkedNode peek() {
    LinkedNode node = this.sentinel.prev;
    if(node == this.sentinel) {
      this.cursor = null;
      return null;
    } else {
      this.cursor = node.prev;
      return node;
    }
  }

  public final LinkedNode advance() {
    // Needs a prior peek, since cursor starts null.
    LinkedNode node = this.cursor;
    if(node == this.sentinel) {
      this.cursor = null;
      return null;
    } else {
      this.cursor = node.prev;
      return node;
    }
  }

  public NodeQueue() {
    this.sentinel.prev = this.sentinel;
    this.sentinel.next = this.sentinel;
  }
}
