package com.sap.core.js.monitoring.tomcat.valve;

import com.sap.core.js.monitoring.request.MetricsHandler;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;

/** <p>After the request has been processed, a <code>finished</code> event with the elapsed time and
 * whether the response status is 500 is sent to the {@link MetricsHandler}, if a handler is provided.
 * If the request has been asynchronously processed, an {@link AsyncListener} is installed to send the
 * event when asynchronous processing completes.</p>
 */
public class RequestTracingValve extends ValveBase {

	public RequestTracingValve() {
		super(true);
	}
	
	@Override
	public void invoke(Request request, Response response) throws IOException, ServletException {
		
		// Runs the rest of the pipeline first, so the elapsed time covers all downstream
		// processing.
		this.getNext().invoke(request, response);
		
		if(MetricsHandler.isHandlerProvided()) {
			// The start time comes from the connector request, so the elapsed time also includes
			// work done before this valve.
			long startTime = request.getCoyoteRequest().getStartTime();
			// While asynchronous processing is still running the final status is not known, so
			// reporting is left to the listener.
			if (!request.isAsyncStarted()) {
				MetricsHandler.requestFinished(
						System.currentTimeMillis() - startTime, 
						response.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR);
			} else {
				AsyncContext ac = request.getAsyncContext();
				ac.addListener(new RequestTracingAsyncListener(startTime));
			}
		}
		
	}
	
	private static class RequestTracingAsyncListener implements AsyncListener {

		private long startTime;
		
		RequestTracingAsyncListener(long startTime) {
			this.startTime = startTime;
		}
		
		@Override
		public void onComplete(AsyncEvent event) throws IOException {
			
			boolean isError500 = false;
			
			ServletResponse response = event.getAsyncContext().getResponse();
			// A response that is not HTTP has no status and is counted as not being a 500.
			if(response instanceof HttpServletResponse) {
				isError500 = ((HttpServletResponse)response).getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR; 
			}
			
			MetricsHandler.requestFinished(System.currentTimeMillis() - startTime, isError500);
		}

		@Override
		public void onError(AsyncEvent event) throws IOException {
			// nothing to do
		}

		@Override
		public void onStartAsync(AsyncEvent event) throws IOException {
			// nothing to do
		}

		@Override
		public void onTimeout(AsyncEvent event) throws IOException {
			// nothing to do
		}


		
	}

}
