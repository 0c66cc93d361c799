/*
 * Checks that WorkerThread runs submitted work and marks its node done, and that the two frame
 * throttles return how many frames are due on each call.
 */
package app.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.sched.throttle.PreciseThrottle;
import app.sched.throttle.SmoothThrottle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class SchedTest {

    @Test
    void workerRunsSubmittedWorkOnItsOwnThread() throws Exception {
        WorkerThread worker = new WorkerThread();
        CountDownLatch ran = new CountDownLatch(1);
        QueueNode node = worker.submit(() -> ran.countDown(), 5);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The latch fires inside the work, so the node can still show state 0 briefly; state 1
        // marks it done, with a Thread as its result.
        while (node.state == 0) {
            Thread.sleep(5);
        }
        assertEquals(1, node.state);
        assertInstanceOf(Thread.class, node.result);
        worker.stop();
    }

    @Test
    void preciseThrottleCatchesUpMissedFramesUpToTen() throws Exception {
        PreciseThrottle throttle = new PreciseThrottle();
        // The first call sets the baseline; right after it, one frame is due.
        throttle.throttle(20, 1);
        assertEquals(1, throttle.throttle(20, 1));
        Thread.sleep(70);
        int frames = throttle.throttle(20, 1);
        // At 20 ms a frame, 70 ms covers about 3.5 frames, and sleep timing can stretch it, hence
        // the range of 3 to 5.
        assertTrue(frames >= 3 && frames <= 5, "frames " + frames);
        Thread.sleep(400);
        // 400 ms would be 20 frames, but the count is capped at 10.
        assertEquals(10, throttle.throttle(20, 1));
    }

    @Test
    void smoothThrottleCountsFramesFromItsRate() {
        SmoothThrottle throttle = new SmoothThrottle();
        int total = 0;
        for (int i = 0; i < 20; i++) {
            int frames = throttle.throttle(20, 1);
            // Every call must report at least one frame and never more than 11.
            assertTrue(frames >= 1 && frames <= 11, "frames " + frames);
            total += frames;
        }
        assertTrue(total >= 20);
    }
}
