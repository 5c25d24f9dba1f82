package com.prirolix.customerapp.utils.parser;

/**
 * Implemented by screens that parse a network answer. parseJson receives the raw body and
 * onParsingResult the parsed object (or null), each with the source id of the request.
 */
public interface IJsonParserGUI {

    void parseJson(String json, int source);

    <T> void onParsingResult(T result, int source);
}
