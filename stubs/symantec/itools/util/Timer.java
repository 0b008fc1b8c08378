// Stand-in for symantec.itools.util.Timer: fires ActionEvents from its own daemon thread.
package symantec.itools.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * After start(), waits delayMs and sends an ActionEvent (source = this timer) to its listeners,
 * then again every delayMs when repeat is true. The listeners run on the timer's own thread, not
 * on the AWT event thread, so they may block (the step dialogs make network calls and sleep).
 */
public class Timer {
	private final int delayMs;
	private final boolean repeat;
	private ActionListener listeners;

	public Timer(int delayMs, boolean repeat) {
		this.delayMs = delayMs;
		this.repeat = repeat;
	}

	public synchronized void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	public void start() {
		Thread t = new Thread(this::run, "symantec.itools.util.Timer");
		t.setDaemon(true);
		t.start();
	}

	private void run() {
		try {
			do {
				Thread.sleep(delayMs);
				ActionListener l;
				synchronized (this) {
					l = listeners;
				}
				if (l != null)
					l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Timer"));
			} while (repeat);
		} catch (InterruptedException e) {
			// stop quietly
		}
	}
}
