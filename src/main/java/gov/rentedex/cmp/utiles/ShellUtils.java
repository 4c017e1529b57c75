/*
 * Runs shell commands by piping them into a single "sh" process, or "su" when isRooted is true,
 * and collects its exit code and output. Every overload funnels into execCmd(String[], boolean,
 * boolean), with isNeedResultMsg defaulting to true; list inputs become arrays and a null list
 * passes through as null. The core method writes the commands, then "exit", drains stdout and then
 * stderr, waits for the exit status, and in its finally block closes the streams and destroys the
 * process. The outcome comes back in a CommandResult.
 */
package gov.rentedex.cmp.utiles;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {
    /**
     * Private so the class is used only through its static methods.
     */
    private ShellUtils() {
    }

    /**
     * 执行Shell命令：获取执行结果与报错信息
     *
     * @param command     执行的命令
     * @param isRooted    是否获得root权限
     */
    public static CommandResult execCmd(String command, boolean isRooted) {
        return execCmd(new String[] { command }, isRooted, true);
    }

    /**
     * 执行Shell命令（获取执行结果与报错信息）
     *
     * @param commands    执行一行或多行命令
     * @param isRooted    是否获得root权限
     */
    public static CommandResult execCmd(List<String> commands, boolean isRooted) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRooted, true);
    }

    /**
     * 执行Shell命令
     *
     * @param commands    执行一行或多行命令
     * @param isRooted    是否获得root权限
     */
    public static CommandResult execCmd(String[] commands, boolean isRooted) {
        return execCmd(commands, isRooted, true);
    }

    /**
     * 执行Shell命令
     *
     * @param command            执行的命令
     * @param isRooted           是否获得root权限
     * @param isNeedResultMsg    是否需要返回（执行结果信息与报错信息）
     */
    public static CommandResult execCmd(String command, boolean isRooted, boolean isNeedResultMsg) {
        return execCmd(new String[] { command }, isRooted, isNeedResultMsg);
    }

    /**
     * 执行Shell命令
     *
     * @param commands           执行一行或多行命令
     * @param isRooted           是否获得root权限
     * @param isNeedResultMsg    是否需要返回（执行结果信息与报错信息）
     */
    public static CommandResult execCmd(List<String> commands, boolean isRooted, boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[] {}), isRooted, isNeedResultMsg);
    }

    /**
     * 执行Shell命令
     *
     * @param commands           执行一行或多行命令
     * @param isRooted           是否获得root权限
     * @param isNeedResultMsg    是否需要返回（执行结果信息与报错信息）
     */
    public static CommandResult execCmd(String[] commands, boolean isRooted, boolean isNeedResultMsg) {
        int result = -1;
        // Null or empty input never starts a process and returns result -1 with both messages
        // null.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream stdin = null;
        try {
            // All commands share one shell session, so state such as a cd in an earlier command
            // carries into later ones.
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            stdin = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; each other command is followed by a newline so the
                // shell runs it as its own line.
                if (command == null) {
                    continue;
                }
                // 写入命令
                stdin.write(command.getBytes());
                stdin.writeBytes("\n");
                stdin.flush();
            }
            // Without exit the shell would keep waiting for input, its output streams would never
            // end, and the read loops below would block.
            stdin.writeBytes("exit\n");
            stdin.flush();

            // 获取执行后的提示信息与报错信息: read before the wait, and kept only when asked
            // for, so a shell that prints more than a pipe holds is not left blocked
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            String s;
            // Lines are appended with no separator, so output lines "a" and "b" come back as "ab".
            while ((s = successResult.readLine()) != null) {
                if (successMsg != null) {
                    successMsg.append(s);
                }
            }
            while ((s = errorResult.readLine()) != null) {
                if (errorMsg != null) {
                    errorMsg.append(s);
                }
            }
            // 获取执行后的结果
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(stdin, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null
                : errorMsg.toString());
    }

    /**
     * 返回的命令结果
     */
    public static class CommandResult {
        /**
         * Exit status of the shell, or -1 when no process ran or an exception occurred before
         * waitFor returned.
         */
        public int result;
        /**
         * Null when isNeedResultMsg was false or the command input was null or empty.
         */
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
