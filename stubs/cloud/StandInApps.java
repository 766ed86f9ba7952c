/*
 * Stand-in for the cloud platform's app store content, for tests and the runner (not the
 * product's server or a vendor app). It zips a stand-in plug-in package folder
 * (stubs/plugins/<symbolicName>) at run time, serves the zip from the cloud stand-in and lists
 * it in the store as a plain app, not bought.
 */
package cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Puts a stand-in plug-in package into the store of a running {@link CloudServer}.
 */
public final class StandInApps {

    /** A 1x1 PNG, the app's icon in the store (Base64). */
    public static final String ICON =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private StandInApps() {
    }

    /**
     * Zips stubs/plugins/&lt;symbolicName&gt; (under the working directory, or the folder in the
     * system property "standin.plugins"), serves it at appstore/&lt;symbolicName&gt;-&lt;version&gt;.zip
     * and lists it as app appId (phone and gateway app, nativeType "1"); adding it again with
     * another version publishes an upgrade.
     */
    public static void addPlugin(CloudServer server, String appId, String symbolicName, String title,
            String version) throws IOException {
        byte[] zip = zip(Paths.get(System.getProperty("standin.plugins", "stubs/plugins"), symbolicName));
        String path = "appstore/" + symbolicName + "-" + version + ".zip";
        server.addFile(path, zip);
        server.getPlatform().addApp(appId, title, "Stand-in app " + symbolicName, symbolicName, version, "1", ICON,
                "https://localhost:" + server.getPort() + "/" + path,
                "Stand-in plug-in package made for this project's tests.", zip.length, "Stand-in");
    }

    /** The folder's files as a zip, with paths relative to the folder. */
    static byte[] zip(Path folder) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                out.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                out.write(Files.readAllBytes(file));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
