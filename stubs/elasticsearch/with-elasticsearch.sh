#!/usr/bin/env bash
# Starts the Elasticsearch stand-in (EmbeddedElasticsearch) on localhost 9200 and 9300.
# With a command: runs it once the stand-in is up, then stops the stand-in; exits with the command's code.
# Without one: runs the stand-in in the foreground until it is stopped.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath
run="java -Xmx1g -cp target/classes:$(cat target/classpath) stubs.elasticsearch.EmbeddedElasticsearch"
if [ $# -eq 0 ]; then exec $run; fi
$run > target/elasticsearch.log 2>&1 &
pid=$!
trap 'kill $pid' EXIT
until curl -sf 'localhost:9200/_cluster/health?wait_for_status=yellow' > /dev/null; do kill -0 $pid; sleep 1; done
cd "$OLDPWD"
"$@"
