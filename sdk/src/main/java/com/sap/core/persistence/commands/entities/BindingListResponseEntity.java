/*
 * Wraps a collection of bindings that starts as an empty ArrayList.
 */
package com.sap.core.persistence.commands.entities;

import java.util.ArrayList;
import java.util.Collection;

public class BindingListResponseEntity {
	public Collection<BindingInfoEntity>	bindingInfoList	= new ArrayList<BindingInfoEntity>();
}
