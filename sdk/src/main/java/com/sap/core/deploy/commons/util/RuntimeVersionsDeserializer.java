/*
 * Builds a RuntimeVersions object from JSON for Gson: the runtime id, an optional display name,
 * and one Version per element of the "versionResources" array. Each Version is filled field by
 * field, and the versions are collected into a set ordered by RuntimeVersionsComparator.
 * Millisecond timestamps become Calendars through toCalendar.
 */
package com.sap.core.deploy.commons.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.commons.runtime.Version;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public class RuntimeVersionsDeserializer implements JsonDeserializer<RuntimeVersions> {

	public RuntimeVersions deserialize(JsonElement json, Type type, JsonDeserializationContext jsc)
			throws JsonParseException {

		RuntimeVersions rv = new RuntimeVersions();

		JsonObject jsonObject = json.getAsJsonObject();
		// "runtimeId" is required: Gson's get returns null for a missing member, so the call here
		// then throws. "versionResources" below works the same way.
		String runtimeId = jsonObject.get("runtimeId").getAsString();
		rv.setRuntimeId(runtimeId);
		JsonElement displayNameJson = jsonObject.get("displayName");
		if (displayNameJson != null) {
			rv.setDisplayName(displayNameJson.getAsString());
		}

		// The TreeSet orders versions by major number with the highest first, then default before
		// non-default, then non-deprecated before deprecated, then no expiration date before one,
		// then later expiration first. Versions the comparator ranks as equal are kept only once,
		// and the first one added stays.
		SortedSet<Version> versionResources = new TreeSet<Version>(new RuntimeVersionsComparator());

		JsonArray array = jsonObject.get("versionResources").getAsJsonArray();
		for (Iterator<JsonElement> i = array.iterator(); i.hasNext();) {
			Version version = new Version();

			JsonElement e = i.next();
			JsonObject jo = e.getAsJsonObject();

			// Major, minor, micro and hotfix are required numbers; a missing one makes this call
			// throw.
			JsonElement majorElement = jo.get("major");
			version.setMajor(majorElement.getAsInt());

			JsonElement minorElement = jo.get("minor");
			version.setMinor(minorElement.getAsInt());

			JsonElement microElement = jo.get("micro");
			version.setMicro(microElement.getAsInt());

			JsonElement hotfixElement = jo.get("hotfix");
			version.setHotfix(hotfixElement.getAsInt());

			// The optional members below are set only when present, so absent ones keep whatever
			// the new Version starts with.
			JsonElement default_Element = jo.get("default_");
			if (default_Element != null) {
				version.setDefault_(default_Element.getAsBoolean());
			}
			JsonElement deprecatedElement = jo.get("deprecated");
			if (deprecatedElement != null) {
				version.setDeprecated(deprecatedElement.getAsBoolean());
			}

			JsonElement versionTypeElement = jo.get("versionType");
			if (versionTypeElement != null) {
				version.setVersionType(versionTypeElement.getAsString());
			}

			JsonElement expirationDateElement = jo.get("expirationDate");
			if (expirationDateElement != null) {
				// Dates arrive as epoch milliseconds, so 0 becomes the instant 1970-01-01T00:00Z.
				version.setExpirationDate(toCalendar(expirationDateElement.getAsLong()));
			}

			JsonElement releaseDateElement = jo.get("releaseDate");
			if (releaseDateElement != null) {
				version.setReleaseDate(toCalendar(releaseDateElement.getAsLong()));
			}

			JsonElement sapJvmVersionsElement = jo.get("sapJvmVersions");
			if (sapJvmVersionsElement != null) {
				// The anonymous TypeToken subclass keeps the generic type, so Gson reads the JSON
				// object as a map of String to String.
				Gson gson = new Gson();
				HashMap<String, String> sapJvmVersions = gson.fromJson(sapJvmVersionsElement,
						new TypeToken<HashMap<String, String>>() {
						}.getType());
				version.setSapJvmVersions(sapJvmVersions);
			}

			versionResources.add(version);
		}

		rv.setVersionResources(versionResources);

		return rv;
	}

	private Calendar toCalendar(long date) {
		// The Calendar uses the default time zone; the locale affects calendar settings such as
		// week data, not the stored instant.
		Calendar c = Calendar.getInstance(Locale.ENGLISH);
		Date d = new Date(date);
		c.setTime(d);
		return c;
	}
}
