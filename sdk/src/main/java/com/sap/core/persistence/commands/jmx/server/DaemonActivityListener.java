/*
 * Activity callback: true cancels the daemon's pending shutdown, false schedules one.
 */
package com.sap.core.persistence.commands.jmx.server;

public interface DaemonActivityListener {

	void notifyOfBackgroundActivity(boolean status);

}
