#!/usr/bin/env bash
# android.sh - build an Android app with plain Maven (no Gradle, no Android SDK).
#
#   ./android.sh [mvn args]   prepare the local repository, then run mvn (default: verify)
#   ./android.sh prepare      only prepare; afterwards plain `mvn ...` works
#   ./android.sh resources REPO CLASSPATH_FILE [EXTRA_PACKAGES]   called by Maven (generate-sources)
#
# prepare: Maven puts no AAR on a class path. This step
#   1. installs the tiny build extension local.android:aar-as-jar:1 (a components.xml only),
#      which maps <type>aar</type> to the artifact's .jar file, on the class path;
#   2. lists the dependency graph (dependency:tree needs POMs only) and, for every artifact
#      whose POM says <packaging>aar</packaging> and that has no .jar in the local repository,
#      downloads the .aar and copies its classes.jar there as the artifact's .jar.
#   After that, Maven resolves and orders AARs like jars: one version per artifact,
#   transitive, on the compile and test class paths.
# resources: every class path jar with an .aar beside it in the local repository is an AAR;
#   aapt2 (Debian package aapt) links their res/ with src/main/res (src/main/res/values/public.xml
#   pins ids) against Debian's framework-res.apk into target/android/resources.ap_ (loaded by
#   Robolectric) and writes the app's R.java; each library's R.java gets the symbols of its R.txt
#   with the app's ids. The libraries' manifests are merged into target/android/AndroidManifest.xml
#   (what aapt2 and Robolectric read).
set -euo pipefail
SELF=$(cd "$(dirname "$0")" && pwd)/$(basename "$0")
cd "$(dirname "$SELF")"
# the local repository: ~/.m2/repository, or MAVEN_REPO_LOCAL (then passed to every mvn run here)
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
MVN=(mvn -B -Dstyle.color=never ${MAVEN_REPO_LOCAL:+"-Dmaven.repo.local=$MAVEN_REPO_LOCAL"})
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT=target/android

need_tools() {
  if ! command -v aapt2 >/dev/null || ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    echo "android.sh: installing Debian packages aapt android-framework-res unzip" >&2
    if [ "$(id -u)" = 0 ]; then SUDO=(); else SUDO=(sudo); fi
    "${SUDO[@]}" apt-get install -y -q aapt android-framework-res unzip >/dev/null \
      || { "${SUDO[@]}" apt-get update -q >/dev/null && "${SUDO[@]}" apt-get install -y -q aapt android-framework-res unzip >/dev/null; }
  fi
}

install_extension() {
  local dir=$REPO/local/android/aar-as-jar/1 tmp
  [ -f "$dir/aar-as-jar-1.jar" ] && return
  tmp=$(mktemp -d); mkdir -p "$tmp/META-INF/plexus" "$dir"
  cat > "$tmp/META-INF/plexus/components.xml" <<'XML'
<component-set><components><component>
  <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
  <role-hint>aar</role-hint>
  <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
  <configuration><type>aar</type><extension>jar</extension><packaging>aar</packaging>
    <language>java</language><addedToClasspath>true</addedToClasspath></configuration>
</component></components></component-set>
XML
  (cd "$tmp" && jar cf "$dir/aar-as-jar-1.jar.part" META-INF) && mv "$dir/aar-as-jar-1.jar.part" "$dir/aar-as-jar-1.jar"
  printf '<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>aar-as-jar</artifactId><version>1</version></project>\n' > "$dir/aar-as-jar-1.pom"
  rm -rf "$tmp"
}

# path of an artifact in the local repository, without extension
base() { local g=$1 a=$2 v=$3; echo "$REPO/${g//.//}/$a/$v/$a-$v"; }

