#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class paths and builds
the resource table, the library R classes and R.txt with Debian's aapt.

Reads the AARs that maven-dependency-plugin copied to target/aar/main and target/aar/test.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
WORK = os.path.join(TARGET, "aar", "unpacked")
GEN = os.path.join(TARGET, "aapt")
R_OUT = os.path.join(TARGET, "generated-sources", "r")


def unpack(aar):
    dest = os.path.join(WORK, os.path.basename(aar)[:-4])
    shutil.rmtree(dest, ignore_errors=True)
    zipfile.ZipFile(aar).extractall(dest)
    return dest


def copy_classes(unpacked, classes_dir):
    jars = [os.path.join(unpacked, "classes.jar")] + glob.glob(os.path.join(unpacked, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(classes_dir)


def fix_res(res_dir):
    # Debian's aapt (API 29) reads neither the short <id name=".."/> form nor the API 31 attribute lStar.
    for path in glob.glob(os.path.join(res_dir, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r"<id name=", '<item type="id" name=', text)
        fixed = "\n".join(l for l in fixed.split("\n") if '<attr name="android:lStar"/>' not in l)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def read_symbols(path):
    """R.txt lines keyed by (type, name)."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def main():
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aar", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aar", "test", "*.aar")))
                 if os.path.basename(a) not in main_names]
    libraries = []  # (package, unpacked dir)
    for aars, classes_dir in ((main_aars, "classes"), (test_aars, "test-classes")):
        for aar in aars:
            unpacked = unpack(aar)
            copy_classes(unpacked, os.path.join(TARGET, classes_dir))
            manifest = open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8").read()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if os.path.isdir(os.path.join(unpacked, "res")):
                fix_res(os.path.join(unpacked, "res"))
            libraries.append((package, unpacked))

    os.makedirs(GEN, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for _, unpacked in libraries:
        if os.path.isdir(os.path.join(unpacked, "res")):
            command += ["-S", os.path.join(unpacked, "res")]
    command += ["--auto-add-overlay", "-I", FRAMEWORK, "--non-constant-id", "-J", GEN,
                "--output-text-symbols", GEN, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)
    symbols = read_symbols(os.path.join(GEN, "R.txt"))

    # The app's R.java is checked in: every id that it names must be the one aapt assigned.
    r_java = open("src/main/java/com/lanredex/app/R.java", encoding="utf-8").read()
    for kind, body in re.findall(r"static final class (\w+) \{(.*?)\}", r_java, re.S):
        for name, value in re.findall(r"int (\w+) = (0x[0-9a-f]+);", body):
            assigned = symbols.get((kind, name), (None, None))[1]
            if assigned != value:
                sys.exit(f"aapt gave R.{kind}.{name} {assigned}, R.java has {value}: pin it in res/values/public.xml")

    # One R class a library package, with the library's own symbols and aapt's ids.
    shutil.rmtree(R_OUT, ignore_errors=True)
    done = set()
    for package, unpacked in libraries:
        r_txt = os.path.join(unpacked, "R.txt")
        if package in done or not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        done.add(package)
        by_type = {}
        for kind, name in read_symbols(r_txt):
            if (kind, name) in symbols:
                by_type.setdefault(kind, []).append((name, *symbols[(kind, name)]))
        lines = [f"package {package};", "", "public final class R {"]
        for kind in sorted(by_type):
            lines.append(f"    public static final class {kind} {{")
            for name, java_type, value in sorted(by_type[kind]):
                value = value.replace("{", "new int[] {") if java_type == "int[]" else value
                lines.append(f"        public static {java_type} {name} = {value};")
            lines.append("    }")
        lines.append("}")
        out = os.path.join(R_OUT, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w") as f:
            f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main()
