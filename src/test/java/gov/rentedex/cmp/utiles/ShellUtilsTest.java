package gov.rentedex.cmp.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Commands run in one shell, which answers its exit code and, when asked, its output and errors. */
public class ShellUtilsTest {

    @Test(timeout = 20000)
    public void commandsRunInOneShellAndFailuresGiveTheirCodeAndError() {
        ShellUtils.CommandResult done = ShellUtils.execCmd(new String[] {"cd /", "pwd"}, false, true);
        assertEquals(0, done.result);
        assertEquals("/", done.successMsg);
        assertEquals("", done.errorMsg);

        ShellUtils.CommandResult failed = ShellUtils.execCmd("ls /no/such/dir", false, true);
        assertTrue(failed.result != 0);
        assertTrue(failed.errorMsg, failed.errorMsg.contains("/no/such/dir"));
        assertNull(ShellUtils.execCmd("true", false, false).successMsg);

        // More output than a pipe holds, kept or not.
        assertEquals(488895, ShellUtils.execCmd("seq 100000", false, true).successMsg.length());
        assertEquals(0, ShellUtils.execCmd("seq 100000", false, false).result);
    }
}
