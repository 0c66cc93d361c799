/*
 * Adds prev/next links separate from Node's own, so one node can sit in a NodeQueue and a
 * NodeHashTable chain at once.
 */
package app.cache;

import engine.core.collection.Node;

public class LinkedNode extends Node {

  public LinkedNode prev;
  public LinkedNode next;

  public final void unlink() {
    if(this.next != null) {
      this.next.prev = this.prev;
      this.prev.next = this.next;
      this.prev = null;
      this.next = null;
    }

  }

  public LinkedNode() {
  }
}
