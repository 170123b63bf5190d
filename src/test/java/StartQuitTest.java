/*
 * Starts the program in a new home with an answer queued for the alert its first failing fetch
 * raises. It checks that this ends the program and that the settings were saved on the way out.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.foundation.NSSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first start quit from the download-error alert that its first fetch brings up. */
class StartQuitTest {
    @TempDir
    static Path home;

    @Test
    void quittingFromTheFirstDownloadErrorEndsTheProgramAndSavesItsSettings() throws Exception {
        System.setProperty("user.home", home.toString());
        NSApplication app = NSApplication.sharedApplication();
        // Queued before the launch, so that it answers the first alert.
        app.typeAhead("0");
        app.finishLaunching();
        assertTrue(app.isTerminated());
        Path settings = home.resolve("Library/Preferences/" + NSSystem.processName() + ".plist");
        assertTrue(Files.readString(settings).contains("AviationWeather"));
    }
}
