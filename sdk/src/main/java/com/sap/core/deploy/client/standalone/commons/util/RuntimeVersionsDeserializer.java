/*
 * Builds a RuntimeVersions object from a JSON object when Gson deserializes it. It reads runtimeId
 * and an optional displayName, then turns each entry of versionResources into a Version and
 * collects them in a set ordered by RuntimeVersionsComparator. Epoch-millisecond dates become
 * Calendars through toCalendar. Only runtimeId, versionResources and the four version numbers are
 * required; the other fields stay unset when absent.
 */
package com.sap.core.deploy.client.standalone.commons.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.client.standalone.commons.runtime.Version;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public class RuntimeVersionsDeserializer implements JsonDeserializer<RuntimeVersions> {

    @Override
    public RuntimeVersions deserialize(JsonElement json, Type type, JsonDeserializationContext jsc)
            throws JsonParseException {

        RuntimeVersions rv = new RuntimeVersions();

        JsonObject jsonObject = json.getAsJsonObject();

        // runtimeId is required: when it is missing, get returns null and getAsString throws a
        // NullPointerException.
        String runtimeId = jsonObject.get("runtimeId").getAsString();
        rv.setRuntimeId(runtimeId);

        JsonElement displayNameJson = jsonObject.get("displayName");
        if (displayNameJson != null) {
            rv.setDisplayName(displayNameJson.getAsString());
        }

        // A TreeSet treats versions that the comparator ranks as 0 as duplicates, so only the
        // first of them is kept; the ordering puts higher majors first.
        SortedSet<Version> versionResources = new TreeSet<Version>(new RuntimeVersionsComparator());
        JsonArray array = jsonObject.get("versionResources").getAsJsonArray();
        Iterator<JsonElement> i = array.iterator();
        while (i.hasNext()) {
            Version version = new Version();
            JsonElement e = i.next();
            JsonObject jo = e.getAsJsonObject();

            // major, minor, micro and hotfix are required; if one is missing, get returns null and
            // the getAsInt call fails.
            JsonElement majorElement = jo.get("major");
            version.setMajor(majorElement.getAsInt());

            JsonElement minorElement = jo.get("minor");
            version.setMinor(minorElement.getAsInt());

            JsonElement microElement = jo.get("micro");
            version.setMicro(microElement.getAsInt());

            JsonElement hotfixElement = jo.get("hotfix");
            version.setHotfix(hotfixElement.getAsInt());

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
                // The value is read as milliseconds since the epoch, so 0 gives the first instant
                // of 1970 UTC.
                version.setExpirationDate(toCalendar(expirationDateElement.getAsLong()));
            }

            JsonElement releaseDateElement = jo.get("releaseDate");
            if (releaseDateElement != null) {
                version.setReleaseDate(toCalendar(releaseDateElement.getAsLong()));
            }

            JsonElement sapJvmVersionsElement = jo.get("sapJvmVersions");
            if (sapJvmVersionsElement != null) {
                // A separate Gson instance parses the nested object into a string-to-string map.
                @SuppressWarnings("unchecked")
                HashMap<String, String> sapJvmVersions = new Gson().fromJson(sapJvmVersionsElement,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                version.setSapJvmVersions(sapJvmVersions);
            }

            versionResources.add(version);
        }
        rv.setVersionResources(versionResources);

        return rv;
    }

    /**
     * The Calendar uses the default time zone with English locale rules, which does not change the
     * instant it holds.
     */
    private Calendar toCalendar(long date) {
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        Date d = new Date(date);
        c.setTime(d);
        return c;
    }
}
