package com.prirolix.customerapp.utils.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses a JSON body with Gson and hands the result back to the screen that asked, with the
 * source id it was created with.
 */
public class JsonParserController {

    private static final String TAG = "JsonParserController";

    private final IJsonParserGUI parserGUI;
    private final int source;

    private JsonParserController(IJsonParserGUI parserGUI, int source) {
        this.parserGUI = parserGUI;
        this.source = source;
    }

    public static JsonParserController invokeParsing(IJsonParserGUI parserGUI, int source) {
        return new JsonParserController(parserGUI, source);
    }

    /**
     * Parses json into type and passes it to onParsingResult. A body that is not JSON of that
     * type (an HTML error page, a bare string, a wrong shape) gives null.
     */
    public <T> void parseJson(String json, Class<T> type) {
        T result = null;
        try {
            result = new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            // JsonSyntaxException and JsonIOException both extend JsonParseException.
            Log.e(TAG, "Cannot parse as " + type.getSimpleName() + ": " + e.getMessage());
            result = null;
        }
        parserGUI.onParsingResult(result, source);
    }
}
