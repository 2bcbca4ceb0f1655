/*
 * Turns the body of an HTTP response into objects of the class given to the constructor, using
 * Gson either for a single JSON object or for a JSON array of such objects. Both public readers
 * follow the same path. They return null when the response has no entity. Otherwise
 * validateResponseAndGetReader checks that the content type is application/json and opens a reader
 * in the entity's charset before parsing. Consuming the response is left entirely to the inherited
 * strategy.
 */
package com.sap.core.tunnelcommands.framework.executor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * A {@link JsonConsumingStrategy} is a specifiction for extracting json objects out of an HttpResponse.
 * 
 * @param <T>
 *            The generic type of json object that can be read out of this HttpResponse.
 */

public abstract class JsonConsumingStrategy<T> extends DefaultResponseConsumingStrategy {

    private static final String APPLICATION_JSON = "application/json";
    /**
     * Target class for every Gson conversion, set once by the constructor and shared by the
     * single-object and array readers.
     */
    private Class<T> classOfT;

    public JsonConsumingStrategy(Class<T> classOfT) {
        this.classOfT = classOfT;
    }

    @Override
    public void consume(HttpResponseContext context) throws CommandException {
        super.consume(context);
    }

    public boolean isJsonMimeType(HttpResponseContext context) {
        HttpEntity entity = context.getResponse().getEntity();
        if (entity == null) {
            return false;
        }
        // getContentMimeType can yield null when the response has no content type, and
        // equalsIgnoreCase(null) is false, so such responses count as not JSON; the match ignores
        // case, so "Application/JSON" passes.
        return (APPLICATION_JSON.equalsIgnoreCase(EntityUtils.getContentMimeType(entity)));
    }

    public T getJsonObject(HttpResponseContext context) {
        HttpEntity entity = context.getResponse().getEntity();
        if (entity == null) {
            return null;
        }
        Reader inReader = validateResponseAndGetReader(context, entity);
        return getJsonObject(inReader);
    }

    public List<T> getJsonArray(HttpResponseContext context) {
        HttpEntity entity = context.getResponse().getEntity();
        if (entity == null) {
            return null;
        }
        Reader inReader = validateResponseAndGetReader(context, entity);
        // The body must be a JSON array, since getAsJsonArray fails for any other JSON element.
        JsonElement json = new JsonParser().parse(inReader);
        JsonArray jsonArray = json.getAsJsonArray();
        Iterator<JsonElement> iterator = jsonArray.iterator();
        List<T> objectList = new ArrayList<T>();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            JsonElement element = iterator.next();
            // Each element is converted on its own so the list holds instances of classOfT rather
            // than Gson's generic map structures.
            T instance = gson.fromJson(element, classOfT);
            objectList.add(instance);
        }
        return objectList;
    }

    /**
     * Package-visible conversion of the whole reader content into one instance of classOfT.
     */
    T getJsonObject(Reader inReader) {
        return new Gson().fromJson(inReader, classOfT);
    }

    private Reader validateResponseAndGetReader(HttpResponseContext context, HttpEntity entity) {
        // On a content-type mismatch, the inherited helper receives a generic user message plus
        // the request URI and the actual and expected types.
        if (!isJsonMimeType(context)) {
            throwCommandExceptionWithContentInfoAndLog("An internal error occurred.",
                    "Unexpected response: The content type of " + context.getHttpUriRequest().getURI().toString()
                            + " was " + EntityUtils.getContentMimeType(entity) + " but " + APPLICATION_JSON
                            + " was expected.", context);
        }
        // use UTF-8 in the unlikely case that no charset was returned by the
        // server
        Reader inReader;
        try {
            String contentCharSet = EntityUtils.getContentCharSet(entity);
            // For example, "Content-Type: application/json" with no charset parameter is read as
            // UTF-8.
            if (contentCharSet == null) {
                contentCharSet = "UTF-8";
            }
            inReader = new InputStreamReader(entity.getContent(), contentCharSet);
        } catch (Exception e) {
            throw new CommandException("Could not parse the json:" + e.getCause(), 210);
        }
        return inReader;
    }

}
