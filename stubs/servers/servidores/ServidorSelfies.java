// Stand-in for the selfies server, which can't be had here. It keeps each uploaded image with
// its idEmpleado and idEvento in a folder (index: selfies.txt) and answers the app's calls:
//   POST /selfies/consulta  {"idEvento":2}            -> [{"urlImagen","idEmpleado","idEvento"}] of that event
//   POST /selfies/subir?idEmpleado=E&idEvento=N  bytes -> stores the image, answers its entry
//   GET  /selfies/imagen/NAME                          -> the image's bytes
// Usage: ServidorSelfies PORT FOLDER (port 0: a free one).
package servidores;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorSelfies {

    public static HttpServer start(int port, final File folder) throws IOException {
        folder.mkdirs();
        final File index = new File(folder, "selfies.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/selfies/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] body = ex.getRequestBody().readAllBytes();
                synchronized (ServidorSelfies.class) {
                    if (path.equals("/selfies/consulta")) {
                        String evento = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                                .getAsJsonObject().get("idEvento").getAsString();
                        JsonArray lista = new JsonArray();
                        for (String[] s : lee(index)) {
                            if (s[2].equals(evento)) {
                                lista.add(entrada(ex, s));
                            }
                        }
                        responde(ex, 200, "application/json", lista.toString().getBytes(StandardCharsets.UTF_8));
                    } else if (path.equals("/selfies/subir") && body.length > 0) {
                        Map<String, String> q = new HashMap<>();
                        for (String par : ex.getRequestURI().getRawQuery().split("&")) {
                            String[] kv = par.split("=", 2);
                            q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                        }
                        String[] s = {"selfie" + (lee(index).size() + 1) + ".jpg", q.get("idEmpleado"), q.get("idEvento")};
                        Files.write(new File(folder, s[0]).toPath(), body);
                        Files.write(index.toPath(), (String.join("\t", s) + "\n").getBytes(StandardCharsets.UTF_8),
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        responde(ex, 200, "application/json", entrada(ex, s).toString().getBytes(StandardCharsets.UTF_8));
                    } else if (path.startsWith("/selfies/imagen/")
                            && new File(folder, new File(path).getName()).isFile()) {
                        responde(ex, 200, "image/jpeg", Files.readAllBytes(new File(folder, new File(path).getName()).toPath()));
                    } else {
                        responde(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        });
        server.start();
        return server;
    }

    /** The index's entries: name, idEmpleado, idEvento. */
    private static List<String[]> lee(File index) throws IOException {
        List<String[]> entradas = new ArrayList<>();
        if (index.isFile()) {
            for (String linea : Files.readAllLines(index.toPath(), StandardCharsets.UTF_8)) {
                entradas.add(linea.split("\t"));
            }
        }
        return entradas;
    }

    private static JsonObject entrada(HttpExchange ex, String[] s) {
        JsonObject o = new JsonObject();
        o.addProperty("urlImagen", "http://" + ex.getRequestHeaders().getFirst("Host") + "/selfies/imagen/" + s[0]);
        o.addProperty("idEmpleado", s[1]);
        o.addProperty("idEvento", s[2]);
        return o;
    }

    private static void responde(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Selfies stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/selfies, folder " + args[1]);
    }
}
