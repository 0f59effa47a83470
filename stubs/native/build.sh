#!/bin/sh
# Stand-in for the propulsion library's native Windows libraries, which can't be had: builds one
# empty shared library with the machine's C compiler under each name that
# PropulsorFmuGenerator.main loads. The Java stand-in of the library does their work.
set -e
folder=native/sxmtfgen/win64
mkdir -p "$folder"
cc -shared -x c /dev/null -o "$folder/libmmd.dll"
for name in libifcoremd gawn_burrill newton_rader sxudfgen shlwapi svml_dispmd sxmtfgen; do
    cp "$folder/libmmd.dll" "$folder/$name.dll"
done
