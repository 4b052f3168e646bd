#!/bin/bash
# Starts the workbench: the host stand-in application with the plug-in, from the bundles that the build gathered
# in rcp/product/target/rcp (plugins/: OSGi bundles; lib/: JasperReports and HttpClient, one copy on the
# launcher's class path that every bundle sees through boot delegation). Needs $DISPLAY (an X server or Xvfb).
# Usage: rcp/run.sh [java options], e.g. -Dhost.autoclose=30 to close the workbench after 30 seconds.
# WORKSPACE (default rcp/product/target/rcp/workspace) holds the plug-in's state, the registered servers among it.
set -eu
RCP=$(cd "$(dirname "$0")" && pwd)/product/target/rcp
mkdir -p "$RCP/configuration"
{
  echo "eclipse.application=com.syvovik.host.stub.app"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=file\\:plugins/org.eclipse.osgi.jar"
  echo "osgi.parentClassloader=app"
  echo "org.osgi.framework.bootdelegation=net.sf.jasperreports.*,org.apache.http.*"
  printf "osgi.bundles="
  sep=""
  for jar in $(cd "$RCP/plugins" && ls *.jar | sort); do
    case "$jar" in
      org.eclipse.osgi.jar|org.eclipse.equinox.launcher.jar) continue;;
      org.eclipse.equinox.common.jar|org.apache.felix.scr.jar|org.eclipse.equinox.event.jar) start="@2:start";;
      org.eclipse.core.runtime.jar) start="@start";;
      *) start="";;
    esac
    printf '%sreference:file:%s%s' "$sep" "$jar" "$start"
    sep=","
  done
  echo
} > "$RCP/configuration/config.ini"
rm -rf "$RCP/configuration/org.eclipse.osgi"
exec java -Djava.awt.headless=true "$@" -cp "$RCP/plugins/org.eclipse.equinox.launcher.jar:$RCP/lib/*" \
  org.eclipse.equinox.launcher.Main -configuration "$RCP/configuration" -data "${WORKSPACE:-$RCP/workspace}" -consoleLog
