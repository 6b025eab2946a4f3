/*
 * Turns a JSON value into an AamResultStatus by matching its text, ignoring case, against the
 * constant names of the general, media and file-system status enums. The first enum that has a
 * matching name wins, and text that matches nothing is rejected with an exception.
 */
package com.dortedex.aam.admin.enums;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AamResultStatusDeserializer extends StdDeserializer<AamResultStatus> {

    /**
     * Passes a null handled type to StdDeserializer.
     */
    public AamResultStatusDeserializer() {
        this(null);
    }

    public AamResultStatusDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public AamResultStatus deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Reads the whole node and uses its text form, so the JSON string "ok" yields "ok". A
        // number yields its digits, which match no constant name.
        JsonNode node = jp.getCodec().readTree(jp);
        String status = node.asText();
        return findByStatus(status);
    }

    /**
     * Candidates are searched in the order general, media, then file-system. OK and UNKNOWN exist
     * in all three, so they always resolve to AamGeneralResultStatus, while ACCESS_DENIED resolves
     * to AamFsResultStatus.
     */
    public static AamResultStatus findByStatus(String status) {
        AamResultStatus result = null;
        List<AamResultStatus> possibleStatusList = new ArrayList<AamResultStatus>();
        possibleStatusList.addAll(List.of(AamGeneralResultStatus.values()));
        possibleStatusList.addAll(List.of(AamMediaResultStatus.values()));
        possibleStatusList.addAll(List.of(AamFsResultStatus.values()));
        for (AamResultStatus possibleStatus : possibleStatusList) {
            if (possibleStatus.toString().equalsIgnoreCase(status)) {
                result = possibleStatus;
                break;
            }
        }

        // A null status never matches, because equalsIgnoreCase(null) is false, so it ends up here
        // as an IllegalArgumentException.
        if (result == null) {
            throw new IllegalArgumentException(MessageFormat.format("No enum constant com.dortedex.aam.admin.enums.AamMediaResultStatus.{0}.", status));
        }
        return result;
    }
}
