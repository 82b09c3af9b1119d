package zentario.com_combo.clock_moon;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

/** Each test is a new process of the app, with the weather server stand-in running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    static final String LONDON = "51.5\n-0.12\n20\n";
    static final String TEL_AVIV = "32.1\n34.8\n30\n";
    HttpServer weather;

    @Before
    public void newProcess() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Host.newProcess();
        weather = Host.startWeatherServer();
    }

    @After
    public void stopServer() throws Exception {
        Host.waitFor(Host::httpIdle);
        weather.stop(0);
    }

    static File ini() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "cclock.ini");
    }

    /** cclock.ini as the app writes it: location, then the flags (declination, 12 hour, rise/set, weather, Fahrenheit). */
    static void saveIni(String location, String flags) throws Exception {
        Files.writeString(ini().toPath(), location + flags.replace(' ', '\n') + "\n0\n");
    }

    static List<String> iniLines() throws Exception {
        return Files.readAllLines(ini().toPath());
    }
}
