/*
 * Keeps reusable RuleClient connections for one profile, configured from a properties file that it
 * loads into itself. getConnection hands out an idle client or opens a new one up to HARDMAXCONN,
 * blocking once that limit is reached. releaseConnection ends the transaction, returns a healthy
 * client to the idle list and wakes one waiter. An optional background thread closes idle clients
 * every REFINT seconds until the total falls to SOFTMAXCONN. busy and idle are touched only inside
 * synchronized methods of the pool.
 */
package com.vallevex.rules.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.Vector;

public class RuleConnPool extends Properties implements RulesDefines {

	/**
	 * A hard max of zero means no limit; the soft max falls back to the hard max when it is
	 * absent, unparsable or not positive.
	 */
	protected int noSoftMaxConn;
	protected int noHardMaxConn;

	protected static class RefreshThread extends Thread {

		/**
		 * The weak reference lets the pool be garbage collected while the thread sleeps, and the
		 * thread exits once the reference is empty.
		 */
		WeakReference pool;
		int refreshInterval;

		RefreshThread(RuleConnPool pool, int refreshInterval) {
			this.pool = new WeakReference(pool);
			this.refreshInterval = refreshInterval;
		}

		public void run() {
			try {
				while (true) {
					// The interval is in milliseconds, because the constructor multiplies REFINT
					// seconds by 1000; for example, REFINT 30 gives 30000.
					sleep(refreshInterval);
					if (pool.get() == null)
						break;
					((RuleConnPool) pool.get()).refresh();
				}
			} catch (Exception _e) {
			}
		}

	}

	/**
	 * A client sits in busy while lent out and in idle while reusable, never in both; busy plus
	 * idle is the count checked against the hard and soft limits.
	 */
	protected Vector busy = new Vector();
	protected Vector idle = new Vector();
	protected String propName;

	protected RefreshThread refresher;

	public RuleConnPool(String propName, String propFile) throws IOException {
		super();
		FileInputStream in = new FileInputStream(propFile);
		try {
			load(in);
		} finally {
			in.close();
		}
		this.propName = propName;

		int refreshInterval;

		try {
			noHardMaxConn = Integer.parseInt(getProperty("HARDMAXCONN"));
			if (noHardMaxConn < 0) {
				noHardMaxConn = 0;
			}
		} catch (NumberFormatException e1) {
			noHardMaxConn = 0;
		}

		try {
			noSoftMaxConn = Integer.parseInt(getProperty("SOFTMAXCONN"));
			if (noSoftMaxConn <= 0) {
				noSoftMaxConn = noHardMaxConn;
			}
		} catch (NumberFormatException e1) {
			noSoftMaxConn = noHardMaxConn;
		}

		try {
			refreshInterval = Integer.parseInt(getProperty("REFINT"));
			if (refreshInterval < 0) {
				refreshInterval = 0;
			}
		} catch (NumberFormatException e1) {
			refreshInterval = 0;
		}

		// No refresher runs when either REFINT or the soft max is zero; with HARDMAXCONN and
		// SOFTMAXCONN both unset the soft max is 0, so idle clients are never closed.
		if (refreshInterval > 0 && noSoftMaxConn > 0) {
			refresher = new RefreshThread(this, refreshInterval * 1000);
			refresher.start();
		}
	}

	/**
	 * Loops because a wake-up from notify doesn't guarantee a free slot; returns null if
	 * interrupted while waiting.
	 */
	public synchronized PooledClient getConnection() {
		RuleClient rcl;
		PooledClient pcl;
		for (;;) {
			if (idle.size() > 0) {
				// The oldest idle client is reused first, since release appends at the end.
				rcl = (RuleClient) idle.remove(0);
				break;
			} else if (noHardMaxConn == 0
					|| busy.size() + idle.size() < noHardMaxConn) {
				rcl = new RuleClient(propName);
				break;
			} else {
				try {
					wait();
				} catch (InterruptedException _e) {
					return null;
				}
			}
		}
		// Each loan gets a fresh wrapper, and release unlinks the old one, so an earlier wrapper
		// can't release this client again.
		pcl = new PooledClient();
		pcl.rcl = rcl;
		pcl.pool = this;
		busy.add(rcl);
		return pcl;
	}

	public synchronized void releaseConnection(PooledClient pcl) {
		try {
			RuleClient rcl = pcl.rcl;
			// Unlinking first makes a repeated release of the same wrapper a no-op.
			pcl.rcl = null;
			pcl.pool = null;
			if (rcl == null) {
				return;
			}
			busy.remove(rcl);
			// A client whose socket was dropped by a failure is discarded instead of pooled.
			if (rcl.sock == null) {
				return;
			}
			// Sends the end-transaction request with commit false, and any nonzero result keeps the
			// client out of the idle list.
			if (rcl.request(RULES_REQNO_ENDTRAN, new RuleEndTranReq(), new RuleEndTranRes()) != 0) {
				return;
			}
			idle.add(rcl);
		} finally {
			// Runs on every exit path, even when the client was discarded, because busy has shrunk
			// and a waiter may now open a replacement.
			notify();
		}
	}

	synchronized void refresh() {

		// Closes up to total minus soft max idle clients, oldest first, and never touches busy
		// ones; for example, soft max 2 with 1 busy and 3 idle gives n=2, leaving 1 idle.
		for (int n = idle.size() + busy.size() - noSoftMaxConn; n > 0
				&& idle.size() > 0; n--) {
			((RuleClient) idle.remove(0)).close();
		}

	}

	protected synchronized void finalize() {

		if (refresher != null) {
			// Clearing the weak reference makes the refresher thread stop at its next wake-up.
			refresher.pool.clear();
		}

	}

}
