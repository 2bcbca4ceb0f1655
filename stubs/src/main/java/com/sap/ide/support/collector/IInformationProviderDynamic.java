/*
 * Stand-in for the maker's IDE support information collector (com.sap.ide.support.collector;
 * not published): only the members the plug-ins call, written from their calls.
 */
package com.sap.ide.support.collector;

import java.io.InputStream;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A provider of support information whose files are made when asked for: by data id, the files
 * (by their path in the collected archive) and their content.
 */
public interface IInformationProviderDynamic {

	Map<IPath, InputStream> getData(String dataId, IProgressMonitor monitor) throws InformationProviderException;

	InputStream getData(String dataId) throws InformationProviderException;
}
