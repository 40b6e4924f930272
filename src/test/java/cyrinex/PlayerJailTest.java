/*
 * Drives the PlayerJail plugin end to end through the Server class, which loads it from plugin.yml
 * or from a named main class. Each test feeds console-style lines to run, which starts a server on
 * first use, clears the captured output and returns only what those lines printed. The test then
 * checks that text with assertHas, and checks the saved YAML on disk with config. The server, its
 * console and every player write into the one shared buffer, so a check sees only the output of
 * its latest run call. Calling start again builds a new server over the same plugins folder, which
 * is how the tests model a restart.
 */
package cyrinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Runs console lines through the stand-in server, which loads the plugin from plugin.yml. */
class PlayerJailTest {
    /** Op and Op2 are ops, Bob is not; Op makes jail A at (0, 64, 0), its box from (0, 60, 0) to (10, 70, 10). */
    private static final String[] JAIL_A = {"join Op op", "join Op2 op", "join Bob", "Op /pj setjail A", "Op click 0 60 0", "Op click 10 70 10"};

    /**
     * JUnit gives each test a fresh empty folder, so config.yml is absent unless the test itself
     * writes one.
     */
    @TempDir
    File plugins;
    /**
     * Gets every printed line, because start passes this stream to the Server, which hands it to
     * the console and to each player it creates.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Null until the first start. A later start replaces it, dropping the online players while the
     * plugins folder and its saved config stay.
     */
    private Server server;

    /**
     * A null mainClass makes the Server take the main class named in plugin.yml.
     */
    private void start(String mainClass) throws Exception {
        server = new Server(plugins, mainClass, new PrintStream(out, true));
    }

    private String run(String... lines) throws Exception {
        if (server == null) {
            start(null);
        }
        // Clearing after any implicit start drops the enable line, so only the first test, which
        // calls start itself, can read that line.
        out.reset();
        for (String line : lines) {
            // handle catches exceptions from the plugin and prints them as "[Server] Error: ...",
            // so a throw shows up as text in the output rather than failing the test at this
            // point.
            server.handle(line);
        }
        return out.toString();
    }

    private static void assertHas(String shown, String... expected) {
        for (String line : expected) {
            // The appended newline makes each expected text end where a printed line ends, so
            // "Jails (1): [A]" cannot match a longer line. An expected text holding newlines must
            // match consecutive printed lines.
            assertTrue(shown.contains(line + "\n"), () -> "no \"" + line + "\" in:\n" + shown);
        }
    }

    private String at(String name) {
        Location loc = server.getPlayer(name).getLocation();
        // The coordinates are doubles and yaw and pitch are floats, so the spawn point reads
        // "world 0.0 64.0 0.0 0.0 0.0".
        return loc.getWorld().getName() + " " + loc.getX() + " " + loc.getY() + " " + loc.getZ() + " " + loc.getYaw() + " " + loc.getPitch();
    }

    /**
     * Reads config.yml from disk on each call, so it sees only what the plugin has saved. Each key
     * steps one map deeper: config("A", "SecondPoint") gives the map under A, then under
     * SecondPoint. No keys gives the whole file, and a missing key makes the next step throw a
     * NullPointerException.
     */
    private Map<?, ?> config(String... path) throws Exception {
        try (Reader reader = new FileReader(new File(plugins, "PlayerJail/config.yml"))) {
            Map<?, ?> section = new Yaml().load(reader);
            for (String key : path) {
                section = (Map<?, ?>) section.get(key);
            }
            return section;
        }
    }

    @Test
    void startsFromPluginYmlListsCommandsAndAnswersAbout() throws Exception {
        start(null);
        // The buffer still holds the enable line because start, unlike run, does not reset it.
        assertEquals("[Server] Enabled PlayerJail 1.0 (cyrinex.CyriNex)\n", out.toString());
        String shown = run("join Op op", "Op /pj", "Op /pj about");
        assertHas(shown, "[Op] [PlayerJail] /pj jail <player> <jail> <reason>", "[Op] [PlayerJail] /pj about",
                "[Op] [PlayerJail] Name: PlayerJail", "[Op] [PlayerJail] Version: 1.0", "[Op] [PlayerJail] Author: SampleAuthor");
    }

