import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build (run by maven-antrun-plugin with jetifier on its class path):
 * jetifies the support-library AARs, puts the AARs' classes on the class path (target/classes;
 * androidx.test:monitor in target/test-classes), rewrites a copy of their res/ for Debian's aapt v1,
 * runs aapt once for the resources and every R class, and writes Robolectric's test_config.properties.
 */
public class AndroidBuild {
    static final Set<String> SUPPORT_LIBRARY_AARS = Set.of("core-0.9.6.0.aar", "commons-0.9.6.0.aar", "library-1.4.2.aar");
    static final String TEST_ONLY_AAR = "monitor-";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath(), target = base.resolve("target");
        Path aars = target.resolve("aar"), unpacked = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_"), androidJar = aars.resolve("android-all-14-robolectric-10818077.jar");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString();
            if (SUPPORT_LIBRARY_AARS.contains(name)) {
                Path jetified = target.resolve("aar-jetified").resolve(name);
                if (!Files.exists(jetified)) {
                    Files.createDirectories(jetified.getParent());
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                            .transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
                }
                aar = jetified;
            }
            Path res = unpacked.resolve(name.replace(".aar", ""));
            String pkg = unpackAar(aar, name.startsWith(TEST_ONLY_AAR) ? target.resolve("test-classes") : target.resolve("classes"), res);
            if (Files.isDirectory(res.resolve("res"))) {
                resDirs.add(res.resolve("res").toString());
                packages.add(pkg);
            }
        }
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.addAll(List.of("-A", assets.toString()));
        }
        cmd.addAll(List.of("-I", androidJar.toString(), "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=com.solrezo.moneymanager\n");
    }

    /** Unpacks classes.jar and libs/*.jar into classes, res/ (rewritten for aapt v1) under resOut; returns the manifest's package. */
    static String unpackAar(Path aar, Path classes, Path resOut) throws IOException {
        String pkg = null;
        boolean fresh = !Files.exists(resOut);
        Map<String, byte[]> values = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (n.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    pkg = m.find() ? m.group(1) : null;
                } else if (fresh && (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzip(new ZipInputStream(zip), classes);
                } else if (fresh && n.startsWith("res/") && !e.isDirectory()) {
                    values.put(n, zip.readAllBytes());
                }
            }
        }
        if (fresh) {
            Map<String, String> macros = new LinkedHashMap<>();
            Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
            for (byte[] b : values.values()) {
                Matcher m = macro.matcher(new String(b, StandardCharsets.UTF_8));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2));
                }
            }
            for (Map.Entry<String, byte[]> e : values.entrySet()) {
                byte[] b = e.getValue();
                if (e.getKey().endsWith(".xml")) {
                    b = rewrite(e.getKey(), new String(b, StandardCharsets.UTF_8), macro, macros).getBytes(StandardCharsets.UTF_8);
                }
                Path out = resOut.resolve(e.getKey());
                Files.createDirectories(out.getParent());
                Files.write(out, b);
            }
            Files.createDirectories(resOut);
        }
        return pkg;
    }

    /** The rewrites that aapt v1 needs. */
    static String rewrite(String name, String xml, Pattern macro, Map<String, String> macros) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = macro.matcher(xml).replaceAll("");
        for (Map.Entry<String, String> m : macros.entrySet()) {
            xml = xml.replace("@macro/" + m.getKey() + "<", m.getValue() + "<").replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"");
        }
        xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        if (name.startsWith("res/layout")) {
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml.replace("<dimen name=\"m3_fab_corner_size\">30%</dimen>",
                "<item name=\"m3_fab_corner_size\" type=\"dimen\" format=\"fraction\">30%</item>");
    }

    static void unzip(ZipInputStream zip, Path dir) throws IOException {
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            Path out = dir.resolve(e.getName()).normalize();
            if (e.isDirectory() || !out.startsWith(dir) || e.getName().startsWith("META-INF/")) {
                continue;
            }
            Files.createDirectories(out.getParent());
            Files.write(out, zip.readAllBytes());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) {
                    Files.delete(p);
                }
            }
        }
    }
}
