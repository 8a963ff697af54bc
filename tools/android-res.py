#!/usr/bin/env python3
"""Android side of the Maven build (Debian's aapt, no Android Gradle plugin).

Usage: android-res.py TARGET_DIR FRAMEWORK_RES_APK   (run from the project root, in generate-sources)

1. Unpacks the AARs that maven-dependency-plugin copied to TARGET/aar-files/{main,all}: main ones to TARGET/aar/main,
   test-only ones to TARGET/aar/test; their classes.jar and libs/*.jar go to TARGET/classes or TARGET/test-classes.
2. Rewrites three pieces of aapt2-only syntax in the libraries' res/ that aapt1 rejects (meaning unchanged).
3. aapt pass 1 names the merged table; every resource that the checked-in R.java files name and the table holds is
   pinned to its R.java id (public.xml, ids.xml); pass 2 builds TARGET/app-resources.ap_ (what Robolectric loads)
   and the libraries' R classes in TARGET/generated-sources/aapt. The build fails if any id differs from R.java.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
from xml.sax.saxutils import escape

R_FILES = ["src/main/java/it/norsalio/aditechsrl/b4c/remote/R.java", "src/main/java/it/norsalio/mmc/core/R.java"]
MANIFEST = "src/main/AndroidManifest.xml"
APP_RES = "src/main/res"


def unpack(target):
    shutil.rmtree(f"{target}/aar", ignore_errors=True)
    main_files = set(os.listdir(f"{target}/aar-files/main"))
    all_files = set(os.listdir(f"{target}/aar-files/all"))
    dirs = {"main": [], "test": []}
    for kind, names, out in (("main", main_files, "classes"), ("test", all_files - main_files, "test-classes")):
        src = "main" if kind == "main" else "all"
        for name in sorted(n for n in names if n.endswith(".aar")):
            dest = f"{target}/aar/{kind}/{name[:-4]}"
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(f"{target}/aar-files/{src}/{name}") as z:
                z.extractall(dest)
            for jar in glob.glob(f"{dest}/classes.jar") + sorted(glob.glob(f"{dest}/libs/*.jar")):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith("/") or entry.endswith("module-info.class") or entry.startswith("META-INF/versions/"):
                            continue
                        z.extract(entry, f"{target}/{out}")
            dirs[kind].append(dest)
    return dirs["main"]


def fix_library_res(res):
    """aapt2 shorthand and ordering that aapt1 refuses; each rewrite keeps the meaning."""
    created = set()
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            created.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', new))
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    if created:
        os.makedirs(f"{res}/values", exist_ok=True)
        with open(f"{res}/values/aapt1-ids.xml", "w", encoding="utf-8") as out:
            out.write("<resources>\n" + "".join(f'  <item type="id" name="{n}"/>\n' for n in sorted(created))
                      + "</resources>\n")


def r_java_ids():
    ids = {}
    for path in R_FILES:
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r"class (\w+) \{", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind:
                value = int(m.group(2), 0)
                if ids.setdefault((kind, m.group(1)), value) != value:
                    sys.exit(f"android-res: {kind}/{m.group(1)} has two ids in the R.java files")
    return ids


def table(apk):
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    names = {}
    for m in re.finditer(r"spec resource 0x([0-9a-f]{8}) [^:]+:(\w+)/([^:\s]+):", dump):
        names[(m.group(2), m.group(3).replace(".", "_"))] = (int(m.group(1), 16), m.group(3))
    return names


def aapt(target, framework, res_dirs, out, extra=()):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", framework, *extra, "-F", out]
    with open(f"{target}/aapt/aapt-command.txt", "w") as f:
        f.write(" ".join(cmd) + "\n")
    subprocess.run(cmd, check=True)


def main():
    target, framework = sys.argv[1], sys.argv[2]
    if not shutil.which("aapt") or not os.path.exists(framework):
        sys.exit("android-res: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)")
    libs = unpack(target)
    lib_res = []
    packages = []
    for lib in libs:
        if os.path.isdir(f"{lib}/res"):
            fix_library_res(f"{lib}/res")
            lib_res.append(f"{lib}/res")
        r_txt = f"{lib}/R.txt"
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.append(re.search(r'package="([^"]+)"', open(f"{lib}/AndroidManifest.xml").read()).group(1))
    app_res = [APP_RES] if os.path.isdir(APP_RES) else []
    os.makedirs(f"{target}/aapt", exist_ok=True)

    aapt(target, framework, app_res + lib_res, f"{target}/aapt/pass1.ap_")
    wanted = r_java_ids()
    have = table(f"{target}/aapt/pass1.ap_")
    pinned = f"{target}/aapt/pinned-res/values"
    os.makedirs(pinned, exist_ok=True)
    pins = [(kind, have[(kind, name)][1], value) for (kind, name), value in sorted(wanted.items()) if (kind, name) in have]
    with open(f"{pinned}/public.xml", "w") as f:
        f.write("<resources>\n" + "".join(f'  <public type="{k}" name="{escape(n)}" id="0x{v:08x}"/>\n' for k, n, v in pins)
                + "</resources>\n")
    with open(f"{pinned}/ids.xml", "w") as f:
        f.write("<resources>\n" + "".join(f'  <item type="id" name="{n}"/>\n' for k, n, _ in pins if k == "id")
                + "</resources>\n")

    gen = f"{target}/generated-sources/aapt"
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    aapt(target, framework, [f"{target}/aapt/pinned-res"] + app_res + lib_res, f"{target}/app-resources.ap_",
         ["-m", "-J", gen, "--extra-packages", ":".join(sorted(set(packages)))])
    # the checked-in R.java files are the app's and the core's R classes
    shutil.rmtree(f"{gen}/it", ignore_errors=True)

    final = table(f"{target}/app-resources.ap_")
    differ = [f"{k}/{n}: R.java 0x{v:08x}, table 0x{final[(k, n)][0]:08x}"
              for (k, n), v in sorted(wanted.items()) if (k, n) in final and final[(k, n)][0] != v]
    missing = sum(1 for key in wanted if key not in final)
    print(f"android-res: {len(wanted) - missing} R.java ids match the table, {len(differ)} differ, "
          f"{missing} named in R.java but not defined in res/")
    if differ:
        sys.exit("android-res: ids that differ from R.java:\n  " + "\n  ".join(differ))


if __name__ == "__main__":
    main()
