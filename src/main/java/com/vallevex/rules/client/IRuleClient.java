/*
 * Common request and close contract shared by the direct socket client and the pool-borrowed
 * wrapper.
 */
package com.vallevex.rules.client;

public interface IRuleClient {

	public int request(int requestNo, IESerializable req, RulesRes res);
	public void close();
	
}
