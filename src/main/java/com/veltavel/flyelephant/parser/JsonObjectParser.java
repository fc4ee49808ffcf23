/*
 * Both plain entity parse methods and both gzip ones end in the private parse(InputStream), the
 * gzip ones first wrapping the content in a GZIPInputStream; the overloads with a StatusCallback
 * ignore it. JSONException and any RuntimeException from jsonParse become ParseException, while
 * IOException passes through unchanged.
 */
package com.veltavel.flyelephant.parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;
import com.sea_monster.core.network.StatusCallback;
import com.sea_monster.core.network.parser.IEntityParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.json.JSONException;

/**
 * Reads an HTTP entity as UTF-8 JSON and hands the reader to jsonParse.
 */
public abstract class JsonObjectParser<T> implements IEntityParser<T> {

    /**
     * Called once per entity with a reader at the start of the body; throwing any of these fails
     * the parse.
     */
    public abstract T jsonParse(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ParseException, InternalException;

    private T parse(InputStream in) throws IOException, ParseException, InternalException {
        // Decodes as UTF-8 whatever charset the entity declares.
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return jsonParse(reader);
        } catch (JSONException e) {
            throw new ParseException(e);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        } finally {
            // Closing the reader also closes the entity stream, on success and on failure alike.
            reader.close();
        }
    }

    @Override
    public T parse(HttpEntity entity) throws IOException, ParseException, InternalException {
        return parse(entity.getContent());
    }

    @Override
    public T parse(HttpEntity entity, StatusCallback<?> callback) throws IOException, ParseException, InternalException {
        return parse(entity);
    }

    @Override
    public T parseGzip(HttpEntity entity) throws IOException, ParseException, InternalException {
        return parse(new GZIPInputStream(entity.getContent()));
    }

    @Override
    public T parseGzip(HttpEntity entity, StatusCallback<?> callback) throws IOException, ParseException, InternalException {
        return parseGzip(entity);
    }
}
