#!/bin/bash
# quick check: kc.sh file... (kt and java) against target/classes; output to /tmp/scr/out
cd "$(dirname "$0")/../.."
R=~/.m2/repository
KCP=$R/org/jetbrains/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar:$R/org/jetbrains/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar:$R/org/jetbrains/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar:$R/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$R/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$R/org/jetbrains/annotations/13.0/annotations-13.0.jar
OUT=/tmp/scr/out; rm -rf $OUT; mkdir -p $OUT
CP=target/classes:$(tr ":" "\n" < target/cp.txt | grep -v test-parameter-injector | paste -sd:)
KT=(); JV=()
for f in "$@"; do case $f in *.kt) KT+=("$f");; *.java) JV+=("$f");; esac; done
if [ ${#KT[@]} -gt 0 ]; then
  java -Xmx3g -cp $KCP org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -Xnullability-annotations=@android.annotation:warn -no-stdlib -no-reflect -jvm-target 1.8 -cp $CP -d $OUT "${KT[@]}" "${JV[@]}" 2>&1 | grep -v "^warning" | head -${KCMAX:-60}
fi
if [ ${#JV[@]} -gt 0 ]; then
  javac -nowarn -proc:none -Xmaxerrs ${JMAX:-60} -d $OUT -cp $OUT:$CP "${JV[@]}" 2>&1 | grep -v "^Note:" | head -${JMAX:-120}
fi
