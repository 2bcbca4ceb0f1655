/*
 * Orders database infos by ID ignoring case. A null ID counts as an empty string, so such entries
 * sort first.
 */
package com.sap.core.persistence.commands.entities;

import java.util.Comparator;

public class DbsInfoEntityComparator implements Comparator<DbsInfoEntity> {

	@Override
	public int compare(DbsInfoEntity info1, DbsInfoEntity info2) {
		String id1 = info1.getDatabaseId();
		String id2 = info2.getDatabaseId();
		if (id1 == null) {
			id1 = "";
		}
		if (id2 == null) {
			id2 = "";
		}
		return id1.compareToIgnoreCase(id2);
	}

}
