// Stand-in for the Umeng update SDK's UpdateResponse: the latest version.
package com.umeng.update;

public class UpdateResponse {
	final String version;

	UpdateResponse(String version) {
		this.version = version;
	}
}
