/*
 * Spring MVC message converter registered as a component. For bodies of the two patch media types
 * it parses the stream with javax.json and builds the patch object the handler parameter asks for.
 * It writes such objects back out as JSON text.
 */
package com.dortedex.aam.admin.config;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonMergePatch;
import javax.json.JsonPatch;
import javax.json.JsonReader;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.stereotype.Component;

/**
 * Binds request bodies of JSON Patch (RFC 6902) and JSON Merge Patch (RFC 7396) to javax.json's
 * JsonPatch and JsonMergePatch.
 */
@Component
public class JsonPatchHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

    public JsonPatchHttpMessageConverter() {
        super(MediaType.valueOf("application/json-patch+json"), MediaType.valueOf("application/merge-patch+json"));
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Exact class match, so a parameter of any other type, Object included, is left to other
        // converters.
        return clazz == JsonPatch.class || clazz == JsonMergePatch.class;
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
        try (JsonReader reader = Json.createReader(inputMessage.getBody())) {
            // A JSON Patch body must be an array of operations, so readArray rejects an object; a
            // merge patch may be any JSON value, such as an object with a null member.
            return clazz == JsonPatch.class ? Json.createPatch(reader.readArray()) : Json.createMergePatch(reader.readValue());
        } catch (JsonException | IllegalStateException e) {
            // Parse failures become HttpMessageNotReadableException, which Spring answers with a
            // 400 rather than a server error.
            throw new HttpMessageNotReadableException(e.getMessage(), e, inputMessage);
        }
    }

    @Override
    protected void writeInternal(Object patch, HttpOutputMessage outputMessage) throws IOException {
        Writer writer = new OutputStreamWriter(outputMessage.getBody(), StandardCharsets.UTF_8);
        // The writer is flushed but not closed, leaving the response stream to its owner.
        writer.write((patch instanceof JsonPatch p ? p.toJsonArray() : ((JsonMergePatch) patch).toJsonValue()).toString());
        writer.flush();
    }
}
