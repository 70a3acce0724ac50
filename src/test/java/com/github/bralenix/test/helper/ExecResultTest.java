/*
 * Runs real `sh`, `true` and `false` commands through ProcessRunner and checks how ExecResult
 * joins output and words its assertion failures. Each assert method returns the same result when
 * it passes and throws AssertionError otherwise, with the command, code, directory and both
 * streams in the message.
 */
package com.github.bralenix.test.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.File;
import org.junit.Test;

public class ExecResultTest {
    @Test
    public void getOutputPutsStdoutBeforeStderr() {
        // Stdout comes first even though stderr is written between the two stdout lines, so the
        // expected text is "a\nc\n", then a "\n" separator, then "b\n".
        ExecResult result = ProcessRunner.exec("sh", "-c", "echo a; echo b >&2; echo c");
        assertEquals("a\nc\n\nb\n", result.getOutput());
    }

    @Test
    public void assertZeroExitCode() {
        ExecResult passed = ProcessRunner.exec("true");
        assertSame(passed, passed.assertZeroExitCode());

        // Passing "/" as the folder makes the failure message name "/".
        ExecResult failed = ProcessRunner.exec(new File("/"), "sh", "-c", "echo out; echo err >&2; exit 3");
        AssertionError e = assertThrows(AssertionError.class, failed::assertZeroExitCode);
        assertEquals("sh -c echo out; echo err >&2; exit 3 returns 3 in /:\n---stdout---\nout\n\n---stderr---\nerr\n\n",
                e.getMessage());
    }

    @Test
    public void assertNonZeroExitCode() {
        ExecResult failed = ProcessRunner.exec("false");
        assertSame(failed, failed.assertNonZeroExitCode());

        // With no folder given, the message reports the directory as ".".
        AssertionError e = assertThrows(AssertionError.class, ProcessRunner.exec("true")::assertNonZeroExitCode);
        assertEquals("true returns 0 in .:\n---stdout---\n\n---stderr---\n\n", e.getMessage());
    }
}
