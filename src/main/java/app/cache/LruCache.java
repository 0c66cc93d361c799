/*
 * Bounded cache of LinkedNodes keyed by long: NodeHashTable finds a node by key and NodeQueue
 * keeps nodes with the most recently stored or fetched at the head. put stores a node and, once
 * capacity inserts have been made, first evicts the oldest queued node from both structures; clear
 * empties both and restores the full count.
 */
package app.cache;

public final class LruCache {

	private final NodeHashTable table;

	private final NodeQueue queue = new NodeQueue();

	/**
	 * Inserts left before put begins evicting; starts at capacity and clear resets it.
	 */
	private int skipCount;

	private final LinkedNode list = new LinkedNode();

	private final int capacity;

	public final void clear() {
		LinkedNode node;

		while ((node = this.queue.poll()) != null) {
			node.unlinkNode();
			node.unlink();
		}

		this.skipCount = this.capacity;
	}

	public final LinkedNode get(final long key) {
		final LinkedNode node = (LinkedNode) this.table.find(key);
		if (node != null) {
			this.queue.add(node);
		}

		return node;
	}

	public final void put(final LinkedNode node, final long key) {
	    if (node == null) {
	      return;
	    } else
	    try {
	      if(this.skipCount == 0) {
	        // Cache is full: evict the least recently used entry
	        LinkedNode evicted = this.queue.poll();
	        // Full but nothing queued: the count is reset and this node is not stored.
	        if(evicted == null) {
	          this.skipCount = this.capacity;
	          return;
	        }

	        evicted.unlinkNode();
	        evicted.unlink();
	        if(evicted == this.list) {
	          evicted = this.queue.poll();
	          evicted.unlinkNode();
	          evicted.unlink();
	        }
	      } else {
	        --this.skipCount;
	      }

	      this.table.insert(node, key);
	      this.queue.add(node);
	      return;
	    } catch (RuntimeException exception) {
	      System.out.println("47547, " + node + ", " + key + ", " + 2 + ", " + exception.toString());
	      exception.printStackTrace();
	      throw new RuntimeException();
	    }
	}

	public LruCache(final int capacity) {
		this.skipCount = capacity;
		this.capacity = capacity;
		this.table = new NodeHashTable();
	}

}
