/*
 * Process-wide registry of connection pools keyed by profile name, each loaded from a .conf file
 * named after the profile under a home directory resolved once at class load. getConnPool creates
 * a pool on first use and caches it; releaseConnPool only drops it from the cache.
 */
package com.vallevex.rules.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class RuleProps implements RulesDefines {

	protected static String homePath;
	protected static Hashtable props = new Hashtable();
	protected static Object sync = new Object();

	static {
		// Config files are read from vallevex.home, or from the working directory if it is
		// unset.
		homePath=System.getProperty(RULES_PROP_VALLEVEX_HOME);
		if (homePath == null) {
			homePath="."; // Current dir
		}
		// If the file is missing, the profile is just left uncached, and a later call tries again.
		getConnPool(RULES_DEFPROFILE); // Try to load if properties file exists
	}

	static String propFile(String name) {
		// For example, home "." and name sales give ./sales.conf on a system whose separator is
		// "/".
		return homePath+System.getProperty("file.separator")+name+".conf";
	}

	public static RuleConnPool getConnPool() {
		return getConnPool(RULES_DEFPROFILE);
	}
		
	public static synchronized RuleConnPool getConnPool(String name) {
		RuleConnPool p;
		p = (RuleConnPool)props.get(name);
		if (p != null) return p;

		try {
			// Probes for the file; any IOException here or while the pool loads returns null and
			// caches nothing, so later calls retry.
			new FileInputStream(propFile(name)).close();
			p = new RuleConnPool(name, propFile(name));
			props.put(name, p);
			return p;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Removes the cached pool and reports whether one existed; its clients and its refresher
	 * thread are left as they are.
	 */
	public static synchronized boolean releaseConnPool(String name) {
		Object obj;
		obj = props.remove(name);
		if (obj == null) {
			return false;
		} else {
			return true;
		}
	}

}
