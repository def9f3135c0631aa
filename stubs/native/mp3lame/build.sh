#!/usr/bin/env bash
# Stand-in for the app's native MP3 encoder library: builds the JNI shim lame_jni.c against
# Debian's LAME into OUT_DIR/libmp3lame.so (System.loadLibrary("mp3lame") finds it when OUT_DIR
# is on java.library.path). Needs gcc, a JDK and the package libmp3lame-dev.
# Usage: build.sh OUT_DIR
set -e
out=${1:?usage: build.sh OUT_DIR}
here=$(cd "$(dirname "$0")" && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libmp3lame.so" \
	"$here/lame_jni.c" -l:libmp3lame.so.0