prepare() {
  need_tools
  install_extension
  mkdir -p "$OUT"
  "${MVN[@]}" -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputType=text -DoutputFile="$OUT/tree.txt"
  # g:a:type[:classifier]:version:scope -> "g a v" of AARs whose .jar is missing
  local todo=() g a t v b
  while read -r g a t v; do
    b=$(base "$g" "$a" "$v")
    [ -f "$b.jar" ] && continue
    grep -q '<packaging>aar</packaging>' "$b.pom" 2>/dev/null || continue
    todo+=("$g $a $v")
  done < <(grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:(jar|aar):[^: ]+:(compile|provided|runtime|test|system)' "$OUT/tree.txt" \
           | awk -F: '{print $1, $2, $3, $4}' | sort -u)
  [ ${#todo[@]} -eq 0 ] && return
  # download the .aar files in one Maven run (a throw-away POM, without the extension)
  mkdir -p "$OUT/fetch"
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
    for e in "${todo[@]}"; do set -- $e
      echo "<dependency><groupId>$1</groupId><artifactId>$2</artifactId><version>$3</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'; } > "$OUT/fetch/pom.xml"
  "${MVN[@]}" -q -f "$OUT/fetch/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve
  local n=0 tmp
  for e in "${todo[@]}"; do set -- $e
    b=$(base "$1" "$2" "$3")
    tmp=$(mktemp -d)
    (cd "$tmp" && jar xf "$b.aar" classes.jar libs 2>/dev/null || true)
    if [ -f "$tmp/classes.jar" ]; then
      if compgen -G "$tmp/libs/*.jar" >/dev/null; then  # merge jars bundled in the AAR
        mkdir "$tmp/x"; for j in "$tmp/classes.jar" "$tmp"/libs/*.jar; do (cd "$tmp/x" && jar xf "$j"); done
        rm -f "$tmp/x/META-INF/MANIFEST.MF"; (cd "$tmp/x" && jar cf "$tmp/classes.jar" .)
      fi
      cp "$tmp/classes.jar" "$b.jar.part" && mv "$b.jar.part" "$b.jar"; n=$((n+1))
    fi   # no classes.jar: a Kotlin Multiplatform root whose real .jar Maven downloads itself
    rm -rf "$tmp"
  done
  echo "android.sh: installed classes.jar of $n AARs as jars" >&2
}

# Debian's aapt/aapt2 are those of Android 10 and its framework-res.apk is API 29; AARs are
# written for today's aapt2 and API 34+. Rewrite the extracted copies (never the originals).
# (Written for aapt 1; aapt2 2.19 needs at least the <macro>, lStar and -v30+ parts.)
fix_for_aapt1() {
  local dir=$1 sedf=$OUT/aapt1-fixes.sed
  {
    # <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
    echo 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    echo 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
    # a format on a framework attr inside declare-styleable: "already defined" for aapt 1
    echo 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    echo 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    # <macro> (aapt2 of Android 12): expand @macro/x references, drop the definitions
    grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$dir" \
      | sed -E 's|<macro name="([^"]*)">([^<]*)</macro>|s#@macro/\1(["<])#\2\\1#g|'
    echo 's#<macro name="[^"]*">[^<]*</macro>##g'
    # <dimen>30%</dimen>: aapt 1 takes a fraction only as <item type="dimen">
    echo 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
    # android:lStar is API 31; aapt 1 links against API 29 (the R field is aliased after aapt)
    echo 's#<attr name="android:lStar"[[:space:]]*/>##g'
    echo 's#[[:space:]]android:lStar="[^"]*"##g'
  } > "$sedf"
  grep -rlZ --include='*.xml' -e '<id ' -e '<attr ' -e 'macro' -e 'lStar' -e '%</dimen>' "$dir" | xargs -0 -r sed -i -E -f "$sedf"
  # qualifiers newer than the framework we link against (-v30 and up against API 29) name
  # framework resources aapt 1 does not know; drop them, the default ones stay
  local api; api=$(aapt dump badging "$FRAMEWORK" | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")
  find "$dir" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype posix-extended \
    -regex ".*-v([0-9]+)(-.*)?$" -print | while read -r d; do
      v=$(echo "${d##*/}" | sed -E 's/.*-v([0-9]+).*/\1/')
      if [ "$v" -gt "$api" ]; then rm -rf "$d"; fi
    done
}

# The stand-in server's TLS key (ShopServer answers the shop's https address on the next port) and a trust store
# holding its certificate, which the tests' JVM takes as its own (pom.xml, surefire's argLine).
tls_keys() {
  [ -f "$OUT/standin-trust.p12" ] && return
  mkdir -p "$OUT"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1 -validity 3650 \
    -storetype PKCS12 -keystore "$OUT/standin-tls.p12" -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$OUT/standin-tls.p12" -storepass standin -rfc \
    | keytool -importcert -noprompt -alias standin -storetype PKCS12 -keystore "$OUT/standin-trust.p12" -storepass standin >/dev/null 2>&1
}

resources() {
  local repo=$1 cpfile=$2 extra=${3:-} e b d n=0 pkg libs=() mans=()
  need_tools
  tls_keys
  # up to date: same class path, nothing in src/main/res, assets, the manifest or this script changed
  if [ -f "$OUT/resources.ap_" ] && cmp -s "$cpfile" "$OUT/classpath.done" && [ -d target/generated-sources/r ] \
     && [ -z "$(find src/main/res src/main/AndroidManifest.xml $( [ -d src/main/assets ] && echo src/main/assets ) "$SELF" -newer "$OUT/resources.ap_" | head -1)" ]; then
    echo "android.sh: resources up to date" >&2; return
  fi
  rm -rf "$OUT/aar" "$OUT/flat" "$OUT/classpath.done" "$OUT/library-r.log" target/generated-sources/r
  mkdir -p "$OUT/aar" "$OUT/flat" target/generated-sources/r
  IFS=: read -r -a entries < "$cpfile" || true
  for e in "${entries[@]}"; do
    case $e in "$repo"/*.jar) b=${e%.jar}; [ -f "$b.aar" ] || continue ;; *) continue ;; esac
    n=$((n+1)); d=$OUT/aar/$n; mkdir -p "$d"
    # unzip: one process per AAR; `jar xf` would start a JVM each (13 s for 200 AARs)
    unzip -q -o "$b.aar" AndroidManifest.xml R.txt 'res/*' 'assets/*' -d "$d" 2>/dev/null || true
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ -s "$d/R.txt" ] && echo "$pkg" > "$d/package"
    [ -f "$d/AndroidManifest.xml" ] && mans+=("$d/AndroidManifest.xml")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && libs+=("$n")
  done
  fix_for_aapt1 "$OUT/aar"
  # the manifest Robolectric and aapt2 see: the app's plus the libraries' components (Firebase
  # registrars, startup/ML Kit providers, WorkManager services, permissions), first wins
  merge_manifests "$OUT/AndroidManifest.xml" src/main/AndroidManifest.xml "${mans[@]}"
  # aapt2 (same Debian package as aapt 1): aapt 1 insists on attr being type 0x01 ("First type is
  # not attr!"), so src/main/res/values/public.xml could not pin anim ids at 0x7f01xxxx.
  # Overlay order: -R files later win, so libraries last-to-first (class path order = priority),
  # the app last.
  local r=() i
  for i in "${libs[@]}"; do aapt2 compile --dir "$OUT/aar/$i/res" -o "$OUT/flat/$i.zip"; done
  for ((i = ${#libs[@]} - 1; i >= 0; i--)); do r+=(-R "$OUT/flat/${libs[i]}.zip"); done
  [ -d src/main/res ] && { aapt2 compile --dir src/main/res -o "$OUT/flat/app.zip"; r+=(-R "$OUT/flat/app.zip"); }
  aapt2 link --auto-add-overlay --no-version-vectors \
    --manifest "$OUT/AndroidManifest.xml" -I "$FRAMEWORK" "${r[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    ${extra:+--extra-packages "$extra"} --java target/generated-sources/r --output-text-symbols "$OUT/R.txt" -o "$OUT/resources.ap_" \
    2> >(grep -v "warn: generated id 'android:id/" >&2)
  # library R classes: the symbols of each AAR's R.txt with the ids of the app's R.txt (as AGP
  # does); aapt --extra-packages would write every symbol into every package: 200+ MB of Java
  local p m=0
  for d in "$OUT"/aar/*/; do
    [ -f "$d/package" ] || continue; p=$(cat "$d/package")
    [ -f "target/generated-sources/r/${p//.//}/R.java" ] && continue
    mkdir -p "target/generated-sources/r/${p//.//}"
    library_r "$p" "$OUT/R.txt" "$d/R.txt" > "target/generated-sources/r/${p//.//}/R.java" 2>>"$OUT/library-r.log"
    m=$((m+1))
  done
  cp "$cpfile" "$OUT/classpath.done"
  echo "android.sh: linked the resources of ${#libs[@]} AARs, merged ${#mans[@]} manifests, wrote R for $m library packages (notes: $OUT/library-r.log)" >&2
}

# merge_manifests OUT APP LIB... : a small manifest merger in Java (single-file source launch,
# JDK 11+). Library <application> children and uses-permission/permission/uses-feature are added
# to the app manifest in class path order (first wins); a component that exists already gets the
# meta-data/intent-filters it lacks (Firebase's ComponentDiscoveryService gathers its registrars
# that way); ${applicationId} is expanded, tools:* attributes dropped, tools:node="remove" skipped.
merge_manifests() {
  local src=$OUT/ManifestMerge.java app_pkg
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$2" | head -1)
  cat > "$src" <<'JAVA'
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A small manifest merger (what AGP's does for the parts Robolectric and aapt need):
 *   java ManifestMerge.java OUT APP_MANIFEST PACKAGE LIB_MANIFEST...
 * Library <application> children (activity, activity-alias, service, receiver, provider,
 * meta-data, uses-library) and top-level uses-permission / permission / uses-feature are added
 * to the app manifest in the given order (first wins); an element whose tag and android:name
 * already exist gets the children (meta-data, intent-filter) it lacks. ${applicationId} is
 * replaced, tools:* attributes are dropped, tools:node="remove" elements are skipped.
 */
public class ManifestMerge {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    static String pkg;
    // <property> (API 31) and the like are unknown to aapt2 2.19 / API 29: only these are merged
    static final java.util.Set<String> APP_TAGS = java.util.Set.of(
        "activity", "activity-alias", "service", "receiver", "provider", "meta-data", "uses-library");

    public static void main(String[] args) throws Exception {
        pkg = args[2];
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(new File(args[1]));
        Element appRoot = app.getDocumentElement();
        Element appApp = child(appRoot, "application", null);
        for (int i = 3; i < args.length; i++) {
            Document lib = f.newDocumentBuilder().parse(new File(args[i]));
            Element root = lib.getDocumentElement();
            String libPkg = root.getAttribute("package");
            for (Element e : children(root)) {
                String t = e.getTagName();
                if (t.equals("uses-permission") || t.equals("permission") || t.equals("uses-feature")) {
                    if (!removed(e) && child(appRoot, t, name(e)) == null) {
                        appRoot.insertBefore(clean(app.importNode(e, true)), appApp);
                    }
                } else if (t.equals("application") && appApp != null) {
                    for (Element c : children(e)) {
                        if (removed(c) || !APP_TAGS.contains(c.getTagName())) continue;
                        if (name(c).startsWith(".")) c.setAttributeNS(ANDROID, "android:name", libPkg + name(c));
                        Element have = child(appApp, c.getTagName(), name(c));
                        if (have == null) {
                            appApp.appendChild(clean(app.importNode(c, true)));
                        } else {
                            for (Element cc : children(c)) {   // meta-data / intent-filter of a merged service
                                if (!cc.getTagName().equals("meta-data") && !cc.getTagName().equals("intent-filter")) continue;
                                if (cc.getTagName().equals("meta-data") && child(have, "meta-data", name(cc)) != null) continue;
                                have.appendChild(clean(app.importNode(cc, true)));
                            }
                        }
                    }
                }
            }
        }
        clean(appRoot);
        strip(appRoot);
        var tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.INDENT, "yes");
        tf.transform(new DOMSource(app), new StreamResult(new File(args[0])));
    }

    static String name(Element e) { return e.getAttributeNS(ANDROID, "name"); }

    static boolean removed(Element e) { return "remove".equals(e.getAttributeNS(TOOLS, "node")); }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static Element child(Element parent, String tag, String name) {
        if (parent == null) return null;
        for (Element c : children(parent)) {
            if (c.getTagName().equals(tag) && (name == null || name.equals(name(c)))) return c;
        }
        return null;
    }

    /** whitespace-only text nodes go, the transformer indents again */
    static void strip(Node n) {
        for (Node c = n.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().isBlank()) n.removeChild(c);
            else strip(c);
            c = next;
        }
    }

    /** drop tools:* attributes, expand ${applicationId}, recursively */
    static Node clean(Node n) {
        if (n instanceof Element) {
            Element e = (Element) n;
            NamedNodeMap attrs = e.getAttributes();
            List<Attr> drop = new ArrayList<>();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) drop.add(a);
                else if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", pkg));
            }
            for (Attr a : drop) e.removeAttributeNode(a);
            for (Element c : children(e)) clean(c);
        }
        return n;
    }
}
JAVA
  java "$src" "$1" "$2" "$app_pkg" "${@:3}"
}

# R.java of package $1: symbols of library R.txt $3, values from app R.txt $2.
# android:lStar (API 31) was dropped for aapt 1: X_android_lStar takes the value of X_lStar.
library_r() {
  awk -v pkg="$1" '
    NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); val[k] = $0; next }
    { t = $2; nm = $3; k = t " " nm; src = k
      if (!(k in val) && nm ~ /_android_lStar$/) { src = t " " substr(nm, 1, length(nm) - 14) "_lStar" }
      if (!(src in val)) { missing++; next }
      arr = ($1 == "int[]")
      line[t] = line[t] sprintf("        public static final %s %s = %s;\n", arr ? "int[]" : "int", nm, val[src])
      if (!(t in seen)) { seen[t] = 1; order[++nt] = t } }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= nt; i++) printf "    public static final class %s {\n%s    }\n", order[i], line[order[i]]
      printf "}\n"
      if (missing) printf "%s: %d symbols of its R.txt are not in the app (resources dropped or renamed)\n", pkg, missing > "/dev/stderr"
    }' "$2" "$3"
}

case ${1:-} in
  prepare) prepare ;;
  resources) shift; resources "$@" ;;
  *) prepare; exec "${MVN[@]}" "${@:-verify}" ;;
esac
