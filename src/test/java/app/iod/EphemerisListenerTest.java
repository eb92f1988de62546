/*
 * Checks that EphemerisListener hands a ready ephemeris file to the RTK engine and logs the result
 * under the tag IodDiscern2. The log shows rtkNavOk 1 for a readable file and 0 for a missing one.
 */
package app.iod;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EphemerisListenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects only the message text of the entries logged under that tag in this test.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("IodDiscern2").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void readyEphemerisGoesToTheRtkEngine() throws Exception {
        File nav = folder.newFile("brdc.nav");
        // Any bytes do here; the check is on the logged result for a file that exists.
        Files.write(nav.toPath(), "G01 2024 ...".getBytes());
        new EphemerisListener().onEphemerisReady(nav.getPath(), "gps");
        assertEquals(List.of(" Ephemeris filePath:" + nav.getPath() + ", gps, rtkNavOk :1"), logged());
    }

    @Test
    public void emptyPathIsIgnoredAndAnUnreadableFileGivesZero() {
        new EphemerisListener().onEphemerisReady("", "gps");
        // An empty path logs nothing, so the call returns before reaching the engine.
        assertEquals(List.of(), logged());
        new EphemerisListener().onEphemerisReady("/no/such.nav", "gps");
        // A path that does not exist is still logged, with rtkNavOk 0.
        assertEquals(List.of(" Ephemeris filePath:/no/such.nav, gps, rtkNavOk :0"), logged());
    }
}
