package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.commons.rest.entity.response.FileResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Analyzes given file response and suggest the usage of appropriate delta deploy.
 * 
 * 
 */
public class DeltaDeployAnalyzer {

	public static enum DeltaLevel {
		LevelOne, LevelTwo
	}

	private static final Logger LOGGER = Logger.getLogger(DeltaDeployAnalyzer.class);

	/**
	 * A change is small enough for LevelTwo while it does not exceed this fraction of the total
	 * size. The value is not range-checked.
	 */
	private double sizeRatio = 0.5;

	/** Default constructor. Default size ratio is 50%. */
	public DeltaDeployAnalyzer() {
	}

	/**
	 * Size property for constructing DeltaDeployAnalyzer object.
	 * 
	 * @param sizeRatio default size ratio to be used for calculation
	 */
	public DeltaDeployAnalyzer(double sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	/**
	 * Analyzes current state of cloud application and returns appropriate delta level.
	 * 
	 * @param fileResponse file response from cloud application
	 * @return appropriate delta Level
	 */
	public DeltaLevel analyze(final FileResponse fileResponse) {

		List<FileResponseEntry> fileResponseEntries = fileResponse.getEntries();

		// file response is broken. Safe level to be used.
		if (fileResponseEntries == null || fileResponseEntries.isEmpty() || fileResponse.getSize() == null) {
			// LevelOne is the fallback whenever the response has no entries or no total size.
			return DeltaLevel.LevelOne;
		}

		// Index 0 holds the sum of the entry sizes and index 1 the size of UNAVAILABLE entries.
		// The summed total is used, not fileResponse.getSize().
		List<Long> totalAndChangesSize = calculateSizes(fileResponseEntries);
		Long size = totalAndChangesSize.get(0);
		Long sizeChanges = totalAndChangesSize.get(1);

		return calculateLevelBasedOnSize(size, sizeChanges);
	}

	/**
	 * Calculate level based on {@code binarySize} and {@code changedFilesCumulativeSize}.
	 * 
	 * @param binarySize total size of the whole application binaries
	 * @param changedFilesCumulativeSize cumulative size of the changed file
	 * @return appropriate delta level
	 */
	private DeltaLevel calculateLevelBasedOnSize(Long binarySize, Long changedFilesCumulativeSize) {

		if (changedFilesCumulativeSize == null) {
			return DeltaLevel.LevelOne;
		}

		// With ratio 0.5 and total 1000: changes of 600 give LevelOne (500 < 600), and changes of
		// 500 give LevelTwo.
		return (binarySize * sizeRatio) < changedFilesCumulativeSize ? DeltaLevel.LevelOne : DeltaLevel.LevelTwo;
	}

	private List<Long> calculateSizes(List<FileResponseEntry> fileResponseEntries) {

		long sizeChanges = 0;
		long size = 0;

		List<Long> tuple = new ArrayList<Long>();

		for (FileResponseEntry fileEntry : fileResponseEntries) {
			// Entries without a size are left out of both sums.
			if (fileEntry.getSize() == null) {
				LOGGER.error("Null size for entry: " + fileEntry.getPath());
				continue;
			}
			size += fileEntry.getSize();
			if (fileEntry.getAvailabilityState() == FileStateEnum.UNAVAILABLE) {
				sizeChanges += fileEntry.getSize();
			}
		}

		tuple.add(size);
		tuple.add(sizeChanges);
		return tuple;
	}
}
