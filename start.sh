#!/usr/bin/env bash
# Builds the app, starts both stand-ins and runs the launcher under Robolectric (StartSession),
# reading user actions from standard input, one a line (README lists them).
# A quote stand-in listens on each address of STANDIN_HOST (127.0.0.1,127.0.0.2,127.0.0.3 by default; the first
# serves trade too), and GameConstCustom.HTTP_SERVER points there. STANDIN_CLOCK=HH:mm sets the quote stand-in's clock.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dstandin.host="${STANDIN_HOST:-127.0.0.1,127.0.0.2,127.0.0.3}" \
	${STANDIN_CLOCK:+"-Dstandin.clock=$STANDIN_CLOCK"} \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/cp.txt)" \
	org.junit.runner.JUnitCore com.android.dazhihui.StartSession
