/*
 * Deserializes a JSON stream into one object of a given class with Gson, serving as the jsonParse
 * hook of the JsonObjectParser base.
 */
package com.veltavel.flyelephant.parser;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;

public class GsonParser<T extends Serializable> extends JsonObjectParser<T> {
    
    Gson gson = new Gson();
    Type type;
    
    
    /**
     * The class is kept as a plain Type so that Gson's reader-based fromJson can take it directly.
     */
    public GsonParser(Class<T> cls) {
        super();
        this.type = cls;
    }

    @Override
    public T jsonParse(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ParseException, InternalException {
        return gson.fromJson(reader, type);
    }

}
