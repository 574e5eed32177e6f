/*
 * Holds a single RuleClient, built either from the default profile or from an explicit host and
 * port.
 */
package com.vallevex.rules.client;

public class RuleCall {

    public RuleClient ruleClient;

    public RuleCall() {
	// The no-arg form connects using the default profile's properties.
	ruleClient=new RuleClient();
    }

    public RuleCall(String hostName, int portNo) {
	// The two-argument form selects the non-EBCDIC stream encoding.
	this(hostName, portNo, false);
    }

    public RuleCall(String hostName, int portNo, boolean bEBCDIC) {
	ruleClient=new RuleClient(hostName,portNo,bEBCDIC);
    }

}
