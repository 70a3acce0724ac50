/*
 * Drives ProcessRunner with Unix commands (`sh`, `pwd`, `cat`, `yes`), so these tests need such a
 * shell. They check the exit code and captured streams, the working folder, and that the given
 * environment is merged over the inherited one. They also check that connectStream rewrites line
 * endings, and that large output on both streams and a child reading stdin both finish within a
 * timeout.
 */
package com.github.bralenix.test.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessRunnerTest {
    /**
     * Captured stdout and stderr are expected to end each line with the platform line separator.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void execReturnsCodeAndBothStreams() {
        ExecResult result = ProcessRunner.exec("sh", "-c", "echo out; echo err >&2; exit 3");
        assertEquals(3, result.getCode());
        assertEquals("out" + NL, result.getStdout());
        assertEquals("err" + NL, result.getStderr());
    }

    @Test
    public void execRunsInGivenFolder() throws Exception {
        // The folder is compared in canonical form, so a temporary root reached through a symlink
        // still matches what `pwd` prints.
        File dir = tmp.getRoot().getCanonicalFile();
        assertEquals(dir + NL, ProcessRunner.exec(dir, "pwd").getStdout());
    }

    @Test
    public void execAddsEnvironmentToInheritedOne() {
        Map<String, String> env = new HashMap<>();
        env.put("ADDED", "new");
        // Overriding HOME shows that given entries replace inherited ones, and the PATH check
        // shows that other inherited entries are kept.
        env.put("HOME", "replaced");
        ExecResult result = ProcessRunner.exec(new File("."), env, "sh", "-c", "echo \"$ADDED $HOME $PATH\"");
        assertEquals("new replaced " + System.getenv("PATH") + NL, result.getStdout());
    }

    @Test
    public void connectStreamEndsEveryLineWithLineSeparator() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        // Held in an array so the anonymous subclass can record that close was called.
        boolean[] closed = {false};
        // The input mixes a CRLF ending with a last line that has no newline. Both lines must
        // reach `out` with NL and the buffer with "\n", and the stream must then be closed.
        ProcessRunner.connectStream(new ByteArrayInputStream("a\r\nb".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        }, out, sb);
        assertEquals("a" + NL + "b" + NL, out.toString());
        assertEquals("a\nb\n", sb.toString());
        assertTrue(closed[0]);
    }

    @Test(timeout = 30000)
    public void execCapturesLargeOutputOnBothStreams() {
        // Each stream gets 100000 one-character lines, so the expected length is 100000 * (1 + NL
        // length), which is 200000 where NL is "\n". The timeout fails the test if capturing
        // stalls.
        ExecResult result = ProcessRunner.exec("sh", "-c", "yes o | head -n 100000; yes e | head -n 100000 >&2");
        assertEquals(100000 * (1 + NL.length()), result.getStdout().length());
        assertEquals(100000 * (1 + NL.length()), result.getStderr().length());
    }

    @Test(timeout = 30000)
    public void execClosesInputOfChild() {
        // `cat` exits only when its stdin ends, so empty output within the timeout shows that the
        // child's input was closed.
        assertEquals("", ProcessRunner.exec("cat").getStdout());
    }

    @Test
    public void execThrowsWhenCommandCannotStart() {
        assertThrows(RuntimeException.class, () -> ProcessRunner.exec("no-such-program-here"));
        // A missing working folder must also surface as a RuntimeException, not just an unknown
        // program.
        assertThrows(RuntimeException.class, () -> ProcessRunner.exec(new File(tmp.getRoot(), "missing"), "true"));
    }
}
