/*
 * Renders a list of connections as a titled text block, with one aligned group of name, user and
 * state lines per connection, or a fixed notice when the list is empty.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.sap.core.extensions.service.cmd.client.operation.Connection;

import java.util.List;

class ConnectionListFormatter {

	private static final String MISSING_USER = "";

	/**
	 * Left-justifies each label in 16 characters. 'Technical User' (14 characters) gets two spaces
	 * and 'Connection State' (16) gets none, so every colon lines up.
	 */
	private static final String PROPS_ALIGN_FORMAT = "%-16s : %s%n";

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	String format(List<Connection> connections) {
		StringBuilder connectionsListBuilder = new StringBuilder();
		connectionsListBuilder.append("<< List of connections >>");
		connectionsListBuilder.append(LINE_SEPARATOR);
		connectionsListBuilder.append(LINE_SEPARATOR);

		for (Connection connection : connections) {
			connectionsListBuilder.append(String.format(PROPS_ALIGN_FORMAT, "Connection Name", connection.getName()));
			connectionsListBuilder.append(String.format(PROPS_ALIGN_FORMAT, "Technical User", getTechnicalUser(connection)));
			connectionsListBuilder.append(String.format(PROPS_ALIGN_FORMAT, "Connection State", connection.getState().name()));
			connectionsListBuilder.append(LINE_SEPARATOR);
		}
		
		// For an empty list the output is the header, two line breaks and this notice, with no
		// trailing line break.
		if(connections.isEmpty()){
			connectionsListBuilder.append("There are no connections to display");
		}
		
		return connectionsListBuilder.toString();
	}

	private String getTechnicalUser(Connection connection) {
		// A null user prints as an empty value instead of the word null.
		return connection.getUser() != null ? connection.getUser() : MISSING_USER;
	}

}
