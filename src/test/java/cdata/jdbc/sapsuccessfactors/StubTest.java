package cdata.jdbc.sapsuccessfactors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** A test class that runs against the stand-in: one is started before its tests and stopped after them. */
abstract class StubTest {
	static StubServer stub;

	@BeforeAll
	static void start() throws Exception {
		stub = new StubServer();
	}

	@AfterAll
	static void stop() {
		stub.close();
	}
}
