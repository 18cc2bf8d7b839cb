package example.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubs.platform.PlatformServer;

/**
 * The start command: runs the platform stand-in on a free loopback port, points the SDK's HTTP
 * at it and runs the example game under Robolectric (ExampleRun), which prints what the SDK shows.
 */
public class ExampleLauncher {

    public static void main(String[] args) throws Exception {
        PlatformServer server = new PlatformServer();
        String base = server.start();
        System.setProperty("oblalio.server", base);
        System.out.println("platform stand-in at " + base);
        Result result = JUnitCore.runClasses(ExampleRun.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
