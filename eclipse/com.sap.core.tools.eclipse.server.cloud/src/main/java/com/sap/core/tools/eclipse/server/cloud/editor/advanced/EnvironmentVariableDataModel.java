/*
 * Holds the editable set of environment variables read from a ComponentAttributesResult, where
 * each entry is a "name=value" string. The constructor stores the configuration and calls populate
 * to build the set. add, remove and reset change that set in place, and getEnvVars returns a new
 * array sorted by name for the table. The operation classes all act on one shared instance, so
 * their undo and redo change the same set the table shows.
 */
package com.sap.core.tools.eclipse.server.cloud.editor.advanced;

import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.debug.internal.ui.launchConfigurations.EnvironmentVariable;
import org.eclipse.osgi.util.NLS;

public class  EnvironmentVariableDataModel   {

	public static final String EQUALS_EXPR     = "="; //$NON-NLS-1$
 
	public static final String ENV_PREFIX = "_ENV_"; //$NON-NLS-1$
	
 
	private ComponentAttributesResult configuration;
	private Set<EnvironmentVariable> data;
	
	/**
	 * Orders by name only; if either name is null the pair compares equal and keeps the set's
	 * iteration order.
	 */
	public static Comparator<EnvironmentVariable> comparator = new Comparator<EnvironmentVariable>() {
		public int compare(EnvironmentVariable o1, EnvironmentVariable o2) {
			if(o1.getName() != null && o2.getName() != null) {
				return o1.getName().compareTo(o2.getName());
			}
			
			return 0;
		}
	};

	public EnvironmentVariableDataModel(ComponentAttributesResult configuration) {
		this.configuration = configuration;
		populate();
	}

	public EnvironmentVariable [] getEnvVars() {
		EnvironmentVariable[] array = data.toArray(new EnvironmentVariable[data.size()]);
		Arrays.sort(array, comparator);
		return array;
	}
	
	/**
	 * Replaces the whole set, so earlier add or remove calls are lost. The split limit of 2 keeps
	 * later equal signs in the value: "A=b=c" gives name "A" and value "b=c". An entry with no "="
	 * gives one part, so it is logged and skipped.
	 */
	public void populate() {
		data = new HashSet<EnvironmentVariable>();
		if (configuration != null) {
			List<String> envs =  configuration.getEnvironmentVariables(); 
			if (envs != null) {
				for (String env : envs) {
					String[] nameAndVal = env.split(EQUALS_EXPR, 2);
					if (nameAndVal.length == 2) {
						data.add(new EnvironmentVariable(nameAndVal[0], nameAndVal[1]));
					} else {
						CloudServerPlugin.logError(NLS.bind(CloudMessages.EnvironmentVariableDataModel_Format, env));
					}
				}
			}
		}
	}
	
	public void add(EnvironmentVariable elem) {
		if (data != null) {
			data.add(elem);
		}
	}
	
	public void remove(EnvironmentVariable elem) {
		if (data != null) {
			data.remove(elem);
		}
	}	
	
	public void reset(Collection<EnvironmentVariable> elems) {
		data = new HashSet<EnvironmentVariable>(elems);
	}
	
	/**
	 * Matches by name alone, so the same name with another value counts as existing. Each call
	 * sorts a fresh copy.
	 */
	public boolean isVariableExists(EnvironmentVariable variable) {
		String variableName = variable.getName(); 
		for (EnvironmentVariable existingVariable : getEnvVars()) {
			if(existingVariable.getName().equals(variableName)){
				return true;
			}
		}
		return false;
	}
}
