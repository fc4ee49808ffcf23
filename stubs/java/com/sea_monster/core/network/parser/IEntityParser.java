// Stand-in for the network library's (com.sea_monster.core) parser of an HTTP entity into a model.
package com.sea_monster.core.network.parser;

import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;
import com.sea_monster.core.network.StatusCallback;

import java.io.IOException;

import org.apache.http.HttpEntity;

public interface IEntityParser<T> {

	T parse(HttpEntity entity) throws IOException, ParseException, InternalException;

	T parse(HttpEntity entity, StatusCallback<?> callback) throws IOException, ParseException, InternalException;

	T parseGzip(HttpEntity entity) throws IOException, ParseException, InternalException;

	T parseGzip(HttpEntity entity, StatusCallback<?> callback) throws IOException, ParseException, InternalException;
}
