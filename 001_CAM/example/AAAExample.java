import com.norbevia.CAM.AAA;
import com.norbevia.CAM.AAAException;
import com.norbevia.CAM.AAA_Interface;

/**
 * Calls the library as a caller does, through AAA.newAAA().
 * Arguments: a configuration block, a namespace alias and a provider node.
 */
public class AAAExample
{
	public static void main(String[] args)
	{
		AAA_Interface aaa = AAA.newAAA();
		try
		{
			int nRC = aaa.Initialize(args[0], args[1], "");
			System.out.println("Initialize: " + nRC + (aaa.Succeeded(nRC) ? " (succeeded)" : " (failed)"));
			System.out.println("Namespaces: " + aaa.GetNamespaceList("", "").replace('\n', ' '));
			String login = aaa.Authenticate(args[2]);
			System.out.println("Login: " + login);
			byte[] policy = aaa.CreatePolicy("<role permission=\"read\"/>", "");
			System.out.println("read: " + aaa.CheckAccess(login, policy, "read", "", "")
				+ ", write: " + aaa.CheckAccess(login, policy, "write", "", ""));
		}
		catch (AAAException e)
		{
			System.out.println("AAAException: " + e.getMessage());
		}
	}
}
