package belrivia.util;

/**
 * A thread which notifies its listener once after the given timeout,
 * unless it has been cancelled.
 */

public class Timer extends Thread {
    public interface TimerEventListener {
        public void timeup();
    }

    private volatile TimerEventListener eventListener;
    private int timeout;

    /**
     * msTimeout is in milliseconds and is counted from when run starts.
     */
    public Timer(TimerEventListener l,int msTimeout) {
        eventListener = l;
        timeout = msTimeout;
    }

    public void cancel() {
        // Only drops the listener. The thread still sleeps out the timeout and then ends without
        // notifying.
        eventListener = null;
    }

    public void run() {
        try {
            sleep(timeout);
        }
        catch(InterruptedException e) { /* don't care */ }

        // Read once, so a cancel between the check and the call cannot leave it null.
        TimerEventListener listener = eventListener;
        if(listener != null) {
            listener.timeup();
        }
    }
}
