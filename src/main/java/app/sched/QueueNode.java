/*
 * Request record linked into the worker queue; result and state are volatile so that other threads
 * can poll them.
 */
package app.sched;

public final class QueueNode {
   public volatile Object result;
   int type;
   Object payload;
   public int priority;
   public volatile int state = 0;
   QueueNode next;
}
