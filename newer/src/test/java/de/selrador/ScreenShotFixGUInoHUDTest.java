/*
 * Checks through a scripted server session that F12 hides only the pressing player's HUD, runs the
 * client screenshot, then shows the HUD again, and that a leave and rejoin still yields a single
 * hide.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.server.Session;

class ScreenShotFixGUInoHUDTest {
    @Test
    void f12HidesHudTakesScreenshotAndShowsHudForTheOwnerOnlyOnceAfterAReconnect(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, "ScreenShotFixGUInoHUD")) {
            server.type("join Bob", "join Ann");
            // assertEquals on the whole list means Ann, also joined, receives none of these lines,
            // and the screenshot has not run within the first 0.1 wait.
            assertEquals(List.of("[Bob] ui style: HudLayer/hudContainer display=None"), server.type("key Bob F12", "wait 0.1"));
            // Within the following 0.05 the screenshot runs first and the HUD is shown again after
            // it.
            assertEquals(List.of("[Bob] client runs: screenshot", "[Bob] ui style: HudLayer/hudContainer display=Flex"),
                    server.type("wait 0.05"));
            server.type("leave Bob", "join Bob");
            // After the reconnect exactly one hide line appears, not two.
            assertEquals(List.of("[Bob] ui style: HudLayer/hudContainer display=None"), server.type("key Bob F12", "wait 0.1"));
        }
    }
}
