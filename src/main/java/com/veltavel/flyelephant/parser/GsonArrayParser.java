/*
 * Deserializes a JSON stream into an ArrayList of elements with Gson, using a caller-supplied
 * TypeToken, and serves as the jsonParse hook of the JsonObjectParser base.
 */
package com.veltavel.flyelephant.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class GsonArrayParser<T extends Serializable> extends JsonObjectParser<ArrayList<T>> {
    
    Gson gson = new Gson();
    TypeToken<ArrayList<T>> type;
    
    
    /**
     * The token must carry the full generic list type, because type erasure would otherwise leave
     * Gson without the element class.
     */
    public GsonArrayParser(TypeToken<ArrayList<T>> typeToken) {
        super();
        this.type = typeToken;
    }

    @Override
    public ArrayList<T> jsonParse(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ParseException, InternalException {
        return gson.fromJson(reader, type.getType());
    }

}