    @Test
    void setjailStoresThePointThenTwoRightClicksWithTheIronBarsMakeTheJail() throws Exception {
        // Neither Op2's right click nor the left click Op sends below may set a corner, which the
        // check for "X1" confirms.
        String shown = run("join Op op", "join Op2 op", "Op move 2 64 3", "Op /pj setjail A", "Op /pj list", "Op2 click 1 1 1");
        // Sent through the plugin manager directly, because the click action of handle only makes
        // RIGHT_CLICK_BLOCK events.
        server.getPluginManager().callEvent(new PlayerInteractEvent(server.getPlayer("Op"), Action.LEFT_CLICK_BLOCK,
                new Block(new Location(server.getWorld("world"), 1, 1, 1))));
        // A jail still waiting for its corners is not listed yet.
        assertHas(shown, "[Op] [PlayerJail] Jails (0): []");
        assertFalse(out.toString().contains("X1"), out.toString());
        // setjail has already saved the teleport point, Op's place after "move 2 64 3". Yaw and
        // pitch are 0.0 because a Location made from four values starts them at zero.
        assertEquals(Map.of("World", "world", "X", 2.0, "Y", 64.0, "Z", 3.0, "Yaw", 0.0, "Pitch", 0.0), config("A"));
        shown = run("Op click 0 60 0", "Op click 10 70 10", "Op /pj list");
        assertHas(shown, "[Op] [PlayerJail] X1: 0.0", "[Op] [PlayerJail] Z2: 10.0", "[Op] [PlayerJail] The jail \"A\" has been created.",
                "[Op] [PlayerJail] Jails (1): [A]");
        assertEquals(Map.of("X", 10.0, "Y", 70.0, "Z", 10.0), config("A", "SecondPoint"));
    }

    @Test
    void setjailRefusalsChangeNothing() throws Exception {
        String shown = run("join Op op", "join Op2 op", "join Bob", "Op /pj setjail", "Bob /pj setjail B", "Op /pj setjail A",
                "Op2 /pj setjail B", "Op click 0 60 0", "Op click 10 70 10", "Op /pj setjail A");
        assertHas(shown, "[Op] [PlayerJail] /pj setjail <jail>", "[Bob] [PlayerJail] You do not have permission to create jails.",
                "[Op2] [PlayerJail] Sorry, already another a jail creation is in progress. Please wait for its finish.",
                "[Op] [PlayerJail] The jail \"A\" has been created.", "[Op] [PlayerJail] The jail \"A\" already exists.");
        assertEquals(Set.of("A", "Jails"), config().keySet());
    }

    @Test
    void moreJailsAreMadeInOneRunAndListed() throws Exception {
        run(JAIL_A);
        // B's first corner has the larger X and the second the larger Z, so the box must span 20
        // to 30 on both axes whatever the order. The moves below test that.
        String shown = run("Op move 25 64 25", "Op /pj setjail B", "Op click 30 70 20", "Op click 20 60 30", "Op /pj list", "Op /pj setjail C");
        assertHas(shown, "[Op] [PlayerJail] The jail \"B\" has been created.", "[Op] [PlayerJail] Jails (2): [A, B]",
                "[Op] [PlayerJail] To create the jail \"C\", select with your iron bars the first point. The teleport point to the jail has been already select by your current location.");
        shown = run("/pj jail Bob B x", "Bob move 21 61 29", "Bob move 19 65 25");
        // Jailed in B, Bob at (21, 61, 29) is inside, while (19, 65, 25) is one block below X 20.
        // The output ends in a newline, so split gives the number of warnings plus one: 2 pieces
        // means exactly 1 warning.
        assertEquals(1, shown.split("Do not exit from jail.").length - 1, shown);
    }

    @Test
    void aPrisonerMovingDuringASetjailLeavesThePendingJailAlone() throws Exception {
        run(JAIL_A);
        // Bob's move while Op still owes B's corners must not reach the pending jail or change A,
        // as A's unchanged SecondPoint shows.
        String shown = run("/pj jail Bob A x", "Op /pj setjail B", "Bob move 1 64 1", "Op click 20 60 20", "Op click 30 70 30", "Op /pj list");
        assertHas(shown, "[Op] [PlayerJail] The jail \"B\" has been created.", "[Op] [PlayerJail] Jails (2): [A, B]");
        assertEquals(Map.of("X", 10.0, "Y", 70.0, "Z", 10.0), config("A", "SecondPoint"));
    }

