/*
 * Runs the game twice as separate java processes over one fresh game directory, feeding each its
 * console lines on standard input: the first game sets the lobby point and match settings and then
 * quits, the second asks for status, and the test checks that the second game's output shows what
 * the first one set.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The README's start command, run twice: what the first game set is there in the second. */
class SavedArenaTest {
    private static String play(File gameDir, String... lines) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("java", "-javaagent:target/loader-agent.jar", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--username", "Steve", "--gameDir", gameDir.getPath());
        // Errors join the normal output in one stream, so a failed assertion prints both.
        builder.redirectErrorStream(true);
        Process game = builder.start();
        game.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        // Closing standard input after the last line marks its end, so the game gets these lines
        // and nothing more.
        game.getOutputStream().close();
        assertTrue(game.waitFor(60, TimeUnit.SECONDS), "the game did not end on quit");
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.exitValue(), out);
        return out;
    }

    @Test
    void theArenaSettingsSurviveARestart() throws Exception {
        // nanoTime gives each run its own directory, so the first game starts with nothing saved.
        File gameDir = new File("target/test-runs/saved-" + System.nanoTime());
        String first = play(gameDir, "/tp Steve 4 64 5", "/chameleon set lobby", "/chameleon time hunt 90", "/chameleon mode double",
                "/chameleon ammo 12", "/chameleon seekers 2", "wait 2", "quit");
        assertTrue(first.contains("MIVODEX CHAMELEON initializing..."), first);
        assertTrue(first.contains("[Steve] §aSet §elobby §aat 4.0 64.0 5.0"), first);

        String second = play(gameDir, "/chameleon status", "wait 2", "quit");
        // Only lobby was set, so the incomplete list names the four other points.
        List<String> expected = List.of("incomplete (seeker hider corner1 corner2)", "§fhunt 90s", "§6Mode: §eDouble",
                "§6Seekers/round: §f2", "§6Ammo: §eON §f(12/seeker)");
        for (String line : expected) assertTrue(second.contains(line), second);
    }
}
