#!/usr/bin/env bash
# Start a real Eclipse IDE workbench (Eclipse 4.34 bundles and this project's plug-in) from what Tycho resolved.
# Prerequisite: mvn verify (fills site/target/repository/plugins). Needs a display (or xvfb-run).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
M2=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
ARCH=${OSGI_ARCH:-$(uname -m)}            # x86_64 | aarch64
SWT_VERSION=3.128.0                        # keep in step with tp/tp.target
PLUGINS=$HERE/site/target/repository/plugins
RUN=${IDE_DIR:-$HERE/site/target/ide}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java

# the Central org.eclipse.swt jar is an empty host; the classes live in the per-arch fragment
SWT_FRAG=$M2/org/eclipse/platform/org.eclipse.swt.gtk.linux.$ARCH/$SWT_VERSION/org.eclipse.swt.gtk.linux.$ARCH-$SWT_VERSION.jar
if [ ! -f "$SWT_FRAG" ]; then
  mvn -q -Dmaven.repo.local="$M2" dependency:get -Dtransitive=false \
      -Dartifact=org.eclipse.platform:org.eclipse.swt.gtk.linux.$ARCH:$SWT_VERSION
fi

mkdir -p "$RUN/configuration"
bundles=""
for j in "$PLUGINS"/*.jar "$SWT_FRAG"; do
  case $(basename "$j") in
    org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue ;;
    org.apache.felix.scr_*|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) start="@2:start" ;;
    org.eclipse.core.runtime_*) start="@4:start" ;;
    *) start="" ;;
  esac
  bundles="$bundles,reference:file:$j$start"
done
cat > "$RUN/configuration/config.ini" <<INI
osgi.framework=file:$(ls "$PLUGINS"/org.eclipse.osgi_*.jar)
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
osgi.install.area=file:$RUN
eclipse.product=org.eclipse.platform.ide
eclipse.application=org.eclipse.ui.ide.workbench
INI
# open in the Java perspective so the Run menu (Run > Run Configurations...) is there
printf 'org.eclipse.ui/defaultPerspectiveId=org.eclipse.jdt.ui.JavaPerspective\n' > "$RUN/plugin_customization.ini"
exec "$JAVA" -Dosgi.ws=gtk -Dosgi.os=linux -Dosgi.arch="$ARCH" \
  -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher_*.jar)" \
  -configuration "$RUN/configuration" -data "${WORKSPACE:-$RUN/workspace}" -pluginCustomization "$RUN/plugin_customization.ini" -consoleLog "$@"