    @Test
    void jailSendsThePlayerToTheJailAndKeepsHisState() throws Exception {
        run(JAIL_A);
        // Bob stands in the nether first, so his saved previous world differs from the jail's. The
        // underscore in the reason is expected back as a space.
        String shown = run("Bob move 20 64 20 world_nether", "/pj jail Bob A griefing_spawn");
        assertHas(shown, "[CONSOLE] [PlayerJail] You jailed Bob for griefing spawn.", "[Bob] [PlayerJail] You have been jailed for griefing spawn.");
        // Bob lands on A's teleport point, the spawn place Op stood on at setjail.
        assertEquals("world 0.0 64.0 0.0 0.0 0.0", at("Bob"));
        Map<?, ?> bob = config("Bob"), jail = config("A");
        assertEquals("world_nether", bob.get("PreviousWorld"));
        assertEquals(20.0, bob.get("PreviousX"));
        assertEquals(true, bob.get("Jailed"));
        assertEquals("A", bob.get("InWhichJailJailed"));
        assertEquals(List.of("Bob"), jail.get("JailedPlayers"));
        assertEquals(true, jail.get("InUse"));
    }

    @Test
    void jailRefusals() throws Exception {
        run(JAIL_A);
        // In order: a missing reason gives the usage line, Bob lacks permission, "a" is expected
        // not to match jail "A", and Zed never joined. The second jailing of Bob is refused, so
        // JailedPlayers holds him once.
        String shown = run("/pj jail Bob A", "Bob /pj jail Op A x", "/pj jail Bob a x", "/pj jail Zed A x", "/pj jail Bob A x", "/pj jail Bob A x");
        assertHas(shown, "[CONSOLE] [PlayerJail] /pj jail <player> <jail> <reason>", "[Bob] [PlayerJail] You do not have permission to jail players.",
                "[CONSOLE] [PlayerJail] The jail \"a\" does not exist.", "[CONSOLE] [PlayerJail] Zed is not online.",
                "[CONSOLE] [PlayerJail] Bob is already jailed.");
        assertEquals(List.of("Bob"), config("A").get("JailedPlayers"));
    }

    @Test
    void aJailedPlayerCannotBreakOrPlaceBlocks() throws Exception {
        run(JAIL_A);
        // Op is not jailed, so his break and place go through, and the output must end with these
        // four results in this order.
        String shown = run("/pj jail Bob A x", "Bob break 1 64 1", "Bob place 1 64 1", "Op break 1 64 1", "Op place 1 64 1");
        assertTrue(shown.endsWith("[Bob] [PlayerJail] You cannot break blocks when you are jailed.\n[Server] The block was not broken\n"
                + "[Bob] [PlayerJail] You cannot place blocks when you are jailed.\n[Server] The block was not placed\n"
                + "[Server] The block was broken\n[Server] The block was placed\n"), shown);
    }

    @Test
    void aPrisonerIsHeldInTheBoxBetweenTheCorners() throws Exception {
        run(JAIL_A);
        // The far corner (10, 70, 10) gives no warning, so the box includes its corners. Op is
        // free, so his distant move is kept.
        String shown = run("/pj jail Bob A x", "Bob move 5 65 5", "Bob move 10 70 10", "Op move 50 64 50");
        assertFalse(shown.contains("Do not exit"), shown);
        assertEquals("world 50.0 64.0 50.0 0.0 0.0", at("Op"));
        // X 10.5 is half a block past the box's X 10, so Bob is warned and sent back to A's
        // teleport point.
        assertHas(run("Bob move 10.5 65 5"), "[Bob] [PlayerJail] Do not exit from jail.");
        assertEquals("world 0.0 64.0 0.0 0.0 0.0", at("Bob"));
    }

