/*
 * Each request runs a local tool to completion before its reply is sent, and the replies carry
 * only the fields set below.
 */
package com.melsalor.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Cloud Vision (POST v1/images:annotate, TEXT_DETECTION) and Google Cloud
 * Translation (POST language/translate/v2), which can't be had here. It serves the same paths on
 * 127.0.0.1 and does the real work with Debian's packages: tesseract-ocr (English) reads the
 * text, apertium (eng-spa, both ways) translates it. The key in the query is not checked.
 * Alone: java com.melsalor.cloud.CloudServer PORT
 */
public class CloudServer {

    private static final Map<String, String> APERTIUM_CODES = Map.of("en", "eng", "es", "spa");
    private static final List<String> APERTIUM_MODES = List.of("eng-spa", "spa-eng");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Cloud Vision and Translation stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/images:annotate", exchange -> serve(exchange, true));
        server.createContext("/language/translate/v2", exchange -> serve(exchange, false));
        server.start();
        return server;
    }

    /**
     * Starts one server in this JVM on a free port and points the app's Retrofit clients at it,
     * unless a setting already points them somewhere.
     */
    public static synchronized void startOnce() throws IOException {
        if (System.getProperty("melsalor.vision.url") == null) {
            String base = "http://127.0.0.1:" + start(0).getAddress().getPort();
            System.setProperty("melsalor.vision.url", base + "/v1/");
            System.setProperty("melsalor.translate.url", base + "/language/translate/");
        }
    }

    private static void serve(HttpExchange exchange, boolean vision) throws IOException {
        int status = 200;
        String reply;
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = vision ? annotate(body) : translate(body);
        } catch (IllegalArgumentException | IllegalStateException e) {
            status = 400;
            reply = "{\"error\":{\"code\":400,\"message\":" + new Gson().toJson(String.valueOf(e.getMessage())) + ",\"status\":\"INVALID_ARGUMENT\"}}";
        } catch (Exception e) {
            status = 500;
            reply = "{\"error\":{\"code\":500,\"message\":" + new Gson().toJson(String.valueOf(e.getMessage())) + ",\"status\":\"INTERNAL\"}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One response per request; a page without text gets an empty response, as Vision gives. */
    private static String annotate(JsonObject body) throws IOException, InterruptedException {
        StringBuilder responses = new StringBuilder();
        for (var request : body.getAsJsonArray("requests")) {
            // Only inline content is read; an image given by source URI, which Vision would fetch,
            // ends in a 500 here.
            String content = request.getAsJsonObject().getAsJsonObject("image").get("content").getAsString();
            File image = File.createTempFile("page", ".img");
            try {
                Files.write(image.toPath(), Base64.getMimeDecoder().decode(content));
                String text = run(null, "tesseract", image.getPath(), "stdout").strip();
                // The locale is always en here, while Vision reports the language it detects.
                responses.append(responses.length() == 0 ? "" : ",").append(text.isEmpty() ? "{}"
                        : "{\"textAnnotations\":[{\"locale\":\"en\",\"description\":" + new Gson().toJson(text) + "}]}");
            } finally {
                image.delete();
            }
        }
        return "{\"responses\":[" + responses + "]}";
    }

    private static String translate(JsonObject body) throws IOException, InterruptedException {
        // A missing source ends in a 500 here, while Translation detects the source language
        // itself.
        String mode = APERTIUM_CODES.get(body.get("source").getAsString()) + "-" + APERTIUM_CODES.get(body.get("target").getAsString());
        if (!APERTIUM_MODES.contains(mode)) {
            throw new IllegalArgumentException("Bad language pair: " + body.get("source").getAsString() + "|" + body.get("target").getAsString());
        }
        // A q holding several texts ends in a 400 here, while Translation returns one translation
        // for each.
        String text = run(body.get("q").getAsString(), "apertium", "-u", mode).strip();
        return "{\"data\":{\"translations\":[{\"translatedText\":" + new Gson().toJson(text) + "}]}}";
    }

    private static String run(String input, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream stdin = process.getOutputStream()) {
            if (input != null) {
                stdin.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException(command[0] + " failed");
        }
        return output;
    }
}
