/*
 * Runs SshEngine and ShellChannel against an in-process Apache SSHD server with public-key login,
 * and checks how decrypt treats plain and passphrase-protected private keys. A proxy listener
 * appends each event's name and arguments to a StringBuilder. The channel answers the login and
 * password prompts, and after each setCommand, waitForResult gathers output until text matching
 * the expect pattern arrives.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Arrays;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.AcceptAllPublickeyAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class SshTest
{
	@TempDir
	Path dir;

	@Test
	void shellLogsInRunsEchoAndReturnsOutputUpToPrompt() throws Exception
	{
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		// The host key is generated into the temp folder, and any client key is accepted, so the
		// freshly made RSA key logs in.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		sshd.setPublickeyAuthenticator(AcceptAllPublickeyAuthenticator.INSTANCE);
		// A shell that asks for a login and a password first, then prompts with "$ ".
		sshd.setShellFactory(new ProcessShellFactory(
			"printf 'login: '; read u; printf 'Password: '; read p; echo \"user=$u\"; PS1='$ ' exec /bin/sh -i 2>&1", "sh"));
		sshd.start();
		// The key pair is written without a passphrase to the file given to setKeyFile.
		KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		key.writePrivateKey(dir.resolve("id").toString());
		StringBuilder events = new StringBuilder();
		SshEngine engine = new SshEngine((SshSessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {SshSessionListener.class}, (p, m, a) -> events.append(m.getName()).append(Arrays.toString(a))), null);
		try
		{
			engine.setHostname("127.0.0.1");
			engine.setPort(sshd.getPort());
			engine.setUsername("tester");
			engine.setKeyFile(dir.resolve("id").toString());
			ShellChannel ch = new ShellChannel("shell");
			ch.setLoginPrompt("login:".getBytes());
			ch.setLoginResponse("tester".getBytes());
			ch.setPasswordPrompt("Password:".getBytes());
			ch.setPasswordResponse("secret".getBytes());
			// The pattern matches a dollar sign and a space at the very end of the output.
			ch.setExpectString("\\$ $");
			engine.openChannel(ch);

			ch.setCommand("echo hel''lo\n");
			ch.waitForResult();
			// The buffer holds the command's output up to and including the prompt. Carriage
			// returns are removed before comparing, and the quotes in hel''lo show the shell
			// joined the word.
			assertEquals("hello\n$ ", ByteUtils.toText(ch.getBuffer().getBytes()).replace("\r", ""));
			// Output from the login step reaches onData with user=tester, so the login response
			// was sent.
			assertTrue(events.toString().contains("onData[0, , shell, user=tester"), events.toString());
			// A second command waits for its own prompt, not the one already seen.
			ch.setCommand("sleep 0.3; echo again\n");
			ch.waitForResult();
			assertEquals("again\n$ ", ByteUtils.toText(ch.getBuffer().getBytes()).replace("\r", ""));
			// An empty command returns at once in synchronous mode.
			ch.setCommand("");
			assertTimeoutPreemptively(java.time.Duration.ofSeconds(2), () -> ch.waitForResult());
			// A wait cut short by an interrupt fails; the next command does not fail with that error.
			Thread.currentThread().interrupt();
			ch.setCommand("sleep 0.3; echo one\n");
			assertThrows(ChannelException.class, () -> ch.waitForResult());
			ch.setCommand("echo two\n");
			ch.waitForResult();
		}
		finally
		{
			// Disconnecting and stopping in finally ends the session and the server even when an
			// assertion fails.
			engine.disconnect();
			sshd.stop();
		}
	}

	@Test
	void decryptOpensPlainKeyAndRefusesEncryptedOneWithoutPassphrase() throws Exception
	{
		KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		ByteArrayOutputStream locked = new ByteArrayOutputStream();
		key.writePrivateKey(plain);
		key.writePrivateKey(locked, "pw".getBytes());
		// SshSession.decrypt returns a plain key text unchanged, while SshChannel.decrypt on a
		// passphrase-protected key, with no passphrase given, fails with code 401.
		assertEquals(plain.toString(), new SshSession().decrypt(plain.toString()));
		SshRuntimeException e = assertThrows(SshRuntimeException.class, () -> new SshChannel().decrypt(locked.toString()));
		assertEquals(401, e.getCode());
	}
}