    @Test
    void unjailSendsThePlayerBackAndFreesTheJail() throws Exception {
        run(JAIL_A);
        String shown = run("Bob move 20 64 20 world_nether", "/pj jail Bob A x", "Op /pj unjail Bob");
        assertHas(shown, "[Op] [PlayerJail] You unjailed Bob.", "[Bob] [PlayerJail] You have been unjailed.");
        // Bob returns to the exact place he had before being jailed, in the nether.
        assertEquals("world_nether 20.0 64.0 20.0 0.0 0.0", at("Bob"));
        assertEquals(false, config("Bob").get("Jailed"));
        Map<?, ?> jail = config("A");
        assertEquals(List.of(), jail.get("JailedPlayers"));
        assertEquals(false, jail.get("InUse"));
    }

    @Test
    void unjailRefusals() throws Exception {
        run(JAIL_A);
        // Op2 holds op yet is jailed. Bob is free, so unjailing him fails, and Op2 may not free
        // himself even with permission, which leaves Op2 still jailed.
        String shown = run("/pj jail Op2 A x", "Op /pj unjail", "Bob /pj unjail Op2", "Op /pj unjail Zed", "Op /pj unjail Bob", "Op2 /pj unjail Op2");
        assertHas(shown, "[Op] [PlayerJail] /pj unjail <player>", "[Bob] [PlayerJail] You do not have permission to unjail players.",
                "[Op] [PlayerJail] Zed is not online.", "[Op] [PlayerJail] Bob is not in jail.", "[Op2] [PlayerJail] You cannot unjail yourself.");
        assertEquals(true, config("Op2").get("Jailed"));
    }

    @Test
    void deljailRemovesOnlyThatJailsKeys() throws Exception {
        run(JAIL_A);
        // C is left half made with only its first corner before B is deleted.
        String shown = run("Op /pj setjail B", "Op click 20 60 20", "Op click 30 70 30", "Op /pj setjail C", "Op click 40 60 40",
                "Op /pj deljail B", "Op /pj list");
        assertHas(shown, "[Op] [PlayerJail] The jail \"B\" has been deleted.", "[Op] [PlayerJail] Jails (1): [A]");
        // Only B's section goes: the half-made C keeps its FirstPoint and A keeps its corners.
        assertEquals(Set.of("A", "Jails", "C"), config().keySet());
        assertEquals(Map.of("X", 40.0, "Y", 60.0, "Z", 40.0), config("C", "FirstPoint"));
        assertEquals(Map.of("X", 10.0, "Y", 70.0, "Z", 10.0), config("A", "SecondPoint"));
    }

    @Test
    void deljailRefusals() throws Exception {
        run(JAIL_A);
        // Deleting A is refused while Bob is inside it, so the list still shows A.
        String shown = run("/pj jail Bob A x", "Op /pj deljail", "Bob /pj deljail A", "Op /pj deljail Z", "Op /pj deljail A", "Op /pj list");
        assertHas(shown, "[Op] [PlayerJail] /pj deljail <jail>", "[Bob] [PlayerJail] You do not have permission to delete jails.",
                "[Op] [PlayerJail] The jail \"Z\" does not exist.",
                "[Op] [PlayerJail] You cannot delete the jail \"A\" because in that jail there are some jailed players.",
                "[Op] [PlayerJail] Jails (1): [A]");
    }

    @Test
    void mystateShowsOwnStateFreelyAndAnothersWithPermission() throws Exception {
        run(JAIL_A);
        // Bob may see his own state without permission. For the offline Zed he gets the permission
        // refusal, while Op gets "not online", so the permission check is expected before the
        // lookup.
        String shown = run("Bob /pj mystate", "/pj jail Bob A griefing_spawn", "Bob /pj mystate Op", "Bob /pj mystate Zed",
                "Op /pj mystate Bob", "Op /pj mystate Zed");
        assertHas(shown, "[Bob] [PlayerJail] Jailed: No", "[Bob] [PlayerJail] Sorry, you do not have permission to check the state of Op.",
                "[Bob] [PlayerJail] Sorry, you do not have permission to check the state of Zed.",
                "[Op] [PlayerJail] Jailed: Yes\n[Op] [PlayerJail] For reason: griefing spawn\n[Op] [PlayerJail] In which jail: A",
                "[Op] [PlayerJail] Zed is not online.");
    }

