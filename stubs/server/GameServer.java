/*
 * Stand-in for the game server (not rebuilt here): a loopback HTTP server for
 * http://game.server.example:8098/ that answers each POST path from game-data.json.
 * A test may set one path's answer with reply(); reset() goes back to the data file.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class GameServer extends LoopbackServer {
    public static final GameServer INSTANCE = new GameServer();

    private final Map<String, Reply> replies = new HashMap<>();

    private GameServer() {
        super("game.server.example", 8098);
        reset();
    }

    /** Sets the answer for one path; a null body sends no body, as a 204 where the status is 2xx. */
    public synchronized void reply(String path, int status, String body) {
        replies.put(path, Reply.json(body == null && status / 100 == 2 ? 204 : status, body));
    }

    /** Goes back to the data file's answers and clears the received requests. */
    public synchronized void reset() {
        replies.clear();
        try {
            String data = new String(dataFile("game-data.json"), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(data).getAsJsonObject().entrySet()) {
                replies.put(entry.getKey(), Reply.json(200, entry.getValue().toString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        clearReceived();
    }

    @Override
    protected synchronized Reply answer(Exchange request) {
        if (!"POST".equals(request.method)) {
            return Reply.json(405, "{\"code\":405,\"msg\":\"POST only\"}");
        }
        Reply reply = replies.get(request.path);
        return reply != null ? reply : Reply.json(404, "{\"code\":404,\"msg\":\"no such path\"}");
    }
}
