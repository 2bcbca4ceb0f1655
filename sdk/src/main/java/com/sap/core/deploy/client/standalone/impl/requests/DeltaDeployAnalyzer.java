/*
 * Chooses a DeltaLevel from a server FileResponse by comparing the total size of files marked
 * UNAVAILABLE with a fraction, sizeRatio (0.5 unless given), of the total size of all listed
 * files. analyze guards against missing data, calculateSizes sums the entry sizes, and
 * calculateLevelBasedOnSize applies the threshold.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.FileResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeltaDeployAnalyzer {
	
	private static final Logger LOGGER = Logger.getLogger(DeltaDeployAnalyzer.class);
	
	public static enum DeltaLevel {
		LevelOne,
		LevelTwo;
	}
	
	private double sizeRatio = 0.5;
	
	public DeltaDeployAnalyzer() { } 
	
	public DeltaDeployAnalyzer(double sizeRatio) {
		this.sizeRatio = sizeRatio;
	} 
	
	public DeltaLevel analyze(final FileResponse fileResponse) {
		List<FileResponseEntry> entries = fileResponse.getEntries();
		DeltaLevel deltaLevel = DeltaLevel.LevelTwo;
		// The response's own size is only checked for null; the threshold uses the sum of the
		// entry sizes instead.
		if (null == entries || entries.isEmpty() || null == fileResponse.getSize()) {
			// without entries or a known size, fall back to level one
			deltaLevel = DeltaLevel.LevelOne;
		} else {
			final List<Long> sizes = calculateSizes(entries);
			final Long totalSize = sizes.get(0);
			final Long changeCumulativeSize = sizes.get(1);
			deltaLevel = calculateLevelBasedOnSize(totalSize, changeCumulativeSize);
		}
		return deltaLevel;
	}

	private DeltaLevel calculateLevelBasedOnSize(final Long binarySize, final Long changeCumulativeSize) {
		if (null == changeCumulativeSize) {
			return DeltaLevel.LevelOne;
		}

		// Example with ratio 0.5: a total of 200 with 100 unavailable gives 100 > 100, which is
		// false, so the result is LevelTwo. With 101 unavailable the result is LevelOne.
		if (changeCumulativeSize > binarySize * sizeRatio) {
			return DeltaLevel.LevelOne;
		}
		return DeltaLevel.LevelTwo;
	}

	/**
	 * Returns a two-element list with the total size at index 0 and the unavailable size at index
	 * 1. Entries with a null size are logged and left out of both sums.
	 */
	private List<Long> calculateSizes(final List<FileResponseEntry> entries) {
		long changeCumulativeSize = 0;
		long totalSize = 0;
		final List<Long> sizes = new ArrayList<Long>();
		for (final FileResponseEntry entry : entries) {
			Long entrySize = entry.getSize();
			if (null == entrySize) {
				LOGGER.error("Null size for entry: " + entry.getPath());
				continue;
			}
			totalSize += entry.getSize();
			if (entry.getAvailabilityState() == FileStateEnum.UNAVAILABLE) {
				changeCumulativeSize += entry.getSize();
			}
		}
		sizes.add(Long.valueOf(totalSize));
		sizes.add(Long.valueOf(changeCumulativeSize));
		return sizes;
	}
}
