/*
 * Settings for an email channel: an address and an optional verificationSentAt timestamp. Both
 * fields are final. The timestamp is copied in the constructor and in its getter, so the stored
 * instant cannot be changed through either. Equality and hashing use both fields.
 */
package com.sap.core.monitoring.distribution.alerting.model;

import java.sql.Timestamp;
import java.util.Objects;

public class EmailNotificationParameters implements ChannelParameters {

	private static final long serialVersionUID = 1L;
	private final String email;
	private final Timestamp verificationSentAt;

	public EmailNotificationParameters(String email) {
		// Leaves verificationSentAt null.
		this(email, null);
	}

	public EmailNotificationParameters(String email, Timestamp verificationSentAt) {
		this.email = email;
		// As in Channel, copying via getTime() drops sub-millisecond nanos, which Timestamp.equals
		// would otherwise compare.
		this.verificationSentAt = verificationSentAt == null ? null : new Timestamp(verificationSentAt.getTime());
	}

	public String getEmail() {
		return email;
	}

	public Timestamp getVerificationSentAt() {
		return verificationSentAt == null ? null : new Timestamp(verificationSentAt.getTime());
	}

	@Override
	public int hashCode() {
		return Objects.hash(email, verificationSentAt);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison, unlike instanceof, means an instance of a subclass never equals
		// an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		EmailNotificationParameters other = (EmailNotificationParameters) obj;
		return Objects.equals(email, other.email) && Objects.equals(verificationSentAt, other.verificationSentAt);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EmailNotificationParameters [email=");
		builder.append(email);
		builder.append(", verificationSentAt=");
		builder.append(verificationSentAt);
		builder.append("]");
		return builder.toString();
	}

}
