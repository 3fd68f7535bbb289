/*
 * Turns library AARs into classes, resources and R classes that a plain Java build and Robolectric
 * can use. main unpacks every AAR in target/aars into target/classes, and only the test AARs with
 * a new file name into target/test-classes. A single aapt package call then compiles the app's res
 * and each main library's res, producing the app's R.java, a merged R.txt and resources.ap_.
 * symbols and writeR then give each library package that has a non-empty R.txt an R.java with
 * aapt's final ids, and the Robolectric properties are written last.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (the Android Gradle plugin's part, done by hand):
 * unpacks the AARs that the dependency plugin copied, puts their classes on the class path,
 * compiles the app's and the libraries' resources with aapt, writes each library's R class with
 * the final ids, and writes Robolectric's test_config.properties.
 * Arguments: the project folder, the framework-res.apk to compile against.
 */
public class Aars {
    static final String APP = "jalvelia.com.ellinopoulapremium";

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the framework APK given to aapt with -I.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        Path work = target.resolve("aar"), gen = target.resolve("generated-sources/r");
        List<String> names = new ArrayList<>();
        for (Path aar : list(target.resolve("aars"))) {
            names.add(aar.getFileName().toString());
            unpack(aar, work, target.resolve("classes"));
        }
        // Only main AARs are added to names, so test-only libraries supply classes but no
        // resources or R class. A test AAR with the same file name as a main one is not unpacked
        // again.
        for (Path aar : list(target.resolve("aars-test"))) {
            if (!names.contains(aar.getFileName().toString())) unpack(aar, work, target.resolve("test-classes"));
        }

        // The app's res folder is the first -S, and each library's folder is appended after it. -m
        // puts the generated R.java in package folders under gen, and --output-text-symbols writes
        // the merged R.txt into target.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        Map<String, List<Path>> symbolsByPackage = new TreeMap<>();
        for (String name : names) {
            Path lib = work.resolve(name);
            if (Files.isDirectory(lib.resolve("res"))) {
                // The library's values files are rewritten in place before aapt reads them.
                fixValues(lib.resolve("res"));
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
            Path symbols = lib.resolve("R.txt");
            // Libraries are grouped by the package in their manifest. One with a missing or empty
            // R.txt, or no package attribute, gets no R class, and AARs sharing a package share
            // one R class.
            if (Files.exists(symbols) && Files.size(symbols) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
                if (m.find()) symbolsByPackage.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(symbols);
            }
        }
        Files.createDirectories(gen);
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the build here, before any R class or the properties file is
        // written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // aapt's merged R.txt holds the ids as finally assigned. Each library's own R.txt only
        // decides which names its R class gets.
        Map<String, String> finalIds = symbols(target.resolve("R.txt"));
        for (Map.Entry<String, List<Path>> pkg : symbolsByPackage.entrySet()) {
            // The app's own package is skipped because aapt already wrote its R.java through -m.
            if (!pkg.getKey().equals(APP)) writeR(gen, pkg.getKey(), pkg.getValue(), finalIds);
        }

        // Robolectric reads this file from the test class path. The manifest entry is the app's
        // own manifest, not one merged with the libraries' manifests.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.createDirectories(target.resolve("assets"));
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_merged_assets=" + target.resolve("assets")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the unpack order, and unzip replaces existing files, so when two jars
            // hold the same class file the later name wins.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips the AAR, then its classes.jar and libs/*.jar into the class folder. */
    static void unpack(Path aar, Path work, Path classes) throws IOException {
        Path dir = work.resolve(aar.getFileName().toString());
        // unzip closes this stream through its try-with-resources block.
        unzip(Files.newInputStream(aar), dir);
        // classes.jar is listed even if the AAR has none; the Files.exists check below skips it
        // then.
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        try (Stream<Path> s = Files.isDirectory(dir.resolve("libs")) ? Files.list(dir.resolve("libs")) : Stream.empty()) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
        }
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Each entry is normalized against the target folder, and one that would land
                // outside it is skipped, as are module-info.class entries.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || e.getName().equals("module-info.class")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt v1 reads neither <id name=".."/> nor a format on an android: attr. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside folders whose names start with values are considered,
            // qualified ones such as values-v21 included.
            for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                String xml = Files.readString(p);
                // <id name="x"/> becomes <item type="id" name="x"/>. A format on an android: attr
                // is dropped whether it comes after or before the name, so <attr
                // name="android:gravity" format="enum"/> becomes <attr name="android:gravity"/>.
                String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                // A file is written only when a rewrite changed it.
                if (!fixed.equals(xml)) Files.writeString(p, fixed);
            }
        }
    }

    /** "type name" to value, from an R.txt. */
    static Map<String, String> symbols(Path file) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // A line holds type, class, name and value. Splitting into at most four fields keeps
            // an array value whole: "int[] styleable X { 1, 2 }" gives the key "int[] styleable X"
            // and the value "{ 1, 2 }". Lines with fewer than four fields are skipped.
            String[] f = line.split(" ", 4);
            if (f.length == 4) map.put(f[0] + " " + f[1] + " " + f[2], f[3]);
        }
        return map;
    }

    static void writeR(Path gen, String pkg, List<Path> files, Map<String, String> finalIds) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Path file : files) {
            for (String key : symbols(file).keySet()) {
                String value = finalIds.get(key);
                // Only names present in the merged R.txt are written, each with its final value. A
                // key found in several of the package's R.txt files is written once, at its first
                // place.
                if (value == null || !seen.add(key)) continue;
                String[] f = key.split(" ");
                // Fields are grouped into one nested class per resource type. The styleable line
                // above adds "public static final int[] X = { 1, 2 };" to class styleable.
                classes.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ")
                        .append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(value).append(";\n");
            }
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        classes.forEach((type, body) -> java.append("  public static final class ").append(type)
                .append(" {\n").append(body).append("  }\n"));
        // The package's dots become folders, so a.b gives gen/a/b/R.java beside the app's R.java
        // from aapt.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }
}
