package com.rensano.stasdk.lib.http.async;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * The {@code SyncHttpClient} runs the requests of an {@code AsyncHttpClient}
 * synchronously in the calling thread instead of a separate thread.
 * 
 * <p>
 * For additional information, see the documentation for the
 * {@code AsyncHttpClient}
 * </p>
 */
public class SyncHttpClient extends AsyncHttpClient {

	/**
	 * Creates a new SyncHttpClient with default constructor arguments values
	 */
	public SyncHttpClient() {
		// false turns off the NoHttpResponseException workaround; 80 and 443 are the standard HTTP
		// and HTTPS ports.
		super(false, 80, 443);
	}

	/**
	 * Creates a new SyncHttpClient.
	 * 
	 * @param httpPort
	 *            non-standard HTTP-only port
	 */
	public SyncHttpClient(int httpPort) {
		super(false, httpPort, 443);
	}

	/**
	 * Creates a new SyncHttpClient.
	 * 
	 * @param httpPort
	 *            non-standard HTTP-only port
	 * @param httpsPort
	 *            non-standard HTTPS-only port
	 */
	public SyncHttpClient(int httpPort, int httpsPort) {
		super(false, httpPort, httpsPort);
	}

	/**
	 * Creates a new SyncHttpClient.
	 * 
	 * @param fixNoHttpResponseException
	 *            Whether to fix the NoHttpResponseException issue.
	 * @param httpPort
	 *            Custom HTTP port to use for HTTP requests
	 * @param httpsPort
	 *            Custom HTTPS port to use for HTTPS requests
	 */
	public SyncHttpClient(boolean fixNoHttpResponseException, int httpPort,
			int httpsPort) {
		super(fixNoHttpResponseException, httpPort, httpsPort);
	}

	/**
	 * Creates new SyncHttpClient using given params
	 * 
	 * @param schemeRegistry
	 *            SchemeRegistry to be used
	 */
	public SyncHttpClient(SchemeRegistry schemeRegistry) {
		super(schemeRegistry);
	}

	/**
	 * Runs the request on the calling thread, so this method returns only after the response
	 * handler has been driven.
	 */
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Must be set before run(), because the handler is driven inside the run() call below.
		responseHandler.setUseSynchronousMode(true);
		// run() is called directly instead of being submitted to a pool, so the request finishes
		// within this call.
		newAsyncHttpRequest(client, httpContext, uriRequest, contentType,
				responseHandler, context).run();
		// The handle wraps null because the request has already completed by the time it is
		// returned.
		return new RequestHandle(null);
	}

}
