/*
 * Boots the game in this JVM, types the status command as Steve and checks the answer, then
 * presses Escape and checks that the last frame drew the text Chameleon Lobby.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void statusTypedByTheLocalPlayerAnswersThroughTheWholeChain() {
        Player.start("Steve", "target/test-runs/start");
        Player.type("/chameleon status");
        String said = Player.said();
        assertTrue(said.contains("[Steve] §6Phase: §fLOBBY"), said);
        // Player.start deletes the directory first, so no point is set and all five are listed.
        assertTrue(said.contains("incomplete (lobby seeker hider corner1 corner2)"), said);
        assertTrue(said.contains("hide 30s §7| §fhunt 300s §7| §fresults 20s"), said);

        Player.press(KeyEvent.VK_ESCAPE);
        assertTrue(Player.screen().contains("Chameleon Lobby"), Player.screen().toString());
    }
}
