/*
 * Value object for a notification channel: id, landscape context, WEBHOOK or EMAIL type, creation
 * time, verification flag and token, last verification time and type-specific parameters. Each of
 * the four shorter constructors delegates to the next wider one. The defaults they supply are a
 * null id, null timestamps, false for verified and a null token, until the eight-argument
 * constructor assigns the final fields. Timestamps are copied on the way in and on the way out,
 * while the other references are stored and returned as given. equals and hashCode both use all
 * eight fields.
 */
package com.sap.core.monitoring.distribution.alerting.model;

import com.google.gson.annotations.SerializedName;
import com.sap.core.monitoring.commons.LandscapeContext;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final LandscapeContext context;
	private final ChannelType type;
	private final Timestamp createdAt;
	private final boolean verified;
	private final String verificationToken;
	private final Timestamp lastVerifiedAt;
	private final ChannelParameters parameters;

	public enum ChannelType {
		@SerializedName("WEBHOOK")
		WEBHOOK,
		@SerializedName("EMAIL")
		EMAIL
	}

	/**
	 * Creates a channel with a null id; further down the chain createdAt and lastVerifiedAt become
	 * null, verified false and the token null.
	 */
	public Channel(LandscapeContext context, ChannelType type, ChannelParameters parameters) {
		this(null, context, type, parameters);
	}

	public Channel(String id, LandscapeContext context, ChannelType type, ChannelParameters parameters) {
		this(id, context, type, null, parameters);
	}

	public Channel(String id, LandscapeContext context, ChannelType type, Timestamp createdAt, ChannelParameters parameters) {
		this(id, context, type, createdAt, false, null, parameters);
	}

	public Channel(String id, LandscapeContext context, ChannelType type, Timestamp createdAt, boolean verified, String verificationToken, ChannelParameters parameters) {
		this(id, context, type, createdAt, verified, verificationToken, parameters, null);
	}

	public Channel(String id, LandscapeContext context, ChannelType type, Timestamp createdAt, boolean verified, String verificationToken, ChannelParameters parameters, Timestamp lastVerifiedAt) {
		this.id = id;
		this.context = context;
		this.type = type;
		// java.sql.Timestamp is mutable, so a copy keeps later changes to the caller's instance
		// out of this channel. Copying through getTime() keeps only millisecond precision: nanos
		// of 123456789 become 123000000, and because Timestamp.equals compares nanos, such a copy
		// no longer equals its source.
		this.createdAt = createdAt == null ? null : new Timestamp(createdAt.getTime());
		this.verified = verified;
		this.verificationToken = verificationToken;
		this.parameters = parameters;
		this.lastVerifiedAt = lastVerifiedAt == null ? null : new Timestamp(lastVerifiedAt.getTime());
	}

	public String getId() {
		return id;
	}

	public LandscapeContext getLandscapeContext() {
		return context;
	}

	public ChannelType getType() {
		return type;
	}

	/**
	 * A fresh copy on each call, so changing the returned Timestamp never alters the stored one;
	 * null stays null.
	 */
	public Timestamp getCreatedAt() {
		return createdAt == null ? null : new Timestamp(createdAt.getTime());
	}

	public boolean isVerified() {
		return verified;
	}

	public String getVerificationToken() {
		return verificationToken;
	}

	public Timestamp getLastVerifiedAt() {
		return lastVerifiedAt == null ? null : new Timestamp(lastVerifiedAt.getTime());
	}

	public ChannelParameters getParameters() {
		return parameters;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Channel channel = (Channel) o;
		// The enum type is compared with ==, which suffices for enum constants. The timestamps
		// compare through Timestamp.equals, including their nanos.
		return verified == channel.verified && Objects.equals(id, channel.id) && Objects.equals(context, channel.context) && type == channel.type && Objects.equals(createdAt, channel.createdAt)
				&& Objects.equals(verificationToken, channel.verificationToken) && Objects.equals(lastVerifiedAt, channel.lastVerifiedAt) && Objects.equals(parameters, channel.parameters);
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields that equals compares, so equal channels get equal hash
		// codes.
		return Objects.hash(id, context, type, createdAt, verified, verificationToken, lastVerifiedAt, parameters);
	}

	@Override
	public String toString() {
		return "Channel{" + "id='" + id + '\'' + ", context=" + context + ", type=" + type + ", createdAt=" + createdAt + ", verified=" + verified + ", verificationToken='" + verificationToken + '\''
				+ ", lastVerifiedAt=" + lastVerifiedAt + ", parameters=" + parameters + '}';
	}
}
