/*
 * Checks two LinkedNode containers. The long-keyed cache evicts its least recently read or written
 * entry when a put would exceed its capacity. The node queue returns nodes oldest first and moves
 * a node that is added again to the back.
 */
package app.cache;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class LruCacheTest {

    @Test
    void evictsTheLeastRecentlyUsedOnceFull() {
        LruCache cache = new LruCache(2);
        LinkedNode a = new LinkedNode();
        LinkedNode b = new LinkedNode();
        LinkedNode c = new LinkedNode();
        cache.put(a, 1L);
        cache.put(b, 1025L); // same bucket as 1
        assertSame(a, cache.get(1L)); // a becomes the most recent
        // With capacity 2, the read just above made b the least recently used entry, so this third
        // put evicts b even though a was inserted first.
        cache.put(c, 3L);
        assertNull(cache.get(1025L));
        assertSame(a, cache.get(1L));
        assertSame(c, cache.get(3L));

        // After clear, both old keys are gone and two fresh entries fit again, so clear also frees
        // the capacity.
        cache.clear();
        assertNull(cache.get(1L));
        cache.put(b, 7L);
        cache.put(c, 8L);
        assertSame(b, cache.get(7L));
        assertSame(c, cache.get(8L));
    }

    @Test
    void queueReturnsOldestFirstAndMovesReaddedNodes() {
        NodeQueue queue = new NodeQueue();
        LinkedNode a = new LinkedNode();
        LinkedNode b = new LinkedNode();
        LinkedNode c = new LinkedNode();
        queue.add(a);
        queue.add(b);
        queue.add(c);
        // Adding a while it is still queued moves it behind c instead of queueing it twice, so
        // peek shows b. Advance walks c then a without removing anything, and poll removes in the
        // same b, c, a order.
        queue.add(a);
        assertSame(b, queue.peek());
        assertSame(c, queue.advance());
        assertSame(a, queue.advance());
        assertNull(queue.advance());
        assertSame(b, queue.poll());
        assertSame(c, queue.poll());
        assertSame(a, queue.poll());
        assertNull(queue.poll());
    }
}
