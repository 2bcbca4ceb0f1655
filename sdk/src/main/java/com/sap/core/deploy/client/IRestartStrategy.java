/*
 * Declares a restart operation that takes hosts, authorization, proxy settings, a descriptor, a
 * timeout and a progress listener and returns a LifecycleResult. It also holds an enum of named
 * strategies, each able to describe its own steps.
 */
package com.sap.core.deploy.client;

import com.sap.core.deploy.client.progress.IProgressListener;

public interface IRestartStrategy {

    /**
     * Platform line separator, used to join the steps of a strategy description so they print one
     * per line.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public LifecycleResult execute(String hosts, String authorization, String proxy, String proxyPort, String descriptor,
                            long timeout, IProgressListener pl) throws Exception;

    public enum RestartStrategy {

        /**
         * Overrides the description with six numbered steps; a constant without an override falls
         * back to the base text below.
         */
        ONE_BY_ONE {
            @Override
            public String getExecutionDescription() {
                StringBuffer sb = new StringBuffer();
                sb.append("1. Deploy a new version of the application");
                sb.append(IRestartStrategy.LINE_SEPARATOR);
                sb.append("2. Start new application process");
                sb.append(IRestartStrategy.LINE_SEPARATOR);
                sb.append("3. Disable new connection requests for one of the old application processes");
                sb.append(IRestartStrategy.LINE_SEPARATOR);
                sb.append("4. Wait for the given timeout");
                sb.append(IRestartStrategy.LINE_SEPARATOR);
                sb.append("5. Stop the disabled application process");
                sb.append(IRestartStrategy.LINE_SEPARATOR);
                sb.append("6. Repeat steps 2 to 5 for all remaining old application processes");
                return sb.toString();
            }
        };

        /**
         * Default description for any constant that does not override this method.
         */
        public String getExecutionDescription() {
            return "Unkown strategy";
        }
    }

}
