// The build's Android step (run by exec-maven-plugin in generate-sources, JDK only):
// unpacks the AARs Maven resolved (classes, resources, assets, manifests), merges the manifest, runs Debian's aapt
// to make R and the resource apk, writes Robolectric's test_config.properties and makes the kotlin-android-extensions
// compiler plugin loadable by the unshaded Kotlin compiler.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    /**
     * Absolute build output directory, set first in main; every generated file and directory below
     * is resolved against it, and its parent is taken as the project base.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        String appPackage = args[1];
        String frameworkRes = args[2];
        Path extPlugin = Paths.get(args[3]);
        Path base = target.getParent();

        // Both list files hold classpath-style strings of AAR paths. Removing the compile AARs
        // from the test list means a library on both lists is unpacked once, into aar-classes
        // only.
        List<String> compileAars = readList(target.resolve("aar-compile.txt"));
        List<String> testAars = new ArrayList<>(readList(target.resolve("aar-test.txt")));
        testAars.removeAll(compileAars);

        Path classes = target.resolve("aar-classes"), testClasses = target.resolve("aar-test-classes");
        Path aarRes = target.resolve("aar-res"), assets = target.resolve("merged-assets");
        Path rDir = target.resolve("generated-sources/r");
        // All outputs are wiped and recreated, so classes, resources or assets from an AAR that is
        // no longer resolved cannot linger from an earlier run.
        for (Path p : List.of(classes, testClasses, aarRes, assets, rDir)) delete(p);
        for (Path p : List.of(classes, testClasses, aarRes, assets, rDir)) Files.createDirectories(p);

        // Order matters because it becomes the order of the -S flags: app resources first, then
        // the generated ids directory, then each library in classpath order. aapt gives precedence
        // to the first directory that has a match, so app resources win.
        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        Path idsRes = aarRes.resolve("ids/res");
        resDirs.add(idsRes);
        Set<String> permissions = new LinkedHashSet<>();
        List<String> components = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        Path appAssets = base.resolve("src/main/assets");
        // App assets are copied before the AARs' assets, and Files.write truncates, so an AAR
        // asset with the same relative path replaces the app's copy.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);

        // Each compile AAR gets its own number from 1, so its resources go to aar-res/<n>/res and
        // same-named files from different libraries never overwrite one another.
        int n = 0;
        for (String aar : compileAars) {
            n++;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (name.startsWith("res/")) {
                        Path out = aarRes.resolve(n + "/" + name);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (name.startsWith("res/values") && name.endsWith(".xml")) data = fixValues(data);
                        Files.write(out, data);
                    } else if (name.startsWith("assets/")) {
                        Path out = assets.resolve(name.substring(7));
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.getInputStream(e).readAllBytes());
                    } else if (name.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        // Each distinct library package other than the app's is remembered so that
                        // aapt also generates an R class for it (see --extra-packages).
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        String pkg = pm.find() ? pm.group(1) : null;
                        if (pkg != null && !pkg.equals(appPackage) && !packages.contains(pkg)) packages.add(pkg);
                        m = m.replace("${applicationId}", appPackage);
                        // Collects each self-closing uses-permission element verbatim; the
                        // LinkedHashSet drops exact duplicates across libraries while keeping
                        // first-seen order.
                        Matcher up = Pattern.compile("<uses-permission\\b[^>]*?/>").matcher(m);
                        while (up.find()) permissions.add(up.group());
                        // The first alternative takes self-closing components; the second takes
                        // one with a body, up to the closing tag of the same kind through the \2
                        // backreference. DOTALL lets that body span lines.
                        Matcher cm = Pattern.compile("<(activity|provider|service|receiver)\\b[^>]*?/>|<(activity|provider|service|receiver)\\b.*?</\\2>", Pattern.DOTALL).matcher(m);
                        while (cm.find()) {
                            String c = cm.group();
                            // Relative class names are made absolute with the library's package,
                            // e.g. android:name=".Foo" in package com.lib becomes "com.lib.Foo";
                            // in the merged manifest they would otherwise resolve against the app
                            // package.
                            if (pkg != null) c = c.replace("android:name=\".", "android:name=\"" + pkg + ".");
                            components.add(c);
                        }
                    }
                }
            }
            Path r = aarRes.resolve(n + "/res");
            if (Files.isDirectory(r)) resDirs.add(r);
        }
        // Test-only AARs contribute classes alone, kept apart in aar-test-classes; their resources
        // and manifests are not merged.
        for (String aar : testAars) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries()))
                    if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
                        unjar(zip.getInputStream(e), testClasses);
            }
        }

        // every @+id found anywhere, declared once, so that aapt accepts @id/x used before its @+id/x
        Set<String> ids = new TreeSet<>();
        Pattern idp = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path d : resDirs) {
            if (!Files.isDirectory(d)) continue;
            try (Stream<Path> s = Files.walk(d)) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = idp.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        // idsRes was added to resDirs before it existed; it is filled here. The TreeSet sorts the
        // ids and keeps each once, so @+id/title in three layouts yields one item.
        Files.createDirectories(idsRes.resolve("values"));
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) idx.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("values/ids.xml"), idx.append("</resources>\n").toString());

        // merged manifest: the app's, plus the libraries' permissions and components
        Path merged = target.resolve("merged/AndroidManifest.xml");
        Files.createDirectories(merged.getParent());
        String app = Files.readString(base.resolve("src/main/AndroidManifest.xml"), StandardCharsets.UTF_8);
        StringBuilder perms = new StringBuilder();
        // A library permission is dropped when its name appears quoted anywhere in the app
        // manifest, e.g. an app that already declares android.permission.INTERNET keeps its own
        // declaration.
        for (String p : permissions) {
            Matcher nm = Pattern.compile("android:name=\"([^\"]+)\"").matcher(p);
            if (nm.find() && !app.contains("\"" + nm.group(1) + "\"")) perms.append("    ").append(p).append('\n');
        }
        StringBuilder comps = new StringBuilder();
        // A library component whose class name the app manifest already mentions is skipped, so
        // the app's own declaration is the one that remains.
        for (String c : components) {
            Matcher nm = Pattern.compile("android:name=\"([^\"]+)\"").matcher(c);
            if (nm.find() && app.contains("\"" + nm.group(1) + "\"")) continue;
            comps.append("        ").append(c).append('\n');
        }
        // Copied library elements may use tools: attributes, so the prefix is declared if the app
        // manifest lacks it.
        if (!app.contains("xmlns:tools")) app = app.replaceFirst("<manifest\\b", "<manifest xmlns:tools=\"http://schemas.android.com/tools\"");
        // Permissions go just before the application tag. quoteReplacement keeps any $ or \ in
        // their text literal, and $1 puts the tag itself back.
        app = app.replaceFirst("(<application\\b)", Matcher.quoteReplacement(perms.toString()) + "    $1");
        app = app.replace("</application>", comps + "    </application>");
        Files.writeString(merged, app);

        // -m with -J writes R.java into package directories under generated-sources/r; -F writes
        // the packaged resources that test_config.properties points to; R.txt goes to target.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", frameworkRes, "-A", assets.toString(), "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", target.toString()));
        // Colon-separated, as aapt expects; each library package gets its own R with the same ids
        // as the app's.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // inheritIO puts aapt's messages in the build log; a non-zero exit fails the build here,
        // before any test config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric reads this file from the test classpath to find the merged manifest, the
        // resource apk and the package used for R.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + merged + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + appPackage + "\n");

        // Running this again is harmless: the shaded prefix no longer occurs after the first
        // patch, and ERROR has already become WARNING.
        if (Files.exists(extPlugin)) patchPlugin(extPlugin);
    }

    /**
     * A missing or blank list file gives an empty list rather than one empty path.
     */
    static List<String> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    /**
     * Signature files and the jar manifest are skipped, so metadata from one library is not left
     * in the merged class tree.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA")
                    || name.equals("META-INF/MANIFEST.MF")) continue;
            // An entry whose normalized path leaves dir (for example through ../) is skipped
            // instead of being written.
            Path out = dir.resolve(name).normalize();
            if (!out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            Files.write(out, z.readAllBytes());
        }
    }

    // aapt v1 rejects <id name=".."/> and a format on android: attrs inside declare-styleable
    static byte[] fixValues(byte[] data) {
        String s = new String(data, StandardCharsets.UTF_8);
        // For example, <id name="foo"/> or <id name="foo"></id> becomes <item type="id"
        // name="foo"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // For example, <attr name="android:textColor" format="color"/> becomes <attr
        // name="android:textColor"/>; the next line handles format written before name.
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        s = s.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // The published plugin is built for the shaded compiler: point its classes at the unshaded IntelliJ packages,
    // and let its "no longer supported" report be a warning, as it registers itself after it anyway.
    static void patchPlugin(Path jar) throws IOException {
        // The jar is still open for reading while it is rewritten, so the new archive is built in
        // memory and written back only after both streams close.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(jar.toFile()); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                // The constant pools of all classes are shaded, but the ERROR to WARNING swap is
                // applied only in the Companion class.
                if (e.getName().endsWith(".class"))
                    data = rewritePool(data, e.getName().endsWith("AndroidComponentRegistrar$Companion.class"));
                else if (e.getName().startsWith("META-INF/services/"))
                    data = shade(new String(data, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
                // Fresh entries carrying only the name are used, so sizes and CRCs are recomputed
                // for the changed data instead of copied from the old entry.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        Files.write(jar, bytes.toByteArray());
    }

    /**
     * Both forms are needed: slash-separated internal names appear in class-file descriptors, and
     * dotted names appear in service files and string constants.
     */
    static String shade(String s) {
        return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/").replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
    }

    /**
     * Copies the class header (magic, minor, major, pool count) and then the constant pool,
     * rewriting only Utf8 entries. Pool indices stay the same, and nothing after the pool refers
     * to byte offsets within it, so the rest of the class can be copied unchanged even when string
     * lengths change.
     */
    static byte[] rewritePool(byte[] c, boolean warn) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool slots run from 1 to count-1; slot 0 does not exist in the class format.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] b = new byte[in.readUnsignedShort()];
                    in.readFully(b);
                    // Latin-1 maps each byte to one char and back, so the modified-UTF-8 bytes
                    // round-trip unchanged while the ASCII prefix is replaced. For example,
                    // "Lorg/jetbrains/kotlin/com/intellij/openapi/project/Project;" shrinks by 21
                    // bytes to "Lcom/intellij/openapi/project/Project;", and the length is
                    // rewritten to match.
                    String s = shade(new String(b, StandardCharsets.ISO_8859_1));
                    // Only a constant that is exactly "ERROR" changes, so longer strings that
                    // contain the word stay as they are.
                    if (warn && s.equals("ERROR")) s = "WARNING";
                    byte[] nb = s.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(nb.length);
                    out.write(nb);
                    break;
                }
                // Entries of four bytes: Integer, Float, the field, method and interface method
                // refs, NameAndType, Dynamic and InvokeDynamic.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // Long and Double take eight bytes and two pool slots, so the index skips the
                // unused slot that follows.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Entries of two bytes: Class, String, MethodType, Module and Package.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // MethodHandle: a one-byte reference kind followed by a two-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // An unknown tag has an unknown length, so the remaining pool could not be parsed
                // and the build stops.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        out.write(in.readAllBytes());
        return bo.toByteArray();
    }

    /**
     * Only regular files are copied; their parent directories are recreated under the target, and
     * existing files are replaced.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child path before its parent, so each directory is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
