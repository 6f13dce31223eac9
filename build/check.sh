#!/bin/bash
# Developer check without Maven (for parallel work): aapt and javac over the build set into a
# private folder. Usage: build/check.sh <out-dir>   (run `mvn generate-sources` once first)
cd "$(dirname "$0")/.." || exit 1
OUT=$(realpath -m "${1:?usage: build/check.sh <out-dir>}")
rm -rf "$OUT"; mkdir -p "$OUT/gen" "$OUT/classes"
[ -f target/cp.txt ] && [ -d target/aar-classes ] || mvn -q -B generate-sources dependency:build-classpath \
    -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test > /dev/null || exit 2
java build/PrepareAndroid.java . "$OUT/gen" "$OUT/resources.ap_" || { echo "AAPT FAILED"; exit 2; }
python3 - "$OUT" <<'PY'
import re, sys, glob, fnmatch, os
out = sys.argv[1]
ex = re.findall(r'<exclude>([^<]+)</exclude>', open('pom.xml').read())
def excluded(rel):
    return any(fnmatch.fnmatch(rel, e.replace('**', '*')) for e in ex)
srcs = [f for f in glob.glob('src/main/java/**/*.java', recursive=True) if not excluded(os.path.relpath(f, 'src/main/java'))]
srcs += glob.glob('stubs/android/**/*.java', recursive=True) + glob.glob(out + '/gen/**/*.java', recursive=True)
open(out + '/sources.txt', 'w').write('\n'.join(srcs))
cp = ['target/aar-classes'] + [j for j in open('target/cp.txt').read().strip().split(':') if j.endswith('.jar')]
open(out + '/cp.txt', 'w').write(':'.join(cp))
PY
javac -J-Xmx3g -nowarn -Xmaxerrs 100000 -proc:none -source 8 -target 8 -encoding UTF-8 -d "$OUT/classes" -cp "$(cat "$OUT/cp.txt")" @"$OUT/sources.txt" > "$OUT/errors.txt" 2>&1
echo "javac exit $?; errors: $(grep -c ': error:' "$OUT/errors.txt") (full list in $OUT/errors.txt)"
