/*
 * Holds the what values that handlers switch on. SUCCESSWHAT and WHATONE share the value 1, so
 * what alone cannot tell them apart.
 */
package com.ixdavo.parking.thread;

public class handlerHelper {
	/**
	 * handler 定义的what值 方便查找和管理
	 * 
	 */
	public static final class HandlerWhat {
		/**
		 * 请求失败
		 */
		public static final int FAILUREWHAT = -1;
		/**
		 * 没有权限,要求重新登录
		 */
		public static final int NOAUTHORITY = -2;
		/**
		 * 请求成功
		 */
		public static final int SUCCESSWHAT = 1;
		/** what=1 */
		public static final int WHATONE = 1;
		/** what=2 */
		public static final int WHATTWO = 2;

		public static final int WHATTHREE = 3;

		public static final int WHATFOUR = 4;

		public static final int WHATFIVE = 5;

	}
}
