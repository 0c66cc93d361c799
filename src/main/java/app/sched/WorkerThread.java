/*
 * Runs queued requests on one daemon background thread. submit links a QueueNode onto a FIFO
 * guarded by this object's monitor and wakes the thread. run takes nodes from the head, waits
 * while the queue is empty, and handles each request outside the lock, reporting back through
 * result and state 1, or state 2 on failure. stop sets the flag, wakes the thread and joins it;
 * nodes still queued at that point are not handled.
 */
package app.sched;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public final class WorkerThread implements Runnable {
   private boolean stopped = false;
   private QueueNode head = null;
   private QueueNode tail = null;
   private Thread thread = new Thread(this);

   /**
    * The thread starts in the constructor at priority 10, the highest Java allows.
    */
   public WorkerThread() {
      this.thread.setPriority(10);
      this.thread.setDaemon(true);
      this.thread.start();
   }

   public final void stop() {
      synchronized(this) {
         this.stopped = true;
         this.notifyAll();
      }

      try {
         this.thread.join();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }

   /**
    * The node is appended under the monitor, and notify wakes the single thread waiting on it.
    */
   private QueueNode enqueue(int type, int priority, Object payload) {
      QueueNode node = new QueueNode();
      // every queued node is handled as a thread request; the type argument is not used
      node.type = 2;
      node.priority = priority;
      node.payload = payload;
      synchronized(this) {
         if (this.tail != null) {
            this.tail.next = node;
            this.tail = node;
         } else {
            this.head = node;
            this.tail = node;
         }

         this.notify();
         return node;
      }
   }

   /**
    * Returns the node at once; callers poll its state and result to learn when the runnable's
    * thread has started.
    */
   public final QueueNode submit(Runnable runnable, int priority) {
      return this.enqueue(2, priority, runnable);
   }

   @Override
   public final void run() {
      while(true) {
         QueueNode node;
         synchronized(this) {
            // The stop flag is checked before each take, so stopping takes precedence over pending
            // work.
            do {
               if (this.stopped) {
                  return;
               }

               if (this.head != null) {
                  node = this.head;
                  QueueNode next = this.head.next;
                  this.head = next;
                  if (next == null) {
                     this.tail = null;
                  }
                  break;
               }

               try {
                  this.wait();
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            } while(true);
         }

         try {
            int type = node.type;
            if (type == 1) {
               node.result = new Socket(InetAddress.getByName((String)node.payload), node.priority);
            } else if (type == 2) {
               // Each runnable gets its own daemon thread, so a long task does not hold up the
               // queue; the started Thread becomes the result.
               Thread worker = new Thread((Runnable)node.payload);
               worker.setDaemon(true);
               worker.start();
               worker.setPriority(node.priority);
               node.result = worker;
            } else if (type == 4) {
               node.result = new DataInputStream(((URL)node.payload).openStream());
            }

            node.state = 1;
         } catch (ThreadDeath death) {
            death.printStackTrace();
         } catch (Throwable e) {
            node.state = 2;
            e.printStackTrace();
         }
      }
   }
}
