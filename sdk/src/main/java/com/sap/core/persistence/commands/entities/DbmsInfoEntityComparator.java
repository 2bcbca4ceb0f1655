/*
 * Sorts DBMS entries so that non-shared ones come first, ordered by alias ignoring case. Shared
 * ones come after, ordered by type and then by version, both ignoring case, with a null version
 * sorting before any other. For example, aliases b, <shared> and A sort as A, b, <shared>.
 */
package com.sap.core.persistence.commands.entities;

import java.util.Comparator;

public class DbmsInfoEntityComparator implements Comparator<DbmsInfoEntity> {

	@Override
	public int compare(DbmsInfoEntity ent1, DbmsInfoEntity ent2) {
		if (isShared(ent1) && !isShared(ent2)) {
			// shared systems are after the non-shared ones
			return 1;
		} else if (!isShared(ent1) && isShared(ent2)) {
			return -1;
		} else if (isShared(ent1)) {
			int compareTypes = ent1.getDbType().compareToIgnoreCase(ent2.getDbType());
			if (compareTypes != 0) {
				return compareTypes;
			} else {
				return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(ent1.getDbVersion(), ent2.getDbVersion());
			}
		} else if (!isShared(ent1)) {
			return ent1.getDbAliasName().compareToIgnoreCase(ent2.getDbAliasName());
		}
		return 0;
	}

	private boolean isShared(DbmsInfoEntity info) {
		return DbmsInfoEntity.SHARED.equals(info.getDbAliasName());
	}

}
