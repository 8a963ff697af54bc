#!/usr/bin/env python3
"""Finds which source files compile and writes the rest into pom.xml's compiler <excludes>.

Usage (project root, after `mvn -q generate-sources` has unpacked the AARs and made the R classes):
  python3 tools/find-compilable.py            # prints the files that don't compile
  python3 tools/find-compilable.py --write-pom
javac runs over src/main/java, stubs/ and the generated R classes; each round drops the files javac names in an
error, until the rest compiles.
"""
import glob
import os
import re
import subprocess
import sys
import tempfile

ROOTS = ["src/main/java", "stubs"]


def main():
    cp_file = "target/compile-cp.txt"
    subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.includeScope=compile",
                    f"-Dmdep.outputFile={cp_file}"], check=True)
    cp = open(cp_file).read().strip() + os.pathsep + "target/classes"
    generated = glob.glob("target/generated-sources/aapt/**/*.java", recursive=True)
    files = {f for root in ROOTS for f in glob.glob(f"{root}/**/*.java", recursive=True)}
    failing = set()
    out = tempfile.mkdtemp()
    while True:
        args = ["javac", "-d", out, "-cp", cp, "-proc:none", "--release", "17", "-nowarn", "-encoding", "UTF-8",
                "-Xmaxerrs", "100000", *sorted(files - failing), *generated]
        with tempfile.NamedTemporaryFile("w", suffix=".args", delete=False) as a:
            a.write("\n".join(f'"{x}"' for x in args[1:]))
        result = subprocess.run([args[0], f"@{a.name}"], capture_output=True, text=True)
        os.unlink(a.name)
        bad = {os.path.normpath(m) for m in re.findall(r"^(\S+\.java):\d+: error:", result.stderr, re.M)}
        bad &= files
        if result.returncode == 0:
            break
        if not bad:
            sys.exit(result.stderr[-4000:])
        failing |= bad
        print(f"find-compilable: {len(files) - len(failing)} compile so far, {len(failing)} left out", file=sys.stderr)
    excluded = sorted(os.path.relpath(f, next(r for r in ROOTS if f.startswith(r + "/"))) for f in failing)
    print(f"find-compilable: {len(files) - len(failing)} of {len(files)} files compile")
    if "--write-pom" in sys.argv:
        pom = open("pom.xml").read()
        lines = "".join(f"            <exclude>{e}</exclude>\n" for e in excluded)
        pom = re.sub(r"(<excludes>\n).*?(          </excludes>)", lambda m: m.group(1) + lines + m.group(2), pom,
                     flags=re.S)
        open("pom.xml", "w").write(pom)
    else:
        print("\n".join(excluded))


if __name__ == "__main__":
    main()
