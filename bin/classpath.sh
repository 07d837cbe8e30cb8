# sourced by the start scripts: finds a Java 25 and the built classes (run `mvn -B package -DskipTests` once first)
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -q '"25'; then
	JAVA_HOME="$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -1)"
fi
JAVA="$JAVA_HOME/bin/java"
CP="$ROOT/target/classes:$(cat "$ROOT/target/classpath.txt")"
