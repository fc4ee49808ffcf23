/*
 * Turns an HTTP response body into a Status. A body that is exactly the text ok yields a Status
 * with code 200, and any other body yields null. The plain and gzip parse paths do the same work,
 * and both callback variants return null without reading the entity.
 */
package com.veltavel.flyelephant.parser;

import com.veltavel.flyelephant.model.Status;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;
import com.sea_monster.core.network.StatusCallback;
import com.sea_monster.core.network.parser.IEntityParser;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class RegisterParser implements IEntityParser<Status>{
    

    @Override
    public Status parse(HttpEntity entity) throws IOException, ParseException, InternalException {
        Status result = null ;
        // Reads the entire body as one string. The comparison is exact and case-sensitive, so a
        // trailing newline or space makes the result null.
        String str = EntityUtils.toString(entity);
        if (str.equals("ok")) {
            result = new Status();
            result.setCode(200);
        }
        return result;
    }

    @Override
    public Status parse(HttpEntity entity,
            StatusCallback<?> callback) throws IOException, ParseException, InternalException {
        return null;
    }

    @Override
    public Status parseGzip(HttpEntity entity) throws IOException,
            ParseException, InternalException {
        Status result = null ;
        String str = EntityUtils.toString(entity);
        if (str.equals("ok")) {
            result = new Status();
            result.setCode(200);
        }
        return result;
    }

    @Override
    public Status parseGzip(HttpEntity entity,
            StatusCallback<?> callback) throws IOException, ParseException, InternalException {
        
        return null;
    }

}
