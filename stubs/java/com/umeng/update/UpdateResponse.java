// Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse: the update feed's entries.
package com.umeng.update;

public class UpdateResponse {

	public String version;
	public String updateLog;
	public String path;
}
