package cyrinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs console lines through the stand-in server, which loads the plugin from plugin.yml. */
class PlayerJailTest {
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private void start(String mainClass) throws Exception {
        server = new Server(plugins, mainClass, new PrintStream(out, true));
    }

    private String run(String... lines) throws Exception {
        if (server == null) {
            start(null);
        }
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }

    @Test
    void startsFromPluginYmlListsCommandsAndAnswersAbout() throws Exception {
        start(null);
        assertEquals("[Server] Enabled PlayerJail 1.0 (cyrinex.CyriNex)\n", out.toString());
        String shown = run("join Op op", "Op /pj", "Op /pj about");
        assertTrue(shown.contains("[Op] [PlayerJail] /pj jail <player> <jail> <reason>\n"), shown);
        assertTrue(shown.contains("[Op] [PlayerJail] /pj about\n[Op] [PlayerJail] Name: PlayerJail\n"
                + "[Op] [PlayerJail] Version: 1.0\n[Op] [PlayerJail] Author: SampleAuthor\n"), shown);
    }
}
