/*
 * Extends the PDE source lookup query so that lookups for a plug-in id fall back to plain Java
 * containers. The fallback applies when the id has no registry entry or when PDE finds no
 * containers for it. The fallback containers come from the owning SourceLookupDirector, which is
 * why that director is kept with its concrete type.
 */
package com.sap.core.tools.eclipse.server.common.debug;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.pde.core.plugin.ModelEntry;
import org.eclipse.pde.core.plugin.PluginRegistry;
import org.eclipse.pde.internal.launching.sourcelookup.PDESourceLookupQuery;

public class SourceLookupQuery extends PDESourceLookupQuery {

    /**
     * Kept with the concrete type so that getNonPdeSourceContainers can be called.
     */
    private final SourceLookupDirector director;

    public SourceLookupQuery(SourceLookupDirector director, Object object) {
        super(director, object);
        this.director = director;
    }

    @Override
    protected List<ISourceContainer> getSourceContainers(String location, String id) throws CoreException {
        // findEntry returns null when the id matches no known plug-in model, and in that case PDE
        // lookup is skipped entirely.
        ModelEntry entry = PluginRegistry.findEntry(id);
        if (entry != null) {
            List<ISourceContainer> sourceContainers = super.getSourceContainers(location, id);
            if (sourceContainers != null && sourceContainers.size() > 0) {
                return sourceContainers;
            }

        }
        // Arrays.asList gives a fixed-size list, so callers cannot add to it. It is empty when the
        // director has no containers yet.
        return Arrays.asList(director.getNonPdeSourceContainers());
    }

    /**
     * This override only delegates. Because this class sits in the director's package, it lets
     * SourceLookupDirector call the protected getResult, which the PDE superclass in another
     * package would not allow.
     */
    @Override
    protected Object getResult() {
        return super.getResult();
    }

}
