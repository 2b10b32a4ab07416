#!/bin/sh
# Stands in for Winium.Desktop.Driver.exe (a Windows program). Copied to
# Config/Input/Winium.Desktop.Driver.exe, it is what WiniumUtil starts with "--port N": it runs the
# stand-in server winium.DesktopDriver from the project's compiled classes (target/classes, two
# folders above Config/Input) or from the folder named by WINIUM_CLASSES. It ends with its caller.
here=$(dirname "$0")
exec java -XX:TieredStopAtLevel=1 -Dwinium.parent="$PPID" -cp "${WINIUM_CLASSES:-$here/../../target/classes}" winium.DesktopDriver "$@"
