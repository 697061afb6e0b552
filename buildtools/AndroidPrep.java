// Build helper run by Maven (generate-sources): unpacks the AAR libraries listed in <build>/aars.txt, puts their classes
// where javac and Surefire see them, runs Debian's aapt over src/main/res and the libraries' res to write R.java and the
// resources package, and writes Robolectric's test_config.properties.
// Usage: java buildtools/AndroidPrep.java <project dir> <framework-res.apk> <build dir>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {

    /**
     * Argument order is fixed: project dir, framework-res path, build dir. Each AAR is unpacked
     * once and reused, stale AARs are pruned, then aapt runs, the generated R files are stripped,
     * and the test config is written, in that order.
     */
    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        Path build = Paths.get(args[2]).toAbsolutePath();
        Path aarRoot = build.resolve("aar");
        Path classes = build.resolve("classes");
        Files.createDirectories(aarRoot);
        Files.createDirectories(classes);

        List<Path> aars = new ArrayList<>();
        // aars.txt is trimmed and split on the platform path separator, and blank entries are
        // skipped, so an empty file means no libraries.
        for (String p : Files.readString(build.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) aars.add(Paths.get(p));
        }
        // Holds the directory name of every listed AAR, so the loop below can delete any directory
        // under aar/ that is not listed.
        Set<String> names = new HashSet<>();
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so "foo-1.2.aar" unpacks into aar/foo-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            names.add(name);
            Path dir = aarRoot.resolve(name);
            // The .done marker is written last, so an unpack that stopped part way has no marker
            // and is wiped and redone.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(aar, dir, e -> true);
                // Resources are fixed before the marker is written, so each unpacked copy is
                // rewritten exactly once.
                fixResources(dir.resolve("res"));
                for (Path jar : jarsOf(dir)) unzip(jar, classes, e -> e.endsWith(".class") && !e.startsWith("META-INF/"));
                Files.writeString(dir.resolve(".done"), aar.toString());
            }
            Path res = dir.resolve("res");
            // A res folder counts only if it still has an entry, since fixResources may have
            // deleted all of its subfolders.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(res.toString());
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Only libraries whose bytecode refers to their own R get an R class from
            // --extra-packages.
            if (pkg != null && usesR(jarsOf(dir), pkg)) packages.add(pkg);
        }
        // a library left over from an earlier version of the pom must not reach aapt
        try (Stream<Path> old = Files.list(aarRoot)) {
            for (Path d : old.collect(Collectors.toList())) if (!names.contains(d.getFileName().toString())) deleteTree(d);
        }

        Path gen = build.resolve("generated-sources/r");
        // The old output is wiped so R files for libraries that were dropped do not stay in the
        // sources.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, and -F writes the resource package.
        // --auto-add-overlay lets the later -S folders add new resources instead of only
        // overriding ones that already exist.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // The packages are joined with ':', for example "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO sends aapt's output to the build log, and a non-zero exit stops the build
        // here.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt's javadoc comments make javac slow; the fields are all that is needed
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                String src = Files.readString(f).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*\n", "");
                Files.writeString(f, src);
            }
        }

        // Written under classes so it ends up on the test classpath. android_custom_package makes
        // Robolectric use the app's R package.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=dto.saldorapido\n");
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        }
        return jars;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." in the raw text, and gives null when the manifest is
        // missing or has none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** True when the library's bytecode reads its own R class (only those packages get an R). */
    static boolean usesR(List<Path> jars, String pkg) throws IOException {
        // For example, "a.b" becomes the UTF-8 bytes of "a/b/R$", the prefix of nested R class
        // names such as a/b/R$string as they appear in class files.
        byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.UTF_8);
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    // Each class entry is read in full, and the scan returns true on the first hit
                    // without opening further entries or jars.
                    if (e.getName().endsWith(".class") && indexOf(in.readAllBytes(), needle) >= 0) return true;
                }
            }
        }
        return false;
    }

    static int indexOf(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Rewrites aapt2-only syntax that aapt v1 rejects, and drops folders for APIs newer than framework-res (29). */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        // Matches a "-v" API qualifier followed by '-' or the end of the name: "values-v31" is
        // deleted, while "values-v21" and "drawable-v29" are kept.
        Pattern api = Pattern.compile("-v(\\d+)(-|$)");
        for (Path dir : dirs) {
            String name = dir.getFileName().toString();
            Matcher m = api.matcher(name);
            if (m.find() && Integer.parseInt(m.group(1)) > 29) { deleteTree(dir); continue; }
            List<Path> xmls;
            try (Stream<Path> s = Files.list(dir)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path xml : xmls) {
                // ISO-8859-1 maps each byte to one char, so bytes the rewrites do not touch,
                // including multibyte UTF-8, are written back unchanged.
                String src = Files.readString(xml, StandardCharsets.ISO_8859_1), out = src;
                if (name.startsWith("values")) {
                    // <id name="x"/> becomes <item type="id" name="x"/>, and </id> becomes
                    // </item>.
                    out = out.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                    // Drops the format from attributes that redeclare an android: attribute. This
                    // line handles format before name, and the next line handles format after
                    // name.
                    out = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:").matcher(out)
                            .replaceAll("<attr name=\"android:");
                    out = Pattern.compile("(<attr\\s+name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"").matcher(out).replaceAll("$1");
                    // A percent dimen becomes a fraction item: <dimen name="w">50%</dimen> becomes
                    // <item name="w" type="dimen" format="fraction">50%</item>.
                    out = Pattern.compile("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>").matcher(out)
                            .replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                } else {
                    // Outside values folders, every "@id/ reference becomes "@+id/, so aapt v1
                    // declares the id where it is used.
                    out = out.replace("\"@id/", "\"@+id/");
                }
                // Files are rewritten only when a rewrite changed something.
                if (!out.equals(src)) Files.writeString(xml, out, StandardCharsets.ISO_8859_1);
            }
        }
    }

    interface EntryFilter { boolean take(String name); }

    static void unzip(Path zip, Path to, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                // Entries whose normalized path leaves the target, such as "../x", are skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Copies the bytes of the current entry only, overwriting any existing file.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so every directory is empty when it
            // is deleted. A missing directory is simply skipped.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
