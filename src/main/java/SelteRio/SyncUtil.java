package SelteRio;

/**
 * Wakes the threads waiting on a monitor.
 */
final class SyncUtil
{
	static void wake(Object monitor)
	{
		synchronized (monitor)
		{
			monitor.notifyAll();
		}
	}
}
