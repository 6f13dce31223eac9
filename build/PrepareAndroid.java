// Build step run by exec-maven-plugin before compiling (plain JDK, no dependencies):
// unpacks each AAR that maven-dependency-plugin copied to target/aars (classes.jar and
// libs/*.jar into target/classes, androidx.test's into target/test-classes, res/ and the
// manifest beside), runs Debian's aapt over src/main/res and every AAR's res to make each
// R class and the resource table, and writes the test_config.properties Robolectric reads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * The platform resource package given to aapt with -I so that framework resources resolve; it
     * must exist on the build machine.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // One argument gives the base, and two give the base and the target directory. With three,
        // the second and third name the R output directory and the resource table, and the target
        // stays base/target.
        Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        Path target = args.length == 2 ? Paths.get(args[1]).toAbsolutePath() : base.resolve("target");
        Path aars = target.resolve("aars");
        Path classes = target.resolve("aar-classes");
        Path testClasses = target.resolve("aar-test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        List<String> resDirs = new ArrayList<>();
        // The TreeSet keeps package names unique and sorted, so --extra-packages is the same on
        // every run. Two library packages are always listed.
        Set<String> packages = new TreeSet<>();
        packages.add("com.bratarel.loginlib");
        packages.add("com.handmark.pulltorefresh.library");
        // target/aars must exist, since listFiles returns null for a missing directory. Sorting by
        // name fixes the order of the library -S folders.
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(files);
        for (File aar : files) {
            // foo-1.0.aar unpacks into aars/foo-1.0.
            Path out = aars.resolve(aar.getName().replaceAll("\\.aar$", ""));
            boolean test = aar.getName().startsWith("androidx.test");
            // The marker is created only after every jar is extracted, so an interrupted run
            // unpacks again; deleting the directory forces a redo.
            if (!Files.exists(out.resolve(".done"))) {
                unzip(aar.toPath(), out, null);
                Path into = test ? testClasses : classes;
                // META-INF entries are skipped so that library manifests and signatures are not
                // copied into the class output.
                if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), into, "META-INF/");
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path jar : s) unzip(jar, into, "META-INF/");
                    }
                }
                Files.createFile(out.resolve(".done"));
            }
            // Test AARs give classes only; their resources and packages are left out of aapt.
            if (test) continue;
            Path res = out.resolve("res");
            // Only res trees holding at least one file are used, and such an AAR must also have
            // AndroidManifest.xml.
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                String manifest = new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8");
                // The first package attribute names the library's R package, and aapt writes an R
                // class there too.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // copyTree keeps any file already present in the compiler output.
        copyTree(classes, target.resolve("classes"));
        copyTree(testClasses, target.resolve("test-classes"));
        // a check run may name its own output: PrepareAndroid <base> <gen dir> <resource table>
        Path gen = args.length > 2 ? Paths.get(args[1]).toAbsolutePath() : target.resolve("generated-sources/r");
        Path apk = args.length > 2 ? Paths.get(args[2]).toAbsolutePath() : target.resolve("resources.ap_");
        Files.createDirectories(gen);
        // -m creates package directories under -J and --auto-add-overlay lets later -S folders add
        // new resources. When a name repeats, the first -S folder wins, so app resources override
        // stubs and libraries.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("stubs/res"))) { cmd.add("-S"); cmd.add(base.resolve("stubs/res").toString()); }
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The app's package, set below as android_custom_package, is kept out of the extra list.
        packages.remove("com.bratarel.life");
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the build output, and a non-zero exit fails the
        // build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // A three-argument run produces only the R classes and the resource table.
        if (args.length > 2) return;

        Path config = target.resolve("test-classes").resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        props.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        // This is written even when the assets directory does not exist.
        props.setProperty("android_merged_assets", assets.toString());
        props.setProperty("android_custom_package", "com.bratarel.life");
        try (OutputStream o = Files.newOutputStream(config)) { props.store(o, null); }
    }

    /**
     * Files.walk visits each directory before its contents, so every parent directory is created
     * before its files are copied.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(out);
                else if (!Files.exists(out)) Files.copy(f, out);
            }
        }
    }

    /**
     * True if any regular file lies at any depth.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path into, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                // An entry such as ../x normalises outside into and is skipped. All callers pass
                // absolute paths, so the prefix check compares like with like.
                Path out = into.resolve(e.getName()).normalize();
                if (!out.startsWith(into)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // A later jar's copy of the same entry replaces the earlier one. Files.copy reads
                // only the current entry from the stream.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
