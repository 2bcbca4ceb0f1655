/*
 * Limits the size of the file a FileParam field names by comparing the file's byte length with
 * maxSize kilobytes.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import java.io.File;

public class FileSizeValidator extends ParameterAnnotationValidator<FileParam, String> {

	private static final int BYTES_IN_KILOBYTE = 1024;
	private static final String ERR_MSG_PATTERN = "File '%s' exceeds the size limit. The maximum supported file size is %dKB.";
	
	public FileSizeValidator() {
		super(FileParam.class, String.class);
	}
	
	@Override
	protected boolean isValidFieldValue(String filePath, FileParam annotation) {
		File file = new File(filePath);
		long maxSize = annotation.maxSize();
		// Kilobytes to bytes: maxSize 64 gives 65536, so a 65536-byte file passes and one byte
		// more fails.
		long maxSizeInBytes = maxSize * BYTES_IN_KILOBYTE;
		
		// A path that is not a regular file throws an unchecked exception instead of returning
		// false, so it never yields this class's size message.
		if (!file.isFile()) {
			String errMsg = String.format("Provided file parameter value '%s' is not a valid file.", filePath);
			throw new UnexpectedParamValueException(errMsg);
		}
		
		return file.length() <= maxSizeInBytes;
	}
	
	@Override
	protected String createErrorMessage(String fieldValue, String formattedParamNames,
			FileParam validationAnnotation) {
		return String.format(ERR_MSG_PATTERN, fieldValue, validationAnnotation.maxSize());
	}

}
