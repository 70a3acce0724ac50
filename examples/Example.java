import com.github.bralenix.test.helper.ExecResult;
import com.github.bralenix.test.helper.ProcessRunner;

/**
 * Runs the command given on the command line, prints its exit code, stdout and stderr, then
 * asserts that it exited with 0.
 */
public class Example {
    public static void main(String[] args) {
        ExecResult result = ProcessRunner.exec(args);
        System.out.println("exit code: " + result.getCode());
        System.out.println("---stdout---");
        System.out.print(result.getStdout());
        System.out.println("---stderr---");
        System.out.print(result.getStderr());
        result.assertZeroExitCode();
    }
}
