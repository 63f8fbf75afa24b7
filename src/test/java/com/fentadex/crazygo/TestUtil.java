package com.fentadex.crazygo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Shared by the Robolectric tests. */
public final class TestUtil {
	private TestUtil() {
	}

	/**
	 * Idles the paused main looper in short steps until done holds (e.g. the stub server's reply
	 * has been handled); fails after 10 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the main looper");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
