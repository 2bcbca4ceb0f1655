/*
 * Reads email channel parameters: a required email address that must pass EmailValidator, and an
 * optional verificationSentAt timestamp.
 */
package com.sap.core.monitoring.distribution.alerting.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.core.monitoring.distribution.alerting.model.EmailNotificationParameters;
import com.sap.core.monitoring.distribution.alerting.util.JsonUtil;
import com.sap.core.monitoring.distribution.alerting.verification.EmailValidator;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EmailNotificationParametersDeserializer implements JsonDeserializer<EmailNotificationParameters> {

	@Override
	public EmailNotificationParameters deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context)
	        throws JsonParseException {
		final JsonObject object = json.getAsJsonObject();
		final String email = JsonUtil.getAndValidateNotNullOrEmpty(object, "email");
		EmailValidator.validateEmail(email);
		final JsonElement verificationSentAtJson = object.get("verificationSentAt");
		// Stays null when the verificationSentAt key is absent.
		Timestamp verificationSentAt = null;
		if (verificationSentAtJson != null) {
			// Uses the same text pattern as the channel reader; a new formatter is made on each
			// call, so no formatter instance is shared between calls.
			final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
			try {
				verificationSentAt = new Timestamp(dateFormatter.parse(verificationSentAtJson.getAsString()).getTime());
			} catch (ParseException e) {
				throw new IllegalArgumentException("Could not parse verificationSentAt");
			}
		}
		return new EmailNotificationParameters(email, verificationSentAt);
	}

}
