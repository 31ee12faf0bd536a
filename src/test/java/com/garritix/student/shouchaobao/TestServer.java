/*
 * Writes 25 JSON items to a temp file and starts the content server on it through Start.server.
 * The search, detail and save tests all read this data.
 */
package com.garritix.student.shouchaobao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The content server stand-in on 25 items "t1".."t25" of 节日/春节 named 测试手抄报N (t1's name holds CR/LF). */
public class TestServer {
    public static final String PICTURE = "http://scb.example/img/spring.png";

    public static void start() throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 1; i <= 25; i++) {
            // For i = 3 this gives id "t3", name 测试手抄报3 and a time whose day is 03, since %02d
            // pads it. Every item uses PICTURE as its picture and inside its content.
            items.put(new JSONObject().put("id", "t" + i).put("name", i == 1 ? "测试\r\n手抄报1" : "测试手抄报" + i)
                    .put("menu", "节日").put("submenu", "春节").put("time", String.format("2026-01-%02d 10:00:00", i))
                    .put("img", PICTURE).put("content", "<p>内容" + i + "</p><img src=\"" + PICTURE + "\"/>"));
        }
        File data = File.createTempFile("scb-test", ".json");
        Files.write(data.toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
        // Start.server starts only once per JVM, so later calls keep the first file.
        Start.server(data.getPath());
    }
}
