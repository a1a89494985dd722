"""Android build steps that Maven has no plugin for, run from pom.xml before the Kotlin compile:
unpacks the AARs (classes onto the class path, res/ into aapt), makes R and the resource package
Robolectric loads with Debian's aapt, and makes the Kotlin Android Extensions jar loadable by the
unshaded compiler. Argument: the framework-res.apk to link against."""
import glob, os, re, shutil, struct, subprocess, sys, zipfile, io

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")


def unpack_classes(jar_bytes, into):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for name in jar.namelist():
            if name.endswith(".class"):
                jar.extract(name, into)


def unpack_aars(folder, classes):
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aar", folder, "*.aar"))):
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for name in names:
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    unpack_classes(z.read(name), classes)
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            if any(n.startswith("res/") and not n.endswith("/") for n in names):
                res = os.path.join(target, "aar-res", os.path.basename(aar)[:-4])
                shutil.rmtree(res, ignore_errors=True)
                z.extractall(res, [n for n in names if n.startswith("res/")])
                res_dirs.append(os.path.join(res, "res"))
                packages.append(package)
    return packages, res_dirs


def patch_class(data):
    """Points the class's names from the embeddable compiler's relocated com.intellij back home."""
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            text = text.replace(b"org/jetbrains/kotlin/com/intellij", b"com/intellij")
            text = text.replace(b"org.jetbrains.kotlin.com.intellij", b"com.intellij")
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 16: 2, 19: 2, 20: 2, 15: 3}.get(tag, 4)
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
            i += 1 if tag in (5, 6) else 0
        i += 1
    out.append(data[pos:])
    return b"".join(out)


def patch_android_extensions():
    jar = os.path.join(target, "aar", "kotlin-android-extensions.jar")
    patched = io.BytesIO()
    with zipfile.ZipFile(jar) as src, zipfile.ZipFile(patched, "w", zipfile.ZIP_DEFLATED) as dst:
        for item in src.infolist():
            data = src.read(item)
            dst.writestr(item, patch_class(data) if item.filename.endswith(".class") else data)
    with open(jar, "wb") as f:
        f.write(patched.getvalue())


def main(framework_res):
    classes = os.path.join(target, "classes")
    packages, res_dirs = unpack_aars("main", classes)
    unpack_aars("test", os.path.join(target, "test-classes"))
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    main_dir = os.path.join(base, "src", "main")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", r_dir,
               "-M", os.path.join(main_dir, "AndroidManifest.xml"), "-I", framework_res,
               "-A", os.path.join(main_dir, "assets"), "-F", os.path.join(target, "app.ap_"),
               "-S", os.path.join(main_dir, "res"), "--extra-packages", ":".join(packages)]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)
    patch_android_extensions()


if __name__ == "__main__":
    main(sys.argv[1])
