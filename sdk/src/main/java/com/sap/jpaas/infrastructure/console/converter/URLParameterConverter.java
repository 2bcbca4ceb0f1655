package com.sap.jpaas.infrastructure.console.converter;

import com.beust.jcommander.IStringConverter;

import java.util.regex.Pattern;

/**
 * Makes URLs in a comma-separated list of sources valid URIs: their spaces are encoded as %20 (the
 * deploy client decodes them again). Local paths stay as they are.
 */
public class URLParameterConverter implements IStringConverter<String> {

	private static final Pattern URL = Pattern.compile("(?i)(https?|file):.*");

	public String convert(String value) {
		String[] sources = value.split(",", -1);
		for (int i = 0; i < sources.length; i++) {
			String source = sources[i].trim();
			if (URL.matcher(source).matches()) {
				sources[i] = source.replace(" ", "%20");
			}
		}
		return String.join(",", sources);
	}
}
