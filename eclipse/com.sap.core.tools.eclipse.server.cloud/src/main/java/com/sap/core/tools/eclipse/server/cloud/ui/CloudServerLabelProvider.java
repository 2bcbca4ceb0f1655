/*
 * Picks the state label for a server. A blacklisted server reads as not authenticated, and a
 * server in maintenance mode gets a maintenance label. Otherwise the label from the base provider
 * is kept.
 */
package com.sap.core.tools.eclipse.server.cloud.ui;

import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.internal.provisional.AbstractServerLabelProvider;

public class CloudServerLabelProvider extends AbstractServerLabelProvider {

	@Override
	public String getServerStateLabel(IServer server) {
		String result = super.getServerStateLabel(server);
		
		if (CloudServerPlugin.refreshStateJob.isBlacklisted(server)) {
			return CloudMessages.JPaaSServerLabelProvider_NOT_AUTHENTICATED;
		} else if (CloudServerPlugin.refreshStateJob.isServerInMaintenanceMode(server)) {
			String msg = CloudServerPlugin.refreshStateJob.getServerMaintenanceMessage(server);
			// The check is greater than zero, so a marker word at the very start of the message
			// counts as absent. In that case the plain maintenance label is used. Otherwise the
			// text after the first marker is appended to the "until" label.
			if (msg.indexOf(CloudMessages.CloudServerLabelProvider_WordBeforeDate) > 0) {
				msg =  CloudMessages.CloudServerLabelProvider_MaintenanceModeUntil
						+ msg.substring(msg.indexOf(CloudMessages.CloudServerLabelProvider_WordBeforeDate)
								+ CloudMessages.CloudServerLabelProvider_WordBeforeDate.length());
				if(msg.endsWith(".")) { // Remove the trailing period
					msg = msg.substring(0, msg.length()-1);
				}
			} else {
				msg = CloudMessages.CloudServerLabelProvider_MaintenanceMode;
			}
			
			return msg;
		}
		
		return result;
	}
	
	

}
