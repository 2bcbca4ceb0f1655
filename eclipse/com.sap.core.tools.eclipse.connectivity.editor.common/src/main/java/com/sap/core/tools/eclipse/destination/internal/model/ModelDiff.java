package com.sap.core.tools.eclipse.destination.internal.model;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Differences between the destinations as last loaded or saved and as edited. Destinations are
 * matched by name: an edited destination whose name was not there before is an addition, one
 * whose properties differ is a change, and an original name that is gone is a removal.
 */
public class ModelDiff {

	private final List<Destination> additions = new ArrayList<Destination>();
	private final List<Destination> changed = new ArrayList<Destination>();
	private final List<Destination> removals = new ArrayList<Destination>();

	private ModelDiff() {
	}

	public static ModelDiff compare(ServerDestinations original, ServerDestinations current) {
		ModelDiff diff = new ModelDiff();
		Map<String, Destination> originals = new HashMap<String, Destination>();
		for (Destination destination : original.getDestinations()) {
			originals.put(destination.getName(), destination);
		}
		for (Destination destination : current.getDestinations()) {
			Destination before = originals.remove(destination.getName());
			if (before == null) {
				diff.additions.add(destination);
			} else if (!EcoreUtil.equals(before, destination)) {
				diff.changed.add(destination);
			}
		}
		diff.removals.addAll(originals.values());
		return diff;
	}

	public List<Destination> getAdditions() {
		return additions;
	}

	public List<Destination> getChanged() {
		return changed;
	}

	public List<Destination> getRemovals() {
		return removals;
	}

	/**
	 * The added and changed destinations of the edited model, then the removed ones of the
	 * original.
	 */
	public List<Destination> getAllChanges() {
		List<Destination> all = new ArrayList<Destination>(additions);
		all.addAll(changed);
		all.addAll(removals);
		return all;
	}

	public boolean hasAdditions() {
		return !additions.isEmpty();
	}

	public boolean hasChanges() {
		return !changed.isEmpty();
	}

	public boolean hasRemovals() {
		return !removals.isEmpty();
	}

	public boolean isModelEqual() {
		return !hasAdditions() && !hasChanges() && !hasRemovals();
	}
}
