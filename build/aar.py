#!/usr/bin/env python3
"""Android steps Maven has no plugin for (run by exec-maven-plugin in generate-sources).

Input: the AARs that maven-dependency-plugin copied to target/aar/ (each is unpacked to target/aar/<name>/).
 1. their classes.jar (and libs/*.jar) are unpacked into target/classes, so they are on the
    compile and test class path of kotlin-maven-plugin, maven-compiler-plugin and surefire;
 2. Debian's aapt links src/main/res with every AAR's res/ into target/app.apk and writes R.java
    for the app and every library package into target/generated-sources/r;
 3. com/android/tools/test_config.properties tells Robolectric where the APK and manifest are.

Usage: build/aar.py PROJECT_DIR
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.app.autocallrecorder"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# R packages the code names that have no library of their own (their resources are in src/main/res)
OWN_R_PACKAGES = ["com.calldorado.android", "com.mopub.mobileads", "res.common.main"]


def manifest_package(path):
    with open(path, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith("/") or name.startswith("META-INF/MANIFEST") or name == "module-info.class":
                continue
            z.extract(name, dest)


def fix_ids(res):
    """lifecycle-runtime, lifecycle-viewmodel and savedstate declare ids as <id name="x"/>, which
    Debian's aapt rejects: rewrite them to the older form <item type="id" name="x"/>."""
    for folder, _, files in os.walk(res):
        for name in files:
            path = os.path.join(folder, name)
            if os.path.basename(folder).startswith("values") and name.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                fixed = re.sub(r"<id name=", '<item type="id" name=', text)
                if fixed != text:
                    with open(path, "w", encoding="utf-8") as f:
                        f.write(fixed)


def has_files(d):
    return os.path.isdir(d) and any(files for _, _, files in os.walk(d))


def main(project):
    target = os.path.join(project, "target")
    aars = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    res_dirs, packages = [os.path.join(project, "src", "main", "res")], []
    for name in sorted(n for n in os.listdir(aars) if n.endswith(".aar")):
        lib = os.path.join(aars, name[:-4])
        stamp = os.path.join(classes, "META-INF", "aar", name)  # its classes are in target/classes
        if os.path.isdir(lib) and os.path.getmtime(lib) < os.path.getmtime(os.path.join(aars, name)):
            shutil.rmtree(lib)
        if not os.path.isdir(lib):
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(lib)
            fix_ids(os.path.join(lib, "res"))
        jars = [os.path.join(lib, "classes.jar")]
        if os.path.isdir(os.path.join(lib, "libs")):
            jars += [os.path.join(lib, "libs", j) for j in sorted(os.listdir(os.path.join(lib, "libs")))]
        if not os.path.exists(stamp):
            for jar in jars:
                if os.path.isfile(jar):
                    unpack_jar(jar, classes)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()
        package = manifest_package(os.path.join(lib, "AndroidManifest.xml"))
        if has_files(os.path.join(lib, "res")):
            packages.append(package)
            res_dirs.append(os.path.join(lib, "res"))

    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, "app.apk")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", FRAMEWORK, "-J", r_dir, "-F", apk,
           "--extra-packages", ":".join(packages + OWN_R_PACKAGES)]
    for d in res_dirs:
        if os.path.isdir(d):
            cmd += ["-S", d]
    assets = os.path.join(project, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (manifest, apk, assets, APP_PACKAGE))
    with open(os.path.join(target, "aar-res-dirs.txt"), "w") as f:
        f.write("".join(d + "\n" for d in res_dirs[1:]))


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "."))
