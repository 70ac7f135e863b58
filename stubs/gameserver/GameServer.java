/*
 * Stand-in for the game's server (not rebuilt here): a loopback HTTP server that checks a UC sid
 * against the UC SDK stand-in's live session.
 */
package gameserver;

import cn.uc.gamesdk.jni.UCGameSdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class GameServer {

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/uc/samples/VerifySessionTest.php", GameServer::verifySession);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The account number of the live session whose sid is asked for, else "error". */
    private static void verifySession(HttpExchange exchange) throws IOException {
        String sid = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^sid=", "");
        String sidNow = UCGameSdk.getSid();
        byte[] reply = (!sidNow.isEmpty() && sidNow.equals(sid) ? String.valueOf(UCGameSdk.s_account) : "error").getBytes();
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
