#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# Needs Debian packages: aapt android-framework-res unzip (perl is always there).
#   in : target/aar-files/<scope>/*.aar    (dependency:copy-dependencies, includeTypes=aar,
#                                           useSubDirectoryPerScope; test/ ones: classes only, to test-classes)
#        src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
#        src/main/java/<package>/R.java    (optional hand-written R: the ids of src/main/res get pinned)
#   out: target/classes/**                 (classes.jar + libs/*.jar of every AAR)
#        target/generated-sources/r/**     (R.java of every library package [+ the app's])
#        target/android/resources.ap_      (binary resources + manifest, read by Robolectric)
#        target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
A=$T/android
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
HAND_R=$BASE/src/main/java/${PKG//.//}/R.java
mkdir -p "$A/aar" "$T/classes"

# 1. Unpack every AAR (once per AAR file), copy its classes into target/classes.
#    (Classes of an AAR that was dropped stay in target/classes: run mvn clean after dependency changes.)
for dir in "$A"/aar/*/; do
  [ -d "$dir" ] || continue
  ls "$T"/aar-files/*/"$(basename "$dir").aar" >/dev/null 2>&1 || rm -rf "$dir"
done
for aar in "$T"/aar-files/{compile,runtime,provided}/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$A/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      services=$(unzip -Z1 "$jar" | grep '^META-INF/services/.' || true)
      if [ -z "$services" ]; then unzip -qq -o "$jar" -d "$T/classes"; continue; fi
      unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/services/*'
      for svc in $services; do   # several AARs may register the same service: concatenate, don't overwrite
        mkdir -p "$T/classes/META-INF/services"; { unzip -p "$jar" "$svc"; echo; } >> "$T/classes/$svc"
      done
    done
    touch "$dir/.done"
  fi
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/classes/META-INF/MANIFEST.MF"
# test-only AARs (androidx.test:monitor from Robolectric, ...): classes only, into target/test-classes
mkdir -p "$T/test-classes"
for aar in "$T"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  stamp=$A/aar/.test-$(basename "$aar" .aar)
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    unzip -qq -o -p "$aar" classes.jar > "$A/test-classes.jar"
    unzip -qq -o "$A/test-classes.jar" -d "$T/test-classes"
    rm -f "$A/test-classes.jar"; touch "$stamp"
  fi
done

# 2. Make each library's res/ compile with aapt 1 against the API 29 framework (copies; AARs untouched).
rm -rf "$A/res"; mkdir -p "$A/res"
RES_ARGS=()
for dir in "$A"/aar/*/; do
  dir=${dir%/}; name=$(basename "$dir")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$A/res/$name"
  # resource dirs qualified for API 30+ (values-v31, color-v31, values-v34, ...) need a newer framework
  find "$A/res/$name" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
       -regex '.*-v(3[0-9]|[4-9][0-9]|[1-9][0-9]{2})(-.*)?' -exec rm -rf {} +
  RES_ARGS+=(-S "$A/res/$name")
done
perl -e '
  use File::Find; my (%macro, @files);
  find(sub { push @files, $File::Find::name if /\.xml$/ }, $ARGV[0]);
  for my $f (@files) { open my $h, "<", $f; local $/; my $s = <$h>;
    while ($s =~ m#<macro name="([^"]+)">(.*?)</macro>#gs) { $macro{$1} = $2 } }
  for my $f (@files) { open my $h, "<", $f; local $/; my $s = <$h>; close $h; my $n = $s;
    $n =~ s#\s*<macro name="[^"]+">.*?</macro>##gs;                              # AAPT2 macros: inline
    $n =~ s#\@macro/([\w.]+)#exists $macro{$1} ? $macro{$1} : die "unknown macro $1 in $f\n"#ge;
    $n =~ s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;              # AAPT2 <id/> tag
    $n =~ s#<attr\b[^>]*?\bname="(android:\w+)"[^>]*?/>#<attr name="$1"/>#g;    # no format= on android:
    $n =~ s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g; # API 31 attr
    $n =~ s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="$1" type="dimen">$2</item>#g; # fractions
    $n =~ s#"\@id/#"\@+id/#g unless $f =~ m#/values[^/]*/#;                      # forward @id refs
    if ($n ne $s) { open my $o, ">", $f; print $o $n } }' "$A/res"

# 3. With a hand-written R.java: public.xml pinning the ids that it gives to the resources that
#    src/main/res defines (R field names have "." -> "_"); $A/pinned.txt lists them for step 5.
rm -rf "$A/public"; mkdir -p "$A/public/values"
PUBLIC=()
if [ -f "$HAND_R" ]; then
  perl -e '
    use File::Find; my ($r, $res, $pinned) = @ARGV; my (%def, @files);
    find(sub { push @files, $File::Find::name if -f }, $res);
    for my $f (@files) {
      my ($dir, $base) = $f =~ m#([^/]+)/([^/.]+)[^/]*$#; (my $type = $dir) =~ s/-.*//;
      if ($type ne "values") { $def{"$type $base"} = $base }
      next unless $f =~ /\.xml$/; open my $h, "<", $f; local $/; my $s = <$h>;
      $def{"id $1"} = $1 while $s =~ /"\@\+id\/(\w+)"/g;
      next unless $type eq "values";
      while ($s =~ /<(style|string|color|dimen|bool|integer|item)\b([^>]*)\bname="([^"]+)"/g) {
        my ($t, $a, $n) = ($1, $2, $3);
        if ($t eq "item") { next unless $a =~ /type="(\w+)"/; $t = $1 }   # not a style item
        $def{"$t $n"} = $n } }
    my %seen; open my $h, "<", $r; my $type = "";
    open my $p, ">", $pinned;
    print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n";
    while (my $line = <$h>) {
      $type = $1 if $line =~ /\bclass\s+(\w+)\s*\{/;
      while ($line =~ /\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]{8})/g) {
        my ($f, $id) = ($1, $2);
        my ($k) = grep { my $x = $_; $x =~ tr/./_/; $x eq "$type $f" } keys %def;
        next unless $k; $seen{$k} = 1; my $n = $def{$k};
        print $p "$type $f $id\n";
        print "  <public type=\"$type\" name=\"$n\" id=\"$id\"/>\n";
        print "  <item type=\"id\" name=\"$n\"/>\n" if $type eq "id";   # @+id in layouts comes too late
      } }
    print "</resources>\n";
    my @extra = grep { !$seen{$_} } sort keys %def;
    die "src/main/res defines resources that R.java has no id for: @extra\n" if @extra;
    ' "$HAND_R" "$BASE/src/main/res" "$A/pinned.txt" > "$A/public/values/public.xml"
  PUBLIC=(-S "$A/public")