    @Test
    void locShowsOwnPlaceFreelyAndAnothersWithPermission() throws Exception {
        // Op asks for "bob" in lower case and is expected to get Bob's place.
        String shown = run("join Op op", "join Bob", "Bob move 1.5 70 -3 world_nether", "Bob /pj loc", "Bob /pj loc Op", "Op /pj loc bob", "Op /pj loc Zed");
        // Each continuation line carries the sender's name through %1$s. The first line's prefix
        // is added in front of the formatted text.
        String bobAt = "World: world_nether\n[%1$s] [PlayerJail] X: 1.5\n[%1$s] [PlayerJail] Y: 70.0\n[%1$s] [PlayerJail] Z: -3.0\n"
                + "[%1$s] [PlayerJail] Yaw: 0.0\n[%1$s] [PlayerJail] Pitch: 0.0";
        assertHas(shown, "[Bob] [PlayerJail] " + String.format(bobAt, "Bob"), "[Op] [PlayerJail] " + String.format(bobAt, "Op"),
                "[Bob] [PlayerJail] Sorry, you do not have permission to check the location of Op.", "[Op] [PlayerJail] Zed is not online.");
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        run(JAIL_A);
        // The file is replaced while the server runs. Bob must read "Jailed: No" until a reload,
        // so the plugin is expected to keep its loaded config in memory, and a refused reload must
        // not reread the file.
        Files.writeString(new File(plugins, "PlayerJail/config.yml").toPath(), "Bob:\n  Jailed: true\n");
        assertHas(run("Bob /pj reload", "Bob /pj mystate"), "[Bob] [PlayerJail] You do not have permission to reload PlayerJail.",
                "[Bob] [PlayerJail] Jailed: No");
        assertHas(run("/pj reload", "Bob /pj mystate"), "[CONSOLE] [PlayerJail] PlayerJail has been reloaded.", "[Bob] [PlayerJail] Jailed: Yes");
    }

    @Test
    void jailsAndPrisonersSurviveARestart() throws Exception {
        run(JAIL_A);
        run("/pj jail Bob A x");
        // A new server and plugin are built over the same folder. Bob's old player is gone, so he
        // must join again.
        start(null);
        // Bob rejoins at spawn (0, 64, 0), inside A, and the move to (20, 64, 20) leaves the box.
        String shown = run("join Bob", "/pj list", "/pj mystate Bob", "Bob break 1 64 1", "Bob move 20 64 20");
        assertHas(shown, "[CONSOLE] [PlayerJail] Jails (1): [A]", "[CONSOLE] [PlayerJail] Jailed: Yes", "[Server] The block was not broken",
                "[Bob] [PlayerJail] Do not exit from jail.");
    }

    @Test
    void theBackupMakesJailsAtOnceAndHoldsExiledPlayers() throws Exception {
        // Files.writeString does not create parent folders, so the plugin folder is made first.
        new File(plugins, "PlayerJail").mkdirs();
        Files.writeString(new File(plugins, "PlayerJail/config.yml").toPath(), "Eve:\n  Exiled: true\n");
        // The given class replaces plugin.yml's main, and the enable line then names this class.
        start("cyrinex.CyriNexBackup");
        // The console may not create jails. Op's setjail makes jail A at once without corner
        // clicks, and Eve, saved as exiled, is refused both block actions.
        String shown = run("join Op op", "join Bob", "join Eve", "/pj setjail C", "Op /pj setjail A", "Op /pj list", "/pj jail Bob A x",
                "Eve break 1 1 1", "Eve place 1 1 1", "Op /pj about");
        assertHas(shown, "[CONSOLE] [PlayerJail] Only players can create jails.", "[Op] [PlayerJail] The jail \"A\" has been created.",
                "[Op] [PlayerJail] Jails (1): [A]",
                "[Bob] [PlayerJail] You have been jailed for x.", "[Eve] [PlayerJail] You cannot break blocks when you are exiled.",
                "[Eve] [PlayerJail] You cannot place blocks when you are exiled.", "[Op] [PlayerJail] Author: SampleCrafter");
        // A second start of this class must still hold Bob jailed, so its state has to be saved as
        // well.
        start("cyrinex.CyriNexBackup");
        assertHas(run("join Bob", "/pj mystate Bob", "Bob place 1 1 1"), "[CONSOLE] [PlayerJail] Jailed: Yes", "[Server] The block was not placed");
    }
}
