/*
 * Turns a channel JSON object from the alerting service into a Channel. deserialize reads the
 * common fields by hand, parses timestamps with a fixed text pattern, and picks the parameter
 * class from the channel type. getChannelParameters then hands the nested parameters object to a
 * private Gson that knows the email and webhook parameter readers. Any failure along the way
 * surfaces as a JsonParseException.
 */
package com.sap.core.monitoring.distribution.alerting.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.distribution.alerting.authentication.Authentication;
import com.sap.core.monitoring.distribution.alerting.model.Channel;
import com.sap.core.monitoring.distribution.alerting.model.ChannelParameters;
import com.sap.core.monitoring.distribution.alerting.model.EmailNotificationParameters;
import com.sap.core.monitoring.distribution.alerting.model.HttpParameters;
import com.sap.core.monitoring.distribution.alerting.typeadapter.LowerCaseSerEnumTypeAdapter;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class ChannelDeserializer implements JsonDeserializer<Channel> {

    /**
     * This Gson is separate from the one that registers this class and has no Channel adapter, so
     * parsing parameters does not route back into this deserializer. It registers
     * LowerCaseSerEnumTypeAdapter for both enum types.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(HttpParameters.class, new HttpParametersDeserializer())
            .registerTypeAdapter(EmailNotificationParameters.class, new EmailNotificationParametersDeserializer())
            .registerTypeAdapter(Channel.ChannelType.class, new LowerCaseSerEnumTypeAdapter<Channel.ChannelType>(Channel.ChannelType.class))
            .registerTypeAdapter(Authentication.AuthenticationType.class, new LowerCaseSerEnumTypeAdapter<Authentication.AuthenticationType>(Authentication.AuthenticationType.class))
            .create();

    /**
     * Pattern for createdAt and lastVerifiedAt: month name, day, year, then 12-hour time with an
     * AM/PM marker. No locale is given, so month names and markers follow the JVM default locale.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");

    @Override
    public Channel deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            final JsonObject channelJson = json.getAsJsonObject();
            // id, account, createdAt, verified and type are required: a missing key makes get
            // return null, and the call made on it throws, which the outer catch wraps.
            final String id = channelJson.get("id").getAsString();
            final String account = channelJson.get("account").getAsString();
            String application = null;
            String component = null;
            // application and component are optional; an absent key leaves them null, and null is
            // passed on to LandscapeContext.
            final JsonElement applicationJson = channelJson.get("application");
            if (applicationJson != null) {
                application = applicationJson.getAsString();
            }
            final JsonElement componentJson = channelJson.get("component");
            if (componentJson != null) {
                component = componentJson.getAsString();
            }
            final Timestamp createdAt = new Timestamp(
                    dateFormatter.parse(channelJson.get("createdAt").getAsString()).getTime());
            final boolean verified = channelJson.get("verified").getAsBoolean();
            String verificationToken = null;
            final JsonElement verificationTokenJson = channelJson.get("verificationToken");
            if (verificationTokenJson != null) {
                verificationToken = verificationTokenJson.getAsString();
            }
            Timestamp lastVerifiedAt = null;
            final JsonElement lastVerifiedAtJson = channelJson.get("lastVerifiedAt");
            if(lastVerifiedAtJson != null){
                lastVerifiedAt = new Timestamp(
                        dateFormatter.parse(lastVerifiedAtJson.getAsString()).getTime());
            }
            final Channel.ChannelType channelType;
            try {
                // The wire value is upper-cased before valueOf, so email maps to EMAIL; an unknown
                // value becomes "Invalid channel type" and is then wrapped.
                channelType = Channel.ChannelType.valueOf(channelJson.get("type").getAsString().toUpperCase());
            } catch (IllegalArgumentException iae) {
                throw new IllegalArgumentException("Invalid channel type");
            }
            final ChannelParameters parameters = getChannelParameters(channelType, channelJson.get("parameters"));
            return constructChannel(id, new LandscapeContext(account, application, component), createdAt, verified,
                    verificationToken, lastVerifiedAt, channelType, parameters);
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }

    private Channel constructChannel(String id, LandscapeContext context, Timestamp createdAt, boolean verified,
            String verificationToken, Timestamp lastVerifiedAt, Channel.ChannelType channelType, ChannelParameters parameters) {
        return new Channel(id, context, Channel.ChannelType.valueOf(channelType.toString().toUpperCase()), createdAt, 
                verified, verificationToken, parameters, lastVerifiedAt);
    }

    private ChannelParameters getChannelParameters(Channel.ChannelType channelType, JsonElement parametersJson) {
        // Only EMAIL and WEBHOOK have parameter classes; any other channel type is rejected here.
        if (Channel.ChannelType.EMAIL.equals(channelType)) {
            return gson.fromJson(parametersJson, EmailNotificationParameters.class);
        } else if (Channel.ChannelType.WEBHOOK.equals(channelType)) {
            return gson.fromJson(parametersJson, HttpParameters.class);
        } else {
            throw new IllegalArgumentException("Channel type not supported");
        }
    }
}
