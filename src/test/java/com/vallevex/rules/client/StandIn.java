package com.vallevex.rules.client;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import com.vallevex.rules.stub.RulesServer;

/**
 * Starts the stand-in rules server (stubs/) once, plain and in EBCDIC mode, on free ports, and
 * writes the settings files that the tests read through vallevex.home before RuleProps loads.
 */
class StandIn {
	static final int PORT = start(false);
	static final int EBCDIC_PORT = start(true);

	static {
		conf("ruleclient", "ADDRESS=localhost\nPORT=" + PORT + "\n");
		conf("pool", "ADDRESS=localhost\nPORT=" + PORT + "\nHARDMAXCONN=2\nSOFTMAXCONN=1\nREFINT=0\n");
		conf("noaddress", "PORT=" + PORT + "\n");
		conf("badport", "ADDRESS=localhost\nPORT=x\n");
	}

	static int start(boolean ebcdic) {
		try {
			RulesServer server = new RulesServer(0, "stubs/rules.txt", ebcdic);
			server.start();
			return server.getPort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void conf(String name, String text) {
		try {
			File home = new File(System.getProperty(RulesDefines.RULES_PROP_VALLEVEX_HOME));
			home.mkdirs();
			FileWriter w = new FileWriter(new File(home, name + ".conf"));
			w.write(text);
			w.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static RuleClient client() {
		return new RuleClient("localhost", PORT);
	}
}
