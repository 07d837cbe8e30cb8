/*
 * Starts the command-line client when the first argument is cmdline in any letter case, otherwise
 * the management GUI; both get all arguments.
 */
import de.wellenex.ebus.cmdclient.CmdLineClient;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;

public class ebuscli
{

    public static void main(String[] args)
    {
        if (args.length > 0 && "cmdline".equalsIgnoreCase(args[0]))
            CmdLineClient.main(args);
        else
            ManagementCenter.main(args);
    }
} // class ebuscli
