/*
 * Checks which option values ParameterValidator accepts and the exact message it gives for each
 * one it refuses. Every refusal goes through refused, which runs a check and requires a
 * ValidationException with the given message and exit code 166. The cases cover length limits,
 * names with and without dots, URLs checked one or several at a time, distinguished names, key
 * sizes and signature algorithms.
 */
package com.sap.core.certificate.manager.cmd.commands.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import org.junit.Test;

/**
 * The checks the custom-ssl and application-domains commands make of their options before they
 * call the certificate manager.
 */
public class ParameterValidatorTest {

	/**
	 * JUnit builds a new test instance for each test method, so no validator state carries over
	 * between tests.
	 */
	private final ParameterValidator validator = new ParameterValidator();

	/**
	 * Passes only if the check throws ValidationException. A check that returns normally reaches
	 * fail(), whose AssertionError is not caught here and so fails the test.
	 */
	private static void refused(String message, Runnable check) {
		try {
			check.run();
			fail("accepted: " + message);
		} catch (ValidationException e) {
			assertEquals(message, e.getMessage());
			// Every refusal in this class must carry the same exit code, 166, besides its message.
			assertEquals(166, e.getExitCode());
		}
	}

	@Test
	public void lengthLimitIsInclusiveAndAMissingValueIsRefused() {
		// Ten characters against a limit of 10 pass, and eleven are refused, so the limit is
		// inclusive.
		validator.validateLength("--account", "abcdefghij", 10);
		refused("Parameter '--account' should be not longer than 10 characters.", () -> validator.validateLength("--account", "abcdefghijk", 10));
		// An empty string and null give the same "expected a value" message, not the length
		// message.
		refused("Expected a value for parameter --account", () -> validator.validateLength("--account", "", 10));
		refused("Expected a value for parameter --account", () -> validator.validateLength("--account", null, 10));
	}

	@Test
	public void namesStartWithALetterAndTakeDotsOnlyWhereAllowed() {
		// Each array holds the option, its value and a number, 240 here. Dots, underscores and
		// hyphens after the first letter are accepted.
		validator.validateWithSpecialCharacter(new Object[] { "--name", "my.cert_1-a", 240 });
		validator.validateWithSpecialCharacterWithoutDot(new Object[] { "--name", "my_cert-1", 240 });
		// The message of the variant without dots leaves the dot out of its list of allowed
		// characters.
		refused("Invalid value of parameter --name. The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \"_\" and \"-\".",
				() -> validator.validateWithSpecialCharacterWithoutDot(new Object[] { "--name", "my.cert", 240 }));
		refused("Invalid value of parameter --name. The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \".\", \"_\" and \"-\".",
				() -> validator.validateWithSpecialCharacter(new Object[] { "--name", "1cert", 240 }));
		// Plain validate takes several such arrays and allows only letters and digits, so the
		// underscore is refused.
		refused("Invalid value of parameter --bundle. The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9'.",
				() -> validator.validate(new Object[][] { { "--bundle", "ab_c", 30 } }));
	}

	@Test
	public void urlsAreCheckedWithHttpsPrependedOneOrSeveralAtATime() {
		validator.validateURL(new String[] { "--custom-domain", "shop.example.com" });
		validator.validateURL(new String[] { "--custom-domain", "shop.example.com" }, new String[] { "--application-url", "https://app.example.com/x" });
		validator.validateURL(new String[] { "--application-url", "http://app.example.com/x" });
		// The message quotes only the refused value, not the option name.
		refused("Invalid parameter 'shop example.com'; please provide correct value . For example: mysubaccountmyapp.hana.ondemand.com",
				() -> validator.validateURL(new String[] { "--custom-domain", "shop example.com" }));
		// When several options are checked together, the message names the one that fails, here
		// the ftp value.
		refused("Invalid parameter 'ftp://shop.example.com'; please provide correct value . For example: mysubaccountmyapp.hana.ondemand.com",
				() -> validator.validateURL(new String[] { "--custom-domain", "shop.example.com" }, new String[] { "--application-url", "ftp://shop.example.com" }));
	}

	@Test
	public void distinguishedNamesKeySizesAndSignatureAlgorithms() {
		// A comma escaped with a backslash stays inside the organisation value and does not split
		// the name.
		validator.validateDistinguishName(new String[] { "-d", "CN=shop.example.com,O=Example\\, Inc.,C=DE" });
		// A component with no "=" is refused, and the message repeats the whole value after
		// "Invalid DN".
		refused("Invalid DN CN", () -> validator.validateDistinguishName(new String[] { "-d", "CN" }));
		// A null key size, meaning the option was left out, is accepted.
		validator.validateKeysizeParameter(null);
		validator.validateKeysizeParameter("4096");
		// A leading space makes the value non-numeric, so it is not trimmed before parsing.
		refused("Expected a numeric value for parameter --key-size", () -> validator.validateKeysizeParameter(" 2048"));
		refused("The value for parameter --key-size should be at least 2048 . Supported keypair sizes/lengths are [2048, 4096]",
				() -> validator.validateKeysizeParameter("1024"));
		// The lower-case spelling is accepted, so matching against the supported algorithms
		// ignores case.
		validator.validateSignatureAlgorithmParameter("sha384withrsa");
		refused("Incorrect value for parameter --signature-algorithm.The supported algorithms are [SHA256withRSA, SHA384withRSA, SHA512withRSA]",
				() -> validator.validateSignatureAlgorithmParameter("SHA1withRSA"));
	}
}
