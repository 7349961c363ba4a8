package com.jalnoren.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small replacement for the maker's API and resource server: serves the files of one folder over
 * HTTP on loopback, the JSON replies and the media alike; a missing file answers 404. In a JSON
 * reply, "{server}" stands for the server's own address. Point UrlUtil at it with
 * System.setProperty("jalnoren.server", server.getUrl()).
 */
public class FolderServer {

    private final HttpServer server;

    private FolderServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        File base = root.getCanonicalFile();
        server.createContext("/", exchange -> {
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(base.getPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (found && (file.getName().endsWith(".json") || !file.getName().contains("."))) {
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", getUrl()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static FolderServer start(File root) throws IOException {
        return new FolderServer(root);
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
