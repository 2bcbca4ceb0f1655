package com.sap.core.log.dev.app.logs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Writes each entry with its jDSR fields when it has them.
 */
public class AppLogFileListAdapter implements JsonSerializer<List<AppLogFile>> {

    /**
     * Write a java List of AppLogFile to a json array
     *
     * Differentiate between applogfile and Jdsr applogfile based on the object type so the Jdsr related fields are written for Jdsr app log files
     * In the normal case where we have just applogfile, no Jdsr related fields
     * In the case of Jdsr, applogfile has more fields.
     */
    @Override
    public JsonElement serialize(List<AppLogFile> sourceList, Type sourceType, JsonSerializationContext context) {
        // A null list gives null rather than an empty array.
        if (sourceList == null) {
            return null;
        }

        JsonArray jsonArray = new JsonArray();
        for (AppLogFile file : sourceList) {
            if (file instanceof JdsrAppLogFile) {
                // Naming the subclass type explicitly makes Gson include the cpu, db, response,
                // request and ext fields.
                jsonArray.add(context.serialize(file, JdsrAppLogFile.class));
            } else {
                jsonArray.add(context.serialize(file));
            }
        }
        return jsonArray;
    }
}
