// Build step that Maven runs (exec, generate-sources) before javac:
// - unpacks the AARs listed by the dependency plugin (Maven can't unpack them) and puts their
//   classes on the class path (test-only AARs on the test class path);
// - compiles the app's resources with the libraries' by Debian's aapt into the R classes and the
//   resource APK that Robolectric reads, and writes Robolectric's test_config.properties;
// - makes the TLS certificate of the server stand-in (stubs/server) and a trust store holding it.
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds static steps that main runs in a fixed order: it reads the AAR lists, unpacks them, runs
 * aapt, writes the Robolectric config and makes the certificate. main takes the project's base
 * directory as its one argument, and every output goes under base/target. Each external tool goes
 * through run, so a tool that exits with an error stops the build.
 */
public class PrepareAndroid {
    /**
     * This is used only as android_custom_package in test_config.properties; aapt takes the
     * package of the R classes from the manifest given with -M.
     */
    static final String PACKAGE = "com.talreria.leishen.platform";
    /**
     * aapt gets this with -I, so resources can refer to android: resources without those being
     * compiled into resources.ap_.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * These are comma-separated, and each one goes into the certificate's subject alternative
     * names as a dns: entry.
     */
    static final String HOSTS = "games.example,games-api.example,platform.example,platform-host.example,"
            + "backend.example,platform-api.example,static.platform-host.example";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        // Each list file holds one line of paths joined by the platform's path separator.
        List<Path> mainAars = listed(target.resolve("aars-main.txt"));
        List<Path> testAars = listed(target.resolve("aars-test.txt"));
        // An AAR needed by both scopes is unpacked once, into classes only, because Maven's test
        // class path includes the main classes. removeAll compares Path objects, so a shared AAR
        // must be spelled the same way in both files.
        testAars.removeAll(mainAars);

        // -f overwrites old output, and -m puts R.java under package folders in the -J directory.
        // --auto-add-overlay lets later -S folders add resources that the first one lacks. aapt
        // gives earlier -S folders priority, so the app's own res wins over every library's.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK_RES,
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : mainAars) {
            Path dir = unpack(aar, target.resolve("aar"), target.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR with no res folder, or an empty one, adds neither a -S folder nor a package.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                command.add("-S");
                command.add(res.toString());
                // Each collected package gets its own R class through --extra-packages, so library
                // code finds its resources under its own package name.
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : testAars) {
            unpack(aar, target.resolve("aar"), target.resolve("test-classes"));
        }
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(command);

        // Robolectric looks for com/android/tools/test_config.properties on the class path, and
        // test-classes is on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The assets folder is created even when it stays empty, so android_merged_assets names a
        // folder that exists.
        Files.createDirectories(target.resolve("assets"));
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_merged_assets=" + target.resolve("assets"),
                "android_custom_package=" + PACKAGE));

        makeCertificate(target.resolve("standin"));
    }

    static List<Path> listed(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        // The whole file is trimmed and split on ':' on Unix or ';' on Windows. Blank pieces are
        // dropped, so an empty list file gives an empty list.
        for (String entry : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) {
                paths.add(Paths.get(entry));
            }
        }
        return paths;
    }

    /** Unzips the AAR into its own folder and its classes.jar and libs/*.jar into classes. */
    static Path unpack(Path aar, Path aarRoot, Path classes) throws IOException {
        // group's last part + file name: android.arch.core and android.arch.lifecycle both ship runtime-1.1.1
        String name = aar.getParent().getParent().getParent().getFileName() + "-"
                + aar.getFileName().toString().replaceAll("\\.aar$", "");
        // For example, …/android/arch/lifecycle/runtime/1.1.1/runtime-1.1.1.aar goes up past the
        // version and artifact folders to reach the folder named lifecycle, which gives
        // lifecycle-runtime-1.1.1.
        Path dir = aarRoot.resolve(name);
        // Closing the ZipInputStream in unzip also closes this stream.
        unzip(Files.newInputStream(aar), dir);
        List<Path> jars = new ArrayList<>();
        // All jars, from this AAR and from every other one, go into one shared folder. With
        // REPLACE_EXISTING, a later class file of the same name overwrites an earlier one.
        jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            Files.list(dir.resolve("libs")).filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) {
            // An AAR that has no classes.jar adds nothing to the class path.
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classes);
            }
        }
        return dir;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(entry.getName()).normalize();
                // An entry whose normalized path leaves dir is skipped, and so is anything under
                // META-INF/, so no jar's manifest or signature files land in the shared classes
                // folder.
                if (!out.startsWith(dir) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // File entries can arrive without a directory entry before them, so their
                    // parent folders are created here.
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only up to the end of the current entry, and getNextEntry
                    // then moves to the next one.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // A manifest without package="..." stops the build here, before aapt is given an
        // incomplete --extra-packages list.
        if (!m.find()) {
            throw new IOException("no package in " + manifest);
        }
        return m.group(1);
    }

    static void makeCertificate(Path dir) throws Exception {
        Path keyStore = dir.resolve("standin.p12");
        // Once standin.p12 exists, every step below is skipped, so the certificate is kept across
        // builds until target is removed.
        if (Files.exists(keyStore)) {
            return;
        }
        Files.createDirectories(dir);
        // keytool comes from the JDK that runs this build step, not from PATH.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : HOSTS.split(",")) {
            // The check length > 4 means something already follows "SAN=", so the result reads
            // SAN=dns:first,dns:second and so on, with no leading comma.
            san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        }
        run(Arrays.asList(keytool, "-genkeypair", "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                "-storepass", "standin", "-keypass", "standin", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=games.example", "-ext", san.toString()));
        Path cert = dir.resolve("standin.cer");
        // Only the public certificate is exported; the import below puts it alone into trust.p12,
        // and -noprompt keeps keytool from asking whether to trust it.
        run(Arrays.asList(keytool, "-exportcert", "-keystore", keyStore.toString(), "-storepass", "standin",
                "-alias", "standin", "-file", cert.toString()));
        run(Arrays.asList(keytool, "-importcert", "-noprompt", "-storetype", "PKCS12",
                "-keystore", dir.resolve("trust.p12").toString(), "-storepass", "standin",
                "-alias", "standin", "-file", cert.toString()));
    }

    static void run(List<String> command) throws Exception {
        // inheritIO sends the tool's output to the build log. waitFor blocks until the tool ends,
        // and a nonzero exit throws with the full command line.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
