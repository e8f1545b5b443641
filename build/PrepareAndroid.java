/*
 * Prepares the Android inputs for JVM tests. main lists the .aar files in the main/ and all/
 * subfolders of the first argument and unpacks each through unpack, which returns the package
 * named in the archive's manifest. For main archives that have resources, main adds their res
 * folder and package to the aapt command. aapt runs only after every archive is unpacked, because
 * it reads those folders; the properties file is written last, pointing at the package aapt
 * produced.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin: unpacks the classes of the AARs that copy-dependencies
 * left in args[0] (main/ into classes, the test-only ones of all/ into test-classes), runs aapt
 * over the app's resources and those of the AARs, and writes Robolectric's test_config.properties.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]), target = Paths.get(args[1]);
        // An archive named in main/ has its classes put in classes and its res passed to aapt; any
        // other name in all/ is treated as test-only.
        List<String> main = list(aars.resolve("main"));
        // -m with -J makes aapt write R.java, and --auto-add-overlay lets library resources add
        // new names rather than only override the app's ones.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        for (String aar : list(aars.resolve("all"))) {
            boolean isMain = main.contains(aar);
            Path res = target.resolve("aar-res").resolve(aar);
            // Every archive is unpacked, test-only ones included; their res lands under aar-res
            // but is never given to aapt.
            String pkg = unpack(aars.resolve("all").resolve(aar), target.resolve(isMain ? "classes" : "test-classes"), res);
            if (isMain && Files.isDirectory(res)) {
                command.addAll(List.of("-S", res.toString()));
                packages.add(pkg);
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // --extra-packages makes aapt also emit an R class in each library package, listed with
        // colons; -F writes the resource package the config below points to.
        command.addAll(List.of("--extra-packages", String.join(":", packages), "-J", r.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // A non-zero exit aborts the build before the config file is written.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("aapt failed");

        // Robolectric finds this file on the test classpath, so it goes under test-classes;
        // absolute paths keep it valid from any working directory.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_custom_package=com.torlatec.stats\n");
    }

    /**
     * Sorting matters because a directory stream has no fixed order; it keeps the -S sources and
     * the package list in the same order on every run.
     */
    static List<String> list(Path dir) throws IOException {
        List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path p : stream) names.add(p.getFileName().toString());
        }
        Collections.sort(names);
        return names;
    }

    /** Unpacks classes.jar into classes and res/ into res, and returns the manifest's package. */
    static String unpack(Path aar, Path classes, Path res) throws IOException {
        // Stays null when the archive has no manifest or the manifest has no package attribute.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                if (e.getName().equals("classes.jar")) {
                    // classes.jar is itself a zip, so its entries are streamed one by one into
                    // classes; META-INF entries are skipped so library manifests and signatures
                    // are not copied.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (!c.isDirectory() && !c.getName().startsWith("META-INF")) copy(jar, classes.resolve(c.getName()));
                        }
                    }
                } else if (e.getName().startsWith("res/")) {
                    // substring(4) drops the "res/" prefix, so res/values/x.xml becomes
                    // values/x.xml under res.
                    copy(zip.getInputStream(e), res.resolve(e.getName().substring(4)));
                } else if (e.getName().equals("AndroidManifest.xml")) {
                    // A regex over the raw text rather than an XML parse; the first package
                    // attribute found wins, decoded with the platform charset.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
                    if (m.find()) pkg = m.group(1);
                }
            }
        }
        return pkg;
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // REPLACE_EXISTING lets the step rerun over earlier output; without it Files.copy throws
        // on a file that already exists.
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
