package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.progress.IProgressListener;

public interface IRestartStrategy
{
	// Get the System line separator string.
	String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Restarts application by using predefined strategy.
	 * 
	 * @param host target for restart procedure
	 * @param timeout Timeout interval.
	 * @param callback Listener which is notified during whole procedure.
	 * 
	 * @return LifecycleResult
	 */
	LifecycleResult execute(String host, String satId, String site, String application, String userAgent,
			long timeout, IProgressListener callback) throws Exception;

	/**
	 * Restart strategies accepted by IDeployer.restart; a constant may override
	 * getExecutionDescription to list its own steps.
	 */
	enum RestartStrategy
	{
		/**
		 * Replaces the old application processes one by one.
		 */
		ONE_BY_ONE {
			@Override
			public String getExecutionDescription()
			{
				// A fresh buffer on every call keeps repeated calls from appending to text built
				// earlier.
				StringBuffer sb = new StringBuffer();
				sb.append("1. Deploy a new version of the application");
				// The platform line separator is used so the numbered steps print one per line on
				// any system.
				sb.append(LINE_SEPARATOR);
				sb.append("2. Start new application process");
				sb.append(LINE_SEPARATOR);
				sb.append("3. Disable new connection requests for one of the old application processes");
				sb.append(LINE_SEPARATOR);
				sb.append("4. Wait for the given timeout");
				sb.append(LINE_SEPARATOR);
				sb.append("5. Stop the disabled application process");
				sb.append(LINE_SEPARATOR);
				sb.append("6. Repeat steps 2 to 5 for all remaining old application processes");
				return sb.toString();
			}
		};

		/**
		 * Fallback text for constants that do not override this method; ONE_BY_ONE overrides it.
		 */
		public String getExecutionDescription()
		{
			return "Unkown strategy";
		}
	}
}