fi

# 4. Manifest: library <application> entries merged in (Firebase ComponentDiscoveryService meta-data,
#    com.google.android.gms.version, ...), then aapt: the first -S wins; order = pins, app, libraries.
java "$BASE/tools/MergeManifests.java" "$MANIFEST" "$A/AndroidManifest.xml" "$A"/aar/*/AndroidManifest.xml
MANIFEST=$A/AndroidManifest.xml
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
rm -rf "$A/gen"; mkdir -p "$A/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" \
  "${PUBLIC[@]}" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$A/gen" --output-text-symbols "$A" \
  -F "$A/resources.ap_" 2>&1 | { grep -v 'for flavor watch-v20' || true; }
[ -f "$A/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# 5. R classes. App: the hand-written one must agree with the table, else aapt's one is used.
#    Libraries: one R per AAR package with the symbols of its R.txt and the values of the app table.
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
if [ -f "$HAND_R" ]; then
  perl -e '
    my ($pinned, $rtxt) = @ARGV; my %g; my $bad = 0;
    open my $h, "<", $rtxt; while (<$h>) { $g{"$1.$2"} = lc $3 if /^int (\w+) (\w+) (0x\w+)$/ }
    open $h, "<", $pinned;
    while (<$h>) { my ($t, $n, $id) = split; my $v = $g{"$t.$n"} // "nothing";
      if ($v ne lc $id) { print STDERR "R.java: $t.$n is $id but aapt gave $v\n"; $bad = 1 } }
    exit $bad;' "$A/pinned.txt" "$A/R.txt"
else
  mkdir -p "$T/generated-sources/r/${PKG//.//}"
  cp "$A/gen/${PKG//.//}/R.java" "$T/generated-sources/r/${PKG//.//}/R.java"
fi
perl -e '
  my ($app, $out, $skip, @libs) = @ARGV; my %v;
  open my $h, "<", $app; while (<$h>) { $v{"$2 $3"} = [$1, $4] if /^(int\[\]|int) (\w+) (\w+) (.*)$/ }
  my (%done, $missing);
  for my $lib (@libs) {
    open my $m, "<", "$lib/AndroidManifest.xml"; local $/; my ($pkg) = <$m> =~ /package="([^"]+)"/;
    next if !$pkg || $pkg eq $skip || $done{$pkg}++;
    open my $r, "<", "$lib/R.txt"; local $/ = "\n"; my %cls;
    while (<$r>) { next unless /^(?:int\[\]|int) (\w+) (\w+) /; my ($t, $n) = ($1, $2);
      my $e = $v{"$t $n"}; if (!$e) { $missing++; print STDERR "R: no $t/$n for $pkg\n" if $ENV{R_VERBOSE}; next }
      my ($kind, $val) = @$e; $val =~ s/^\{ ?(.*?) ?\}$/{ $1 }/;
      push @{$cls{$t}}, "    public static final $kind $n = $val;" }
    (my $rel = $pkg) =~ s#\.#/#g; my $dir = "$out/$rel"; system("mkdir", "-p", $dir);
    open my $o, ">", "$dir/R.java";
    print $o "package $pkg;\n\npublic final class R {\n";
    for my $t (sort keys %cls) { print $o "  public static final class $t {\n", join("\n", @{$cls{$t}}), "\n  }\n" }
    print $o "}\n" }
  print "android-res: R classes for ", scalar(keys %done), " library packages",
        ($missing ? ", $missing symbols of library R.txt files without resource (-v30+ dirs dropped," .
         " or gone in newer versions; R_VERBOSE=1 lists them)" : ""), "\n";' \
  "$A/R.txt" "$T/generated-sources/r" "$PKG" $(for d in "$A"/aar/*/; do [ -s "$d/R.txt" ] && echo "${d%/}"; done)

# 6. Robolectric (binary resources mode) reads this from the test class path.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$PKG
EOF
