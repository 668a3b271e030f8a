// Stand-in for the WeChat SDK's WXAPIFactory (billing): there is no WeChat here, so a request is only kept (lastPayReq) and never paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** The last pay request sent, for a test to read. */
	public static volatile PayReq lastPayReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastPayReq = req;
				return true;
			}
		};
	}
}
