package com.github.bralenix.test.helper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class ProcessRunner {
    /**
     * Execute a command
     * @param args commands
     * @return ExecResult
     */
    public static ExecResult exec(String... args) {
        return exec(new File("."), args);
    }

    /**
     * Execute a command in specified dir
     * @param workingDir working dir
     * @param args commands
     * @return ExecResult
     */
    public static ExecResult exec(File workingDir, String... args) {
        return exec(workingDir, new HashMap<>(), args);
    }

    /**
     * Execute a command in specified dir
     *
     * @param workingDir working dir
     * @param env        environment key-value map
     * @param args       commands
     * @return ExecResult
     */
    public static ExecResult exec(File workingDir, Map<String, String> env, String... args) {
        try {
            ProcessBuilder builder = new ProcessBuilder()
                    .directory(workingDir)
                    .command(args);
            // Entries are added to the inherited environment, and a key given here replaces the
            // inherited value.
            builder.environment().putAll(env);

            Process process = builder.start();
            // Nothing is written to the child, so its input is closed and it reads end of stream.
            process.getOutputStream().close();
            // Both reader threads append to this buffer at once, so it has to be the synchronized
            // StringBuffer.
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream stdout = new ByteArrayOutputStream();
            ByteArrayOutputStream stderr = new ByteArrayOutputStream();
            // Each pipe is drained on its own thread. Otherwise the child could block on a full
            // pipe and waitFor would never return.
            Thread stdoutThread = new Thread(() -> connectStream(process.getInputStream(), stdout, sb));
            Thread stderrThread = new Thread(() -> connectStream(process.getErrorStream(), stderr, sb));
            stdoutThread.start();
            stderrThread.start();
            int code = process.waitFor();
            // make sure all output has been consumed before reading the buffers
            stdoutThread.join();
            stderrThread.join();
            // Joined with plain spaces for messages only. Arguments containing spaces are not
            // quoted.
            return new ExecResult(workingDir, String.join(" ", args), code, stdout.toString(), stderr.toString());
        } catch (Exception e) {
            // Any failure, including an interrupt while waiting, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static void connectStream(InputStream forkedProcessOutput, OutputStream outputStream, StringBuffer sb) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(forkedProcessOutput))) {
            // readLine drops the original line endings and decodes with the platform charset.
            // Every line, even an unterminated last one, is rewritten with the platform line
            // separator.
            PrintStream ps = new PrintStream(outputStream, true);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
                ps.println(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
