package com.hp.mw.xtf.pooling;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The pool's purging thread.
 */
public class AbstractObjectPoolTest
{
	/**
	 * A pool that notes, from its purging thread, whether that thread is a daemon.
	 */
	private static class Probe extends AbstractObjectPool
	{
		/** whether the purging thread is a daemon, once it runs; no initializer, as the thread may run before it */
		volatile Boolean m_daemon;

		public void run()
		{
			// run is the purging thread's body, so this reads that thread's daemon flag.
			m_daemon = Thread.currentThread().isDaemon();
		}

		Object create()
		{
			return new Object();
		}

		void destroy(Object o)
		{
		}

		boolean destroyAllCheck()
		{
			return false;
		}
	}

	@Test
	public void purgesInAThreadThatLetsTheProcessEnd() throws Exception
	{
		Probe pool = new Probe();
		// This polls for up to 200 × 10 ms = 2 s for the thread to run.
		for (int i = 0; i < 200 && pool.m_daemon == null; i++)
		{
			Thread.sleep(10);
		}
		// If the thread never ran, m_daemon stays null and unboxing it fails the test with an
		// exception.
		assertTrue("a pool that its user drops keeps the process alive", pool.m_daemon);
	}
}
