/*
 * Holds one finished command's directory, command text, exit code and captured streams in final
 * fields, and checks the exit code in assertion methods that throw AssertionError with all of
 * them, or return this so checks and getters can chain.
 */
package com.github.bralenix.test.helper;

import java.io.File;

/**
 * 代表一条命令的执行结果, 获取stdout, stderr, exit code等常用信息
 */
public class ExecResult {
    private final File workingDir;
    private final String commands;
    /**
     * Exit code; the assertions treat 0 as success and any other value as failure.
     */
    private final int code;
    private final String stdout;
    private final String stderr;

    public ExecResult(File workingDir, String commands, int code, String stdout, String stderr) {
        this.workingDir = workingDir;
        this.commands = commands;
        this.code = code;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public String getCommands() {
        return commands;
    }

    public int getCode() {
        return code;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }

    public String getOutput() {
        // Joins the two streams with one newline, so stdout "a" and stderr "b" give "a\nb".
        return stdout + '\n' + stderr;
    }

    public ExecResult assertNonZeroExitCode() {
        if (code == 0) {
            // The message lists the command, exit code and directory, then both streams under
            // separate headings.
            throw new AssertionError(String.format("%s returns %d in %s:\n---stdout---\n%s\n---stderr---\n%s\n",
                    commands, code, workingDir, stdout, stderr));
        }

        return this;
    }

    public ExecResult assertZeroExitCode() {
        if (code != 0) {
            throw new AssertionError(String.format("%s returns %d in %s:\n---stdout---\n%s\n---stderr---\n%s\n",
                    commands, code, workingDir, stdout, stderr));
        }

        return this;
    }
}
