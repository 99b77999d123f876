import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so the classes of each AAR that copy-dependencies
 * left in target/aar are unpacked: those of compile scope (aar/main) into target/classes, the
 * rest (aar/all, test scope) into
 * target/aar/test-classes, which surefire adds to the tests' class path.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path target = Paths.get(args[0]);
        Set<String> main = new HashSet<>();
        for (Path aar : list(target.resolve("aar/main"))) {
            main.add(aar.getFileName().toString());
            unpack(aar, target.resolve("classes"));
        }
        for (Path aar : list(target.resolve("aar/all"))) {
            if (!main.contains(aar.getFileName().toString())) {
                unpack(aar, target.resolve("aar/test-classes"));
            }
        }
    }

    static Iterable<Path> list(Path dir) throws IOException {
        return Files.isDirectory(dir) ? Files.newDirectoryStream(dir, "*.aar") : Set.of();
    }

    static void unpack(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                            if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                            Path file = out.resolve(e.getName());
                            Files.createDirectories(file.getParent());
                            Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
