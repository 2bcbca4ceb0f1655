/*
 * Validates the tokenServiceURLType property in two stages. The first stage applies the generic
 * OAuth2 rules of the base validator, which receives the allowed authentication types, the
 * property name and the redundant and missing violation types. Any error or warning from that
 * stage is returned unchanged and skips the second stage. In the second stage a present but blank
 * value is reported as missing, and the value Dedicated is rejected when tokenServiceURL holds a
 * brace placeholder.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to validate tokenServiceURLType property
 *
 */
public class TokenServiceURLTypeValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Matches a brace pair with at least one character inside, so a URL containing {tenant}
	 * matches but one containing only {} does not.
	 */
	private final static Pattern COMMON_TENANT_URL_PATTERN = Pattern.compile("\\{([^}]+)\\}");

	public TokenServiceURLTypeValidator() {
		this(Arrays.asList("OAuth2SAMLBearerAssertion",
			"OAuth2JWTBearer",
			"OAuth2UserTokenExchange",
			"OAuth2RefreshToken",
			"OAuth2ClientCredentials",
			"OAuth2AuthorizationCode",
			"OAuth2TechnicalUserPropagation"));
	}

	private TokenServiceURLTypeValidator(final List<String> allowedAuthenticationTypes) {
		super(allowedAuthenticationTypes, "tokenServiceURLType", true,
			ViolationType.TOKEN_SERVICE_URL_TYPE_REDUNDANT, ViolationType.TOKEN_SERVICE_URL_TYPE_MISSING);
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		final ViolationSet violations = super.proceedValidation(properties);

		// Returning early means the URL type value is inspected only after the generic checks have
		// found nothing at all.
		if (violations.hasErrors() || violations.hasWarnings()) {
			return violations;
		}

		if (properties.containsKey("tokenServiceURLType")) {
			if (properties.containsKey("tokenServiceURLType")
				&& !properties.getProperty("tokenServiceURLType").trim().isEmpty()) {
				final String value = properties.getProperty("tokenServiceURLType").trim();
				return validateURLType(properties, value);
			} else {
				return ViolationSet.createViolationSet(
					new Violation(ViolationType.TOKEN_SERVICE_URL_TYPE_MISSING,
						Messages.getMessage(properties, "ValueIsEmptyString",
							"tokenServiceURLType"), Severity.ERROR));
			}
		}
		// An absent property passes this stage; whether its absence is reported is decided by the
		// base check alone.
		return ViolationSet.emptyViolationSet();
	}

	private ViolationSet validateURLType(Properties properties, String value) {
		// a dedicated URL type must not be combined with a {placeholder} in the token service URL
		if ("Dedicated".equals(value)) {
			final String tokenServiceUrl = properties.getProperty("tokenServiceURL");
			if (tokenServiceUrl != null && !tokenServiceUrl.trim().isEmpty()) {
				final Matcher urlPatternMatcher = COMMON_TENANT_URL_PATTERN.matcher(tokenServiceUrl);
				if (urlPatternMatcher.find()) {
					return ViolationSet.createViolationSet(
						new Violation(ViolationType.TOKEN_SERVICE_URL_TYPE_INVALID_FOR_URL_PATTERN,
							Messages.getMessage(properties, "InvalidURLPatternForTokenServiceURLType",
								"tokenServiceURLType",
								"Common"), Severity.ERROR));
				}
			}
		}
		return ViolationSet.emptyViolationSet();
	}
}
