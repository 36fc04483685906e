package com.yy.android.lib.net.exception;

/**
 * Codes are stored as strings, so they only match a textual status; an int response code must be
 * converted before comparing.
 */
public @interface HttpStatusCode {
	///
	///	1xx informational response – the request was received, continuing process 
	///
	String Continue="100";
	///
	///	2xx successful – the request was successfully received, understood, and accepted 
	///
	String OK="200";
	///
	/// 4xx client error – the request contains bad syntax or cannot be fulfilled 
	///
	String BadRequest="400";
	String Unauthorized="401";
	String Forbidden="403";
	///
	///	5xx server error – the server failed to fulfill an apparently valid request
	///
	String InternalServerError="500";
	String NotImplemented="501";
	String BadGateway="502";
	String ServiceUnavailable="503";
	String GatewayTimeout="504";
}
