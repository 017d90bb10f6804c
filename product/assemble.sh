#!/usr/bin/env bash
# Writes the Equinox configuration and the start script of the program assembled in <dir>/plugins:
#   <dir>/configuration/config.ini  osgi.bundles = every OSGi bundle in plugins/ (jars without a
#                                   Bundle-SymbolicName are moved to <dir>/not-bundles/ and named)
#   <dir>/start.sh                  starts the program; its arguments pass through to the application
# Usage: assemble.sh <dir> <application id> <main personality> <product id>
set -euo pipefail
dir=$1; app=$2; personality=$3; product=$4
plugins=$dir/plugins
rm -rf "$dir/not-bundles"; mkdir -p "$dir/configuration"
framework=""; launcher=""
bundles=()
for jar in "$plugins"/*.jar; do
  name=$(basename "$jar")
  bsn=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | head -1 || true)
  if [ -z "$bsn" ]; then
    mkdir -p "$dir/not-bundles"; mv "$jar" "$dir/not-bundles/"
    echo "assemble.sh: $name is no OSGi bundle; moved to not-bundles/" >&2
    continue
  fi
  case "$bsn" in
    # the launcher finds the framework as plugins/org.eclipse.osgi_<version>.jar
    org.eclipse.osgi) framework=org.eclipse.osgi_${name#org.eclipse.osgi-}; mv "$jar" "$plugins/$framework"; continue ;;
    org.eclipse.equinox.launcher) launcher=$name; continue ;;
    # started early, as an Eclipse 4 workbench needs (declarative services, runtime, event admin), and the
    # Config Admin and MetaType services of 005's preference pages
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.core.runtime|org.eclipse.equinox.event|org.apache.felix.configadmin|org.apache.felix.metatype)
      bundles+=("reference\\:file\\:$name@2\\:start") ;;
    *) bundles+=("reference\\:file\\:$name") ;;
  esac
done
[ -n "$framework" ] && [ -n "$launcher" ] || { echo "assemble.sh: no org.eclipse.osgi or org.eclipse.equinox.launcher in $plugins" >&2; exit 1; }
{
  echo "# Written by product/assemble.sh"
  printf 'osgi.bundles=%s\n' "$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.instance.area.default=@user.home/.office-client/workspace"
  echo "eclipse.application=$app"
  echo "eclipse.product=$product"
  echo "rcp.personality=$personality"
  # the extension registry cache is checked against the installed bundles, so a bundle added to plugins/ and
  # osgi.bundles shows its extensions at the next start
  echo "osgi.checkConfiguration=true"
} > "$dir/configuration/config.ini"
cat > "$dir/start.sh" <<SCRIPT
#!/bin/sh
# Starts the program (written by product/assemble.sh). Arguments pass through to the application;
# -data <dir> chooses the instance area (default ~/.office-client/workspace). JAVA_OPTS go to the JVM.
here=\$(cd "\$(dirname "\$0")" && pwd)
exec "\${JAVA_HOME:+\$JAVA_HOME/bin/}java" \$JAVA_OPTS -jar "\$here/plugins/$launcher" -install "\$here" \\
  -configuration "\$here/configuration" -application $app -consoleLog "\$@"
SCRIPT
chmod +x "$dir/start.sh"
echo "assemble.sh: ${#bundles[@]} bundles in $dir/configuration/config.ini"
